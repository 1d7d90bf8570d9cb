/*
 * Static dialog helpers for SuperActivity screens: an image picker, a three-wheel province, city
 * and area picker, a date picker, a call-support prompt and fragment removal. The image picker
 * sends camera or gallery intents that write into one cached temp file, and a listener registered
 * on the activity reads that file back into a Bitmap for the callback. The address picker keeps
 * its lists and the chosen names in static fields, so each wheel's scroll listener reloads the
 * wheels below it and the OK button reads the final names from mapResult. Because that state is
 * static, opening a picker again resets what an earlier one was using.
 */
package cn.zenvovio.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.app.Device;
import cn.zenvovio.config.Config;
import cn.zenvovio.config.Constants;
import cn.zenvovio.config.Constants.ActivityResquestCode;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.manager.GeoManager;
import cn.zenvovio.models.Area;
import cn.zenvovio.models.City;
import cn.zenvovio.models.Province;
import cn.zenvovio.panel.SuperActivity;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbSampleDialogFragment;
import com.ab.util.AbCommonCallback;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.wheel.AbStringWheelAdapter;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DialogUtils {
	
	/**
	 * The image picker fragment is shown under this tag, and removeDialog(Context) finds the
	 * fragment to remove by it.
	 */
	private static String mDialogTag = "dialog";
	
	/**
	 * One temp file in the cache path serves as the output of both the camera and the gallery/crop
	 * intents, and it is read back when a result arrives; each new pick overwrites it.
	 */
	private static Uri imageUriForPicker = Uri.parse("file://"
			+ Device.getCachePath() + "image_temp.jpeg");
	
	/** 所有省*/
	public static ArrayList<Province> allProvinces = GeoManager.getAllProvinces();
	/**
	 * This list is in the same order as allProvinces, so one wheel index selects the name here and
	 * the id there.
	 */
	public static ArrayList<String> allProvinceStrings = GeoManager.getAllProvinceStrings();
	/** 所有市*/
	public static ArrayList<City> defaultCities = GeoManager.getAllCities("330000");
	/**
	 * The default lists are built once at class load for ids 330000 and 330100, and
	 * showAddressPickerDialog copies them into the working lists on every open.
	 */
	public static ArrayList<String> defaultCityStrings = GeoManager.getAllCityStrings("330000");
	/**
	 * These are the working city and area lists for the open address picker. They stay null until
	 * showAddressPickerDialog runs and are replaced whenever a higher wheel finishes scrolling.
	 */
	public static ArrayList<City> allCities = null;
	public static ArrayList<String> allCityStrings = null;
	/** 所有区县*/
	public static ArrayList<Area> defaultAreas = GeoManager.getAllAreas("330100");
	public static ArrayList<String> defaultAreaStrings = GeoManager.getAllAreaStrings("330100");
	public static ArrayList<Area> allAreas = null;
	public static ArrayList<String> allAreaStrings = null;
	
	/**
	 * 地址选择
	 */
	public static HashMap<String,String> mapResult = new HashMap<String,String>();
	
	/**
	 * The method body is empty, but calling it triggers static initialization of this class, so
	 * the geo lists above load at that point rather than at first dialog use.
	 */
	public static void init() {}
	
	
	/**
	 * 选择图片对话框
	 * @param mAct
	 * @param outputX -1表示使用默认尺寸, 否则是宽度
	 * @param outputY -1表示使用默认尺寸, 否则是高度
	 * @param callback
	 * @return
	 */
	public static AbSampleDialogFragment showImagePickerDialog(
			final SuperActivity mAct,
			final int outputX,
			final int outputY,
			final AbCommonCallback callback){
		
		View view = LayoutInflater.from(mAct).inflate(
				R.layout.dialog_photo_picker, null);
		// Camera path: EXTRA_OUTPUT makes the camera app store the full-size photo in the temp
		// file instead of returning a thumbnail.
		view.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriForPicker);
				// The screen keeps its form when the picker comes back (see AtyPetInfo.onStart)
				mAct.getIntent().putExtra("notRefresh", true);
				mAct.startActivityForResult(intent,
						ActivityResquestCode.GET_IMAGE_VIA_CAMERA);
				removeDialog(mAct);
			}
		});

		view.findViewById(R.id.btnLocal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开文件浏览器
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
				// A second putExtra on the same key replaces this true with the later false, so
				// the image comes back only through the temp file.
				intent.putExtra("return-data", true);
				intent.setType("image/*");// 选择图片  
				intent.putExtra("crop", "true");// 可裁剪  
				// If either size is -1, the crop output is fixed at 480x323 with no aspect ratio;
				// otherwise the crop frame is square at the requested size. For example, outputX
				// 200 with outputY -1 still gives 480x323.
				if(outputX == -1
						|| outputY == -1){
					intent.putExtra("outputX", 480);  
					intent.putExtra("outputY", 323);
				}else{
					intent.putExtra("aspectX", 1);// 裁剪框比例  
					intent.putExtra("aspectY", 1);  
					intent.putExtra("outputX", outputX);// 输出图片大小  
					intent.putExtra("outputY", outputY);  
				}
				
				intent.putExtra("scale", true);  
				intent.putExtra("return-data", false);  
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriForPicker);  
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
				intent.putExtra("noFaceDetection", true); // no face detection  
				mAct.getIntent().putExtra("notRefresh", true);
				mAct.startActivityForResult(intent, ActivityResquestCode.GET_IMAGE_VIA_SDCARD);
				removeDialog(mAct);
			}
		});
		
		// This listener receives the picker results through the activity. It is added before the
		// dialog is shown, and it stays registered until a final bitmap is delivered or Cancel is
		// pressed.
		final SuperActivity.SuperActivityListener imagePickerListener = new SuperActivity.SuperActivityListener(1) {
			@Override
			public void onActivityResult(SuperActivity act, int requestCode,
					int resultCode, Intent data) {
				// Cancelled or failed results are ignored and leave the listener registered, so
				// the user can pick again.
				if (Activity.RESULT_OK == resultCode) {
					switch (requestCode) {
					/** 本地相册*/
					case ActivityResquestCode.GET_IMAGE_VIA_SDCARD: {
						Bitmap bm = ImageUtils.uri2Bitmap(imageUriForPicker);
						// When the file cannot be decoded, the toast is shown and the switch is
						// left early, so the listener stays registered.
						if(bm == null) {
							AbToastUtil.showToast(mAct, "图片处理失败,请重新上传！", false);
							break;
						}
						callback.bitmapCallback(bm);
						removeDialog(mAct);
						mAct.removeListener(this);
						break;
					}
					/** 拍照图片 */
					case ActivityResquestCode.GET_IMAGE_VIA_CAMERA:
						Uri.fromFile(new File(imageUriForPicker.getPath()));
						/** 转入第三方程序裁剪*/
						act.getIntent().putExtra("notRefresh", true);
						// The photo is not delivered yet. It goes to the cropper with the same
						// temp file and sizes, and the listener stays registered for the later
						// result.
						ImageUtils.cropImageUri(act, outputX, outputY,
								imageUriForPicker);
						break;
					/** 裁剪图片 */
					case ActivityResquestCode.GET_IMAGE_VIA_ZOOM:
						if (imageUriForPicker != null) {
							Bitmap bm = ImageUtils.uri2Bitmap(imageUriForPicker);
							if(bm == null) {
								AbToastUtil.showToast(mAct, "图片处理失败,请重新上传！", false);
								break;
							}
							callback.bitmapCallback(bm);
						}else{
							Debug.log(Constants.ZENVOVIO_DEBUG, "选择图片失败, imageUri is null");
						}
						// The picker unregisters itself only after a crop result is handled; a
						// null bitmap leaves the switch before this point.
						removeDialog(mAct);
						mAct.removeListener(this);
						break;
						
					default:
						break;
					}
				}
			}
		};
		
		// Cancel must unregister the listener as well as close the dialog; otherwise the listener
		// keeps reacting to later results with these request codes.
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeDialog(mAct);
				mAct.removeListener(imagePickerListener);
			}
		});
		
		mAct.addListener(imagePickerListener);
		AbSampleDialogFragment newFragment = AbSampleDialogFragment
				.newInstance(1, android.R.style.Theme_Translucent,
						Gravity.BOTTOM);
		view.setPadding(0, 0, 0, 0);
		newFragment.setContentView(view);
		FragmentTransaction ft = mAct.getFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The fragment is shown under mDialogTag so that removeDialog(Context) can find and remove
		// it.
		newFragment.show(ft, mDialogTag);
		return newFragment;
	}
	
	/**
	 * 选择三级省市县
	 * @param mAct
	 * @param vAreaText
	 * @param callback
	 */
	public static void showAddressPickerDialog(final SuperActivity mAct,
			final TextView vAreaText, final AbCommonCallback callback) {
		
		// Each open starts from the default province, city and area names and the matching default
		// lists, replacing whatever an earlier pick left in the shared static fields.
		mapResult.put("province", "浙江省");
		mapResult.put("city", "杭州市");
		mapResult.put("area", "上城区");
		allCities = defaultCities;
		allCityStrings = defaultCityStrings;
		allAreas = defaultAreas;
		allAreaStrings = defaultAreaStrings;
		
		View mAddressPicker =  LayoutInflater.from(mAct).inflate(R.layout.dialog_choose_three_address, null);
		/**
		 * 地址选择
		 */
		final AbWheelView mWheelView1 = (AbWheelView)mAddressPicker.findViewById(R.id.wheelView1);
		final AbWheelView mWheelView2 = (AbWheelView)mAddressPicker.findViewById(R.id.wheelView2);
		final AbWheelView mWheelView3 = (AbWheelView)mAddressPicker.findViewById(R.id.wheelView3);
		/** 1号滚轮--省*/
		mWheelView1.setAdapter(new AbStringWheelAdapter(allProvinceStrings));
		mWheelView1.setCyclic(false);
		mWheelView1.setCurrentItem(10);//初始化时显示的数据
		mWheelView1.setValueTextSize(25);
		mWheelView1.setLabelTextSize(25);
		mWheelView1.setCenterSelectDrawable(mAct.getResources().getDrawable(R.drawable.bg_small_transparent));
		mWheelView1.addScrollingListener(new AbWheelView.AbOnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbWheelView wheel) {
			}
			@Override
			public void onScrollingFinished(AbWheelView wheel) {
				// Cascade: the new province reloads its cities, the city wheel resets to index 0,
				// and that first city's areas reload the area wheel, with mapResult updated at
				// each level. A province with no cities, or a city with no areas, makes get(0)
				// throw IndexOutOfBoundsException.
				int index = wheel.getCurrentItem();
				Debug.log(Constants.ZENVOVIO_DEBUG, "onScrollingFinished1 index(" + index + ")");
				mapResult.put("province", allProvinceStrings.get(index));
				allCities = GeoManager.getAllCities(allProvinces.get(index).provinceid);
				allCityStrings = GeoManager.getAllCityStrings(allProvinces.get(index).provinceid);
				mWheelView2.setAdapter(new AbStringWheelAdapter(allCityStrings));
				mapResult.put("city", allCityStrings.get(0));
				mWheelView2.setCurrentItem(0);
				allAreas = GeoManager.getAllAreas(allCities.get(0).cityid);
				allAreaStrings = GeoManager.getAllAreaStrings(allCities.get(0).cityid);
				mWheelView3.setAdapter(new AbStringWheelAdapter(allAreaStrings));
				mapResult.put("area", allAreaStrings.get(0));
				mWheelView3.setCurrentItem(0);
			}
		});
		/** 2号滚轮--市*/
		mWheelView2.setAdapter(new AbStringWheelAdapter(allCityStrings));
		mWheelView2.setCyclic(false);
		mWheelView2.setCurrentItem(0);//初始化时显示的数据
		mWheelView2.setValueTextSize(25);
		mWheelView2.setLabelTextSize(25);
		mWheelView2.setCenterSelectDrawable(mAct.getResources().getDrawable(R.drawable.bg_small_transparent));
		mWheelView2.addScrollingListener(new AbWheelView.AbOnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbWheelView wheel) {
			}
			@Override
			public void onScrollingFinished(AbWheelView wheel) {
				// This is the same cascade one level lower: the chosen city reloads the area wheel
				// and resets it to its first area.
				int index = wheel.getCurrentItem();
				Debug.log(Constants.ZENVOVIO_DEBUG, "onScrollingFinished2 index(" + index + ")");
				mapResult.put("city", allCityStrings.get(index));
				allAreas = GeoManager.getAllAreas(allCities.get(index).cityid);
				allAreaStrings = GeoManager.getAllAreaStrings(allCities.get(index).cityid);
				mWheelView3.setAdapter(new AbStringWheelAdapter(allAreaStrings));
				mapResult.put("area", allAreaStrings.get(0));
				mWheelView3.setCurrentItem(0);
			}
		});
		/** 3号滚轮--区*/
		mWheelView3.setAdapter(new AbStringWheelAdapter(allAreaStrings));
		mWheelView3.setCyclic(false);
		mWheelView3.setCurrentItem(0);//初始化时显示的数据
		mWheelView3.setValueTextSize(25);
		mWheelView3.setLabelTextSize(25);
		mWheelView3.setCenterSelectDrawable(mAct.getResources().getDrawable(R.drawable.bg_small_transparent));
		mWheelView3.addScrollingListener(new AbWheelView.AbOnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbWheelView wheel) {
			}
			@Override
			public void onScrollingFinished(AbWheelView wheel) {
				int index = wheel.getCurrentItem();
				Debug.log(Constants.ZENVOVIO_DEBUG, "onScrollingFinished3 index(" + index + ")");
				mapResult.put("area", allAreaStrings.get(index));
			}
		});

		
		Button okBtn = (Button)mAddressPicker.findViewById(R.id.okBtn);
		Button cancelBtn = (Button)mAddressPicker.findViewById(R.id.cancelBtn);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				// The names are joined with no separator, and the label shows the city as picked,
				// before the adjustment below.
				vAreaText.setText(mapResult.get("province")
						+ ""
						+ mapResult.get("city")
						+ ""
						+ mapResult.get("area"));
				if (callback != null) {
					// 兼容中国直辖市
					if(mapResult.get("city").equals("市")
							|| mapResult.get("city").equals("县")
							|| mapResult.get("city").equals("市辖区")){
						mapResult.put("city", mapResult.get("province"));
					}
					// The callback gets the shared static map itself, and the next
					// showAddressPickerDialog call overwrites its entries.
					callback.stringMapCallback(mapResult);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
		AbDialogUtil.showDialog(mAddressPicker, Gravity.BOTTOM);
	}
	
	/**
	 * 选择日期对话框
	 * @param mAct
	 * @param vDateText
	 * @param callback
	 */
	public static void showDatePickerDialog(final SuperActivity mAct,
			final TextView vDateText, AbCommonCallback callback) {
		View mDateView =  LayoutInflater.from(mAct).inflate(R.layout.dialog_choose_three_date, null);
		Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to give 1 to 12; a MONTH of 0, for
		// example, becomes 1.
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		Debug.log(Constants.ZENVOVIO_DEBUG, "AtyUserInfo-initWheelDate-yearmonthday==" + year + month  + day);
		AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
		mWheelViewY.setValueTextSize(25);
		
		Button okBtn = (Button)mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button)mDateView.findViewById(R.id.cancelBtn);
		// 设置中间滚轮
		mWheelViewY.setCenterSelectDrawable(mAct.getResources().getDrawable(R.drawable.bg_small_transparent));
		mWheelViewM.setCenterSelectDrawable(mAct.getResources().getDrawable(R.drawable.bg_small_transparent));
		mWheelViewD.setCenterSelectDrawable(mAct.getResources().getDrawable(R.drawable.bg_small_transparent));
		// The current date is passed as the initial selection and year-50, fifty years back, as a
		// starting year. Filling the wheels and handling the buttons and callback is left to
		// AbWheelUtil.
		AbWheelUtil.initWheelDatePicker(mAct, vDateText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year, month, day, year-50, 120, false, callback);
		AbDialogUtil.showDialog(mDateView, Gravity.BOTTOM);
	}
	
	
	/**
	 * 拨打客服电话
	 * @param act
	 */
	public static void showDialZenvovio(final Activity act) {
		AbDialogUtil.showAlertDialog(act, "", Views.fromStrings(R.string.nanny_info_custom_service) + Config.PHONE_ZENVOVIO, new AbAlertDialogFragment.AbDialogOnClickListener(){
			@Override
			public void onNegativeClick() {
			}

			@Override
			public void onPositiveClick() {
				Intent itt = new Intent();
				// ACTION_CALL with a tel: URI places the call directly rather than opening the
				// dialer, and Android requires the CALL_PHONE permission for it.
				itt.setAction(Intent.ACTION_CALL);
				itt.setData(Uri.parse("tel:" + Config.PHONE_ZENVOVIO));
				act.startActivity(itt);
			}
		});
	}
	
	/**
	 * 移除dialog
	 * @param context
	 */
	public static void removeDialog(final Context context) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread running the click handlers here.
		Handler handler = new Handler();

		// Posting defers the removal until the current click or result callback has returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The cast fails for a context that is not a FragmentActivity; the catch then
					// only prints the stack trace and nothing is removed. The platform fragment
					// manager is used, the same one the image picker was shown with.
					FragmentActivity activity = (FragmentActivity) context;
					FragmentTransaction ft = activity.getFragmentManager()
							.beginTransaction();
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
					Fragment prev = activity.getFragmentManager()
							.findFragmentByTag(mDialogTag);
					// With no fragment under the tag, an empty transaction is still committed.
					if (prev != null) {
						ft.remove(prev);
					}
					// The removal is recorded on the back stack.
					ft.addToBackStack(null);
					ft.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 移除dialog
	 * @param view
	 */
	public static void removeDialog(final View view) {
		// The fragment removal is posted for later, while the view itself is detached from its
		// parent right away.
		removeDialog(view.getContext());
		AbViewUtil.removeSelfFromParent(view);
	}
	
}
