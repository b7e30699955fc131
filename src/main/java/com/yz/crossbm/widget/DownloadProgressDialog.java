/*
 * Dialog that shows download progress. The constructor inflates a fixed layout and keeps the
 * progress bar, message and size views. Callers update the bar through getProgressBar and set the
 * text through setContent and setSize. They can also reveal and wire two optional buttons.
 */
package com.yz.crossbm.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yz.crossbm.R;

public class DownloadProgressDialog extends Dialog {

	private ProgressBar progressBar;
	private TextView contentView;
	private TextView sizeView;
	private Button leftButton;
	private Button rightButton;

	public DownloadProgressDialog(Context context) {
		super(context, R.style.Progress_Dialog);
		setContentView(R.layout.dialog_download);

		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		contentView = (TextView) findViewById(R.id.content);
		sizeView = (TextView) findViewById(R.id.size);

		Window dialogWindow = getWindow();
		// Clearing translucent navigation stops the dialog window from drawing under the
		// navigation bar.
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

	}
	/**
	 * A button is looked up and made visible only when it is configured. A button that is never
	 * set keeps the visibility the layout gives it.
	 */
	public void setLeftButton(View.OnClickListener listener) {
		leftButton = (Button) findViewById(R.id.btn_ok);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(listener);
	}

    public void setRightButton(View.OnClickListener listener) {
        rightButton = (Button) findViewById(R.id.btn_cancel);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(listener);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog and still passes the key on to the base Dialog handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

    public void setContent(String title){
        contentView.setText(title);
    }

    public void setSize(String size,String total){
        // The downloaded part is coloured orange through Html markup. For example, setSize("2MB",
        // "10MB") shows 2MB in orange followed by "/10MB". Both strings are placed into the markup
        // as given.
        sizeView.setText(Html.fromHtml("<font color=\"#ff7800\">" + size + "</font>/" + total));
    }
}
