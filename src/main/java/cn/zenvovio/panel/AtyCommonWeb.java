/*
 * Opens a titled web page for one entry of the parallel subjectNames and subjectCodes arrays.
 * start() checks the index and passes it as the "subject" extra, and onCreate checks it again,
 * uses the name as the title and appends the code to the server URL.
 */
package cn.zenvovio.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.zenvovio.R;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.widgets.UIFactory;

public class AtyCommonWeb extends SuperActivity {
	public static final int DEFAULT_SUBJECT = 0;
	public static String[] subjectNames = {"红十字"};
	public static String[] subjectCodes = {"hongshizi"};
	/**
	 * Returns without launching for -1 or for an index at or past the end of either array.
	 */
	public static void start(Activity activity, int subject){
		if(subject==-1 || subject>=subjectCodes.length || subject>=subjectNames.length){
			return;
		}
		else{
			Intent intent = new Intent(activity, AtyCommonWeb.class);
			intent.putExtra("subject", subject);
			activity.startActivity(intent);
		}
	}
	
	public int subject = -1;
	public WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_common_web);
		Intent intent = getIntent();
		subject = intent.getIntExtra("subject", -1);
		// An invalid index returns once the layout is set, so no title is set and webView stays
		// null.
		if(subject==-1 || subject>=subjectCodes.length || subject>=subjectNames.length){
			return;
		}
		else{
			UIFactory.setSimpleTitle(this, subjectNames[subject]);
		}
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(NetworkManager.getServerUrl() + subjectCodes[subject]);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
	}
	
}
