/*
 * Shows the user agreement in three text views. The first two are filled from string resources and
 * the third from the bundled contract.txt asset, read once in onCreate.
 */
package cn.zenvovio.panel.user;

import android.os.Bundle;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.FileUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

/**
 * 用户协议
 */
public class AtyUserContract extends SuperActivity {
	
	private TextView tvContract1;
	
	private TextView tvContract2;
	
	private TextView tvContract3;
	
	/**
	 * This field holds the asset text after onCreate. The empty default is only the value before
	 * the file is read.
	 */
	String strTxt = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_user_contract);
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.account_regist_contract_title));
		
		// The whole asset is read on the UI thread before any view is filled, so a large file
		// delays showing the screen.
		strTxt = FileUtils.getStringFormAsset(this, "contract.txt");
		
		tvContract1 = (TextView) findViewById(R.id.tvContract1);
		tvContract1.setText(Views.fromStrings(R.string.account_regist_contract_1));
		
		tvContract2 = (TextView) findViewById(R.id.tvContract2);
		tvContract2.setText(Views.fromStrings(R.string.account_regist_contract_2));
		
		tvContract3 = (TextView) findViewById(R.id.tvContract3);
		// The third view gets the raw file text, with no formatting applied.
		tvContract3.setText(strTxt);
	}

}
