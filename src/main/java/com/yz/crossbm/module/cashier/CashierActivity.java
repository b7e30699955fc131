/*
 * Runs a cashier screen where the user types an amount on a custom number keyboard, can mark part
 * of it as excluded from discounts, can pick an installment plan, add a remark or switch shop, and
 * then starts PaymentCodeActivity. One Request_Pay in orderRequest gathers the state: the remark,
 * installment count, total and undiscountable amounts are written into it by separate handlers and
 * sent only when "收款" passes checkInput. The presenter's text watchers report back through the
 * CashierContract.View callbacks, and isActive sets the amountEntered flag that checkInput needs.
 * In initViews, initPayTypes must run before setupKeyboard, because the keyboard is built with
 * payMethods. The installment switch reads huabeiService, which is filled by queryHuabei, by the
 * shop-change callback or from the "extInfo" cache.
 */
package com.yz.crossbm.module.cashier;

import com.yz.crossbm.tinker.holder.AppContextHolder;
import com.yz.crossbm.base.util.PreferenceUtils;
import rx.functions.Action1;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.trello.rxlifecycle.ActivityEvent;
import com.yz.crossbm.R;
import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.DensityUtil;
import com.yz.crossbm.module.cashier.scanpay.PaymentCodeActivity;
import com.yz.crossbm.module.main.ChooseShopActivity;
import com.yz.crossbm.module.main.entity.HUABEIAMORTIZEBean;
import com.yz.crossbm.module.main.entity.HuabeiService;
import com.yz.crossbm.module.main.entity.ShopListItem;
import com.yz.crossbm.network.OrderApi;
import com.yz.crossbm.network.ResponseCallback;
import com.yz.crossbm.network.request.Request_Pay;
import com.yz.crossbm.network.request.Request_SetShopPay;
import com.yz.crossbm.widget.UpdateDialog;
import com.yz.crossbm.widget.keyboard.NumberKeyboard;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * 收银台界面
 */
public class CashierActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        CashierContract.View {

    /**
     * Minimum gap in milliseconds between two accepted "收款" presses; taps that come sooner are
     * ignored by the enter listener.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private Context context = this;
    private TextView titleNav;
    private TextView rightNav;//右上角备注

    private NumberKeyboard keyboard;
    /**
     * Set by isActive from the presenter and by a prefilled repay amount; checkInput refuses to go
     * on while this is false.
     */
    private boolean amountEntered = false;// 记录数字键盘是否点击过
    private EditText inputTotal;
    private EditText inputUnsale;
    private LinearLayout llNoDiscount;// 不参与优惠布局
    private LinearLayout inputLayout;
    private TextView tvCountNum;
    private List<String> payList;
    private View bottomView;

    private RelativeLayout huabeiSwitchLayout;
    private RelativeLayout huabeiItemLayout;
    private SwitchButton huabeiSwitch;
    private TextView huabeiTip1, huabeiTip2, huabeiTip3, huabeiTip4;

    private HuabeiService huabeiService;
    /**
     * Set in onActivityResult just before changeShop, whose success callback reads the shop's
     * name, id, plans and pay types from it.
     */
    private ShopListItem.ResultObjectBean.PageDataBean.ShopsBean selectedShop;
    private int screenWidth = 0;
    private CashierContract.Presenter presenter;
    private String orderType;
    private List<String> payMethods;// 收款方式列表
    private String[] payTypes;

    // 请求码
    private int payRequestCode = 107;

    private SoundPool soundPool;//声音池
    /**
     * Filled only when the key-tone preference is on and a pool was built; keyboardVoicePlay stays
     * silent while it is null.
     */
    private Map<Integer, Integer> soundIds;

    private long lastClickTime = 0;
    private long lastTouchTime = 0;

    /**
     * 1 selects the calculating keyboard layout with countKeyListener and the tvCountNum display;
     * 0 selects the plain layout with numberKeyListener.
     */
    private int keyboardStyle;// 键盘样式

    // 键盘事件监听：不支持金额计算
    private NumberKeyboard.KeyListener numberKeyListener = new NumberKeyboard.KeyListener() {
        @Override
        public void onKey(String vkey, EditText inputText) {
            // lastInput starts as null, so the first key always plays its own sound. After that, a
            // key that leaves the text unchanged (for example a digit the keyboard rejects) plays
            // the "click" sound instead.
            String currentInput = inputText.getText().toString();
            if (currentInput.equals(lastInput)) {//判断当前金额和上一次金额是否相等
                keyboardVoicePlay("click");
            } else {
                keyboardVoicePlay(vkey);
                lastInput = currentInput;
            }
        }
    };

    // 键盘事件监听：支持金额计算
    private NumberKeyboard.KeyListener countKeyListener = new NumberKeyboard.KeyListener() {
        @Override
        public void onKey(String vkey, EditText inputText) {
            // Moves the cursor to the end so the next key appends to the expression and does not
            // insert in the middle.
            inputText.setSelection(inputText.getText().toString().length());//设置光标位置
            keyboardVoicePlay(vkey);
        }
    };
    private Request_Pay orderRequest;
    /**
     * Text of the amount field after the last key that changed it; numberKeyListener compares
     * against it.
     */
    private String lastInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        initViews();
    }

    void initViews() {

        // Whatever this extra holds, the field is replaced by a fresh Request_Pay further down in
        // this method.
        orderRequest = (Request_Pay) getIntent().getSerializableExtra("intent_order_from");//收银台订单数据
        String amount = getIntent().getStringExtra("intent_order_repay");//是否从再次收银过来的

        // 声音频道
        if (PreferenceUtils.getBoolean(getApplication(), "boolean_pos_key_tone", true)) {
            //Android 5.0为sdk21
            //Android 5.1为sdk22
            //Android 6.0为sdk23
            //Android 7.0为sdk24
            //Android 8.0为sdk26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Up to 10 key sounds can overlap; later keys take a stream instead of waiting.
                SoundPool.Builder builder = new SoundPool.Builder();
                //传入最多播放音频数量,
                builder.setMaxStreams(10);
                soundPool = builder.build();
            } else {
                //5.0以下使用的方法
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }

            // When the tone preference is off no pool is built and soundIds stays null, which
            // keyboardVoicePlay checks.
            if (soundPool != null) { //加载播放声音文件
                soundIds = DensityUtil.loadSounds(soundPool, this);
            }
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;

        // The presenter gets the repay amount so its watchers start from the same value that is
        // put into inputTotal below.
        presenter = new CashierPresenter(this, amount);
        payList = new ArrayList<>(2);

        rightNav = (TextView) findViewById(R.id.right_nav);//备注
        rightNav.setText("备注");
        rightNav.setVisibility(View.VISIBLE);
        rightNav.setOnClickListener(this);

        huabeiSwitchLayout = (RelativeLayout) findViewById(R.id.rl_huabei_switch);
        huabeiSwitch = (SwitchButton) findViewById(R.id.switch_huabei);
        huabeiItemLayout = (RelativeLayout) findViewById(R.id.ll_huabei_item);

        // Must run before setupKeyboard, which hands payMethods to the NumberKeyboard constructor.
        initPayTypes(); // 初始化收款方式列表
        // Asynchronous; the switch layout is shown or hidden when the reply arrives, after the
        // views below are set up.
        queryHuabei();

        huabeiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The switch works from the amount as typed at this moment; onText turns it
                    // off again if the amount changes while plans are shown.
                    String amount = DensityUtil.parseAmount(inputTotal.getText().toString());//当前的金额
                    if (!TextUtils.isEmpty(amount)) {
                        BigDecimal bigDecimal = new BigDecimal(amount);
                        // 100 or more opens the plans, for example 100.00 passes and 99.99 is
                        // refused with a toast.
                        if (bigDecimal.floatValue() >= 100) {
                            huabeiItemLayout.setVisibility(View.VISIBLE);
                            showHuabeiOptions(amount);
                        } else {
                            // Clears any earlier plan so a refused switch never leaves an
                            // installment count in the request.
                            orderRequest.setHbfqNum("");
                            Toast.makeText(CashierActivity.this, "金额大于等于100元时可用", Toast.LENGTH_SHORT).show();
                            // The NoEvent form flips the switch back without running this listener
                            // again.
                            huabeiSwitch.setCheckedImmediatelyNoEvent(false);
                        }
                    } else {
                        orderRequest.setHbfqNum("");
                        Toast.makeText(CashierActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                        huabeiSwitch.setCheckedImmediatelyNoEvent(false);
                    }
                } else {
                    // Turning the switch off drops the chosen installment count and hides the plan
                    // list.
                    orderRequest.setHbfqNum("");
                    huabeiItemLayout.setVisibility(View.GONE);
                }
            }
        });

        // The default "支持金额计算" picks the calculating keyboard when the preference was never set.
        String keyboardStyleStr = PreferenceUtils.getString(this, "pref_key_style", "支持金额计算");
        if ("支持金额计算".equals(keyboardStyleStr)) {
            keyboardStyle = 1;
        } else {
            keyboardStyle = 0;
        }
        // 定义数字键盘：keyboardStyle == 1：支持金额计算；0：不支持金额计算
        setupKeyboard(keyboardStyle);

        bottomView = findViewById(R.id.view_bottom);
        findViewById(R.id.back_nav).setOnClickListener(this);
        // 导航栏标题
        titleNav = (TextView) findViewById(R.id.title_nav);
        // 总输入栏
        inputLayout = (LinearLayout) findViewById(R.id.cashier_input_layout);
        inputTotal = (EditText) findViewById(R.id.input_total);
        // 不参与优惠
        llNoDiscount = (LinearLayout) findViewById(R.id.ll_no_discount);
        // 数量
        tvCountNum = (TextView) findViewById(R.id.tv_count_num);

        // Shop names longer than 8 characters are cut, for example a 10-character name shows its
        // first 8 followed by "...".
        String shopName = PreferenceUtils.getString(this, "pref_cash_shopname", "");
        //判断门店的字太长的时候截掉
        if (shopName.length() > 8) {
            shopName = shopName.substring(0, 8) + "...";
        }

        if (shopName.length() > 0) {
            titleNav.setText(shopName);
        } else {
            titleNav.setText(getString(R.string.title_pay));
        }

        //有权限的门店大于0
        if (PreferenceUtils.getInt(getApplication(), "pref_cash_shopnum", 0) > 0) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp);
            titleNav.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            titleNav.setOnClickListener(this);//有权限的门店大于0时才展示下拉箭头
        }

        // Shows the undiscountable-amount row unless the preference turns it off; it is on by
        // default.
        boolean isShowNoDisBtn = PreferenceUtils.getBoolean(this, "boolean_pos_no_discount", true);
        if (isShowNoDisBtn) {
            llNoDiscount.setVisibility(View.VISIBLE);
        } else {
            llNoDiscount.setVisibility(View.GONE);
        }

        // 总输入栏显示
        orderType = "1";
        // The order type "1" set here is the value that checkInput validates and that
        // keyboardVoicePlay compares against "2".
        orderRequest = new Request_Pay();
        orderRequest.setOrderType(orderType);
        inputLayout.setVisibility(View.VISIBLE);

        // A repay amount fills the field, moves the cursor past it, seeds the keyboard and counts
        // as entered, so "收款" works without a key press.
        if (!TextUtils.isEmpty(amount)) {
            inputTotal.setText(amount);
            inputTotal.setSelection(amount.length());//输入框中的光标位置
            keyboard.setAmount(amount);
            amountEntered = true;
        }

        inputTotal.setOnTouchListener(this);
        // The watcher made with true reports with isTotal true, so setTextInput and setSelection
        // write back to inputTotal; the one made with false below targets inputUnsale.
        inputTotal.addTextChangedListener(presenter.createWatcher(true));

        inputUnsale = (EditText) findViewById(R.id.input_unsale);
        inputUnsale.addTextChangedListener(presenter.createWatcher(false));
        inputUnsale.setOnTouchListener(this);

        // The keyboard starts bound to the total field; onTouch rebinds it when the user taps the
        // other field.
        if (keyboardStyle == 1) {
            keyboard.bind(tvCountNum, inputTotal);//绑定金额输入框
        } else {
            keyboard.bind((TextView) null, inputTotal);
        }

        // 键盘“收款”事件监听
        keyboard.setEnterListener(new NumberKeyboard.EnterListener() {
            @Override
            public void onEnter() {

                // Example: an accepted press at time t blocks presses until t+1000 ms.
                // lastClickTime moves only on an accepted press, so a blocked tap does not extend
                // the wait.
                long now = Calendar.getInstance().getTimeInMillis();
                if (now - lastClickTime > MIN_CLICK_DELAY_TIME) { //防止快速点击
                    lastClickTime = now;
                    // payMethods holds only "scan_pay" after initPayTypes, so this check passes
                    // unless that list is changed.
                    if (!payMethods.contains("scan_pay")) {
                        showTipDialog("", "暂未开通收款方式", "知道了");
                        return;
                    }

                    // payTypes comes from "pref_cash_paytypes" or the chosen shop, so it is null
                    // until either holds pay types.
                    if (null == payTypes || payTypes.length == 0) {
                        showTipDialog("", "请完成支付开通功能后重试", "知道了");
                        return;
                    }

                    // checkInput also writes the total and undiscountable amounts into
                    // orderRequest, so it must succeed before the request is passed on.
                    if (!checkInput()) {//判断输入的金额是否符合规则
                        return;
                    }

                    // The whole request, with remark, installment count and amounts, goes to the
                    // payment screen as a Serializable extra.
                    Intent intent = new Intent(context, PaymentCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent_order_from", orderRequest);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // 支付完成后关闭页面
        EventBus.forActivity(this).withKey("pay_complete_to_close")
                .untilEvent(ActivityEvent.DESTROY)
                .onNext(new Action1<Event<?>>() {
                    @Override
                    public void call(Event<?> event) {
                        // Closes this screen when a "pay_complete_to_close" event is posted; the
                        // subscription ends when the activity is destroyed.
                        onEvent(event);
                    }

                    public void onEvent(Event event) {
                        if ("pay_complete_to_close".equals(event.key)) {
                            finish();
                        }
                    }
                }).subscribe();


        // The stored list is the "#"-joined string written by changeShop; an empty preference
        // leaves payTypes null, and "收款" then shows the setup tip.
        String payTypeStr = PreferenceUtils.getString(MyApplication.application, "pref_cash_paytypes", "");

        if (!TextUtils.isEmpty(payTypeStr)) {
            // split drops the trailing empty string, so "3#2#1#" gives three entries. The field is
            // filled here, at the end of initViews, and again when the shop changes.
            payTypes = payTypeStr.split("#");
        }
    }

    private void setupKeyboard(int keyboardStyle) {
        // Both layouts get "收款" as the enter label, "清空" as the clear label and the pay methods
        // list.
        keyboard = new NumberKeyboard(this, keyboardStyle == 0 ? R.xml.keyboardnumber_paytype_1 : R.xml.keyboardnumber_paytype_count_1, "收款",
                "清空", payMethods, true);
        if (keyboardStyle == 0) {
            keyboard.setKeyListener(numberKeyListener);//不支持金额计算
        } else {
            keyboard.setKeyListener(countKeyListener);//支持金额计算
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the loaded key sounds; the pool is null when key tones were off.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * 校验输入的金额是否符合条件
     */
    private boolean checkInput() {
        // Only order type "1" is validated; any other type returns true and leaves the request
        // amounts untouched.
        if ("1".equals(orderType)) {
            if (!amountEntered) {//没有点击数字键盘时
                DensityUtil.showToast(context, "请输入收款金额");
                inputTotal.requestFocus();

                // Rebinds the keyboard to the total field, so after the toast the next keys go
                // into that field.
                if (keyboardStyle == 1) {
                    keyboard.bind(tvCountNum, inputTotal);
                } else {
                    keyboard.bind((TextView) null, inputTotal);
                }
                return false;
            }

            String inputText = DensityUtil.parseAmount(inputTotal.getText().toString());
            String disInputText = DensityUtil.parseAmount(inputUnsale.getText().toString());
            // A value that fails to parse stays 0 here, and the exception is only printed.
            double d_inputTotal = 0.00;
            double d_inputUnsale = 0.00;
            try {
                if (!TextUtils.isEmpty(disInputText))
                    d_inputUnsale = Double.valueOf(disInputText);
                if (!TextUtils.isEmpty(inputText))
                    d_inputTotal = Double.valueOf(inputText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty total always fails. Otherwise the undiscountable part may equal the total
            // but not exceed it, for example 120 against 100 fails and 100 against 100 passes.
            if (!TextUtils.isEmpty(inputText) && d_inputUnsale <= d_inputTotal) {
            } else {
                DensityUtil.showToast(context, "不参与优惠金额要小于消费总金额！");
                return false;
            }

            // An empty undiscountable field is sent as "0"; a whole number is sent as typed.
            if (!TextUtils.isEmpty(disInputText)) {
                if (disInputText.contains(".")) {
                    // Trailing zeros are dropped, so "5.50" is sent as "5.5"; the digits stay exact.
                    orderRequest.setUndiscountableAmount(new BigDecimal(disInputText).stripTrailingZeros().toPlainString());//不参与优惠金额
                } else {
                    orderRequest.setUndiscountableAmount(disInputText);
                }

            } else {
                orderRequest.setUndiscountableAmount("0");
            }
            // inputText is not empty here, since the check above returned on an empty total.
            if (inputText.contains(".")) {
                // BigDecimal keeps the scale of its input, so "12.50" is sent as "12.50".
                orderRequest.setTotalAmount(new BigDecimal(inputText).toString());//订单金额
            } else {
                orderRequest.setTotalAmount(inputText);
            }

        }
        return true;
    }

    /**
     * 展示花呗分期选项
     *
     * @param totalAmount 订单金额
     */
    private void showHuabeiOptions(String totalAmount) {
        // Called from the switch listener with an amount already checked to be at least 100.
        BigDecimal amount = new BigDecimal(totalAmount);
        List<HUABEIAMORTIZEBean> huabeiList = huabeiService.getHUABEI_AMORTIZE();

        // The tip views are looked up each time plans are shown, and onClick relies on these
        // fields being set here first.
        huabeiTip1 = (TextView) findViewById(R.id.tv_huabei1);
        huabeiTip2 = (TextView) findViewById(R.id.tv_huabei2);
        huabeiTip3 = (TextView) findViewById(R.id.tv_huabei3);
        huabeiTip4 = (TextView) findViewById(R.id.tv_huabei4);

        // The first plan starts highlighted in blue and the rest in gray, matching the selection
        // onClick would make.
        huabeiTip1.setTextColor(Color.parseColor("#459dff"));
        huabeiTip2.setTextColor(Color.parseColor("#333333"));
        huabeiTip3.setTextColor(Color.parseColor("#333333"));
        huabeiTip4.setTextColor(Color.parseColor("#333333"));
        // Tips past this shop's plans stay hidden, whatever an earlier shop showed.
        huabeiTip1.setVisibility(View.GONE);
        huabeiTip2.setVisibility(View.GONE);
        huabeiTip3.setVisibility(View.GONE);
        huabeiTip4.setVisibility(View.GONE);

        // At most four plans are shown, one tip each; list entries past the fourth are ignored.
        if (huabeiList.size() >= 1) {
            huabeiTip1.setVisibility(View.VISIBLE);
            // Example: 300 over 3 periods at fee rate 0.023 gives {"2.30", "102.30"}, which shows
            // as "¥102.30/期×3期" with "其中手续费¥2.30/期".
            String[] installment = calcInstallment(amount, huabeiList.get(0).getHbfqNum(), huabeiList.get(0).getFeeRate());
            huabeiTip1.setText(String.format("¥%s/期×%s期\n其中手续费¥%s/期",
                    installment[1], huabeiList.get(0).getHbfqNum(), installment[0]));
            huabeiTip1.setOnClickListener(this);
            huabeiTip1.setBackgroundResource(R.drawable.shape_tip_bg_huabei_red);//默认的第一个选中
            // The tag holds the installment count, which onClick copies into the request when this
            // tip is picked.
            huabeiTip1.setTag(huabeiList.get(0).getHbfqNum());
            // The first plan is selected by default, so turning the switch on always puts an
            // installment count in the request.
            orderRequest.setHbfqNum(huabeiList.get(0).getHbfqNum());
        }
        if (huabeiList.size() >= 2) {
            String[] installment = calcInstallment(amount, huabeiList.get(1).getHbfqNum(), huabeiList.get(1).getFeeRate());
            huabeiTip2.setVisibility(View.VISIBLE);
            huabeiTip2.setText(String.format("¥%s/期×%s期\n其中手续费¥%s/期", installment[1],
                    huabeiList.get(1).getHbfqNum(), installment[0]));
            huabeiTip2.setOnClickListener(this);
            huabeiTip2.setTag(huabeiList.get(1).getHbfqNum());
            huabeiTip2.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
        }
        if (huabeiList.size() >= 3) {
            huabeiTip3.setVisibility(View.VISIBLE);
            String[] installment = calcInstallment(amount, huabeiList.get(2).getHbfqNum(), huabeiList.get(2).getFeeRate());
            huabeiTip3.setText(String.format("¥%s/期×%s期\n其中手续费¥%s/期", installment[1],
                    huabeiList.get(2).getHbfqNum(), installment[0]));
            huabeiTip3.setOnClickListener(this);
            huabeiTip3.setTag(huabeiList.get(2).getHbfqNum());
            huabeiTip3.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
        }
        if (huabeiList.size() >= 4) {
            huabeiTip4.setVisibility(View.VISIBLE);
            String[] installment = calcInstallment(amount, huabeiList.get(3).getHbfqNum(), huabeiList.get(3).getFeeRate());
            huabeiTip4.setText(String.format("¥%s/期×%s期\n其中手续费¥%s/期", installment[1],
                    huabeiList.get(3).getHbfqNum(), installment[0]));
            huabeiTip4.setOnClickListener(this);
            huabeiTip4.setTag(huabeiList.get(3).getHbfqNum());
            huabeiTip4.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
        }
    }

    /**
     * Returns {fee per period, principal plus fee per period}. Both divisions keep 2 decimals and
     * round down, so 100 over 3 periods gives 33.33 of principal per period. The fee is the whole
     * amount times the rate, split evenly over the periods.
     */
    private String[] calcInstallment(BigDecimal totalAmount, String installmentNum, String feeRate) {
        String[] result = new String[2];
        BigDecimal installmentAmount = totalAmount.divide(new BigDecimal(installmentNum), 2, BigDecimal.ROUND_DOWN);
        BigDecimal totalFee = totalAmount.multiply(new BigDecimal(feeRate));
        BigDecimal installmentFee = totalFee.divide(new BigDecimal(installmentNum), 2, BigDecimal.ROUND_DOWN);
        result[0] = installmentFee.toString();
        result[1] = installmentFee.add(installmentAmount).toString();
        return result;
    }

    private void initPayTypes() {
        // 收款方式列表初始化
        payMethods = new ArrayList<String>();//收款方式
        // "scan_pay" is the only method added; the "收款" handler needs it in the list.
        payMethods.add("scan_pay"); //固定
    }

    /**
     * Fallback when the plan query fails: uses the JSON that changeShop stored under "extInfo". An
     * empty cache or one without plans hides the switch, and otherwise the switch visibility is
     * left as it was.
     */
    private void loadHuabeiFromCache() {
        String extInfo = PreferenceUtils.getString(this, "extInfo", "");
        if (TextUtils.isEmpty(extInfo)) {
            huabeiSwitchLayout.setVisibility(View.GONE);
        } else {
            Gson gson = new Gson();
            huabeiService = gson.fromJson(extInfo, HuabeiService.class);
            if (huabeiService == null || huabeiService.getHUABEI_AMORTIZE().size() == 0) {
                huabeiSwitchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查询当前门店的花呗状态
     */
    private void queryHuabei() {
        // The id comes from the stored current shop; with none stored the switch is hidden and no
        // request is made.
        String shopId = PreferenceUtils.getString(MyApplication.application, "pref_cash_shopid", "");

        if (!TextUtils.isEmpty(shopId)) {
            Map<String, String> params = new HashMap<>(1);
            params.put("shopId", shopId);
            OrderApi.queryShopHuabei(params, new ResponseCallback() {

                @Override
                public void onSuccess(Response_Base resp) {
                    // Only code "1" changes the switch; other codes leave it as it was.
                    if (resp.getCode().equals("1")) {
                        HuabeiService service = (HuabeiService) resp.getResultObject();
                        if (service != null) {
                            huabeiService = service;
                            if (huabeiService == null || huabeiService.getHUABEI_AMORTIZE().size() == 0) {
                                huabeiSwitchLayout.setVisibility(View.GONE);
                            } else {
                                huabeiSwitchLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            huabeiSwitchLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onNeedLogin(String msg) {
                }

                @Override
                public void onFail(Response_Base resp) {
                    // A failed query falls back to the cached plans of the last chosen shop.
                    loadHuabeiFromCache();
                }
            });
        } else {
            huabeiSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 切换门店
     *
     * @param shopId 门店id
     */
    private void changeShop(String shopId) {
        // The loading view opened here is closed in each of the three callbacks below.
        showLoading("加载中,请稍候...");
        if (!TextUtils.isEmpty(shopId)) {
            Request_SetShopPay request = new Request_SetShopPay();
            request.setShopId(shopId);
            // Tells the server which shop this device now takes payments for; local state changes
            // only after it answers with code "1".
            request.setType("app_pay");
            OrderApi.setShopPay(request, new ResponseCallback() {
                @Override
                public void onSuccess(Response_Base resp) {
                    dismissLoading();
                    if (resp.getCode().equals("1")) {
                        //设置当前选中的门店名字
                        titleNav.setText(selectedShop.getShopName());

                        // Storing the id and name keeps queryHuabei and the title in line with the
                        // new shop the next time the screen opens.
                        PreferenceUtils.putString(MyApplication.application, "pref_cash_shopid", selectedShop.getShopId());
                        PreferenceUtils.putString(MyApplication.application, "pref_cash_shopname", selectedShop.getShopName());

                        // The new shop's plans replace the cache and huabeiService. A shop with no
                        // plans clears both, hides the plan views and drops any chosen count from
                        // the request.
                        HuabeiService service = selectedShop.getHuabeiService();
                        if (service != null && service.getHUABEI_AMORTIZE() != null && service.getHUABEI_AMORTIZE().size() > 0) {
                            Gson gson = new Gson();
                            String extinfos = gson.toJson(service);
                            PreferenceUtils.putString(AppContextHolder.application, "extInfo", extinfos);
                            huabeiService = service;
                            huabeiSwitchLayout.setVisibility(View.VISIBLE);

                        } else {
                            PreferenceUtils.putString(AppContextHolder.application, "extInfo", "");
                            huabeiService = null;
                            huabeiSwitchLayout.setVisibility(View.GONE);
                            huabeiItemLayout.setVisibility(View.GONE);
                            orderRequest.setHbfqNum("");
                        }

                        int[] payTypes = selectedShop.getPayTypes();//当前选中门店的支付方式
                        // A shop with no pay types leaves both the stored list and the field
                        // unchanged.
                        if (null != payTypes && payTypes.length > 0) {
                            StringBuilder sb = new StringBuilder();
                            // Writes the shop's pay types in reverse order, each followed by "#".
                            // For example {1, 2, 3} is stored as "3#2#1#". The field is set too,
                            // so "收款" takes the new shop's pay types at once.
                            for (int i = payTypes.length - 1; i >= 0; i--) {
                                sb.append(payTypes[i]).append("#");
                            }
                            PreferenceUtils.putString(CashierActivity.this, "pref_cash_paytypes", sb.toString());
                            CashierActivity.this.payTypes = sb.toString().split("#");
                        }
                    }
                }

                @Override
                public void onNeedLogin(String msg) {
                    dismissLoading();
                }

                @Override
                public void onFail(Response_Base resp) {
                    dismissLoading();
                    if (!TextUtils.isEmpty(resp.getMsg())) {
                        Toast.makeText(CashierActivity.this, resp.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            huabeiSwitchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Points the keyboard at the touched field; the total field keeps the keyboard style,
        // while the undiscountable field always uses the plain listener and no count display.
        switch (view.getId()) {
            case R.id.input_total:
                if (keyboardStyle == 1) {
                    keyboard.bind(tvCountNum, inputTotal);
                    keyboard.setKeyListener(countKeyListener);
                } else {
                    keyboard.bind((TextView) null, inputTotal);
                    keyboard.setKeyListener(numberKeyListener);
                }
                break;
        }
        switch (view.getId()) {
            case R.id.input_unsale:
                keyboard.bind((TextView) null, inputUnsale);
                keyboard.setKeyListener(numberKeyListener);
                break;
        }
        // Returning false lets the EditText still handle the touch, so it takes focus and places
        // its cursor.
        return false;
    }

    @Override
    public void onClick(View v) {//单击事件
        // 返回主导航
        if (v.getId() == R.id.back_nav) {
            finish();
        }
        // The current remark is passed in so it can be edited; the reply comes back under request
        // code 31.
        if (v.getId() == R.id.right_nav) {//跳提示备注
            Intent intent = new Intent(this, CashierRemarkActivity.class);
            intent.putExtra("remark", orderRequest.getRemark());
            startActivityForResult(intent, 31);
        }
        // 切换门店
        if (v.getId() == R.id.title_nav) {
            boolean isSettingsActivity = true;
            // Opens the shop picker; its result is recognised in onActivityResult by result code
            // 2002.
            Intent intent = new Intent(new Intent(this, ChooseShopActivity.class));
            intent.putExtra("isSettingsActivity", isSettingsActivity);
            intent.putExtra("shopPayList", "shopPayList");
            startActivityForResult(intent, 2002);
        }

        // Each tip's text is reset to gray first, then the picked tip turns blue with the red
        // background and its tagged count becomes the request's installment count.
        if (v.getId() == R.id.tv_huabei1 || v.getId() == R.id.tv_huabei2 || v.getId() == R.id.tv_huabei3 || v.getId() == R.id.tv_huabei4) {
            //每次点击时初始化为灰色字体
            huabeiTip1.setTextColor(Color.parseColor("#333333"));
            huabeiTip2.setTextColor(Color.parseColor("#333333"));
            huabeiTip3.setTextColor(Color.parseColor("#333333"));
            huabeiTip4.setTextColor(Color.parseColor("#333333"));

            if (v.getId() == R.id.tv_huabei1) {//点击项高亮，其他恢复未选中背景
                orderRequest.setHbfqNum(huabeiTip1.getTag().toString());
                huabeiTip1.setBackgroundResource(R.drawable.shape_tip_bg_huabei_red);
                huabeiTip1.setTextColor(Color.parseColor("#459dff"));
                huabeiTip2.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
                huabeiTip3.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
                huabeiTip4.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
            }
            if (v.getId() == R.id.tv_huabei2) {
                orderRequest.setHbfqNum(huabeiTip2.getTag().toString());
                huabeiTip1.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
                huabeiTip2.setBackgroundResource(R.drawable.shape_tip_bg_huabei_red);
                huabeiTip2.setTextColor(Color.parseColor("#459dff"));
                huabeiTip3.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
                huabeiTip4.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
            }
            if (v.getId() == R.id.tv_huabei3) {
                orderRequest.setHbfqNum(huabeiTip3.getTag().toString());
                huabeiTip1.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
                huabeiTip2.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
                huabeiTip3.setBackgroundResource(R.drawable.shape_tip_bg_huabei_red);
                huabeiTip3.setTextColor(Color.parseColor("#459dff"));
                huabeiTip4.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
            }
            if (v.getId() == R.id.tv_huabei4) {
                orderRequest.setHbfqNum(huabeiTip4.getTag().toString());
                huabeiTip1.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
                huabeiTip2.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
                huabeiTip3.setBackgroundResource(R.drawable.shape_tip_bg_huabei_gray);
                huabeiTip4.setBackgroundResource(R.drawable.shape_tip_bg_huabei_red);
                huabeiTip4.setTextColor(Color.parseColor("#459dff"));
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 30 from the remark screen changes the remark; an empty reply clears it.
        if (requestCode == 31 && resultCode == 30) {
            if (data != null) {
                String remark = data.getStringExtra("remark");
                if (TextUtils.isEmpty(remark)) {
                    orderRequest.setRemark("");
                    Toast.makeText(this, "备注已删除", Toast.LENGTH_LONG).show();
                } else {
                    orderRequest.setRemark(remark);
                    Toast.makeText(this, "添加备注成功", Toast.LENGTH_LONG).show();
                }
            }
        } else if (resultCode == 2002) {
            // A picked shop is stored before changeShop so the success callback can read it.
            selectedShop = (ShopListItem.ResultObjectBean.PageDataBean.ShopsBean) data.getExtras().getSerializable("shopsBean");
            changeShop(selectedShop.getShopId());
        }
    }

    @Override
    public void isActive(boolean active) {
        // orderType is set only to "1" in this class, so these "5" checks pass in the shown flows.
        if (!"5".equals(orderType)) {
            if (active) {
                amountEntered = true;
            } else {
                amountEntered = false;
            }
        }
    }

    @Override
    public void setTextInput(boolean isTotal, String vkey) {
        if (!"5".equals(orderType)) {
            if (isTotal) {
                inputTotal.setText(vkey);
            } else {
                inputUnsale.setText(vkey);
            }
        }
    }

    public void showPromotion(String reason) {
    }

    @Override
    public void setSelection(boolean isTotal, int length) {
        if (!"5".equals(orderType)) {
            if (isTotal) {
                inputTotal.setSelection(length);
            } else {
                inputUnsale.setSelection(length);
            }
        }
    }

    @Override
    public void setTextSize(int size, boolean isTotal) {
        if (!"5".equals(orderType)) {
            if (isTotal) {
            }
        }
    }

    /**
     * 键盘声音
     *
     * @param vkey 按键
     */
    public void keyboardVoicePlay(String vkey) {
        if (PreferenceUtils.getBoolean(this, "boolean_local_receivables", true) && soundPool != null && soundIds != null) {
            // For order type "2" only the "click" sound plays; other types play each key's own
            // sound.
            if ("2".equals(orderRequest.getOrderType())) {
                if ("click".equals(vkey)) {
                    DensityUtil.playSound(soundIds, soundPool, vkey);//播放声音
                }
            } else {
                DensityUtil.playSound(soundIds, soundPool, vkey);
            }
        }
    }

    @Override
    public void onText(boolean isTotal, String text) {
        // Any text change while plans are shown turns the switch off, so the plans and count are
        // rebuilt from the new amount when it is turned on again.
        if (huabeiItemLayout.getVisibility() == View.VISIBLE) {
            huabeiSwitch.setCheckedImmediately(false);
        }
    }

    @Override
    public void setPresenter(CashierContract.Presenter presenter) {
        // A null presenter is ignored and the one made in initViews is kept.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }


    private void showTipDialog(String title, String content, String button) {
        final UpdateDialog dialog = new UpdateDialog(this);
        dialog.setTitle(title);
        dialog.setContent(content);
        // The single button only closes the dialog.
        dialog.setOkButton(button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onResume() {//清空花呗分期
        // Every return to this screen, for example from PaymentCodeActivity, removes the earlier
        // installment choice from the request, and turns the switch off so the plans shown match.
        if (null != orderRequest && !TextUtils.isEmpty(orderRequest.getHbfqNum())) {
            orderRequest.setHbfqNum("");//清空以前的
            huabeiSwitch.setCheckedImmediately(false);
        }
        super.onResume();
    }

}
