/*
 * Shows the about screen, with a title bar, an image sized to about seven tenths of the display
 * height, and a line with the app version. Everything is set up once in onCreate, after the layout
 * is inflated, because findViewById needs the views to exist.
 */
package cn.zenvovio.panel.setting;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.app.App;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import com.ab.view.titlebar.AbTitleBar;

/**
 * 关于我们
 */
public class AtyAboutUs extends SuperActivity{
	
	private AbTitleBar mTitle;
	
	private ImageView ivAboutUs;
	
	private TextView tvVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_about_us);
		
		mTitle = UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.setting_about_us));
		
		ivAboutUs = (ImageView) findViewById(R.id.ivAboutUs);
		int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams para = ivAboutUs.getLayoutParams();  
		// The integer division runs first, so the remainder is dropped: a 1920-pixel display gives
		// 1920/10 = 192, and 192 * 7 = 1344 pixels.
		para.height = displayHeight/10 * 7;
		ivAboutUs.setLayoutParams(para); 
		
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		// The localized version label is followed directly by the version name held by App, with
		// no separator added here.
		tvVersion.setText(Views.fromStrings(R.string.version) + App.strVersionName);
	}
}
