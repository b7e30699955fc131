/*
 * Turns key codes from the activity's MyKeyBoardView into edits of one bound EditText. Once bind
 * has supplied the field, onKey appends digits, "." and KEY_PLUS, deletes the last character or
 * clears the field. It then refreshes the count view and reports the key by name to the
 * KeyListener. The done key goes only to the EnterListener. An amount set before binding is held
 * and written at bind.
 */
package com.yz.crossbm.widget.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.base.util.DensityUtil;

import java.util.List;

/**
 * The cashier's keyboard: the screen's MyKeyBoardView with a keyboard layout from res/xml. Digits
 * and "." (and "+" on the counting layout) go into the bound field, which it keeps as an amount;
 * the counting layout shows the sum in the count view. Delete, clear and the collect key ("收款")
 * do what they say.
 */
public class NumberKeyboard implements KeyboardView.OnKeyboardActionListener {
    /**
     * Handled together with the digits and ".", and appended to the field as the character of this
     * code.
     */
    private static final int KEY_PLUS = 43;

    public interface KeyListener {
        void onKey(String vkey, EditText input);
    }

    public interface EnterListener {
        void onEnter();
    }

    private final Activity activity;
    private final MyKeyBoardView keyboardView;
    private final List<String> payMethods;
    private final int clearCode;
    private KeyListener keyListener;
    private EnterListener enterListener;
    private TextView countView;
    private EditText input;
    /**
     * An amount passed to setAmount before any field was bound; bind writes it in, and setAmount
     * clears it once written.
     */
    private String pendingAmount;

    public NumberKeyboard(Activity activity, int xmlKeyboard, String okText, String clearText,
                          List<String> payMethods, boolean show) {
        this.activity = activity;
        this.payMethods = payMethods;
        // The clear key's code is read from a string resource, and a non-numeric value throws
        // NumberFormatException here.
        clearCode = Integer.valueOf(activity.getString(R.string.clear_code));
        // The activity's layout must already contain keyboard_view, and it must be a
        // MyKeyBoardView.
        keyboardView = (MyKeyBoardView) activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(new Keyboard(activity, xmlKeyboard));
        keyboardView.setOkButton(okText);
        keyboardView.setClearButton(clearText);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setEnterListener(EnterListener enterListener) {
        this.enterListener = enterListener;
    }

    /** Types into input from now on; countView (may be null) shows the sum. */
    public void bind(TextView countView, EditText input) {
        this.countView = countView;
        this.input = input;
        if (pendingAmount != null) {
            setAmount(pendingAmount);
        }
        // Refreshes the count at once, so the count view matches the newly bound field's text.
        showCount();
    }

    public void setAmount(String amount) {
        if (input == null) {
            pendingAmount = amount;
            return;
        }
        pendingAmount = null;
        input.setText(amount);
        // Moves the caret to the end, where key input always appends.
        input.setSelection(input.getText().length());
    }

    private void showCount() {
        if (countView != null && input != null) {
            String sum = DensityUtil.parseAmount(input.getText().toString());
            // A sum shows only when the text has a "+": "12+3" shows "=" followed by parseAmount's
            // result, while plain "12" empties the view.
            countView.setText(input.getText().toString().contains("+") ? "=" + sum : "");
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Keys pressed before bind are ignored.
        if (input == null) {
            return;
        }
        Editable text = input.getText();
        String vkey;
        // The done key neither refreshes the count nor reaches the KeyListener.
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            if (enterListener != null) {
                enterListener.onEnter();
            }
            return;
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Delete on an empty field changes nothing but is still reported as "delete".
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
            vkey = "delete";
        } else if (primaryCode == clearCode) {
            text.clear();
            vkey = "clear";
        } else if (primaryCode >= '0' && primaryCode <= '9' || primaryCode == '.' || primaryCode == KEY_PLUS) {
            vkey = String.valueOf((char) primaryCode);
            text.append(vkey);
        } else {
            // Any other code leaves the text unchanged and is reported as "click".
            vkey = "click";
        }
        // The listener sees the field after the edit, with the count already refreshed.
        showCount();
        if (keyListener != null) {
            keyListener.onKey(vkey, input);
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
