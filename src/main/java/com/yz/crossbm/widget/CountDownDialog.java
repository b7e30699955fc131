/*
 * A dialog for the wait on a payment confirmation: show starts a 60 s countdown in one-second
 * ticks and dismiss cancels it. Results leave only through EventBus. The timer posts
 * pay_waiting_countdown_finish when it runs out, and the cancel button posts event_cancel_pay
 * without closing the dialog, so a subscriber has to dismiss it.
 */
package com.yz.crossbm.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.base.event.EventBus;

/**
 * Waits for the customer to confirm a payment: it counts the seconds down, posts
 * "pay_waiting_countdown_finish" when the time is up, and "event_cancel_pay" when its cancel
 * button is pressed.
 */
public class CountDownDialog extends Dialog {
    /** How long the customer has to confirm. */
    private static final long WAIT_MILLIS = 60000L;

    private final TextView messageView;
    private final TextView secondsView;
    private final Button cancelButton;
    private final CountDownTimer timer;

    public CountDownDialog(Context context, String orderType) {
        super(context, R.style.Cate_Dialog);
        // The dialog_countdown layout must hold loading_msg, countdown and btn_cancel, or the
        // lookups and casts below fail.
        setContentView(R.layout.dialog_countdown);
        messageView = (TextView) findViewById(R.id.loading_msg);
        secondsView = (TextView) findViewById(R.id.countdown);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post("event_cancel_pay", "");
            }
        });
        timer = new CountDownTimer(WAIT_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down to whole seconds: 59400 ms left shows "59s".
                secondsView.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The timer gives no tick at zero, so the end writes "0s" itself.
                secondsView.setText("0s");
                EventBus.getInstance().post("pay_waiting_countdown_finish", "");
            }
        };
    }

    public void setLoadingMsg(String msg) {
        messageView.setText(msg);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // Started only once the dialog is showing, and each show restarts the count from the full
        // 60 s.
        timer.start();
    }

    @Override
    public void dismiss() {
        // Cancelled before closing, so the finish event cannot fire for a dialog that is already
        // gone.
        timer.cancel();
        super.dismiss();
    }
}
