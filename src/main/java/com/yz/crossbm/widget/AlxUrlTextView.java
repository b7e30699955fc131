package com.yz.crossbm.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose web addresses open when tapped.
 */
public class AlxUrlTextView extends TextView {

    public AlxUrlTextView(Context context) {
        super(context);
    }

    public AlxUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (Linkify.addLinks(this, Linkify.WEB_URLS)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
