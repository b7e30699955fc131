/*
 * Update prompt with an optional title, message and up to two buttons. Each part is revealed only
 * when given non-empty text. The dialog keeps its own cancelable flag, which drives both outside
 * taps and the back key. The window is centered and wrapped to its content when created.
 */
package com.yz.crossbm.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.yz.crossbm.R;

public class UpdateDialog extends Dialog {

	private TextView titleView;
	private AlxUrlTextView contentView;
	private Button okButton;
	private Button cancelButton;

	/**
	 * Mirrors setCancelable and starts true. It is only ever assigned from a primitive, so
	 * unboxing never sees null.
	 */
	private Boolean cancelable = true;

	public UpdateDialog(Context context) {
		super(context, R.style.Cate_Dialog);
		setContentView(R.layout.dialog_update);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show. setCancelable must be called before then to change
		// whether an outside tap dismisses the dialog.
		setCanceledOnTouchOutside(cancelable);

		LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	/**
	 * 设置主题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		// TextUtils.isEmpty also treats null as empty, so a null or "" title leaves the title view
		// as the layout defines it.
		if (!TextUtils.isEmpty(title)) {
			titleView = (TextView) findViewById(R.id.title);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}

	/**
	 * 设置内容
	 * 
	 * @param content
	 */
	public void setContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			// setContent always centers the text. setContentCentered centers only when asked and
			// otherwise keeps the current gravity.
			contentView = (AlxUrlTextView) findViewById(R.id.content);
			contentView.setGravity(Gravity.CENTER);
			contentView.setText(content);
		}
	}

	public void setContentCentered(String content, boolean centered) {
		if (!TextUtils.isEmpty(content)) {

			contentView = (AlxUrlTextView) findViewById(R.id.content);
			if (centered) {
				contentView.setGravity(Gravity.CENTER);
			}
			contentView.setText(content);
		}

	}

	public void setOkButton(String text, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			okButton = (Button) findViewById(R.id.btn_ok);
			okButton.setText(text);
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(listener);
		}
	}

	public void setCancelButton(String text, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			// The divider view is made visible together with the cancel button.
			findViewById(R.id.btn_divider).setVisibility(View.VISIBLE);

			cancelButton = (Button) findViewById(R.id.btn_cancel);
			cancelButton.setText(text);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(listener);
		}
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		this.cancelable = flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When not cancelable, returning true consumes back so the base class never closes the
			// dialog. When cancelable, the dialog dismisses here and the key still reaches the
			// base class.
			if (cancelable) {
				dismiss();
			} else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
