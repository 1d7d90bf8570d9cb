/*
 * Shows a fixed page under the server URL in a WebView, titled by a fixed string and reusing the
 * aty_points_instro layout. The named JavaScript interface is removed before the page loads.
 */
package cn.zenvovio.panel.deals;

import android.os.Bundle;
import android.webkit.WebView;

import cn.zenvovio.R;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.widgets.UIFactory;

public class AtyAppointContract extends SuperActivity {
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_points_instro);
		UIFactory.setSimpleTitle(this, "寄养服务协议");
		webView = (WebView) findViewById(R.id.webView);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.loadUrl(NetworkManager.getServerUrl() + "xieyi2");
	}
	
}
