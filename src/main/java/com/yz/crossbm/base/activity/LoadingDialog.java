/*
 * Modal loading indicator in the Cate_Dialog style. The constructor shows an optional message and
 * starts the spinner's animated drawable. The back key honours the cancelable flag, and dismiss
 * also ends the stored Rx subscription.
 */
package com.yz.crossbm.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.crossbm.R;

import rx.Subscription;

/**
 * loading dialog
 */
public class LoadingDialog extends Dialog {

    private String message;
    /**
     * Unsubscribed in dismiss, which ties a request's lifetime to the dialog when a caller sets
     * it.
     */
    Subscription subscription;

    private Boolean cancelable = true;

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Cate_Dialog);
        setContentView(R.layout.loading_dialog);
        this.message = message;
        if (!TextUtils.isEmpty(message)) {
            TextView loading_msg = (TextView) findViewById(R.id.loading_msg);
            loading_msg.setText(message);
            loading_msg.setVisibility(View.VISIBLE);
        }
        // The drawable of this view must implement Animatable, otherwise the cast on the next line
        // throws.
        ImageView loading_progressbar = (ImageView) findViewById(R.id.loading_progressbar);
        ((Animatable) loading_progressbar.getDrawable()).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                dismiss();
            }else{
                // Returning true consumes the back key, so a non-cancelable dialog stays up.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
