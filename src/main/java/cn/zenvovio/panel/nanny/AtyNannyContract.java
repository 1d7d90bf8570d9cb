/*
 * Shows the foster-family registration agreement ("注册寄养家庭协议"). It sets the layout and title, then
 * loads a server page built from the server URL plus "xieyi3" into a WebView.
 */
package cn.zenvovio.panel.nanny;

import android.os.Bundle;
import android.webkit.WebView;

import cn.zenvovio.R;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.widgets.UIFactory;

public class AtyNannyContract extends SuperActivity {

	private WebView webView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.aty_points_instro);
		UIFactory.setSimpleTitle(this, "注册寄养家庭协议");
		webView = (WebView) findViewById(R.id.webView);
		// Unregisters the bridge object named searchBoxJavaBridge_ before loadUrl, so the page
		// loaded next cannot reach it.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.loadUrl(NetworkManager.getServerUrl() + "xieyi3");
	}

}
