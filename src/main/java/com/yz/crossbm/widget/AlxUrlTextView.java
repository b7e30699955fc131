package com.yz.crossbm.widget;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yz.crossbm.webview.Router;

/**
 * A TextView that shows its text as HTML (line breaks kept). A tapped link to a page of the offline
 * module (vuepages/...) opens it through Router; web addresses open as web links.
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
        if (!(text instanceof String)) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder(Html.fromHtml(((String) text).replace("\n", "<br>")));
        URLSpan[] hrefs = shown.getSpans(0, shown.length(), URLSpan.class);
        // Linkify would drop the HTML's own links, so it looks for bare addresses only without them.
        boolean links = hrefs.length > 0 || Linkify.addLinks(shown, Linkify.WEB_URLS);
        for (final URLSpan link : hrefs) {
            if (link.getURL().contains("://")) {
                continue;
            }
            shown.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Router.startWebView(widget.getContext(), link.getURL());
                }
            }, shown.getSpanStart(link), shown.getSpanEnd(link), shown.getSpanFlags(link));
            shown.removeSpan(link);
        }
        super.setText(shown, type);
        if (links) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
