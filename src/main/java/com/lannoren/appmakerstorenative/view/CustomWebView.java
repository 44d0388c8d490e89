package com.lannoren.appmakerstorenative.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that shows an HTML fragment given as a plain string.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadData(String html) {
        // loadDataWithBaseURL takes the text as it is; the 3-argument loadData would need '#' and
        // '%' escaped.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
