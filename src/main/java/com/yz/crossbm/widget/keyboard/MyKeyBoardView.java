/*
 * Draws a numeric keyboard view whose Done, clear and two payment keys get custom labels, colours
 * and a pressed-state background on top of the standard KeyboardView rendering. The two-argument
 * constructor scales the label size to screen width, and onDraw then walks the current keyboard's
 * keys, matching key codes against string resources. For each matched key, onDraw delegates to
 * drawKeyDrawable for the background and drawKeyLabel for the text or icon. The setters only
 * change label text, which is read on the next draw.
 */
package com.yz.crossbm.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.yz.crossbm.R;

import java.util.List;

public class MyKeyBoardView extends KeyboardView {
    private Context context;
    private Keyboard keyboard;
    private String okButtonText = "";
    private String clearButtonText = "清空";
    private String cashButtonText = "现金";
    private String bankCardButtonText = "银行卡";
    private int keyBackgroundColor = 0xFF459DFF ; // 默认为蓝色
    private int payKeyTextColor=0xFF459DFF;//默认为蓝色
    private int clearKeyTextColor=0xFF333333;//默认为深灰色
    private int okKeyTextColor= 0xffffffff;//默认为白色
    private int keyPressedColor = keyBackgroundColor; // 默认与背景色相同
    /**
     * Base size at the 720px design width; the two-argument constructor replaces it with the
     * scaled value.
     */
    private int textSize=36; //默认字体大小
    /**
     * Overwritten in every onDraw with the first key's height; getkeyHeigth returns 107 until the
     * first draw.
     */
    private int keyHeight = 107; // 默认按键高度
    public static int designWidth = 720,designHeight = 1280;//设计时候的分辨率

    /**
     * 调整分辨率后，返回适配后的textSize
     * @return
     */
    public int getTextSizeWithScreen(){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽（像素，如：480px）
        int height = dm.heightPixels; // 屏幕高（像素，如：800p）
        return (int) (((float)width/designWidth)*textSize);//适配后的textSize
    }

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textSize = getTextSizeWithScreen();
    }

    /**
     * Unlike the two-argument constructor, this one leaves textSize unscaled at 36.
     */
    public MyKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    /**
     * Null or empty text is ignored and keeps the previous label; while okButtonText stays empty,
     * the Done key shows its icon instead.
     */
    public void setOkButton(String okButton) {
        if(!TextUtils.isEmpty(okButton)){
            okButtonText = okButton;
        }
    }

    public void setClearButton(String clearButton) {
        if(!TextUtils.isEmpty(clearButton)){
            clearButtonText = clearButton;
        }
    }

    /**
     * 用自己的背景代替系统键盘背景
     * 实现颜色的差异色改变
     * 选中效果等
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The standard keys are drawn first, so the custom backgrounds and labels below paint over
        // them.
        super.onDraw(canvas);
        keyboard = getKeyboard();
        // 获取所有按键
        List<Keyboard.Key> keys = null;
        if (keyboard != null) {
            keys = keyboard.getKeys();
        }
        if (keys != null) {
            // Assumes every row has the same height as the first key.
            keyHeight = keys.get(0).height;
            // Built once per draw and shared across the Done key.
            StateListDrawable drawable = createKeyStateDrawable(keyBackgroundColor, keyPressedColor);
            for (Keyboard.Key key : keys) {
                if (key.codes[0] == Keyboard.KEYCODE_DONE) {
                    if (drawable != null) {
                        drawKeyDrawable(drawable, canvas, key);
                    } else {
                        drawKeyDrawable(context.getResources().getDrawable(R.drawable.bg_keyboardview_yes), canvas, key);
                    }
                    drawKeyLabel(canvas, key, okKeyTextColor, okButtonText);
                    continue;
                }
                // Codes are parsed from string resources on each draw; a non-numeric resource
                // throws NumberFormatException.
                if (key.codes[0] == Integer.valueOf(getResources().getString(R.string.clear_code))) {
                    drawKeyLabel(canvas, key, clearKeyTextColor, clearButtonText);
                    continue;
                }
                if (key.codes[0] == Integer.valueOf(getResources().getString(R.string.pay_type_1_code))) {
                    drawKeyLabel(canvas, key, payKeyTextColor, cashButtonText);
                    continue;
                }
                if(key.codes[0] == Integer.valueOf(getResources().getString(R.string.pay_type_2_code))) {
                    drawKeyLabel(canvas, key, payKeyTextColor, bankCardButtonText);
                }
            }
        }
    }
    
    public int getkeyHeigth(){
    	return keyHeight;
    }

    /**
     * 用图片背景画键盘界面
     * @param drawable
     * @param canvas
     * @param key
     */
    private void drawKeyDrawable(Drawable drawable, Canvas canvas, Keyboard.Key key) {
        int[] drawableState = key.getCurrentDrawableState();
        // The pressed or normal state is applied only for keys with a nonzero code; others keep
        // the drawable's current state.
        if (key.codes[0] != 0) {
            drawable.setState(drawableState);
        }
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);
    }

    /**
     * 画自己的键盘字体颜色
     * @param canvas
     * @param key
     * @param color
     * @param buttonText
     */
    private void drawKeyLabel(Canvas canvas,Keyboard.Key key,int color,String buttonText){
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(1);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        if (!TextUtils.isEmpty(buttonText)) {
            canvas.drawText(
                    buttonText,
                    key.x+key.width / 2,
                    key.y + key.height / 2 + textPaint.getTextSize() / 2 - 2,
                    textPaint
            );
        } else if (key.icon != null) {
            key.icon.setBounds(
                    key.x + (key.width - key.icon.getIntrinsicWidth()) / 2,
                    key.y + (key.height - key.icon.getIntrinsicHeight()) / 2,
                    key.x + (key.width - key.icon.getIntrinsicWidth()) / 2 + key.icon.getIntrinsicWidth(),
                    key.y + (key.height - key.icon.getIntrinsicHeight()) / 2 + key.icon.getIntrinsicHeight()
            );
            key.icon.draw(canvas);
        }
    }

    /**
     * 创建颜色差异化drawable
     * @param normalColor
     * @param pressedColor
     * @return
     */
    public StateListDrawable createKeyStateDrawable(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // A colour of -1 yields no drawable for that state, so opaque white (0xFFFFFFFF, which
        // equals -1) cannot be chosen.
        ColorDrawable norData = normalColor == -1 ? null : new ColorDrawable(normalColor);
        ColorDrawable pressData = pressedColor == -1 ? null : new ColorDrawable(pressedColor);
        // The pressed state must be added before the empty state set, because StateListDrawable
        // uses the first matching entry and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressData);
        drawable.addState(new int[]{}, norData);
        return drawable;
    }

}
