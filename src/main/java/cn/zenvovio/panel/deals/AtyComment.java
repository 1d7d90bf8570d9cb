/*
 * Fills a summary of the order (pet portrait, serial number, appointment dates, species and chosen
 * services) and submits a star rating with the comment text. onCreate binds the views and wires
 * the confirm button. When the server reports success, the button's callback posts
 * TransManager.orderCommentedEvent and closes the screen.
 */
package cn.zenvovio.panel.deals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.TransactionAction;
import cn.zenvovio.config.Constants;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.manager.TransManager;
import cn.zenvovio.models.Order;
import cn.zenvovio.models.Pet;
import cn.zenvovio.net.HttpAO;
import cn.zenvovio.net.StDataCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import com.ab.image.AbImageLoader;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;

/**
 * Rating and comment screen for one order, which is handed over through a static field, and in the
 * intent for a screen the system restores.
 */
public class AtyComment extends SuperActivity {

	/**
	 * start() sets this before launching; onCreate takes it from the intent when it is gone.
	 */
	public static Order.NET order = null;
	public static void start(Activity activity, Order.NET order){
		Intent intent = new Intent(activity, AtyComment.class);
		// Gson serializes the order here and onCreate deserializes it into a new Order.NET, so the
		// restored object is a copy, not the caller's instance.
		intent.putExtra("order", new Gson().toJson(order));
		AtyComment.order = order;
		activity.startActivity(intent);
	}
	
	public View rootView = null;
	public AbImageLoader imageLoader = null;
	public ImageView petImage;
	public TextView speciesText;
	public TextView serialText;
	public TextView dateText;
	public TextView labSumText;
	public TextView sumText;
	public TextView contactText;
	public TextView stateText;
	public ViewGroup servesLayout;
	public ViewGroup stateLayout;
	public Button leftButton;
	public Button rightButton;
	RatingBar ratingBar;
	EditText commentEdit;
	private View confirmButton;
	int score = 0;
	String content = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_comment);
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.deal_comment_title));
		// The static value wins whenever it is set, so the intent copy is read only after that
		// value is null, for example in a process the system has started afresh.
		if (order == null)
			order = new Gson().fromJson(getIntent().getStringExtra("order"), Order.NET.class);
		
		imageLoader = AbImageLoader.getInstance(this);
		
		petImage = (ImageView) findViewById(R.id.ivPet);
		contactText = (TextView) findViewById(R.id.tvContect);
		dateText = (TextView) findViewById(R.id.tvDate);
		servesLayout = (ViewGroup) findViewById(R.id.llServes);
		labSumText = (TextView) findViewById(R.id.tvLabSum);
		sumText = (TextView) findViewById(R.id.tvSum);
		stateLayout = (ViewGroup) findViewById(R.id.llState);
		leftButton = (Button) findViewById(R.id.btnLeft);
		rightButton = (Button) findViewById(R.id.btnRight);
		stateText = (TextView) findViewById(R.id.tvState);
		speciesText = (TextView) findViewById(R.id.tvSpecies);
		serialText = (TextView) findViewById(R.id.tvSerial);
		ratingBar = (RatingBar) findViewById(R.id.vRatingBar);
		commentEdit = (EditText) findViewById(R.id.etEdit);
		labSumText = (TextView) findViewById(R.id.tvLabSum);
		sumText = (TextView) findViewById(R.id.tvSum);
		confirmButton = findViewById(R.id.btnConfirm);
		
		imageLoader.display(petImage, order.getPetPortraitUrl(), R.drawable.icon_default_pet_potrait);
		// The contact line and both sum fields stay hidden on this screen.
		contactText.setVisibility(View.GONE);
		labSumText.setVisibility(View.GONE);
		sumText.setVisibility(View.GONE);
		serialText.setText(order.getSerialNumber());
		// Each end time is formatted by StringUtils.setDefaultDate with its dashes turned into
		// slashes. The two ends are joined by a dash and a line break, so the range takes two
		// lines.
		String datePerios=StringUtils.setDefaultDate(String.valueOf(order.getAppointmentBeginTime())).replace("-", "/")+"-\n"+StringUtils.setDefaultDate(String.valueOf(order.getAppointmentEndTime())).replace("-", "/");
		dateText.setText(datePerios);
		speciesText.setText(Pet.getSpeciesString(order.getSpecies()));
		
		// Each chosen service becomes its own 12sp black TextView at full width with a 5dp bottom
		// margin, stacked in servesLayout.
		String[] serves = Order.getArrFromServices(order.getServiceChosen().getAsString());
		for(int i=0; i<serves.length; i++){
			TextView tv = new TextView(this);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setText(serves[i]);
			tv.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams params = Views.genLLParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.bottomMargin = Views.dp2px(5);
			tv.setLayoutParams(params);
			servesLayout.addView(tv);
		}
		
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The float rating is widened to double by adding 0d, and the comment text is sent
				// as typed.
				TransactionAction.submitComment(AtyComment.this, order, ratingBar.getRating()+0d, commentEdit.getText().toString(), new StDataCallback(){
					
					@Override
					public boolean onFailure(int statusCode, String content, Throwable error) {
						// A code of -100 from the response body gives a fixed failure toast; any
						// other code shows the server's message when it is not empty.
						statusCode = HttpAO.getResultCode(content);
						if(statusCode==-100){
							AbToastUtil.showToast(AtyComment.this, "提交评论失败,请稍后再试", false);    			
				        }
				        else{
					        String failStr = HttpAO.getResultMessage(content);
					        if (!StringUtils.isEmpty(failStr)){
					    		AbToastUtil.showToast(AtyComment.this, failStr, false);
					        }	
				        }
						return true;
					}
					public void onSuccess(int statusCode, String content) {
						// A completed request can still fail, because the boolean in the body
						// decides. On false the screen stays open so the user can submit again.
						boolean result=HttpAO.getResultBooleanFrom(content);
						Debug.log(Constants.ZENVOVIO_DEBUG, "评论返回结果"+result);
						if(result){
							AbToastUtil.showToast(AtyComment.this, "提交评论成功", false);
							// Broadcasts the commented event with state 4 before finishing, so
							// listeners registered with TransManager hear of it.
							TransManager.dispatchState(AtyComment.this, TransManager.orderCommentedEvent, 4);
							finish();
						}
						else{
							AbToastUtil.showToast(AtyComment.this, "提交评论失败,请稍后再试", false);
						}
					}
				});	
			}
		});

	}
}
