/*
 * A test screen where three buttons each show a fixed toast and an embedded SuperWebView loads a
 * page under Config.PUBLISH_SERVER_URL. All views are looked up in onCreate after the layout is
 * set, and the web view's settings are applied after the load call.
 */
package cn.zenvovio.test;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.config.Config;
import cn.zenvovio.net.SuperWebView;
import cn.zenvovio.panel.SuperActivity;

import com.ab.util.AbToastUtil;

public class AtyTest extends SuperActivity {

	/**
	 * These view references stay null until onCreate finds them in R.layout.aty_test, so any use
	 * before that throws NullPointerException.
	 */
	Button btnTestNet = null;
	Button btnTestUpload = null;
	TextView tvTestNet = null;
	ImageView ivTestUploadJpg = null;
	ImageView ivTestUploadPng = null;
	
	Button btnTestSingleUpload = null;
	ImageView ivTestSingleUploadPng = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_test);
		btnTestNet = (Button)findViewById(R.id.btnTestNet);
		tvTestNet = (TextView)findViewById(R.id.tvTestNet);
		btnTestUpload = (Button)findViewById(R.id.btnTestUpload);
		ivTestUploadJpg = (ImageView)findViewById(R.id.ivTestUploadJpg);
		ivTestUploadPng = (ImageView)findViewById(R.id.ivTestUploadPng);
		
		btnTestSingleUpload = (Button)findViewById(R.id.btnTestSingleUpload);
		ivTestSingleUploadPng = (ImageView)findViewById(R.id.ivTestSingleUploadPng);
		
		setNetMoniterEnable(true);
		
		btnTestNet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AbToastUtil.showToast(AtyTest.this, "预约功能马上开放马上开放", true);
			}
		});
		
		btnTestUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AbToastUtil.showToast(AtyTest.this, "测试文本测试文本测试文本本", false);
			}
		});
		
		btnTestSingleUpload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AbToastUtil.showToast(AtyTest.this, "测试文本测试文本测试文本测试文本测试文本测试文本测试文本测试文本测试文本", true);
			}
		});
		
//		webview测试
		findViewById(R.id.vgWeb);
		// The cast needs the vWeb element in aty_test to be a SuperWebView; any other view type
		// throws ClassCastException when the screen opens.
		SuperWebView vWeb = (SuperWebView)findViewById(R.id.vWeb);
		
		vWeb.loadUrl(Config.PUBLISH_SERVER_URL + "gerenzhuyeandroid");
		WebSettings settings = vWeb.getSettings();
		// Wide viewport together with overview mode lays the page out at its own viewport width
		// and then zooms out so it fits the screen width.
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setLoadWithOverviewMode(true);
		// Zoom support plus the built-in controls lets the user pinch or tap to zoom.
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
	}

	
}
