package cn.zenvovio.net;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the app's server pages: JavaScript on, links open inside this view.
 */
public class SuperWebView extends WebView {

	public SuperWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, this view loads the pages itself instead of a browser.
		setWebViewClient(new WebViewClient());
	}
}
