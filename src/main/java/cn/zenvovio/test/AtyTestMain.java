/*
 * A debug launcher screen where each button picks a server URL for NetworkManager, or a manual
 * location for GeoManager, and then opens AtyEnter. onClick applies the welcome checkbox first,
 * then the button's own action, and then always calls App.getIns().prepare() and finishes this
 * screen, so the choice is made once per launch.
 */
package cn.zenvovio.test;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.zenvovio.R;
import cn.zenvovio.app.App;
import cn.zenvovio.config.Config;
import cn.zenvovio.config.Constants;
import cn.zenvovio.config.SettingAO;
import cn.zenvovio.manager.GeoManager;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.panel.enter.AtyEnter;
import cn.zenvovio.utils.StringUtils;

import com.ab.util.AbToastUtil;

public class AtyTestMain extends SuperActivity 
implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_test_main);
		
		findViewById(R.id.btnTestActivity).setOnClickListener(this);
		findViewById(R.id.btnInnerTest).setOnClickListener(this);
		findViewById(R.id.btnLocalTest).setOnClickListener(this);
		findViewById(R.id.btnPubTest).setOnClickListener(this);
		findViewById(R.id.btnPrePub).setOnClickListener(this);
		findViewById(R.id.btnSetLoc).setOnClickListener(this);
		
		findViewById(R.id.spSetIP);
		findViewById(R.id.spSetUserLogin);
	}
	
	@Override
	public void onClick(View v) {
		
		CheckBox cbWelcome = (CheckBox)findViewById(R.id.cbWelcome);
		if(cbWelcome.isChecked()){
			// Only a checked box writes the flag; an unchecked box leaves any stored value as it
			// was.
			SettingAO.setBool(Constants.SettingKey.BOOL_IS_FIRST_RUN, true);
		}
		
		switch (v.getId()) {
		case R.id.btnTestActivity:
			// This opens AtyTest without going through AtyEnter, and this screen still finishes
			// below.
			simpleLaunch(AtyTestMain.this, AtyTest.class);
			break;
		case R.id.btnLocalTest:
			NetworkManager.devServerUrl = Config.DEVELOPE_SERVER_URL;
			AtyEnter.launch(AtyTestMain.this);
			break;
		case R.id.btnInnerTest:
			NetworkManager.devServerUrl = Config.INNER_SERVER_URL;
			AtyEnter.launch(AtyTestMain.this);
			break;
		case R.id.btnPubTest:
			NetworkManager.devServerUrl = Config.PUBLISH_SERVER_URL;
			AtyEnter.launch(AtyTestMain.this);
			break;
		case R.id.btnSetLoc:{
			String strLat = ((EditText)findViewById(R.id.etLat)).getText().toString().trim();
			String strLon = ((EditText)findViewById(R.id.etLon)).getText().toString().trim();
			String strCity = ((EditText)findViewById(R.id.etCity)).getText().toString().trim();
			// The trimmed field text goes to StringUtils.parse together with fixed coordinates as
			// the second argument; the city text is stored as typed, even when empty.
			GeoManager.getIns().setCurLat(StringUtils.parse(strLat, 30.277179));
			GeoManager.getIns().setCurLon(StringUtils.parse(strLon, 120.125538));
			GeoManager.getIns().setCurCity(strCity);
			// Locating is switched off only after the manual values are stored, and before
			// AtyEnter starts.
			GeoManager.getIns().setLocateEnable(false);
			AbToastUtil.showToast(AtyTestMain.this, "经纬度设置完成");
			AtyEnter.launch(AtyTestMain.this);
			break;
		}
		case R.id.btnPrePub:
			// Unlike the other server buttons, this one clears the override to null and also turns
			// Config.isDevDebug off.
			NetworkManager.devServerUrl = null;
			Config.isDevDebug = false;
			AtyEnter.launch(AtyTestMain.this);
			break;
		default:
			break;
		}
		// This runs for every click, including ids that match no case above.
		App.getIns().prepare();
		finish();
	}
	
}
