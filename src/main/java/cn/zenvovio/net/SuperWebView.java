package cn.zenvovio.net;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the app's server pages: JavaScript on, links open inside this view, and the
 * "searchBoxJavaBredge_" interface removed as the other web screens do.
 */
public class SuperWebView extends WebView {

	public SuperWebView(Context context) {
		super(context);
		init();
	}

	public SuperWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuperWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		removeJavascriptInterface("searchBoxJavaBredge_");
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this view load the page itself instead of a browser.
				return false;
			}
		});
	}
}
