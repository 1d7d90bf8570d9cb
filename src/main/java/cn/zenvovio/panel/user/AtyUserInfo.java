/*
 * Shows the current user's profile for editing and sends the edited fields back to the server.
 * onCreate finds the views, attaches their listeners, then fills them from the user held by
 * UserDataManager. The address picker, the date wheels, the gender labels and the portrait picker
 * each write into shared fields (province, city, district, gender, path) or into the birthday
 * text. The confirm button checks the email and birthday, passes every field to
 * UserAction.updateUserInfos, and closes the screen at once. When the request succeeds, the user's
 * id is handed to UserDataManager.setupUser.
 */
package cn.zenvovio.panel.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvovio.R;
import cn.zenvovio.action.UserAction;
import cn.zenvovio.app.Device;
import cn.zenvovio.config.Constants;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.User;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.DialogUtils;
import cn.zenvovio.utils.ImageUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import com.ab.image.AbImageLoader;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.util.AbCommonCallback;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class AtyUserInfo extends SuperActivity {
	public User.IUser mUser = null;
	public ImageView ivPotrait;
	public EditText etUserName;
	public TextView tvUserReward;
	public LinearLayout llPoints;
	public TextView tvUserTel;
	public TextView tvUserGender0;
	public TextView tvUserGender1;
	public TextView tvUserBirthday;
	public EditText etUserMail;
	public TextView tvUserAdress;
	public EditText etUserAdressDetail;
	public AbTitleBar mTitle = null;
	private View mTimeView1  = null;
	/**
	 * Holds 0 or 1 to match the highlighted gender label, and is sent unchanged by updateInfos.
	 */
	private int gender = 0;
	private AbImageLoader mImageLoader;
	/**
	 * Start empty and are overwritten by loadInfos and by the address picker. path stays empty
	 * until a portrait is picked, and that empty value is what updateInfos then sends.
	 */
	String province="";
	String city="";
	String district = "";
	String path = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_user_info);
        // Order matters: setListener attaches to views that initView looks up, and loadInfos
        // writes into those views and uses mImageLoader, which initView creates.
        initView();
        setListener();
        loadInfos();
	}
	private void setListener() {
		llPoints.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AtyPointsInstro.simpleLaunch(AtyUserInfo.this,AtyPointsInstro.class);
			}
		});
		tvUserAdress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtils.showAddressPickerDialog(AtyUserInfo.this, tvUserAdress,new AbCommonCallback(){

					@Override
					public boolean stringMapCallback(HashMap<String, String> mAddressmap) {
						// The picker's "area" key fills district. A missing key leaves the field
						// null, and updateInfos would then send null.
						province = mAddressmap.get("province");
						city = mAddressmap.get("city");
						district = mAddressmap.get("area");
						Debug.log(Constants.ZENVOVIO_DEBUG,"AtyUserInfo-onCreate"+province+city+district);
						return super.stringMapCallback(mAddressmap);
					}
					
				});
			}
		});
		tvUserBirthday.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh layout is inflated on each tap, so each dialog gets new wheels set to
				// today's date.
				mTimeView1 = mInflater.inflate(R.layout.dialog_choose_three_date, null);
				initWheelDate(mTimeView1,tvUserBirthday);
				AbDialogUtil.showDialog(mTimeView1, Gravity.BOTTOM);
			}
		});
		
		tvUserGender0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the gender branch in updateViews: the chosen label takes the highlight
				// colour and the other turns black.
				gender = 0;
				tvUserGender0.setTextColor(0xFFFFB90F);
				tvUserGender1.setTextColor(0xFF000000);
			}
		});
		tvUserGender1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gender = 1;
				tvUserGender0.setTextColor(0xFF000000);
				tvUserGender1.setTextColor(0xFFFFB90F);
			}
		});
	}
    private void initView() {
    	mImageLoader = AbImageLoader.getInstance(this);
    	mTitle = UIFactory.setSimpleTitle(this,
				Views.fromStrings(R.string.user_info_title), 
				Views.fromStrings(R.string.confirm),
				new OnClickListener(){
					@Override
					public void onClick(View v) {
						// An empty email is accepted; any other text must match
						// Patterns.EMAIL_ADDRESS. The birthday, read as yyyy-MM-dd, must not lie
						// after the current time. For example, "2099-01-01" shows the toast, and
						// nothing is sent.
						if(!etUserMail.getText().toString().equals("") && !Patterns.EMAIL_ADDRESS.matcher(etUserMail.getText().toString()).matches()){
							Toast.makeText(AtyUserInfo.this, "email格式错误", Toast.LENGTH_SHORT).show();
						}else if(!"".equals(tvUserBirthday.getText().toString()) && AbDateUtil.getMillisOfStr(tvUserBirthday.getText().toString(), "yyyy-MM-dd") > System.currentTimeMillis()){
							AbToastUtil.showToast(AtyUserInfo.this, "请正确选择生日!", false);
						}else{
							// finish runs right after the request starts, so the HttpCallback
							// answers only after the screen has closed.
							updateInfos();
							AtyUserInfo.this.finish();
						}
					}
				});
    	ivPotrait = (ImageView) findViewById(R.id.ivPotrait);
    	etUserName = (EditText) findViewById(R.id.etUserName);
    	tvUserReward = (TextView) findViewById(R.id.tvUserReward);
    	tvUserTel = (TextView) findViewById(R.id.tvUserTel);
    	tvUserGender0 = (TextView) findViewById(R.id.tvUserGender0);
    	tvUserGender1 = (TextView) findViewById(R.id.tvUserGender1);
    	tvUserBirthday = (TextView) findViewById(R.id.tvUserBirthday);
    	etUserMail = (EditText) findViewById(R.id.etUserMail);
    	tvUserAdress = (TextView) findViewById(R.id.tvUserAdress);
    	etUserAdressDetail = (EditText) findViewById(R.id.etUserAdressDetail);
    	llPoints = (LinearLayout) findViewById(R.id.llPoints);
    }
    
    
    
    @Override
	protected void onResume() {
		super.onResume();
	}
	private void updateInfos(){
    	UserAction.updateUserInfos(AtyUserInfo.this, etUserName.getText().toString(), gender,tvUserBirthday.getText().toString() , province, city, district,etUserAdressDetail.getText().toString(), etUserMail.getText().toString(), path, new HttpCallback(){
			
			@Override
			public boolean onSuccessGetString(int resultCode, String content) {
				// mUser was set by loadInfos during onCreate, so it is non-null by the time this
				// callback runs.
				UserDataManager.getIns().setupUser(mUser.getUserId());
				return super.onSuccessGetString(resultCode, content);
			}
			
			@Override
			public boolean onFailure(int resultCode, String content,
					Throwable error) {
				return super.onFailure(resultCode, content, error);
			}
		});
    }
    private void loadInfos(){
    	mUser = UserDataManager.getIns().getUser();
    	updateViews();
    }
    private void updateViews(){
    	// The portrait is loaded by URL with the default portrait drawable and a fade-in
    	// animation. The same view then gets the tap handler for choosing a new photo.
    	mImageLoader.display(ivPotrait, mUser.getUserPortraitUrl(),R.drawable.icon_default_user_potrait, null,R.anim.image_fade_in, null);
    	setPhotoHandler(ivPotrait);
    	etUserName.setText(mUser.getUserName());
    	// Puts the cursor after the last character of the name.
    	etUserName.setSelection(mUser.getUserName().length());
    	// A missing points value is written back to the user as 0, so it shows as "0".
    	if(mUser.getPoints()==null)
    		mUser.setPoints(0);
    	tvUserReward.setText(mUser.getPoints()+"");
    	tvUserTel.setText(mUser.getMobilephone());
    	// Any gender value other than 0 is treated as 1.
    	if(mUser.getUserGender()==0){
    		gender = 0;
    		tvUserGender0.setTextColor(0XFFFFB90F);
        	tvUserGender1.setTextColor(0XFF000000);
    	}else{
    		gender = 1;
    		tvUserGender0.setTextColor(0XFF000000);
        	tvUserGender1.setTextColor(0XFFFFB90F);
    	}
    	

	    //load birthday
	    long milis = 0;		    
	    // The birthday is stored as a decimal string of epoch milliseconds. It is formatted in the
	    // device's default time zone, so "86400000" reads "1970-01-02" in UTC.
	    if(mUser.getUserBirthday() != null)
	    milis = Long.valueOf(mUser.getUserBirthday( ));
	    Date date = new Date(milis);
	    GregorianCalendar gc = new GregorianCalendar();
	    gc.setTime(date);
	    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	    String birthdayText = sdf.format(gc.getTime());
    	// a birthday never set stays empty, so none is saved
    	tvUserBirthday.setText(mUser.getUserBirthday() != null ? birthdayText : "");
    	
    	etUserMail.setText(mUser.getEmail());

    	
    	// Nulls become empty strings, so the address text never reads "null" and updateInfos sends
    	// empty values.
    	province = mUser.getUserAddressProvince();
    	city = mUser.getUserAddressCity();
    	district = mUser.getUserAddressDistrict();
    	if(null == province)
    		province = "";
    	if(null == city)
    		city = "";
    	if(null == district)
    		district = "";
    	// The parts are joined with no separator: province "A", city "B" and district "C" show as
    	// "ABC".
    	tvUserAdress.setText(province+city+district);
    	etUserAdressDetail.setText(mUser.getUserAddressDetail());
    }
    /** 
     * 初始化时间选择器
     */
    public void initWheelDate(View mDateView,TextView mText) {

    	Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1–12 for the picker.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Debug.log(Constants.ZENVOVIO_DEBUG, "AtyUserInfo-initWheelDate-yearmonthday=="+ year +month + day);
	    AbWheelView mWheelViewY = (AbWheelView)mDateView.findViewById(R.id.wheelView1);
	    AbWheelView mWheelViewM = (AbWheelView)mDateView.findViewById(R.id.wheelView2);
	    AbWheelView mWheelViewD = (AbWheelView)mDateView.findViewById(R.id.wheelView3);

	    mWheelViewY.setValueTextSize(25);
	    
	    Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
	    Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);

	    mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_small_transparent));
	    mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_small_transparent));
	    mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_small_transparent));


		// Today's year, month and day are passed as the starting selection, and year-50 is passed
		// as a further bound. The chosen date is written into mText.
		AbWheelUtil.initWheelDatePicker(AtyUserInfo.this, mText,mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year,month,day,year-50,120,false);
    }
    private void setPhotoHandler(final ImageView view){
    	view.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Views.freezeViewUtilTime(view, 1000);
				DialogUtils.showImagePickerDialog(AtyUserInfo.this, 400, 400, new AbCommonCallback() {
					@Override
					public boolean bitmapCallback(final Bitmap bitmap) {
						// A fixed file in the cache directory is overwritten on each pick. path is
						// set before the save task runs, so updateInfos sends this path even if
						// the save has not finished.
						path = Device.getCachePath()+"temp_user_photo.png";
						AbTask mAbTask = AbTask.newInstance();
						AbTaskItem item = new AbTaskItem();
						item.setListener(new AbTaskListener() {

							@Override
							public void update() {
								Debug.log(Constants.ZENVOVIO_DEBUG, "AtyUserInfo-setPhotoHandler-path=="+path);
								// the same file each time: the view only reloads a URI other than its own
								view.setImageURI(null);
								view.setImageURI(Uri.fromFile(new File(path)));
							}

							@Override
							public void get() {
								try{
								// The bitmap is recycled once it is written, so nothing may use it
								// after this point. Any exception is swallowed, which leaves the
								// earlier file, or no file, at path.
								ImageUtils.savePngFile(bitmap,path);
								bitmap.recycle();
								}catch(Exception e){}
							}
						});
						mAbTask.execute(item);
						// Returning true reports the bitmap as handled to the picker dialog.
						return true;
					}
				});
			}
    	});
    }
}
