package cn.zenvovio.panel.deals;

import android.os.Bundle;
import android.webkit.WebView;

import cn.zenvovio.R;
import cn.zenvovio.manager.ServerUrls;
import cn.zenvovio.panel.SuperActivity;

import ui.ViewHelper;

/**
 * Shows the foster service agreement page, loaded from the base URL plus "xieyi2".
 */
public class AtyAppointContract extends SuperActivity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_points_instro);
		ViewHelper.setActivityTitle(this, "寄养服务协议");
		webView = (WebView) findViewById(R.id.webView);
		// The named JavaScript interface is removed before the page is loaded.
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		webView.loadUrl(ServerUrls.getWebBaseUrl() + "xieyi2");
	}
	
}
