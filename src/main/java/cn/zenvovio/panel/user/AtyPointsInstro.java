/*
 * Shows the points explanation by loading a server page into a WebView under a simple title bar.
 */
package cn.zenvovio.panel.user;

import android.os.Bundle;
import android.webkit.WebView;

import cn.zenvovio.R;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

/**
 * 积分说明
 */
public class AtyPointsInstro extends SuperActivity{

	private WebView pointsWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_points_instro);
		
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.point_instro));
		
		pointsWebView = (WebView) findViewById(R.id.webView);
		// The path "pointsIntro" is appended directly, so the server URL must already end with the
		// separator it needs.
		pointsWebView.loadUrl(NetworkManager.getServerUrl() + "pointsIntro");
	}

}
