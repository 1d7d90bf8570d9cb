/*
 * One order form in three modes chosen by the "mode" extra. Appoint mode builds a new Order.NET
 * from the Nanny.NET and Pet.NET extras and shows it at once. View and edit modes fetch the order
 * by serial number in loadOrder, then fetch the nanny's details for the chosen service codes
 * before showDetails runs. showDetails fills the views, adds one ServeRows row per entry of serves
 * (kept in serveItems at the same index) and wires the date pickers and the confirm button. Date
 * changes update per-day amounts and the total, and submitOrder runs validateForm before creating
 * or updating the appointment.
 */
package cn.zenvovio.panel.deals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.TransactionAction;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.models.Order;
import cn.zenvovio.models.Pet;
import cn.zenvovio.models.Serve;
import cn.zenvovio.net.HttpAO;
import cn.zenvovio.net.StPhotoListDataCallBack;
import cn.zenvovio.net.StStringDataCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.DatePickerDialog;
import cn.zenvovio.widgets.DatePickerDialog.OnDateSetListener;
import cn.zenvovio.widgets.UIFactory;

import com.ab.fragment.AbLoadDialogFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AtyDealInfo extends SuperActivity {

	/**
	 * Mode values sent in the "mode" extra: 0 is view, 1 is appoint and 2 is edit. An intent
	 * without the extra falls back to 0, which is view.
	 */
	public static int MODE_VIEW = 0;
	public static int MODE_APPOINT = 1;
	public static int MODE_EDIT = 2;
	/**
	 * Static, so it holds the mode of the most recently created instance. The date and confirm
	 * listeners read it when they fire, not when they are set.
	 */
	public static int mode = 0;
	public static void startAppoint(Activity activity, Nanny.NET nanny, Pet.NET pet){
		Intent intent = new Intent(activity, AtyDealInfo.class);
		intent.putExtra("mode", MODE_APPOINT);
		intent.putExtra("nanny", nanny);
		intent.putExtra("pet", pet);
		activity.startActivity(intent);
	}
	
	public static void startEdit(Activity activity, String serialNumber){
		Intent intent = new Intent(activity, AtyDealInfo.class);
		intent.putExtra("mode", MODE_EDIT);
		intent.putExtra("serialNumber", serialNumber);
		activity.startActivity(intent);
	}


	/**
	 * isOrder only chooses the title. startEdit does not send it, so edit mode always gets the
	 * appointment title.
	 */
	public static void startView(Activity activity, String serialNumber, boolean isOrder){
		Intent intent = new Intent(activity, AtyDealInfo.class);
		intent.putExtra("mode", MODE_VIEW);
		intent.putExtra("serialNumber", serialNumber);
		intent.putExtra("isOrder", isOrder);
		activity.startActivity(intent);
	}

	public ImageView homeImage;
	public TextView nannyNameText;
	public TextView commentText;
	public TextView addressText;
	public ImageView petPortrait;
	public TextView petNameText;
	public TextView petSpeciesText;
	public ViewGroup beginDateLayout;
	public ViewGroup endDateLayout;
	public ImageView beginDateIcon;
	public ImageView endDateIcon;
	public TextView beginDateText;
	public TextView endDateText;
	public LinearLayout servesLayout;
	public TextView totalText;
	public CheckBox contractBox;
	public EditText commentEdit;
	private ViewGroup refuseLayout;
	private TextView refuseText;
	private View refuseDivider;
	public Nanny.NET nanny = null;
	public Pet.NET pet = null;
	private AbImageLoader imageLoader = null;
	public Button confirmButton;
	public String serialNumber;
	/**
	 * Midnight of today in milliseconds, set by showDetails; validateForm rejects any date before
	 * it.
	 */
	public long todayMillis;
	Order.NET order = null;
	public ArrayList<Serve.NET> serves;
	/**
	 * One map of row views per entry of serves, at the same index, as returned by
	 * ServeRows.addServeRow. The keys "cbDay", "tvAmount" and "tvSum" are read later.
	 */
	private ArrayList<HashMap<String, Object>> serveItems = null;
	/**
	 * Loading dialog of view and edit modes; in appoint mode it stays null until a request starts.
	 */
	AbLoadDialogFragment loadDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_deal_info);
		boolean isOrder = getIntent().getBooleanExtra("isOrder", false);
		if(isOrder){
			UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.order_title));
		}
		else{
			UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.appoint_title));
		}
		
		homeImage = (ImageView) findViewById(R.id.ivHome);
		AbViewUtil.setViewHeightByRatio(homeImage, 0.67291665F);
		nannyNameText = (TextView) findViewById(R.id.tvHome);
		commentText = (TextView) findViewById(R.id.tvComment);
		addressText = (TextView) findViewById(R.id.tvAddress);
		petPortrait = (ImageView) findViewById(R.id.ivPotrait);
		petNameText = (TextView) findViewById(R.id.tvPetName);
		petSpeciesText = (TextView) findViewById(R.id.tvPetSpecies);
		beginDateLayout = (ViewGroup) findViewById(R.id.vgBeginDate);
		beginDateIcon = (ImageView) findViewById(R.id.ivBeginDate);
		beginDateText = (TextView) findViewById(R.id.tvBeginDate);
		endDateLayout = (ViewGroup) findViewById(R.id.vgEndDate);
		endDateIcon = (ImageView) findViewById(R.id.ivEndDate);
		endDateText = (TextView) findViewById(R.id.tvEndDate);
		servesLayout = (LinearLayout) findViewById(R.id.vgServes);
		totalText = (TextView) findViewById(R.id.tvTotal);
		contractBox = (CheckBox) findViewById(R.id.cbContract);
		commentEdit = (EditText) findViewById(R.id.etComment);
		refuseLayout = (ViewGroup) findViewById(R.id.vgRefuse);
		refuseText = (TextView) findViewById(R.id.tvRefuse);
		confirmButton = (Button) findViewById(R.id.btnConfirm);
		refuseDivider = findViewById(R.id.vRefuseDevider);
		
		imageLoader = AbImageLoader.getInstance(this);
		mode = getIntent().getIntExtra("mode", 0);
		if(mode==MODE_VIEW){
			serialNumber = getIntent().getStringExtra("serialNumber");
			// Cancelling the loading dialog closes the screen; the same holds in edit mode below.
			loadDialog = AbDialogUtil.showLoadDialog(AtyDealInfo.this,
				R.drawable.icon_load,
				Views.fromStrings(R.string.loading),
				false,
				new OnCancelListener() {
			       
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
				    }});
			loadOrder();
		}
		else if(mode==MODE_APPOINT){
			nanny = (Nanny.NET)getIntent().getSerializableExtra("nanny");
			// The first of the nanny's picture URLs becomes the header image, so the array must
			// have at least one entry.
			nanny.setNannyPictureUrl(nanny.getNannyPictureUrls()[0]);
			pet = (Pet.NET)getIntent().getSerializableExtra("pet");
			order = new Order.NET();
			order.setPetId(pet.getPetId());
			order.setNannyId(nanny.getNannyId());
			order.setSpecies(pet.getSpecies());
			serves = Order.getServesByClassId(new ArrayList<Serve.NET>(Arrays.asList(nanny.getServices())), pet.getSpecies());
			// A new order starts with both times at 0, which showDetails treats as unset dates.
			order.setAppointmentBeginTime(0l);
			order.setAppointmentEndTime(0l);
			
			showDetails();
		}
		else if(mode==MODE_EDIT){
			serialNumber = getIntent().getStringExtra("serialNumber");
			loadDialog = AbDialogUtil.showLoadDialog(AtyDealInfo.this,
				R.drawable.icon_load,
				Views.fromStrings(R.string.loading),
				false,
				new OnCancelListener() {
			       
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
				    }});
			loadOrder();
		}
		// A CheckBox toggles before this listener runs. Tapping an unchecked box checks it and
		// opens the agreement screen. Tapping a checked box unchecks it, and the listener then
		// checks it again, so once set it cannot be cleared.
		contractBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(contractBox.isChecked()==false){
					contractBox.setChecked(true);
				}
				else{
					startActivity(new Intent(AtyDealInfo.this, AtyAppointContract.class));
				}
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public void loadOrder(){
		TransactionAction.orderDetail(AtyDealInfo.this, serialNumber, new StPhotoListDataCallBack(){
			public void onStart() {
    		// Opens a dialog only if none is visible, so the one shown in onCreate is reused.
    		if(loadDialog == null || !loadDialog.isVisible())
    		{
    			loadDialog = AbDialogUtil.showLoadDialog(AtyDealInfo.this,
    					R.drawable.icon_load,
    					Views.fromStrings(R.string.loading));
    		}
    		}
    		
    		public boolean onFailure(int statusCode, String content, java.lang.Throwable error) {
    			// A code of -100 in the response body gives the generic network toast, and other
    			// codes show the server message if present. The dialog is removed, but the screen
    			// is not closed.
    			statusCode = HttpAO.getResultCode(content);
    			if(statusCode==-100){
    				AbToastUtil.showToast(AtyDealInfo.this, Views.fromStrings(R.string.network_wrong), false);    			
    	        }
    	        else{
    		        String failStr = HttpAO.getResultMessage(content);
    		        if (!StringUtils.isEmpty(failStr)){
    		    		AbToastUtil.showToast(AtyDealInfo.this, failStr, false);
    		        }	
    	        }
    			AbDialogUtil.removeDialog(AtyDealInfo.this);
    			return true;
    		};
			public void onSuccess(int statusCode, java.util.ArrayList<?> data,
					String photoUrls) {
				if(!data.isEmpty() && data.get(0) instanceof Order.NET){
					order = (Order.NET) data.get(0);
					// The photoUrls string from this response becomes the order's nanny picture
					// URL, and from there the header image.
					order.setNannyPictureUrl(photoUrls);
					// Nanny and pet objects are rebuilt from fields the order carries, because
					// view and edit modes receive no nanny or pet extras.
					nanny = new Nanny.NET();
					nanny.setNannyPictureUrl(order.getNannyPictureUrl());
					nanny.setNannyName(order.getNannyName());
					nanny.setNannyAddressCity(order.getNannyAddressCity());
					nanny.setNannyAddressDistrict(order.getNannyAddressDistrict());
					nanny.setNannyAddressDetail(order.getNannyAddressDetail());
					
					pet = new Pet.NET();
					pet.setPetPortraitUrl(order.getPetPortraitUrl());
					pet.setPetNickname(order.getPetNickname());
					pet.setSpecies(order.getSpecies());
					
					serves = new ArrayList<Serve.NET>();
					String[] serveSelected = Order.getArrFromServices(order.getServiceChosen().getAsString());
					// With no chosen services, showDetails runs at once with an empty serves list
					// and no second request is made.
					if(serveSelected == null || serveSelected.length == 0){
						showDetails();
					}
					else{
						serves = new ArrayList<Serve.NET>();
						// Each chosen code becomes a placeholder Serve.NET with amount 1, which
						// the next request fills in.
						for(int i=0; i<serveSelected.length; i++){
							Serve.NET serve = new Serve.NET();
							serve.setServeCode(serveSelected[i]);
							serve.setAmount(1);
							serves.add(serve);
						}
						StPhotoListDataCallBack cb = new StPhotoListDataCallBack(){
							public void onSuccess(int statusCode,
									ArrayList<?> data, String photoUrls) {
								if(!data.isEmpty() && data.get(0) instanceof Serve.NET)
								{
									// Replaces each placeholder with the first fetched service of
									// the same code, keeping the placeholder's amount and zeroing
									// the start and end dates. For chosen codes A and B and
									// fetched services B and C, entry 0 stays the bare placeholder
									// for A, and entry 1 becomes the fetched B with amount 1.
									for(int i=0; i<serves.size(); i++){
										for(int j=0; j<data.size(); j++){
											Serve.NET fetched = (Serve.NET) data.get(j);
											if(fetched.getServeCode().equals(serves.get(i).getServeCode()))
											{
												float amount = serves.get(i).getAmount();
												serves.set(i, fetched);
												serves.get(i).setAmount(amount);
												serves.get(i).setStartDate(0);
												serves.get(i).setEndDate(0);
												break;
											}
										}
									}
									showDetails();
								}
								else{
									// An empty reply, or one whose items are not services, closes
									// the screen with a toast.
									AbDialogUtil.removeDialog(AtyDealInfo.this);
									AbToastUtil.showToast(AtyDealInfo.this, "找不到订单内容", false);
									finish();
								}
							};
				    		
				    		public boolean onFailure(int statusCode, String content, java.lang.Throwable error) {
				    			statusCode = HttpAO.getResultCode(content);
				    			if(statusCode==-100){
				    				AbToastUtil.showToast(AtyDealInfo.this, Views.fromStrings(R.string.network_wrong), false);    			
				    	        }
				    	        else{
				    		        String failStr = HttpAO.getResultMessage(content);
				    		        if (!StringUtils.isEmpty(failStr)){
				    		    		AbToastUtil.showToast(AtyDealInfo.this, failStr, false);
				    		        }	
				    	        }
				    			AbDialogUtil.removeDialog(AtyDealInfo.this);
				    			AbDialogUtil.removeDialog(AtyDealInfo.this);
				    			return true;
				    		};
						};
						TransactionAction.getServes(AtyDealInfo.this, order.getNannyId(), serves, cb);
					}
				}
				else{
					AbDialogUtil.removeDialog(AtyDealInfo.this);
					AbToastUtil.showToast(AtyDealInfo.this, "找不到订单内容", false);
					finish();
				}
			};
		});
	}
	
	
	/**
	 * Fills every view from nanny, pet, order and serves, then sets up the listeners, so all four
	 * must be non-null. View and edit modes reach it only from loadOrder's callbacks.
	 */
	public void showDetails(){
		// Closes the loading dialog of view and edit modes.
		if(loadDialog != null){
			AbDialogUtil.removeDialog(this);
		}
		imageLoader.display(homeImage, nanny.getNannyPictureUrl(), R.drawable.bg_0006);
		nannyNameText.setText(nanny.getNannyName());
		addressText.setText(nanny.getNannyAddressCity() + nanny.getNannyAddressDistrict() + nanny.getNannyAddressDetail());
		imageLoader.display(petPortrait, pet.getPetPortraitUrl(), R.drawable.icon_default_pet_potrait);
		petNameText.setText(pet.getPetNickname());
		petSpeciesText.setText(pet.getVarieties());
		serveItems= new ArrayList<HashMap<String, Object>>();
		// Formatting today as a yyyy-MM-dd string and parsing it back drops the time of day.
		// todayMillis is therefore midnight, and a start date of today still passes validateForm.
		todayMillis = AbDateUtil.getMillisOfStr(AbDateUtil.getCurrentDate("yyyy-MM-dd"), "yyyy-MM-dd");
		// A time of 0 counts as unset: the icon stays, and the text keeps whatever state the
		// layout gives it.
		if(order.getAppointmentBeginTime() > 0){
			beginDateIcon.setVisibility(View.GONE);
			beginDateText.setVisibility(View.VISIBLE);
			beginDateText.setText(AbDateUtil.getStringByFormat(order.getAppointmentBeginTime(), "yyyy-MM-dd"));
		}
		if(order.getAppointmentEndTime() > 0){
			endDateIcon.setVisibility(View.GONE);
			endDateText.setVisibility(View.VISIBLE);
			endDateText.setText(AbDateUtil.getStringByFormat(order.getAppointmentEndTime(), "yyyy-MM-dd"));
		}
		beginDateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens only once a begin date is shown, and never in view mode.
				if(beginDateText.getVisibility()==View.VISIBLE && mode!=MODE_VIEW){
					DatePickerDialog.show(AtyDealInfo.this, 
							beginDateText.getText().toString(), 
							new OnDateSetListener() {
								
								@Override
								public void onDateSet(DatePickerDialog dialog, String dateText) {
									long newTime = AbDateUtil.getMillisOfStr(dateText, "yyyy-MM-dd");
									// A begin date after the end date is refused with a toast. An
									// accepted date sets the day count to the inclusive span: the
									// same day as the end gives 1, and three days before it gives
									// 4. Per-day rows get that count and the total is recomputed.
									if(newTime <= order.getAppointmentEndTime()){
										order.setAppointmentBeginTime(newTime);
										beginDateText.setText(AbDateUtil.getStringByFormat(order.getAppointmentBeginTime(), "yyyy-MM-dd"));
										updateDayAmounts(AbDateUtil.getOffsetDay(order.getAppointmentBeginTime(), order.getAppointmentEndTime())+1);
										recomputeTotal();
									}
									else{
										AbToastUtil.showToast(AtyDealInfo.this, "开始日期不能晚于结束日期", false);
									}
								}
					}, true);
				}
			}
		});
		endDateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(endDateText.getVisibility()==View.VISIBLE  && mode!=MODE_VIEW){
					DatePickerDialog.show(AtyDealInfo.this, 
							endDateText.getText().toString(), 
							new OnDateSetListener() {
								
								@Override
								public void onDateSet(DatePickerDialog dialog, String dateText) {
									long newTime = AbDateUtil.getMillisOfStr(dateText, "yyyy-MM-dd");
									// The same rule, mirrored: the end may equal the begin date
									// but may not fall before it.
									if(newTime >= order.getAppointmentBeginTime()){
										order.setAppointmentEndTime(newTime);
										endDateText.setText(AbDateUtil.getStringByFormat(order.getAppointmentEndTime(), "yyyy-MM-dd"));
										updateDayAmounts(AbDateUtil.getOffsetDay(order.getAppointmentBeginTime(), order.getAppointmentEndTime())+1);
										recomputeTotal();
									}
									else{
										AbToastUtil.showToast(AtyDealInfo.this, "结束日期不能早于开始日期", false);
									}
								}
					}, false);
				}
			}
		});
		// Rows are read-only in view mode and editable in the other two modes.
		boolean editable = mode!=MODE_VIEW;
		for(int i=0; i<serves.size(); i++){
			HashMap<String, Object> item = ServeRows.addServeRow(
					this, 
					servesLayout, 
					i, 
					order, 
					serves.get(i), 
					editable, 
					new ServeRows.ViewHolderListener() {
						public void whenRemoved(HashMap<String, Object> item) {}
						// Any row added or changed re-sums the total from the sums shown in the
						// rows.
						public void whenAddedOrUpdated(HashMap<String, Object> item) {
							recomputeTotal();
						}
					});
			serveItems.add(item);
		}
		// Until a row changes, the total shown is the amount stored on the order.
		totalText.setText(Serve.getPriceString(order.getTotalAmount()));
		
		commentEdit.setText(order.getAppointmentComment());
		// The rejection block (layout, text and divider) is shown only when the order carries a
		// non-empty reason.
		if(StringUtils.isEmpty(order.getRejectReason())==false){
			refuseLayout.setVisibility(View.VISIBLE);
			refuseText.setVisibility(View.VISIBLE);
			refuseDivider.setVisibility(View.VISIBLE);
			refuseText.setText(order.getRejectReason());
		}
		else{
			refuseLayout.setVisibility(View.GONE);
			refuseText.setVisibility(View.GONE);
			refuseDivider.setVisibility(View.GONE);
		}
		
		if(mode==MODE_VIEW){
			contractBox.setChecked(true);
			contractBox.setClickable(false);
			// INVISIBLE, not GONE, keeps the button's space in the layout.
			confirmButton.setVisibility(View.INVISIBLE);
			commentEdit.setEnabled(false);
			beginDateLayout.setEnabled(false);
			endDateLayout.setEnabled(false);
			
		}
		else if(mode==MODE_APPOINT){
			confirmButton.setText("预约寄养");
			// In appoint mode every per-day row starts checked; rows without a day checkbox are
			// left as they are.
			for(int i=0;i<serveItems.size();i++)
			{
				CheckBox cbDay = (CheckBox) serveItems.get(i).get("cbDay");
				if(cbDay!=null)
				{
					cbDay.setChecked(true);
				}
			}
		}
		else if(mode==MODE_EDIT){
			// Edit mode starts with the agreement box checked, so validateForm does not stop on
			// it.
			contractBox.setChecked(true);
			confirmButton.setText("修改预约");
		}
		// Set in every mode, but in view mode the button is invisible.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
		
	}
	/**
	 * Writes the day count into the amount text of each row that has a day checkbox, whether or
	 * not that box is checked. Rows without one keep their own amount.
	 */
	private void updateDayAmounts(int amount){
		
		for(int i=0; i<serveItems.size(); i++){	
			Object cbDay = serveItems.get(i).get("cbDay");
			if(cbDay!=null){
				TextView tvAmount = (TextView) serveItems.get(i).get("tvAmount");
				tvAmount.setText(""+amount);
			}
		}
	}
	/**
	 * Sums the tvSum text shown in every row after removing the currency sign, and counts text
	 * that cannot be parsed as 0. Rows showing 30 and 45.5 give 75.5, which is stored on the order
	 * and shown.
	 */
	final void recomputeTotal(){
		double sum = 0;
		for(int i=0; i<serveItems.size(); i++){
			
			double onePrice = StringUtils.parse(
					Views.getTextFromView((TextView) serveItems.get(i).get("tvSum")).replace(Views.fromStrings(R.string.money_sign), ""), 
					0d);
			sum += onePrice;	
		}
		order.setTotalAmount(sum);
		totalText.setText(Serve.getPriceString(sum));
	}
	
	/**
	 * Checks run in order, and only the first failure is toasted: dates, at least one service, the
	 * agreement box, then the comment. Returns true only when all of them pass, after writing the
	 * comment into the order.
	 */
	private boolean validateForm(){
		boolean result = false;
		// Both dates must be today or later, and the end must not precede the begin; a time left
		// at 0 fails the first test.
		if(
				order.getAppointmentBeginTime()>=todayMillis && 
				order.getAppointmentEndTime()>=todayMillis && 
				order.getAppointmentEndTime()>=order.getAppointmentBeginTime()
				){
			// Turns the checkboxes into amounts on serves, matched by index. A checked per-day row
			// gets the inclusive day count and an unchecked one gets 0, while rows without a
			// checkbox keep their amount. This runs even when a later check fails, so serves may
			// already be changed.
			for(int i=0; i<serveItems.size(); i++){
				CheckBox cbDay = (CheckBox) serveItems.get(i).get("cbDay");
				if(cbDay!=null){
					if(cbDay.isChecked()){
						int amount = AbDateUtil.getOffsetDay(order.getAppointmentBeginTime(), order.getAppointmentEndTime())+1;
						serves.get(i).setAmount(amount);
					}
					else{
						serves.get(i).setAmount(0);
					}
				}
			}
			// At least one service needs a positive amount.
			boolean serveEmpty = true;
			for(int i=0; i<serves.size(); i++){
				if(serves.get(i).getAmount()>0){
					serveEmpty = false;
					break;
				}
			}
			if(serveEmpty){
				AbToastUtil.showToast(this, "尚未选择服务!", false);
			}
			else{
				if(contractBox.isChecked()==false){
					AbToastUtil.showToast(this, R.string.appoint_nanny_contract_alert, false);
				}
				else{
					String comment = Views.getTextFromView(commentEdit);
					// Views.checkTextAndToast decides whether the comment passes. A passing
					// comment must also be at most 400 characters, so 400 is accepted and 401
					// refused.
					boolean valid = Views.checkTextAndToast(this, comment, R.string.appoint_nanny_comment_alert_null);
					if(valid){
						if(comment.length()<=400){
							order.setAppointmentComment(comment);
							result = true;
						}
						else{
							AbToastUtil.showToast(this, R.string.appoint_nanny_comment_alert_large, false);
						}
					}
				}
			}
		}
		else{
			AbToastUtil.showToast(this, R.string.appoint_date_alert, false);
		}
		return result;
	}
	
	/**
	 * Sends the order with serves to create the appointment in appoint mode or update it in edit
	 * mode; view mode sends nothing. On success the dialog is removed, a toast is shown and the
	 * screen closes. On failure the screen stays open for another try.
	 */
	final void submitOrder(){
		if(validateForm()){
			if(mode==MODE_APPOINT){
				TransactionAction.createAppointment(this, order, serves, new StStringDataCallback(){
		    		public void onStart() {
			    		if(loadDialog == null || !loadDialog.isVisible()){
			    			loadDialog = AbDialogUtil.showLoadDialog(AtyDealInfo.this,
			    					R.drawable.icon_load,
			    					Views.fromStrings(R.string.loading));
			    		}
		    		}		    		
		    		public boolean onFailure(int statusCode, String content, java.lang.Throwable error) {
		    			// Same code handling as loadOrder, but with a failure toast specific to
		    			// creating.
		    			statusCode = HttpAO.getResultCode(content);
		    			if(statusCode==-100){
		    				AbToastUtil.showToast(AtyDealInfo.this, "预约失败,请检查您的网络状态!", false);    			
		    	        }
		    	        else{
		    		        String failStr = HttpAO.getResultMessage(content);
		    		        if (!StringUtils.isEmpty(failStr)){
		    		    		AbToastUtil.showToast(AtyDealInfo.this, failStr, false);
		    		        }	
		    	        }
		    			AbDialogUtil.removeDialog(AtyDealInfo.this);
		    			return true;
		    		}		    		
					public void onSuccess(int statusCode, String content) {
						AbDialogUtil.removeDialog(AtyDealInfo.this);
						AbToastUtil.showToast(AtyDealInfo.this, "预约成功!", false);
						finish();	
					}
				});
			}
			else if(mode==MODE_EDIT){
				TransactionAction.updateAppointment(this, order, serves, new StStringDataCallback(){
		    		public void onStart() {
			    		if(loadDialog == null || !loadDialog.isVisible()){
			    			loadDialog = AbDialogUtil.showLoadDialog(AtyDealInfo.this,
			    					R.drawable.icon_load,
			    					Views.fromStrings(R.string.loading));
			    		}
		    		}		    		
		    		public boolean onFailure(int statusCode, String content, java.lang.Throwable error) {
		    			// Same code handling again, with a failure toast specific to updating.
		    			statusCode = HttpAO.getResultCode(content);
		    			if(statusCode==-100){
		    				AbToastUtil.showToast(AtyDealInfo.this, "修改预约失败,请检查您的网络状态!", false);    			
		    	        }
		    	        else{
		    		        String failStr = HttpAO.getResultMessage(content);
		    		        if (!StringUtils.isEmpty(failStr)){
		    		    		AbToastUtil.showToast(AtyDealInfo.this, failStr, false);
		    		        }	
		    	        }
		    			AbDialogUtil.removeDialog(AtyDealInfo.this);
		    			return true;
		    		}		    		
					public void onSuccess(int statusCode, String content) {
						AbDialogUtil.removeDialog(AtyDealInfo.this);
						AbToastUtil.showToast(AtyDealInfo.this, "修改预约成功!", false);
						finish();	
					}
				});
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
