/*
 * Hosts one form that works as login, registration or password recovery, picked by the static
 * iMode. launch sets iMode and a "refresh" extra, and onResume applies the mode only when that
 * extra is true; it then registers an SMS receiver and a user event receiver, which onPause
 * unregisters. FrgAccount owns the form views and sends its confirm and verify-code buttons back
 * to onConfirm and onGetVerifyNumber, where the input is checked and UserAction is called. Its
 * phone watcher asks the server whether the number is registered and stores the answer in
 * hasNoPhoneName and isValidPhone, which setMode reads. Registration and the auto-login after
 * recovery set bForRegist, so that EVENT_USER_HAS_SETUP opens AtyUserInfo.
 */
package cn.zenvovio.panel.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.UserAction;
import cn.zenvovio.config.Config;
import cn.zenvovio.config.Constants;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.User;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.receiver.SMSReceiver;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;

import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* 
 * 		登录 
 * 		注册
 */

public class AtyAccount extends SuperActivity
{
	/**
	 * Static, so launch can set it before the activity exists and every instance sees the same
	 * value. Only 1 to 3 are handled; 0 (never set) makes setMode and onConfirm finish the
	 * activity.
	 */
	public static int iMode = 0;
	public static int MODE_LOGIN = 1;
	public static int MODE_REGIST = 2; // 注册
	public static int MODE_RECOVER = 3; // 找回密码

	public TextView tvRegist;
	public TextView tvDirectLogin;
	public TextView tvRecover;
	public TextView tvContract;
	public CheckBox cbContract;
	/**
	 * Found in onCreate from the layout; every form field and flag is reached through it, so it
	 * must be set before setMode runs.
	 */
	public FrgAccount mFrag = null;
	public Button btnClose = null;
	public Fragment frgContent;
	// 接收短信的数据
	SMSReceiver smsReceiver = null;
	// 短信获取验证码倒计时器
	public TimeCounter counter = null;

	/**
	 * Sets the mode before starting. The "refresh" extra set to true is what lets onResume apply
	 * the mode and register the receivers.
	 */
	public static void launch(Activity aty, int mode)
	{
		iMode = mode;
		Intent itt = new Intent(aty, AtyAccount.class);
		itt.putExtra("refresh", true);
		aty.startActivity(itt);
	}

	// ==================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.aty_account);

		// 		原始数据
		tvRegist = (TextView) findViewById(R.id.tvRegist);
		tvDirectLogin = (TextView) findViewById(R.id.tvDirectLogin);
		tvRecover = (TextView) findViewById(R.id.tvRecover);
		tvContract = (TextView) findViewById(R.id.tvContract);
		cbContract = (CheckBox) findViewById(R.id.cbContract);

		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mFrag = (FrgAccount) getFragmentManager().findFragmentById(R.id.frgContent);

		// Each of the three links only changes iMode and re-runs setMode, switching the form in
		// place without a new activity.
		tvDirectLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				iMode = MODE_LOGIN;
				setMode();
			}
		});
		tvRegist.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				iMode = MODE_REGIST;
				setMode();
			}
		});
		tvRecover.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				iMode = MODE_RECOVER;
				setMode();
			}
		});
		tvContract.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AtyUserContract.simpleLaunch(AtyAccount.this, AtyUserContract.class);
			}
		});
	}

	// =================================================================

	@Override
	protected void onResume()
	{
		super.onResume();

		Intent itt = getIntent();
		// Without the extra, or when it is false, onResume neither applies the mode nor registers
		// receivers; both receivers then stay null and onPause skips unregistering them.
		boolean refresh = itt.getBooleanExtra("refresh", false);
		if (!refresh)
		{
			itt.putExtra("refresh", false);
			this.setIntent(itt);
			return;
		}

		setMode();

		smsReceiver = new SMSReceiver();
		smsReceiver.register(this, new SMSReceiver.ISMSHandler()
		{
			@Override
			public void onReceiveSMS(String msg)
			{
				Debug.log(Constants.ZENVOVIO_DEBUG, msg);
				// Only messages containing this fixed marker text are searched for a code.
				if (msg.indexOf("宠托托") != -1)
				{
					// "\d*" also matches the empty string at every non-digit position, which is
					// why empty matches are skipped. find() walks the digit runs in order and the
					// first run of exactly four digits wins: for "code 1234, valid 10 min" the
					// runs are "1234" and "10", and "1234" is filled in. A six-digit run is
					// ignored.
					String regEx = "\\d*";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(msg);

					// 查找短信中的4位验证码
					while (m.find())
					{
						String code = m.group();
						if (!"".equals(code))
						{
							code = code.trim();
							if (code.length() == 4)
							{
								mFrag.etVerify.setText(code);
								AbToastUtil.showToast(AtyAccount.this, R.string.account_has_received_verify);
								return;
							}
						}
					}
				}
			}
		});

		// Opens AtyUserInfo only while bForRegist is set by regist or by the auto-login after
		// recovery. The flag is cleared first, so a repeated setup event does nothing more.
		eventReceiver = new UserDataManager.UserEventReceiver();
		eventReceiver.register(this, new UserDataManager.UserEventReceiver.IUserEventHandler()
		{
			@Override
			public void handleEvent(String eventName, Bundle bundle)
			{
				if ( bForRegist && eventName.equals(UserDataManager.EVENT_USER_HAS_SETUP))
				{
					bForRegist = false;
					AtyUserInfo.simpleLaunchAndFinish(AtyAccount.this, AtyUserInfo.class);
				}
			}
		});
	}

	public UserDataManager.UserEventReceiver eventReceiver = null;

	// =======================================================================
	@Override
	protected void onPause()
	{
		super.onPause();

		// The SMS and user event receivers live only between onResume and onPause; new ones are
		// registered on each refreshed resume.
		if (smsReceiver != null)
		{
			smsReceiver.unregister(this);
			smsReceiver = null;
		}
		if (eventReceiver != null)
		{
			eventReceiver.unregister(this);
			eventReceiver = null;
		}

		//  恢复默认状态
		mFrag.hasNoPhoneName = false;
		mFrag.isValidPhone = false;
		mFrag.etPhone.setText("");

		// A cancelled CountDownTimer does not call onFinish, so counter is nulled here; otherwise
		// onGetVerifyNumber would keep refusing new requests after the activity comes back.
		if (counter != null)
		{
			counter.cancel();
		}
		counter = null;
	}

	// ====================================================================
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

	}

	// =======================================================================
	// 			按照模式 (iMode) 显示操作面板
	private void setMode()
	{
		// 			默认显示
		tvRegist.setVisibility(View.VISIBLE);
		tvDirectLogin.setVisibility(View.VISIBLE);
		tvRecover.setVisibility(View.VISIBLE);
		// Every view is first set back to its default, so switching modes never leaves views from
		// the previous mode showing.
		mFrag.llVerify.setVisibility(View.VISIBLE);
		mFrag.llPasswordAgain.setVisibility(View.VISIBLE);

		tvContract.setVisibility(View.GONE);
		cbContract.setVisibility(View.GONE);
		mFrag.llRecommend.setVisibility(View.GONE);
		mFrag.etRecommend.setVisibility(View.GONE);

		tvDirectLogin.setPadding(0, Views.dp2px(0), 0, 0);

		// 			根据模式进行显示
		if (iMode == MODE_LOGIN)
		{
			// 隐藏元素
			tvDirectLogin.setVisibility(View.GONE); // 隐藏直接登录的按钮
			mFrag.llVerify.setVisibility(View.GONE);
			mFrag.llPasswordAgain.setVisibility(View.GONE);

			mFrag.btnConfirm.setText(R.string.account_login);
		}
		else if (iMode == MODE_REGIST) // 注册
		{
			// In registration the other links are hidden, so the login link gets 20dp of top
			// padding.
			tvDirectLogin.setPadding(0, Views.dp2px(20), 0, 0);
			// 隐藏元素
			tvRegist.setVisibility(View.GONE); // 隐藏注册按钮
			tvRecover.setVisibility(View.GONE); // 隐藏找回密码按钮

			tvContract.setVisibility(View.VISIBLE);
			cbContract.setVisibility(View.VISIBLE);
			mFrag.llRecommend.setVisibility(View.VISIBLE);
			mFrag.etRecommend.setVisibility(View.VISIBLE);
			mFrag.etVerify.setText("");

			mFrag.btnConfirm.setText(R.string.account_regist);

			if(!mFrag.isValidPhone)
			{
				mFrag.enableBtnGerVerify(false);
			}
			// This if/else decides the button's state after the check above. The button ends
			// enabled only when the last uniqueness check reported the number as not yet
			// registered.
			if(mFrag.hasNoPhoneName)
			{
				mFrag.enableBtnGerVerify(true);
			}
			else
			{
				mFrag.enableBtnGerVerify(false);
			}
			
		}
		else if (iMode == MODE_RECOVER)
		{
			mFrag.btnConfirm.setText(R.string.confirm);
			mFrag.etVerify.setText("");
			mFrag.enableBtnGerVerify(mFrag.isValidPhone);
			// This call decides the button's state after the one above. The button ends enabled
			// when the number is registered, matching the phone watcher's recovery branch.
			mFrag.enableBtnGerVerify(mFrag.hasNoPhoneName ? false : true);
		}
		else
		{
			// Reached when iMode is still 0 or holds an unknown value.
			Debug.log(Constants.ZENVOVIO_DEBUG, "iMode 无值, activity关闭");
			finish();
		}

		// These checks run after the mode-specific ones, so they take precedence. A raw phone text
		// of the wrong length, or a countdown still running, always leaves the button disabled.
		// The raw text length is compared here, not the getPhoneNumber result.
		String phoneNum = mFrag.etPhone.getText().toString();
		if (phoneNum.equals("") || phoneNum.length() != Config.PHONE_NUMBER_LENGTH)
		{
			mFrag.enableBtnGerVerify(false);
		}

		if (counter != null)
		{
			mFrag.enableBtnGerVerify(false);
		}
	}

	// ==========================================================
	// 			按照模式不同, 处理不同的事件
	public void onConfirm()
	{
		// Called by the fragment's confirm button; dispatches on the mode that is current at the
		// time of the click.
		if (iMode == MODE_LOGIN)
		{
			login();
		}
		else if (iMode == MODE_REGIST) // 注册
		{
			regist();
		}
		else if (iMode == MODE_RECOVER)
		{
			updatePassword();
		}
		else
		{
			Debug.log(Constants.ZENVOVIO_DEBUG, "iMode 无值, activity关闭");
			finish();
		}
	}

	// ============================================================
	// 						用户登录
	private void login()
	{
		String etPhoneStr = mFrag.etPhone.getText().toString();
		// checkPhoneNumber only rejects an empty number; its length is checked by the phone
		// watcher and onGetVerifyNumber, not here.
		String mobilephone = StringUtils.getPhoneNumber(etPhoneStr);

		if (checkPhoneNumber(mobilephone) == false)
		{
			return;
		}

		String password = getPassword();
		if (checkPassword(password) == false)
		{
			return;
		}

		// bForRegist stays false on this path, so any setup event that follows does not open
		// AtyUserInfo; the activity closes itself after a successful login.
		UserAction.login(this, mobilephone, password, new HttpCallback()
		{
			@Override
			public boolean onSuccessGetObject(int resultCode, Object obj)
			{
				AbToastUtil.showToast(AtyAccount.this, R.string.account_login_success, true);
				UserDataManager.UserEventReceiver.sendBroadcaset(AtyAccount.this, UserDataManager.EVENT_USER_HAS_LOGIN, null);
				User.IUser user = (User.IUser)obj;
				UserDataManager.getIns().setupUser(user.getUserId());

				AtyAccount.this.finish();
				return true;
			}

			@Override
			public boolean onFailure(int resultCode, String content, Throwable error)
			{
				AbToastUtil.showToast(AtyAccount.this, R.string.account_login_failure, false);
				return true;
			}
		});

	}


	// ============================================================
	// 				用户注册
	public boolean bForRegist = false;

	/**
	 * Checks run in a fixed order and stop at the first failure, each showing its own toast:
	 * contract box, phone, verify code, password, repeated password, then recommender not equal to
	 * the phone.
	 */
	private void regist()
	{
		// 检查是否同意证书
		if (cbContract.isChecked() == false)
		{
			AbToastUtil.showToast(this, R.string.account_regist_contract_agree_alert, false);
			return;
		}

		String etPhoneStr = mFrag.etPhone.getText().toString();
		String mobilephone = StringUtils.getPhoneNumber(etPhoneStr);

		if (checkPhoneNumber(mobilephone) == false)
		{
			return;
		}

		String verifyCode = getVerifyNumber();
		if (checkVerifyNumber(verifyCode) == false)
		{
			return;
		}

		String password = getPassword();
		if (checkPassword(password) == false)
		{
			return;
		}

		String pwdStrAgain = getPasswordAgain();
		if (checkTwinPasswordEqual(password, pwdStrAgain) == false)
		{
			return;
		}

		String recomendPhoneStr = mFrag.etRecommend.getText().toString();
		// The recommender is optional. Because mobilephone was checked as non-empty, an empty
		// recommender never equals it.
		String recomend = StringUtils.getPhoneNumber(recomendPhoneStr);

		// 推荐号码不能与注册号码相同
		if (mobilephone.equals(recomend))
		{
			AbToastUtil.showToast(this, R.string.account_not_same_phone, false);
			return;
		}

		// The button stays disabled until a failure re-enables it, so a second tap cannot send a
		// second registration.
		mFrag.btnConfirm.setEnabled(false);

		bForRegist = true;

		UserAction.register(this, mobilephone, password, verifyCode, recomend, new HttpCallback(new TypeToken<User.NET>(){}.getType(), null)
		{
			@Override
			public boolean onSuccessGetObject(int resultCode, Object obj)
			{
				// This success handler does not finish the activity. The screen is left through
				// the event receiver, which reacts to EVENT_USER_HAS_SETUP while bForRegist is
				// true.
				UserDataManager.UserEventReceiver.sendBroadcaset(AtyAccount.this, UserDataManager.EVENT_USER_HAS_REGISTED, null);
				UserDataManager.UserEventReceiver.sendBroadcaset(AtyAccount.this, UserDataManager.EVENT_USER_HAS_LOGIN, null);
				User.IUser user = (User.IUser)obj;
				UserDataManager.getIns().setupUser(user.getUserId());
				return true;
			}

			@Override
			public boolean onFailure(int resultCode, String content, Throwable error)
			{
				Debug.log(Constants.ZENVOVIO_DEBUG, "注册用户失败");
				// Clearing the flag on failure stops a later setup event from opening AtyUserInfo.
				bForRegist = false;
				mFrag.btnConfirm.setEnabled(true);
				return false;
			}
		});
	}


	// ============================================================
	// 				找回密码
	private void updatePassword()
	{

		String etPhoneStr = mFrag.etPhone.getText().toString();
		// Final so the nested login callback can reuse the phone and password.
		final String mobilephone = StringUtils.getPhoneNumber(etPhoneStr);
		if (checkPhoneNumber(mobilephone) == false)
		{
			return;
		}

		// Same checks as registration, without the contract box and recommender.
		String verifyCode = getVerifyNumber();
		if (checkVerifyNumber(verifyCode) == false)
		{
			return;
		}

		final String password = getPassword();
		if (checkPassword(password) == false)
		{
			return;
		}

		String pwdStrAgain = getPasswordAgain();
		if (checkTwinPasswordEqual(password, pwdStrAgain) == false)
		{
			return;
		}

		mFrag.btnConfirm.setEnabled(false);

		// 更新密码
		UserAction.updatePassword(this, mobilephone, password, verifyCode, new HttpCallback(new TypeToken<User.NET>(){}.getType(), null)
		{
			@Override
			public boolean onSuccessGetObject(int resultCode, Object obj)
			{
				// Only result code 1 triggers the automatic login. For any other code nothing more
				// happens and the confirm button stays disabled.
				if (resultCode == 1)
				{
					// 自动登录
					try
					{
						// The inner callback overrides only the success case.
						UserAction.login(AtyAccount.this, mobilephone, password, new HttpCallback(new TypeToken<User.NET>(){}.getType(), null)
						{
							@Override
							public boolean onSuccessGetObject(int resultCode, Object obj)
							{
								UserDataManager.UserEventReceiver.sendBroadcaset(AtyAccount.this, UserDataManager.EVENT_USER_HAS_LOGIN, null);
								User.IUser user = (User.IUser)obj;
								// AtyUserInfo reads the user at once, so it opens on EVENT_USER_HAS_SETUP as after registering
								bForRegist = true;
								UserDataManager.getIns().setupUser(user.getUserId());
								return true;
							}
						});

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public boolean onFailure(int resultCode, String content, Throwable error)
			{
				Debug.log(Constants.ZENVOVIO_DEBUG, "找回密码失败");
				mFrag.btnConfirm.setEnabled(true);
				return false;
			}
		});

	}

	// =============================================================================
	// 			申请验证码
	public void onGetVerifyNumber()
	{
		String etPhoneStr = mFrag.etPhone.getText().toString();
		String numStr = StringUtils.getPhoneNumber(etPhoneStr);

		// Requires a number of exactly PHONE_NUMBER_LENGTH digits after getPhoneNumber, unlike
		// checkPhoneNumber.
		if (numStr == null || numStr.equals("") || numStr.length() != Config.PHONE_NUMBER_LENGTH)
		{
			AbToastUtil.showToast(this, R.string.account_invalid_phone, false);
			return;
		}
		// Only one countdown may run at a time; a request made while it runs just disables the
		// button again.
		if (counter != null)
		{
			mFrag.enableBtnGerVerify(false);
			return;
		}
		// Started before the request, so a tap while the request is in flight is already refused:
		// 60000 ms total with a tick every 1000 ms.
		counter = new TimeCounter(60000, 1000);
		counter.start();

		try
		{
			// If sending throws, the exception is only logged and the countdown keeps running.
			UserAction.sendVerifyCode(this, numStr, new HttpCallback()
			{
				@Override
				public boolean onSuccessGetMap(int resultCode, HashMap<String, String> map)
				{
					return true;
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Debug.log(Constants.ZENVOVIO_DEBUG, "发送短信异常");
		}
	}

	// =============================================================================
	// 						检查手机号、验证码、密码
	public boolean checkPhoneNumber(String numStr)
	{
		boolean isValid = false;
		if (!StringUtils.isEmpty(numStr))
		{
			isValid = true;
		}
		else
		{
			AbToastUtil.showToast(this, R.string.account_invalid_phone, false);
		}
		return isValid;
	}

	private String getVerifyNumber()
	{
		return mFrag.etVerify.getText().toString().trim();
	}

	private boolean checkVerifyNumber(String numStr)
	{
		numStr = numStr.trim();
		boolean isValid = false;
		if (!StringUtils.isEmpty(numStr))
		{
			isValid = true;
		}
		else
		{
			AbToastUtil.showToast(this, R.string.account_invalid_verify, false);
		}
		return isValid;
	}

	private String getPassword()
	{
		return mFrag.etPassword.getText().toString().trim();
	}

	private boolean checkPassword(String pwdStr)
	{
		boolean isValid = false;
		if (!StringUtils.isEmpty(pwdStr))
		{
			isValid = true;
		}
		else
		{
			AbToastUtil.showToast(this, R.string.account_invalid_password, false);
		}
		return isValid;
	}

	private String getPasswordAgain()
	{
		return mFrag.etPasswordAgain.getText().toString().trim();
	}

	private boolean checkTwinPasswordEqual(String pwd, String pwdAgain)
	{
		boolean isEqual = false;
		// A null first password always counts as a mismatch; equal strings pass. The toast is
		// shown for any mismatch.
		if (pwd != null && pwd.equals(pwdAgain))
		{
			isEqual = true;
		}
		if (isEqual == false)
		{
			AbToastUtil.showToast(this, R.string.account_invalid_password_again, false);
		}
		return isEqual;
	}

	// =====================================================================
	// 			定时器，同时只能有一个，忽略其他触发的验证码请求
	class TimeCounter extends CountDownTimer
	{
		/**
		 * Shows the remaining seconds on the verify button and unlocks the button near the end.
		 */
		public TimeCounter(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// One second is subtracted from the shown value. At 60000 ms the label shows 59; at
			// 9500 ms, 9 - 1 = 8, padded to "(08)".
			long seconds = (millisUntilFinished / 1000) - 1;
			String str = AtyAccount.this.getResources().getString(R.string.account_get_verify_number_again);

			if (seconds >= 10)
			{
				mFrag.btnGetVerify.setText(str + "(" + seconds + ")");
			}
			else
			{
				mFrag.btnGetVerify.setText(str + "(0" + seconds + ")");
			}

			// Below 2 (under 3000 ms left) the plain label replaces the count, which also hides
			// any 0 or negative value, and the button is re-enabled before onFinish.
			if (seconds < 2)
			{
				mFrag.btnGetVerify.setText(str);
				mFrag.enableBtnGerVerify(true);
			}
		}

		@Override
		public void onFinish()
		{
			// Clearing counter is what allows onGetVerifyNumber to start the next countdown.
			mFrag.btnGetVerify.setEnabled(true);
			counter = null;
		}
	}

	// =============================================================================
	public static class FrgAccount extends Fragment
	{
		/**
		 * Form views created in onCreateView. The activity reads and changes them directly.
		 */
		public ViewGroup llPhone;
		public EditText etPhone;

		public ViewGroup llVerify;
		public EditText etVerify;
		public Button btnGetVerify;

		public ViewGroup llPassword;
		public EditText etPassword;

		public ViewGroup llPasswordAgain;
		public EditText etPasswordAgain;
		
		public ViewGroup llRecommend;
		public EditText etRecommend;

		public Button btnConfirm;
		/**
		 * Set in onAttach, before onCreateView, so enableBtnGerVerify there can already read the
		 * activity's resources.
		 */
		AtyAccount mAty = null;

		/**
		 * True when the server's uniqueness check returned 1, meaning the number is not
		 * registered. Both watchers write it, so whichever check finished last decides its value.
		 */
		public boolean hasNoPhoneName = false;
		/**
		 * True only while the typed phone has PHONE_NUMBER_LENGTH digits after getPhoneNumber; no
		 * server check is involved.
		 */
		public boolean isValidPhone = false;

		@Override
		public void onAttach(Activity activity)
		{
			super.onAttach(activity);
			mAty = (AtyAccount) activity;
		}

		/**
		 * Changes the text colour together with the enabled state, so a disabled button also looks
		 * grey.
		 */
		public void enableBtnGerVerify(boolean enable)
		{
			if (enable)
			{
				btnGetVerify.setTextColor(mAty.getResources().getColor(R.color.TextColorBlack));
				btnGetVerify.setEnabled(true);
			}
			else
			{
				btnGetVerify.setTextColor(mAty.getResources().getColor(R.color.text_gray_1));
				btnGetVerify.setEnabled(false);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frag_account_login_regist_recover, null);

			this.llPhone = (ViewGroup) root.findViewById(R.id.llPhone);
			this.etPhone = (EditText) root.findViewById(R.id.etPhone);

			this.llVerify = (ViewGroup) root.findViewById(R.id.llVerify);
			this.etVerify = (EditText) root.findViewById(R.id.etVerify);
			this.btnGetVerify = (Button) root.findViewById(R.id.btnGetVerify);
			enableBtnGerVerify(false);

			this.llPassword = (ViewGroup) root.findViewById(R.id.llPassword);
			this.etPassword = (EditText) root.findViewById(R.id.etPassword);

			llPasswordAgain = (ViewGroup) root.findViewById(R.id.llPasswordAgain);
			etPasswordAgain = (EditText) root.findViewById(R.id.etPasswordAgain);
			
			llRecommend = (ViewGroup) root.findViewById(R.id.llRecommend);
			etRecommend = (EditText) root.findViewById(R.id.etRecommend);
			
			btnConfirm = (Button) root.findViewById(R.id.btnConfirm);

			// =================================================
			TextWatcher watcherAccount = new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// Each edit that reaches the full length sends a new uniqueness request. Later
					// answers overwrite hasNoPhoneName.
					String phone = StringUtils.getPhoneNumber(s.toString());
					if (phone.length() != Config.PHONE_NUMBER_LENGTH)
					{
						enableBtnGerVerify(false);
						isValidPhone = false;
					}
					else
					{
						isValidPhone = true;
						if (mAty.checkPhoneNumber(phone))
						{
							UserAction.verifyMobilephoneUnique(mAty, phone, new HttpCallback()
							{
								@Override
								public boolean onSuccessGetString(int resultCode, String str)
								{
									// The answer is read against iMode at the time it arrives, not
									// when the request was sent. In login mode only the flag is
									// stored.
									hasNoPhoneName = StringUtils.parse(str, 0) == 1;
									if (iMode == MODE_REGIST)
									{
										if (hasNoPhoneName)
										{
											enableBtnGerVerify(true);
										}
										else
										{
											// A registered number in registration mode only shows
											// a toast; the button keeps its current state.
											AbToastUtil.showToast(mAty, R.string.account_ununique_phone, false);
										}
									}
									else if (iMode == MODE_RECOVER)
									{
										if (hasNoPhoneName)
										{
											enableBtnGerVerify(false);
											AbToastUtil.showToast(mAty, R.string.account_no_phone, false);
										}
										else
										{
											enableBtnGerVerify(true);
										}
									}

									return true;
								}

								@Override
								public boolean onFailure(int resultCode, String content, Throwable error)
								{
									Debug.log(Constants.ZENVOVIO_DEBUG, "验证手机号唯一性失败");
									// A failed check leaves hasNoPhoneName unchanged but disables
									// the button.
									enableBtnGerVerify(false);
									return false;
								}
							});
						}
						else
						{
							enableBtnGerVerify(false);
						}
					}
				}
			};
			etPhone.addTextChangedListener(watcherAccount);
			// =================================================
			/* 	匹配推荐手机号
			   	1)已注册的手机号码
			*/
			TextWatcher recommondAccount = new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					String phone = StringUtils.getPhoneNumber(s.toString());
					// Ignores partial numbers; no request is sent until the length is complete.
					if (phone.length() != Config.PHONE_NUMBER_LENGTH)
					{
						return;
					}

					if (mAty.checkPhoneNumber(phone))
					{
						UserAction.verifyMobilephoneUnique(mAty, phone, new HttpCallback()
						{
							@Override
							public boolean onSuccessGetString(int resultCode, String str)
							{
								hasNoPhoneName = StringUtils.parse(str, 0) == 1;
								if (hasNoPhoneName) // 是否存在
								{
									// A recommender that is not registered is cleared with a
									// toast. The clearing fires this watcher again, which stops at
									// the length check.
									etRecommend.setText("");
									AbToastUtil.showToast(mAty, R.string.account_no_recommend_phone, false);
								}
								return true;
							}

							@Override
							public boolean onFailure(int resultCode, String content, Throwable error)
							{
								Debug.log(Constants.ZENVOVIO_DEBUG, "验证手机号唯一性失败");
								return false;
							}
						});
					}

				}
			};
			etRecommend.addTextChangedListener(recommondAccount);

			// =======================================================
			btnConfirm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Both buttons only delegate to the activity, which owns the mode and the
					// countdown.
					mAty.onConfirm();
				}
			});
			btnGetVerify.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mAty.onGetVerifyNumber();
				}
			});

			return root;
		}

	}


}
