/*
 * Lets a signed-in user change their password. onCreate builds a title bar whose back image closes
 * the screen and whose right area runs confirm. confirm reads the three fields and validates them
 * in order. Only when every check passes does it send the old and new passwords through
 * UserAction.changePassword. The HttpCallback then reports the result, and on success it reloads
 * the current user and closes the screen.
 */
package cn.zenvovio.panel.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.UserAction;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;

import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;

/**
 * 修改密码
 */
public class AtyChangePwd extends SuperActivity {
	
	private AbTitleBar mTitle;

	private EditText etOldPwd;

	private EditText etNewPwd;

	private EditText etNewPwdAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.aty_change_pwd);

		mTitle = getTitleBar();
		mTitle.setBackgroundColor(Views.fromColors(R.color.title_bg));
		mTitle.setLeftImage(R.drawable.icon_back);
		// The sizes are passed as given to the title bar library and set the tap area of the back
		// image.
		mTitle.setLeftImageViewSize(150, 100);
		mTitle.setTitleText(R.string.setting_change_pwd);
		mTitle.setTitleTextGravity(Gravity.CENTER);
		mTitle.getLeftImage().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// The listener sits on the whole right layout, so a tap anywhere in it, including the
		// confirm label added below, submits the form.
		mTitle.getRightLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm();
			}

		});
		TextView rightViewMore = new TextView(this);
		rightViewMore.setText(R.string.confirm);
		rightViewMore.setTextColor(Color.WHITE);
		rightViewMore.setPadding(0, 0, 30, 0);
		mTitle.addRightView(rightViewMore);

		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etNewPwdAgain = (EditText) findViewById(R.id.etNewPwdAgain);
	}
	
	/**
	 * Accepts any non-empty string and does no length or character rule. It shows the
	 * invalid-password toast itself, so callers only need the boolean.
	 */
	private boolean checkPassword(String pwdStr) {
		boolean flag = false;
		if (!StringUtils.isEmpty(pwdStr)) {
			flag = true;
		} else {
			AbToastUtil.showToast(this, R.string.account_invalid_password, false);
		}
		return flag;
	}
	
	private boolean checkTwinPasswordEqual(String pwd, String pwdAgain) {
		// Fails if either value is null or empty, or if the two differ. For example, "abc" and
		// "abd" give false, while "abc" and "abc" give true.
		boolean flag = (pwd != null && !pwd.equals("") && pwdAgain != null && !pwdAgain.equals("") && pwd.equals(pwdAgain));
		if(!flag) {
			AbToastUtil.showToast(this, R.string.account_invalid_password_again, false);
		}
		return flag;
	}
	
	/**
	 * 提交修改
	 */
	private void confirm() {
		// The old password is checked first, then the new password, then the repeat, then whether
		// both new entries match. Because of short-circuit evaluation, checking stops at the first
		// failure, so only that check shows its specific toast before the general failure toast.
		String oldPwd = Views.getTextFromView(etOldPwd);
		String newPwd = Views.getTextFromView(etNewPwd);
		String newPwdAgain = Views.getTextFromView(etNewPwdAgain);
		if(checkPassword(oldPwd) &&  checkPassword(newPwd) && checkPassword(newPwdAgain) && checkTwinPasswordEqual(newPwd, newPwdAgain)) {
			UserAction.changePassword(this, oldPwd, newPwd, new HttpCallback () {

				@Override
				public boolean onSuccessGetString(int resultCode, String content) {
					AbToastUtil.showToast(AtyChangePwd.this, R.string.setting_pwd_success, true);
	    			// The current user is reloaded by their existing id, so the stored user data
	    			// matches the account after the change.
	    			UserDataManager.getIns().setupUser(UserDataManager.getIns().getUser().getUserId());
					finish();
					return true;
				}
				
				@Override
				public boolean onFailure(int resultCode, String content, Throwable error) {
					AbToastUtil.showToast(AtyChangePwd.this, R.string.setting_pwd_failure, false);
					// Returning true from either callback marks the result as handled, and the
					// screen stays open so the user can retry.
					return true;
				}
				
			});
		} else {
			AbToastUtil.showToast(this, R.string.setting_pwd_failure, false);
		}
	}
}
