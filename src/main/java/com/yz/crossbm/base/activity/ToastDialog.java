/*
 * Small centred message dialog in the Cate_Dialog style. The message view is shown only for a
 * non-empty message, and the back key dismisses the dialog. BaseActivity and BaseFragment close it
 * themselves after 3 seconds.
 */
package com.yz.crossbm.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.yz.crossbm.R;

public class ToastDialog extends Dialog {

    private String message;

    public ToastDialog(Context context, String message) {
        super(context, R.style.Cate_Dialog);
        setContentView(R.layout.toast_dialog);
        this.message = message;
        if (!TextUtils.isEmpty(message)) {
            TextView loading_msg = (TextView) findViewById(R.id.loading_msg);
            loading_msg.setText(message);
            loading_msg.setVisibility(View.VISIBLE);
        }

        // Centres the window and sizes it to wrap its content, overriding the size the style would
        // give.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(wl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Dismisses the dialog, then still passes the key on to the default handling.
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}
