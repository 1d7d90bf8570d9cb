package cn.zenvovio.panel.nanny;

import android.os.Bundle;
import android.webkit.WebView;

import cn.zenvovio.R;
import cn.zenvovio.manager.ServerUrls;
import cn.zenvovio.panel.SuperActivity;
import helper.ViewHelper;

public class AtyNannyContract extends SuperActivity {

	private WebView webView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.aty_points_instro);
		ViewHelper.initTitleBar(this, "注册寄养家庭协议");
		webView = (WebView) findViewById(R.id.webView);
		// Detaches any JavaScript bridge registered under this name, so the agreement page loaded
		// below cannot call into it.
		webView.removeJavascriptInterface("searchBoxJavaBredge_");
		webView.loadUrl(ServerUrls.getBaseUrl() + "xieyi3");
	}

}
