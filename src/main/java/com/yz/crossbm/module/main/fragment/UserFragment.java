/*
 * Shows the signed-in employee's profile summary, a fixed set of entries that open in-app web
 * pages or the settings screen, and extra menu rows supplied by the host activity. When the view
 * is built, the employee record is fetched from the server and cached in userInfo, its role id is
 * saved to preferences, and its name and masked mobile are drawn. Extra rows are added the first
 * time the fragment is un-hidden, through onHiddenChanged, and menuCount stops them being added
 * again for this fragment instance. Clicks on every fixed entry go through one onClick that
 * switches on the view id.
 */
package com.yz.crossbm.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseFragment;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.main.MainActivity;
import com.yz.crossbm.module.main.entity.RouterConfigBean;
import com.yz.crossbm.module.main.entity.UserInfoBean;
import com.yz.crossbm.module.settings.SettingsActivity;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.webview.Router;

import java.util.List;

public class UserFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Saved in onAttach and used to inflate rows, write preferences and launch pages, so those
     * paths assume the fragment is attached.
     */
    private Context context;
    private TextView jobText;
    private TextView phoneText;
    private ConstraintLayout myLayout;
    private ConstraintLayout machineLayout;
    private ConstraintLayout storeLayout;
    private ConstraintLayout serviceLayout;
    private ConstraintLayout versionLayout;
    private ConstraintLayout settingLayout;
    private ConstraintLayout employeeLayout;
    private LinearLayout menuContainer;
    /**
     * Mirrors the last onHiddenChanged call and is only read right after being set there.
     */
    private boolean visible;
    /**
     * Stays null until the employee request succeeds; onClick checks it to choose between the
     * native person-info screen and a web page.
     */
    private UserInfoBean userInfo;
    private int menuCount = 0;//更新Menu的限制，当且仅当第一次显示的时候才会更新Menu

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each id looked up below must exist in fragment_user, because a listener is set on it at
        // once and a missing view would throw a NullPointerException.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        jobText = view.findViewById(R.id.tv_my_job);
        phoneText = view.findViewById(R.id.tv_my_phone);
        myLayout = view.findViewById(R.id.cl_my);
        myLayout.setOnClickListener(this);
        storeLayout = view.findViewById(R.id.cl_mdgl);
        storeLayout.setOnClickListener(this);
        employeeLayout = view.findViewById(R.id.cl_yggl);
        employeeLayout.setOnClickListener(this);
        machineLayout = view.findViewById(R.id.cl_jjgl);
        machineLayout.setOnClickListener(this);
        serviceLayout = view.findViewById(R.id.cl_fwsc);
        serviceLayout.setOnClickListener(this);
        versionLayout = view.findViewById(R.id.cl_yybb);
        versionLayout.setOnClickListener(this);
        settingLayout = view.findViewById(R.id.cl_sz);
        settingLayout.setOnClickListener(this);
        menuContainer = view.findViewById(R.id.ll_mineMenu);


        // Runs after the lookups because the response fills the text views found above; a
        // recreated view starts a new request.
        loadUserInfo();

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
        // The visible flag reflects the new hidden state, and isVisible() also requires the
        // fragment to be added and its view attached and shown, so rows are not built before
        // menuContainer exists.
        if (visible && isVisible()) {
            //设置自配置的MenuItem
            addMenuItems();
        }
    }

    private void addMenuItems() {
        if (menuCount == 0) {
            // Requires the host activity to be MainActivity, otherwise the cast throws
            // ClassCastException.
            List<RouterConfigBean.ConfigBean> configBeans = ((MainActivity) getActivity()).getRouterConfigs();
            if (null != configBeans && configBeans.size() > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Converts 10dp to pixels with rounding: density 3.0 gives 30.5, truncated to 30
                // px, and density 1.5 gives 15.5, truncated to 15 px.
                layoutParams.topMargin = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);

                // One LayoutParams instance is shared by all rows, so changing it later would
                // affect every row.
                for (final RouterConfigBean.ConfigBean configBean : configBeans) {
                    View item = View.inflate(context, R.layout.item_mine_menu, null);
                    item.setLayoutParams(layoutParams);
                    TextView text = item.findViewById(R.id.tv_item_mine_menu_txt);
                    text.setText(configBean.title);
                    // configBean is final so the anonymous listener can capture it, which lets
                    // each row open its own router target.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.startWebView(context, configBean.router);
                        }
                    });

                    menuContainer.addView(item);
                }
                // Raised only when rows were added, so a null or empty config list leaves it at 0
                // and the next un-hide tries again.
                menuCount++;
            }
        }
    }

    private void loadUserInfo() {
        ApiRequest.getEmployeeInfo(new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base result) {
                if (result.getResultObject() != null) {
                    // The cast assumes the employee-info response carries a UserInfoBean, and its
                    // role id is persisted under the key "roleId".
                    userInfo = (UserInfoBean) result.getResultObject();
                    PreferenceUtils.putString(context, "roleId", userInfo.getRoleId());
                    showUserInfo(userInfo);
                }
            }

            @Override
            public void onNeedLogin(String errorMsg) {

            }

            @Override
            public void onFail(Response_Base result) {
            }
        });
    }

    private void showUserInfo(UserInfoBean info) {
        // The employee's name, not a job title, is what fills jobText.
        jobText.setText(info.getName());
        if (!TextUtils.isEmpty(info.getMobile())) {
            StringBuilder builder = new StringBuilder(info.getMobile());
            // Characters 3 to 6 are masked, so "13812345678" becomes "138****5678".
            builder.replace(3, 7, "****");
            phoneText.setText(builder.toString());
        } else {
            // A null or empty mobile clears the phone text.
            phoneText.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_my:
                // If the profile has not loaded or failed to load, this falls back to the web
                // detail page; otherwise the native screen gets the loaded fields, with a null or
                // empty code passed as "".
                if (userInfo == null) {
                    Router.startWebView(context, "vuepages/index.html#/myDetail");
                } else {
                    Router.startPersonInfo(context,
                            userInfo.getAffiliationName(),
                            TextUtils.isEmpty(userInfo.getCode()) ? "" : userInfo.getCode(),
                            userInfo.getMobile(),
                            userInfo.getName(),
                            userInfo.getRoleName());
                }
                break;
            case R.id.cl_mdgl:
                Router.startWebView(context, "vuepages/index.html#/storeManage");
                break;
            case R.id.cl_yggl:
                Router.startWebView(context, "vuepages/index.html#/employeeManage");
                break;
            case R.id.cl_jjgl:
                Router.startWebView(context, "vuepages/index.html#/machinesManage");
                break;
            // The service entry has a listener but does nothing on click.
            case R.id.cl_fwsc:
                break;
            case R.id.cl_yybb:
                // The version entry opens SettingsActivity natively, while the cl_sz entry opens
                // the web setting page.
                startActivity(new Intent(context, SettingsActivity.class));
                break;
            case R.id.cl_sz:
                Router.startWebView(context, "vuepages/index.html#/setting");
                break;
        }
    }


}
