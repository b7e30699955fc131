/*
 * Shows the shop name and payable amount next to a payment code area for the order in the host
 * activity's intent. The amount is chosen in onCreate and views are bound in onCreateView. Each of
 * the three refresh controls posts "event_init_qrcodeview" on the global EventBus rather than
 * refreshing the code here, so whoever listens for that key does the work.
 */
package com.yz.crossbm.module.cashier.scanpay;

import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.event.EventBus;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.network.request.Request_Pay;

public class ScanPaymentFragment extends Fragment {

    private TextView payTypeText;
    private TextView shopNameText;

    private TextView amountText;

    private ImageView qrCodeImage;

    private ImageView shadowImage;
    private ImageView refreshImage;

    private TextView refreshText;

    /**
     * Stays "" when the host intent carries no order.
     */
    private String amount = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Request_Pay payRequest = (Request_Pay) getActivity().getIntent().getSerializableExtra("intent_order_from");
        if (payRequest != null) {
            // Order type "2" shows the recharge amount; any other type, including null, shows the
            // total amount.
            if ("2".equals(payRequest.getOrderType()))
                amount = payRequest.getRechargeAmount();
            else
                amount = payRequest.getTotalAmount();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        refreshText = (TextView) view.findViewById(R.id.tv_paycode_refresh);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post("event_init_qrcodeview", "event_init_qrcodeview");
            }
        });
        payTypeText = (TextView) view.findViewById(R.id.tv_scanpay_paytype);
        shopNameText = (TextView) view.findViewById(R.id.txt_shopname);
        String shopname = PreferenceUtils.getString(getActivity(), "PREF_SHOPNAME", "");
        // Names over 16 characters are cut: a 20-character name shows its first 16 characters
        // followed by "...".
        shopname = shopname.length() > 16 ? shopname.substring(0, 16) + "..." : shopname;
        shopNameText.setText(shopname);
        amountText = (TextView) view.findViewById(R.id.payresult_amount);
        amountText.setText(amount);
        qrCodeImage = (ImageView) view.findViewById(R.id.iv_pay_qrcode);
        shadowImage = (ImageView) view.findViewById(R.id.shadow_img);
        refreshImage = (ImageView) view.findViewById(R.id.refresh_img);
        // The refresh image and the shadow over it post the same event as the refresh text, so a
        // tap anywhere on the expired code asks for a new one.
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getInstance().post("event_init_qrcodeview", "event_init_qrcodeview");
            }
        });
        shadowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getInstance().post("event_init_qrcodeview", "event_init_qrcodeview");
            }
        });
        return view;
    }
}
