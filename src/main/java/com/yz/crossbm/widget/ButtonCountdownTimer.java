/*
 * Countdown bound to a button. Each tick shows the whole seconds left plus the resend text in
 * grey. At finish it re-enables the button and restores the resend label.
 */
package com.yz.crossbm.widget;

import android.os.CountDownTimer;
import android.widget.Button;

import java.lang.ref.WeakReference;

public class ButtonCountdownTimer extends CountDownTimer {

    /**
     * Held weakly so the running timer does not keep the button alive. Each callback does nothing
     * once the button has been collected.
     */
    private WeakReference<Button> buttonRef;

    public ButtonCountdownTimer(long millisInFuture, long countDownInterval, WeakReference<Button> button) {
        super(millisInFuture, countDownInterval);
        this.buttonRef = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (buttonRef.get() != null) {
            // Integer division truncates, so 59,600 ms left shows 59.
            buttonRef.get().setText(millisUntilFinished / 1000 + "秒后重发");
            buttonRef.get().setTextColor(0xff6c6e7a);
        }
    }

    @Override
    public void onFinish() {
        if (buttonRef.get() != null) {
            buttonRef.get().setEnabled(true);
            buttonRef.get().setText("重发");
        }
    }
}
