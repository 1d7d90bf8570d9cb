/*
 * Settings menu with four actions. Three rows open the about screen, open the change-password
 * screen, or start a feedback email. The quit button asks for confirmation before it signs the
 * user out. Each action is wired up in onCreate through a click listener that calls into the
 * helper methods below.
 */
package cn.zenvovio.panel.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.zenvovio.R;
import cn.zenvovio.app.App;
import cn.zenvovio.app.Device;
import cn.zenvovio.config.Config;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;

/*
 * 设置页面
 */
public class AtySetting extends SuperActivity{

	View vgAboutUs;
	View vgChangePwd;
	View vgSendProblem;
	Button btnQuit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_setting);
		
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.setting_title));
		
		vgAboutUs = findViewById(R.id.vgAboutUs);
		vgAboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// simpleLaunch takes the caller and the target class. It is called through the
				// subclass name but receives the class explicitly.
				AtyAboutUs.simpleLaunch(AtySetting.this, AtyAboutUs.class);
			}
		});
		
		vgChangePwd = findViewById(R.id.vgChangePwd);
		vgChangePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtyChangePwd.simpleLaunch(AtySetting.this, AtyChangePwd.class);
			}
		});
		
		vgSendProblem = findViewById(R.id.vgSendProblem);
		vgSendProblem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		
		btnQuit = (Button) findViewById(R.id.btnQuit);
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quit();
			}
		});
	}
	
	private void quit() {
		// The positive button handles the sign-out. The negative callback is left empty, so
		// cancelling only dismisses the dialog.
		AbDialogUtil.showAlertDialog(this, Views.fromStrings(R.string.tip), Views.fromStrings(R.string.setting_quit_tip), new AbAlertDialogFragment.AbDialogOnClickListener() {
			@Override
			public void onPositiveClick() {
				// The application object is the toast context, so the message does not depend on
				// this activity, which finishes on the next line.
				AbToastUtil.showToast(App.getIns(), R.string.setting_quit_alert, true);
				AtySetting.this.finish();
				// The stored current user is removed after the finish call. Finishing does not
				// stop this method, so the removal still runs.
				UserDataManager.getIns().removeCurrentUser();	// 清除用户数据
			}
			
			@Override
			public void onNegativeClick() {
				
			}
		});
	}
	
	private void sendEmail() {
		// ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle email
		// addresses.
		Intent intent  = new Intent (Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:feedback@app.example"));
		intent.putExtra( Intent.EXTRA_SUBJECT, "示例应用反馈&建议");
		String strOsLevel = "我正在使用Android " + Device.OS_LEVEL + "系统, ";
		String strMobileModel = "手机型号" + Device.MOBILE_MODEL + " ";
		String strAppVersion = "应用版本号" + App.strVersionName + " ,build " + App.iVersionCode + ".";
		// The body starts with the OS level, phone model, version name and build code, then an
		// opening line for the problem. For build 12 this reads "...应用版本号<name> ,build
		// 12.我遇到了以下问题:" followed by two blank lines.
		intent.putExtra( Intent.EXTRA_TEXT,strOsLevel + strMobileModel + strAppVersion + "我遇到了以下问题: \n\n");
		// startActivity throws ActivityNotFoundException when no app can handle the intent. The
		// catch turns that into a toast showing the configured support phone number.
		try {
			startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			AbToastUtil.showToast(this, "抱歉!您手机上没有安装发送邮件的应用,请联系示例应用客服电话:" + Config.PHONE_ZENVOVIO + ".", false);
		}
	}

}
