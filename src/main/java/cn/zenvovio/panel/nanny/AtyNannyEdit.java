/*
 * Shows a form for registering or editing a foster-family (nanny) profile and submits it.
 * updateViews takes the stored profile from UserDataManager and clones it into tempNanny, or
 * starts a new one, then fills the form with defaults. Radio groups and the address picker write
 * straight into tempNanny. Each species checkbox opens a price dialog whose values go back into
 * tempNanny's services array, after which the summary table is redrawn. Confirm runs extractInput,
 * sends the profile, then uploads photos under the returned id, with isWorking blocking a second
 * submit meanwhile.
 */
package cn.zenvovio.panel.nanny;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.NannyAction;
import cn.zenvovio.db.service.NannyService;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.models.Serve;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.DialogUtils;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import com.ab.util.AbCommonCallback;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.titlebar.AbTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AtyNannyEdit extends SuperActivity {

	private AbTitleBar mTitle = null;
	private Button btnConfirm = null;
	private Button btnServeConfirm = null;

	// 头部信息
	private EditText etHomeName = null;
	private View vgHomeAddress = null;
	private TextView tvHomeAddress = null;
	public TextView tvPhotosTip = null;
	private EditText etHomeAddressDetail = null;
	private RadioGroup rgHouseStyle = null;
	private EditText etHouseArea = null;
	private RadioGroup rgWorkState = null;
	private EditText etExperience = null;
	private EditText etIntro = null;
	private EditText etAttent = null;
	private RadioGroup rgDeliver = null;
	private EditText etAlipayAccount = null;
	private EditText etAlipayName = null;
	// 弹窗
	private CheckBox cbServe1 = null;
	private CheckBox cbServe2 = null;
	private CheckBox cbServe3 = null;
	private View vSpace1 = null;
	private View vSpace2 = null;
	private View vSpace3 = null;
	private EditText etServe1 = null;
	private EditText etServe2 = null;
	private EditText etServe3 = null;
	/**
	 * Index-aligned with the three rows of the serve dialog (fostering, bath, walk, as the
	 * comments in extractServe name them). showServeDialog fills them again for each newly
	 * inflated dialog, so they only point at the current dialog's views.
	 */
	public ViewGroup[] arrVgServes = new ViewGroup[3];
	public EditText[] arrEtServes = new EditText[3];
	public CheckBox[] arrCbServes = new CheckBox[3];

	// 接单类别选择
	public TableLayout tlServes = null;
	/**
	 * Position i of arrCbSpecies and arrTvServes stands for service class id i + 1 in tempNanny's
	 * services.
	 */
	public CheckBox[] arrCbSpecies;
	public CheckBox cbSpecies1;
	public CheckBox cbSpecies2;
	public CheckBox cbSpecies3;
	public CheckBox cbSpecies4;
	public CheckBox cbSpecies5;
	public TextView[] arrTvServes;
	public TextView tvServer1;
	public TextView tvServer2;
	public TextView tvServer3;
	public TextView tvServer4;
	public TextView tvServer5;
	private ViewGroup vgServe1;
	private ViewGroup vgServe2;
	private ViewGroup vgServe3;
	private ViewGroup vgWalk = null;
	// 动态图片区
	private TableLayout tlPhotos = null;
	/**
	 * Photo list returned by UIFactory.processTableForPhotos; extractInput copies it into a
	 * nine-slot array when the form is submitted.
	 */
	private ArrayList<String> listPhotoDatas = null;

	/**
	 * Zero-based species index of the open dialog; extractServe uses it to work out which services
	 * entries receive the prices.
	 */
	private int iIndexSpecies = 0;

	/**
	 * mNanny is the stored profile and is null when registering. All edits go to tempNanny, which
	 * is the object sent on confirm; when a profile exists it is the result of clone().
	 */
	private Nanny.INanny mNanny = null;
	private Nanny.INanny tempNanny = null;

	/**
	 * Set true when the info request starts and false again by the callbacks or by a failed
	 * validation. While true, confirm only shows a toast, and back or the title icon closes the
	 * screen with a "still uploading" toast.
	 */
	public boolean isWorking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.aty_nanny_edit);

		mTitle = UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.nanny_edit_title));
		mTitle.getLeftImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen closes in either case; the toast only tells the user that a running
				// upload carries on.
				if (isWorking) {
					checkWorking();
					AbToastUtil.showToast(AtyNannyEdit.this, "继续上传图片中...");
				}
				finish();
			}
		});

		tlPhotos = (TableLayout) findViewById(R.id.tlPhotos);
		tvPhotosTip = (TextView) findViewById(R.id.tvPhotosTip);

		etHomeName = (EditText) findViewById(R.id.etHomeName);

		vgHomeAddress = findViewById(R.id.vgHomeAddress);
		tvHomeAddress = (TextView) findViewById(R.id.tvHomeAddress);
		vgHomeAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Views.freezeViewUtilTime(vgHomeAddress, 1000);
				// The picker receives tvHomeAddress. The callback copies its "province", "city"
				// and "area" values into tempNanny, so the submitted address follows the picker
				// and not the label text.
				DialogUtils.showAddressPickerDialog(AtyNannyEdit.this, tvHomeAddress, new AbCommonCallback() {
					@Override
					public boolean stringMapCallback(HashMap<String, String> map) {
						tempNanny.setNannyAddressProvince(map.get("province"));
						tempNanny.setNannyAddressCity(map.get("city"));
						tempNanny.setNannyAddressDistrict(map.get("area"));
						return true;
					}
				});
			}
		});

		etHomeAddressDetail = (EditText) findViewById(R.id.etHomeAddressDetail);

		rgHouseStyle = (RadioGroup) findViewById(R.id.rgHouseStyle);
		rgHouseStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Radio ids map to codes 1 to 3, and any other id leaves 0. updateViews selects
				// child houseStyle - 1, so these codes must match the order of the group's
				// children.
				int houseStyle = 0;
				if (checkedId == R.id.rbHouseStyle1) {
					houseStyle = 1;
				} else if (checkedId == R.id.rbHouseStyle2) {
					houseStyle = 2;
				} else if (checkedId == R.id.rbHouseStyle3) {
					houseStyle = 3;
				}
				tempNanny.setHouseStyle(houseStyle);
			}
		});

		etHouseArea = (EditText) findViewById(R.id.etHouseArea);

		etExperience = (EditText) findViewById(R.id.etExperience);

		rgWorkState = (RadioGroup) findViewById(R.id.rgWorkState);
		rgWorkState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Codes 1 and 2 follow child order; updateViews selects child workState - 1.
				int workState = 0;
				if (checkedId == R.id.rbState1) {
					workState = 1;
				} else if (checkedId == R.id.rbState2) {
					workState = 2;
				}
				tempNanny.setWorkState(workState);
			}
		});

		rgDeliver = (RadioGroup) findViewById(R.id.rgDeliver);
		rgDeliver.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Codes 0 to 2 are used directly as the child index in updateViews, unlike the
				// 1-based house and work codes.
				int deliver = 0;
				if (checkedId == R.id.rbDeliver1) {
					deliver = 0;
				} else if (checkedId == R.id.rbDeliver2) {
					deliver = 1;
				} else if (checkedId == R.id.rbDeliver3) {
					deliver = 2;
				}
				tempNanny.setNannyShuttle(deliver);
			}
		});

		etAlipayAccount = (EditText) findViewById(R.id.etAlipayAccount);

		etAlipayName = (EditText) findViewById(R.id.etAlipayName);

		etIntro = (EditText) findViewById(R.id.etIntro);
		etAttent = (EditText) findViewById(R.id.etAttent);

		tlServes = (TableLayout) findViewById(R.id.tlServes);
		cbSpecies1 = (CheckBox) findViewById(R.id.cbSpecies1);
		tvServer1 = (TextView) findViewById(R.id.tvServer1);
		cbSpecies2 = (CheckBox) findViewById(R.id.cbSpecies2);
		tvServer2 = (TextView) findViewById(R.id.tvServer2);
		cbSpecies3 = (CheckBox) findViewById(R.id.cbSpecies3);
		tvServer3 = (TextView) findViewById(R.id.tvServer3);
		cbSpecies4 = (CheckBox) findViewById(R.id.cbSpecies4);
		tvServer4 = (TextView) findViewById(R.id.tvServer4);
		cbSpecies5 = (CheckBox) findViewById(R.id.cbSpecies5);
		tvServer5 = (TextView) findViewById(R.id.tvServer5);

		arrCbSpecies = new CheckBox[5];
		arrTvServes = new TextView[5];

		arrCbSpecies[0] = cbSpecies1;
		arrCbSpecies[1] = cbSpecies2;
		arrCbSpecies[2] = cbSpecies3;
		arrCbSpecies[3] = cbSpecies4;
		arrCbSpecies[4] = cbSpecies5;

		arrTvServes[0] = tvServer1;
		arrTvServes[1] = tvServer2;
		arrTvServes[2] = tvServer3;
		arrTvServes[3] = tvServer4;
		arrTvServes[4] = tvServer5;

		// Each species checkbox stores its position 0 to 4 as a tag, and the shared listener opens
		// the dialog for that position. The tap also toggles the box, but updateServesTable resets
		// it from the prices once the dialog is confirmed.
		for (int i = 0; i < arrCbSpecies.length; i++) {
			arrCbSpecies[i].setTag(R.id.id_view_postion_from_0, i);
			arrCbSpecies[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showServeDialog(Views.getTag(v, R.id.id_view_postion_from_0, 0));
				}
			});
		}

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs before the busy check, so invalid input is rejected even while
				// an upload is running.
				Views.freezeViewUtilTime(v, 1000);
				if (extractInput() == false) {
					isWorking = false;
					return;
				}
				if (isWorking) {
					AbToastUtil.showToast(AtyNannyEdit.this, "正在上传图片,请稍候!", false);
				} else {
					isWorking = true;
					NannyAction.updateNannyInfos(AtyNannyEdit.this, tempNanny, new HttpCallback() {

						@Override
						public boolean onSuccessGetMap(int resultCode, HashMap<String, String> map) {
							// The id comes from the response map and defaults to 0. With 0, no
							// photos are uploaded, the busy flag is cleared and the screen stays
							// open.
							final int nannyId = StringUtils.parse(map.get("nannyId"), 0);
							String message = (mNanny != null) ? "修改寄养家庭信息成功!" : "注册寄养家庭成功!";
							AbToastUtil.showToast(AtyNannyEdit.this, message, true);

							if (nannyId != 0) {
								tvPhotosTip.setText("图片上传中...");
								// The photo array stored by extractInput, empty slots included, is
								// uploaded under the new id. Success and failure both register the
								// id with UserDataManager and close the screen, so a failed photo
								// upload still keeps the saved profile.
								NannyAction.nannyUpload(AtyNannyEdit.this, nannyId, tempNanny.getNannyPictureUrls(), new HttpCallback() {
									@Override
									public boolean onSuccessGetMap(int resultCode, HashMap<String, String> map) {
										UserDataManager.getIns().setupNanny(nannyId);
										AbToastUtil.showToast(AtyNannyEdit.this, "图片上传成功!", true);
										tvPhotosTip.setText("图片上传成功!");
										finish();
										isWorking = false;
										return true;
									}

									@Override
									public boolean onFailure(int resultCode, String content, Throwable error) {
										UserDataManager.getIns().setupNanny(nannyId);
										AbToastUtil.showToast(AtyNannyEdit.this, "图片上传失败!", false);
										finish();
										isWorking = false;
										return false;
									}
								});
							} else {
								isWorking = false;
							}
							return true;
						}

						@Override
						public boolean onFailure(int resultCode, String content, Throwable error) {
							// Returns true only for result code 2, the duplicate family name case;
							// any other code returns false after the generic toast.
							boolean bProcessed = false;
							isWorking = false;
							if (resultCode == 2) {
								AbToastUtil.showToast(AtyNannyEdit.this, "注册失败,家庭名已经存在!", false);
								bProcessed = true;
							} else {
								AbToastUtil.showToast(AtyNannyEdit.this, "注册寄养家庭失败", false);
							}
							return bProcessed;
						}
					});
				}
			}
		});
		// Runs last because it needs btnConfirm and creates tempNanny. The radio check() calls
		// inside it fire the listeners above, which write into the tempNanny it has just assigned.
		updateViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Chooses the working copy, makes sure its services array is complete, and writes defaults
	 * back into tempNanny so that the submitted data matches what the form shows.
	 */
	private void updateViews() {
		// 基础数据
		mNanny = UserDataManager.getIns().getNanny();
		if (mNanny == null) {
			tempNanny = new Nanny.NET();
			btnConfirm.setText(R.string.nanny_submit_confirm);
		} else {
			btnConfirm.setText(R.string.nanny_edit_confirm);
			tempNanny = ((Nanny.NET) mNanny).clone();
		}
		// 是否有服务配置
		if (tempNanny.getServices() == null) {
			Serve.NET[] serves = NannyService.getAllServeCfg();
			tempNanny.setServices(serves);
		} else if (tempNanny.getServices().length < NannyService.SERVE_COUNT) {
			tempNanny.setServices(Nanny.fullizeServesByIndex(tempNanny.getServices()));
		}

		// 图片区
		tvPhotosTip.setText(R.string.nanny_edit_min_photo);
		listPhotoDatas = UIFactory.processTableForPhotos(this, tlPhotos, tempNanny.getNannyPictureUrls());

		// 更新基础数据
		String name = tempNanny.getNannyName();
		name = StringUtils.setDefaultEmpty(name);
		etHomeName.setText(name);

		String province = tempNanny.getNannyAddressProvince();
		// Defaults are stored in tempNanny as well as shown, so a user who never opens the picker
		// still submits a complete address.
		province = StringUtils.setDefault(province, "浙江省");
		tempNanny.setNannyAddressProvince(province);

		String city = tempNanny.getNannyAddressCity();
		city = StringUtils.setDefault(city, "杭州市");
		tempNanny.setNannyAddressCity(city);

		String area = tempNanny.getNannyAddressDistrict();
		area = StringUtils.setDefault(area, "上城区");
		tempNanny.setNannyAddressDistrict(area);
		tvHomeAddress.setText(province + city + area);

		String addressDetail = tempNanny.getNannyAddressDetail();
		addressDetail = StringUtils.setDefaultEmpty(addressDetail);
		etHomeAddressDetail.setText(addressDetail);

		int houseStyle = tempNanny.getHouseStyle();
		// 0 is treated as unset and becomes 1, which the check below turns into child index 0.
		if (houseStyle == 0) {
			houseStyle = 1;
		}
		tempNanny.setHouseStyle(houseStyle);
		rgHouseStyle.check(rgHouseStyle.getChildAt(houseStyle - 1).getId());

		String houserArea = String.valueOf(tempNanny.getHouseArea());
		// The text is passed through setDefaultNoZero with "60", then parsed back (fallback 1)
		// into tempNanny, so the field and the model show the same value.
		houserArea = StringUtils.setDefaultNoZero(houserArea, "60");
		tempNanny.setHouseArea(StringUtils.parse(houserArea, 1));
		etHouseArea.setText(houserArea);

		String exprience = String.valueOf(tempNanny.getExperience());
		exprience = StringUtils.setDefaultNoZero(exprience, "1");
		tempNanny.setExperience(StringUtils.parse(exprience, 1));
		etExperience.setText(exprience);

		int workState = tempNanny.getWorkState();
		if (workState == 0) {
			workState = 1;
		}
		tempNanny.setWorkState(workState);
		rgWorkState.check(rgWorkState.getChildAt(workState - 1).getId());

		int deliver = tempNanny.getNannyShuttle();
		// The shuttle code is used as the child index without any adjustment, so it must lie
		// between 0 and the group's last child.
		rgDeliver.check(rgDeliver.getChildAt(deliver).getId());

		String alipayAccount = tempNanny.getNannyPayAccount();
		alipayAccount = StringUtils.setDefaultEmpty(alipayAccount);
		etAlipayAccount.setText(alipayAccount);

		String alipayName = tempNanny.getNannyPayName();
		alipayName = StringUtils.setDefaultEmpty(alipayName);
		etAlipayName.setText(alipayName);

		String intro = tempNanny.getNannyDescription();
		intro = StringUtils.setDefaultEmpty(intro);
		etIntro.setText(intro);

		String attention = tempNanny.getAttention();
		attention = StringUtils.setDefaultEmpty(attention);
		etAttent.setText(attention);
		// 更新表格
		updateServesTable();
	}

	/**
	 * For each species i, resets the row to "no serve" in black, then collects the services of
	 * class i + 1 sorted by id. It writes one "content:¥price/unit" line for each nonzero price.
	 * If at least one line exists, the checkbox is ticked and the text turns yellow. Example:
	 * fostering 80 and bath 0 gives a single fostering line, and the species shows as checked.
	 */
	private void updateServesTable() {
		for (int i = 0; i < arrCbSpecies.length; i++) {
			arrCbSpecies[i].setChecked(false);
			arrTvServes[i].setText(R.string.nanny_info_no_serve);
			arrTvServes[i].setTextColor(Views.fromColors(R.color.black));
			ArrayList<Serve.IServe> serves = Nanny.getServesByClassId(tempNanny.getServices(), i + 1);
			if (serves.isEmpty() == false) {
				Collections.sort(serves, new Comparator<Serve.IServe>() {

					@Override
					public int compare(Serve.IServe lhs, Serve.IServe rhs) {
						return (lhs.getServiceId() - rhs.getServiceId());
					}
				});
				StringBuilder builder = new StringBuilder();
				boolean isAllZero = true;
				for (int k = 0; k < serves.size(); k++) {
					if (serves.get(k).getPrice() != 0) {
						builder.append(serves.get(k).getServiceContent() + ":");
						builder.append(Views.fromStrings(R.string.money_sign));
						builder.append(serves.get(k).getPrice());
						builder.append("/");
						builder.append(Serve.getPerTypeString(serves.get(k).getServiceType()));
						builder.append("\n");
						if (isAllZero == true) {
							isAllZero = false;
						}
					}
				}
				if (isAllZero == false) {
					arrCbSpecies[i].setChecked(true);
					arrTvServes[i].setText(builder.toString());
					arrTvServes[i].setTextColor(Views.fromColors(R.color.yello));
				}
			}
		}

	}

	// 输入内容提取之基础
	private boolean extractInput() {
		// 图片提取
		String[] photoPaths = new String[9];
		listPhotoDatas.toArray(photoPaths);
		// 图片数量处理
		int count = 0;
		for (int i = 0; i < photoPaths.length; i++) {
			if (StringUtils.isEmpty(photoPaths[i]) == false) {
				count++;
			}
		}
		if (count < 3) {
			AbToastUtil.showToast(AtyNannyEdit.this, R.string.nanny_edit_min_photo_alert, false);
			return false;
		}
		// The full nine-slot array, empty slots included, is what the upload later receives.
		tempNanny.setNannyPictureUrls(photoPaths);
		// 家庭名字非空
		String name = Views.getTextFromView(etHomeName);
		if (Views.checkTextAndToast(this, name, R.string.nanny_edit_home_name_alert) == false) {
			return false;
		}
		tempNanny.setNannyName(name);
		// 详细家庭地址
		String addressDetail = Views.getTextFromView(etHomeAddressDetail);
		if (Views.checkTextAndToast(this, addressDetail, R.string.nanny_edit_home_address_detail_alert) == false) {
			return false;
		}
		tempNanny.setNannyAddressDetail(addressDetail);
		// 房间面积
		String houserArea = Views.getTextFromView(etHouseArea);
		if (Views.checkNumberAndToast(this, houserArea, R.string.nanny_edit_house_area_alert) == false) {
			return false;
		}
		// Runs after checkNumberAndToast has accepted the text; the parse fallback here is 10,
		// while updateViews uses 1.
		tempNanny.setHouseArea(StringUtils.parse(houserArea, 10));
		// 支付宝帐号
		String alipayAccount = Views.getTextFromView(etAlipayAccount);
		if (Views.checkTextAndToast(this, alipayAccount, R.string.nanny_edit_alipay_account_alert) == false) {
			return false;
		}
		tempNanny.setNannyPayAccount(alipayAccount);
		// 开户人姓名
		String alipayName = Views.getTextFromView(etAlipayName);
		if (Views.checkTextAndToast(this, alipayName, R.string.nanny_edit_alipay_name_alert) == false) {
			return false;
		}
		tempNanny.setNannyPayName(alipayName);

		// 养宠经验
		String exprience = Views.getTextFromView(etExperience);
		if (Views.checkNumberAndToast(this, exprience, R.string.nanny_edit_experience_alert) == false) {
			return false;
		}
		tempNanny.setExperience(StringUtils.parse(exprience, 1));
		// 养宠介绍
		String intro = Views.getTextFromView(etIntro);
		if (Views.checkTextAndToast(this, intro, R.string.nanny_edit_home_intro_alert) == false) {
			return false;
		}
		tempNanny.setNannyDescription(intro);

		// 注意事项
		String attention = Views.getTextFromView(etAttent);
		// Optional field: an empty input leaves whatever value tempNanny already had.
		if (StringUtils.isEmpty(attention) == false) {
			tempNanny.setAttention(attention);
		}
		// 是否设定了服务
		boolean isNoneServe = true;
		Serve.IServe[] serves = tempNanny.getServices();
		for (int i = 1; i < serves.length; i++) {
			if (serves[i].getPrice() > 0) {
				isNoneServe = false;
				break;
			}
		}
		if (isNoneServe) {
			AbToastUtil.showToast(AtyNannyEdit.this, R.string.nanny_edit_serve_alert, false);
			return false;
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Inflates a new dialog each time and rebinds the shared row arrays to it. All price rows
	 * start hidden. For species 3 and 4 the walk row is INVISIBLE, which keeps its space in the
	 * layout but leaves it unusable.
	 */
	private void showServeDialog(int index) {
		iIndexSpecies = index;
		View view = LayoutInflater.from(AtyNannyEdit.this).inflate(R.layout.dialog_nanny_serve, null);

		cbServe1 = (CheckBox) view.findViewById(R.id.cbServe1);
		arrCbServes[0] = cbServe1;
		cbServe2 = (CheckBox) view.findViewById(R.id.cbServe2);
		arrCbServes[1] = cbServe2;
		cbServe3 = (CheckBox) view.findViewById(R.id.cbServe3);
		arrCbServes[2] = cbServe3;
		vSpace1 = view.findViewById(R.id.vSpace1);
		vSpace2 = view.findViewById(R.id.vSpace2);
		vSpace3 = view.findViewById(R.id.vSpace3);
		vgServe1 = (ViewGroup) view.findViewById(R.id.vgServe1);
		vgServe1.setVisibility(View.GONE);
		arrVgServes[0] = vgServe1;
		vgServe2 = (ViewGroup) view.findViewById(R.id.vgServe2);
		vgServe2.setVisibility(View.GONE);
		arrVgServes[1] = vgServe2;
		vgServe3 = (ViewGroup) view.findViewById(R.id.vgServe3);
		vgServe3.setVisibility(View.GONE);
		arrVgServes[2] = vgServe3;

		etServe1 = (EditText) view.findViewById(R.id.etServe1);
		arrEtServes[0] = etServe1;
		etServe2 = (EditText) view.findViewById(R.id.etServe2);
		arrEtServes[1] = etServe2;
		etServe3 = (EditText) view.findViewById(R.id.etServe3);
		arrEtServes[2] = etServe3;
		vgWalk = (ViewGroup) view.findViewById(R.id.vgWalk);
		vgWalk.setVisibility(View.VISIBLE);
		// 第4、5类不显示遛练
		if (iIndexSpecies == 3 || iIndexSpecies == 4) {
			vgWalk.setVisibility(View.INVISIBLE);
		}

		ArrayList<Serve.IServe> serves = Nanny.getServesByClassId(tempNanny.getServices(), index + 1);
		Collections.sort(serves, new Comparator<Serve.IServe>() {
			@Override
			public int compare(Serve.IServe lhs, Serve.IServe rhs) {
				return (lhs.getServiceId() - rhs.getServiceId());
			}
		});

		// For species 3 and 4 the third (walk) entry is skipped, so only the first two sorted
		// services of that class are read.
		for (int i = 0; i < 3; i++) {
			// 第4、5类没有遛练服务
			if (iIndexSpecies >= 3 && i == 2) {
				continue;
			}
			setSingleServeInfo(i, serves);
		}
		// The listeners are attached after prefilling, so setSingleServeInfo has to show rows
		// itself rather than rely on the change listener.
		setTriggerCheckBox(vSpace1, cbServe1, etServe1, vgServe1);
		setTriggerCheckBox(vSpace2, cbServe2, etServe2, vgServe2);
		setTriggerCheckBox(vSpace3, cbServe3, etServe3, vgServe3);
		btnServeConfirm = (Button) view.findViewById(R.id.btnServeConfirm);
		btnServeConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Prices are saved into tempNanny, the table is redrawn from them (which also
				// fixes the species checkbox state), and then the dialog is closed.
				extractServe();
				updateServesTable();
				AbDialogUtil.removeDialog(AtyNannyEdit.this);
			}
		});
		AbDialogUtil.showDialog(view);
	}

	/**
	 * Only a positive price ticks the row, puts the price in its field, focuses it and shows it. A
	 * price of 0 leaves the row as inflated, hidden and unchecked.
	 */
	private void setSingleServeInfo(final int singleIndex, ArrayList<Serve.IServe> serves) {
		double price = serves.get(singleIndex).getPrice();
		if (price > 0) {
			arrCbServes[singleIndex].setChecked(true);
			arrEtServes[singleIndex].setText(String.valueOf(price));
			arrEtServes[singleIndex].requestFocus();
			arrVgServes[singleIndex].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tapping the spacer view toggles the checkbox. The checkbox then shows its price row and
	 * focuses the field, or hides the row.
	 */
	private void setTriggerCheckBox(final View v, final CheckBox cb, final EditText et, final ViewGroup vg) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb.setChecked(!cb.isChecked());
			}
		});
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					vg.setVisibility(View.VISIBLE);
					et.requestFocus();
				} else {
					vg.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Price slots are species * 3 + row + 1, shifted by -1 for species 4. Species 0 to 2 use 1–3,
	 * 4–6 and 7–9; species 3 uses 10–11 and species 4 uses 12–13, neither having a walk slot. An
	 * unchecked row or an empty field stores 0; unparsable text becomes 50.0.
	 */
	private void extractServe() {
		int isOther = 0;
		if (iIndexSpecies > 3) {
			isOther = -1;
		}
		// 寄养价格
		String nannyPrice = Views.getTextFromView(etServe1);
		if (cbServe1.isChecked() && StringUtils.isEmpty(nannyPrice) == false) {
			tempNanny.getServices()[iIndexSpecies * 3 + 1 + isOther].setPrice(StringUtils.parse(nannyPrice, 50.0).doubleValue());
		} else {
			tempNanny.getServices()[iIndexSpecies * 3 + 1 + isOther].setPrice(0);
		}
		// 洗澡
		String bathPrice = Views.getTextFromView(etServe2);
		if (cbServe2.isChecked() && StringUtils.isEmpty(bathPrice) == false) {
			tempNanny.getServices()[iIndexSpecies * 3 + 2 + isOther].setPrice(StringUtils.parse(bathPrice, 50.0).doubleValue());
		} else {
			tempNanny.getServices()[iIndexSpecies * 3 + 2 + isOther].setPrice(0);
		}
		// 遛练价格
		if (iIndexSpecies < 3) {
			String walkPrice = Views.getTextFromView(etServe3);
			if (cbServe3.isChecked() && StringUtils.isEmpty(walkPrice) == false) {
				tempNanny.getServices()[iIndexSpecies * 3 + 3 + isOther].setPrice(StringUtils.parse(walkPrice, 50.0).doubleValue());
			} else {
				tempNanny.getServices()[iIndexSpecies * 3 + 3 + isOther].setPrice(0);
			}
		}
	}

	public void checkWorking() {
	}

	/**
	 * While an upload is running, any key closes the screen with a toast and reports the key as
	 * handled. Otherwise the default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bProces = false;
		if (isWorking) {
			checkWorking();
			AbToastUtil.showToast(AtyNannyEdit.this, "继续上传图片中...");
			bProces = true;
			finish();
		} else {
			bProces = super.onKeyDown(keyCode, event);
		}
		return bProces;
	}
}
