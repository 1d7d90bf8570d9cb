/*
 * Shows one foster-home profile, whose id arrives as an Intent extra set by launch. onCreate binds
 * the views once and wires the appointment button. Each onResume shows a loading dialog whose load
 * callback fetches the profile through NannyAction; a successful fetch stores it in mNanny and
 * rebuilds every section in initViews, while a failed fetch closes the screen. initViews reads the
 * shared mNanny, including the pets, services and favorite state, and getServesByClassId filters
 * its services for the five species slots.
 */
package cn.zenvovio.panel.nanny;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.NannyAction;
import cn.zenvovio.config.Config;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.models.Pet;
import cn.zenvovio.models.Serve;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.DialogUtils;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDateUtil;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.sliding.AbSlidingPlayView;
import com.ab.view.titlebar.AbTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AtyNannyInfo extends SuperActivity {

	/**
	 * Opens this screen for the given id; onResume reads the id back under the same "nannyId" key,
	 * so the two keys must stay in sync.
	 */
	public static void launch(Activity ctx,int nannyId)
	{
		Intent itt=new Intent(ctx,AtyNannyInfo.class);
		itt.putExtra("nannyId", nannyId);
		ctx.startActivity(itt);
	}
	
	/**
	 * Stays -1 until onResume copies the extra, and -1 is also what onResume gets when the Intent
	 * has no id.
	 */
	public int iNannyId =-1;
	/**
	 * Null until the first successful fetch; initViews dereferences it without checks, so it may
	 * only run after the success callback has set it.
	 */
	public Nanny.INanny mNanny=null;
	
	public AbTitleBar mTitle = null;
	
	public ImageView ivHome;
	
	public AbSlidingPlayView vSlidingPlay=null;
	public ImageView ivPotrait;
	public CheckBox cbFavor;
	public TextView tvMoney;
	public TextView tvHome;
	public TextView tvComment;
	public TextView tvAttention;
	public View vAttentionLine;
	public TextView tvAddress;
	public TextView tvContect;
	public TextView tvDesc;
	public TableLayout tlPets;
	public ViewGroup llNoPet;
	
	public TextView tvHouseStyle;
	public TextView tvHouseArea;
	public TextView tvExperience;
	public TextView tvWorkState;
	
	public TableLayout tlServes;
	
	public CheckBox cbSpecies1;
	public TextView tvServer1;

	public CheckBox cbSpecies2;
	public TextView tvServer2;

	public CheckBox cbSpecies3;
	public TextView tvServer3;

	public CheckBox cbSpecies4;
	public TextView tvServer4;

	public CheckBox cbSpecies5;
	public TextView tvServer5;
	
	public Button btnAppointment;
	
	/**
	 * Slot i covers pet classification id i+1, so index 0 pairs cbSpecies1 and tvServer1 with
	 * class 1.
	 */
	public CheckBox[] arrCbSpecies;
	public TextView[] arrTvServes;
	
	private AbImageLoader mImageLoader;
	
	private AbLoadDialogFragment mDialogFragment ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.aty_nanny_info);
		this.mImageLoader = AbImageLoader.getInstance(this);
		this.mTitle = UIFactory.setSimpleTitle(this,"寄养家庭");
		this.ivHome=(ImageView)this.findViewById(R.id.ivHome);
		
		this.ivPotrait=(ImageView)this.findViewById(R.id.ivPotrait);
		this.cbFavor=(CheckBox)this.findViewById(R.id.cbFavor);
		this.tvMoney=(TextView)this.findViewById(R.id.tvMoney);
		this.tvHome=(TextView)this.findViewById(R.id.tvHome);
		this.tvComment=(TextView)this.findViewById(R.id.tvComment);
		this.tvAttention=(TextView)this.findViewById(R.id.tvAttention);
		this.vAttentionLine=this.findViewById(R.id.vAttentionLine);
		this.tvAddress=(TextView)this.findViewById(R.id.tvAddress);
		this.tvContect=(TextView)this.findViewById(R.id.tvContect);
		this.tvDesc=(TextView)this.findViewById(R.id.tvDesc);
		this.tlPets=(TableLayout)this.findViewById(R.id.tlPets);
		this.llNoPet=(ViewGroup)this.findViewById(R.id.llNoPet);
		
		this.tvHouseStyle=(TextView)this.findViewById(R.id.tvHouseStyle);
		this.tvHouseArea=(TextView)this.findViewById(R.id.tvHouseArea);
		this.tvExperience=(TextView)this.findViewById(R.id.tvExperience);
		this.tvWorkState=(TextView)this.findViewById(R.id.tvWorkState);
		
		this.tlServes=(TableLayout)this.findViewById(R.id.tlServes);
		
		this.cbSpecies1=(CheckBox)this.findViewById(R.id.cbSpecies1);
		this.tvServer1=(TextView)this.findViewById(R.id.tvServer1);

		this.cbSpecies2=(CheckBox)this.findViewById(R.id.cbSpecies2);
		this.tvServer2=(TextView)this.findViewById(R.id.tvServer2);

		this.cbSpecies3=(CheckBox)this.findViewById(R.id.cbSpecies3);
		this.tvServer3=(TextView)this.findViewById(R.id.tvServer3);

		this.cbSpecies4=(CheckBox)this.findViewById(R.id.cbSpecies4);
		this.tvServer4=(TextView)this.findViewById(R.id.tvServer4);

		this.cbSpecies5=(CheckBox)this.findViewById(R.id.cbSpecies5);
		this.tvServer5=(TextView)this.findViewById(R.id.tvServer5);
		
		this.btnAppointment=(Button)this.findViewById(R.id.btnAppointment);

		// Both arrays are filled in the same order so that initViews can update a checkbox and its
		// text with a single index.
		this.arrCbSpecies=new CheckBox[5];
		this.arrTvServes=new TextView[5];
		
		this.arrCbSpecies[0]=this.cbSpecies1;
		this.arrCbSpecies[1]=this.cbSpecies2;
		this.arrCbSpecies[2]=this.cbSpecies3;
		this.arrCbSpecies[3]=this.cbSpecies4;
		this.arrCbSpecies[4]=this.cbSpecies5;
		this.arrTvServes[0]=this.tvServer1;
		this.arrTvServes[1]=this.tvServer2;
		this.arrTvServes[2]=this.tvServer3;
		this.arrTvServes[3]=this.tvServer4;
		this.arrTvServes[4]=this.tvServer5;

		
		View flHome=this.findViewById(R.id.flHome);
		// The same fixed ratio is applied to the frame, the sliding view and each slide image so
		// their sizes match.
		Views.setViewWidthAndHeightByRatio(flHome, 0.67291665f);
		
		this.vSlidingPlay=(AbSlidingPlayView)this.findViewById(R.id.mSlidingPlay);
		// Page numbers in the slider are drawn at size 18 in white and aligned to the left.
		this.vSlidingPlay.setNavNumberStyle(18, R.color.white);
		this.vSlidingPlay.setNavHorizontalGravity(Gravity.LEFT);
		
		Views.setViewWidthAndHeightByRatio(this.vSlidingPlay, 0.67291665f);

		
		// Appointments only show a toast with the contact number and then the dial dialog from
		// DialogUtils.
		this.btnAppointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AbToastUtil.showToast(AtyNannyInfo.this, "预约功能马上开放,\n请联系宠托托\n"+Config.PHONE_ZENVOVIO,true);
				DialogUtils.showDialZenvovio(AtyNannyInfo.this);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The id is read here rather than in onCreate, so every resume reloads the profile for
		// whatever Intent the activity holds.
		this.iNannyId=this.getIntent().getIntExtra("nannyId", -1);
		
		// The fetch starts from the dialog's load callback, so the request only begins once the
		// loading dialog is up.
		mDialogFragment = AbDialogUtil.showLoadDialog(this, R.drawable.icon_load, StringUtils.fromRes(this, R.string.loading));
		mDialogFragment.setAbDialogOnLoadListener(new AbDialogFragment.AbDialogOnLoadListener() {
            @Override
            public void onLoad() {
            	loadInfos();
            }
        });
	}
	
	private void loadInfos()
	{
		// Both callbacks remove the loading dialog first, so it never stays on screen after a
		// reply.
		NannyAction.getNannyInfos(this, this.iNannyId, new HttpCallback() {
			
			@Override
			public boolean onSuccessGetObject(int stateCode, Object obj) {
				AbDialogUtil.removeDialog(AtyNannyInfo.this);
				mNanny=(Nanny.INanny)obj;
				// The fetched object is given the id that was requested, so the favorite tag set
				// in initViews carries the id this screen was opened with.
				mNanny.setNannyId(iNannyId);
				mTitle.setTitleText(mNanny.getNannyName());
				initViews();
				return true;
			}
			
			@Override
			public boolean onFailure(int stateCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(AtyNannyInfo.this);
				// On any failure, including an unknown id of -1, the screen closes instead of
				// showing empty fields.
				AtyNannyInfo.this.finish();
				return true;
			}
		});
	}
	
	/**
	 * Runs after every successful fetch, so each section first resets its views to defaults, or
	 * clears them, before filling them.
	 */
	private void initViews()
	{
		String[] images=this.mNanny.getNannyPictureUrls();
		// Old slides are removed first so that a reload does not append duplicate pictures; each
		// URL gets one slide, with bg_0006 shown until its image arrives.
		this.vSlidingPlay.removeAllViews();
		Views.setViewWidthAndHeightByRatio(this.vSlidingPlay, 0.67291665f);
		for(int i=0;i<images.length;i++)
		{
	        View playView = this.mInflater.inflate(R.layout.item_aty_nanny_info_sliding, null);
	        ImageView imgPlay=(ImageView)playView.findViewById(R.id.imgPlay);
	        Views.setViewWidthAndHeightByRatio(imgPlay, 0.67291665f);
	        this.vSlidingPlay.addView(playView);
	        
	        this.mImageLoader.display(imgPlay,images[i],R.drawable.bg_0006,null,-1,null);
		}
		
		this.tvHome.setText("");
		this.tvHome.setText(this.mNanny.getNannyName());
		
		this.tvComment.setText("");
		this.tvComment.setText(this.mNanny.getCommentAmount()+StringUtils.fromRes(this, R.string.main_comment));
		
		this.tvAddress.setText("");
		// City, district and detail are joined with no separator.
		this.tvAddress.setText(this.mNanny.getNannyAddressCity()+this.mNanny.getNannyAddressDistrict()+this.mNanny.getNannyAddressDetail());
		
		this.tvDesc.setText("");
		if(!StringUtils.isEmpty(this.mNanny.getNannyDescription()))
			this.tvDesc.setText(this.mNanny.getNannyDescription());
		
		this.tvAttention.setText("");
		// Visibility is restored before the check because an earlier load may have hidden the
		// attention text and its divider.
		this.tvAttention.setVisibility(View.VISIBLE);
		this.vAttentionLine.setVisibility(View.VISIBLE);
		if(!StringUtils.isEmpty(this.mNanny.getAttention()))
			this.tvAttention.setText(this.mNanny.getAttention());
		else
		{
			this.tvAttention.setVisibility(View.GONE);
			this.vAttentionLine.setVisibility(View.GONE);
		}
		
		this.tvContect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbDialogUtil.showAlertDialog(AtyNannyInfo.this,"",Views.fromStrings(R.string.nanny_info_custom_service)+Config.PHONE_ZENVOVIO, new AbAlertDialogFragment.AbDialogOnClickListener() {
					
					@Override
					public void onPositiveClick() {
						Intent itt=new Intent();
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which on Android needs the CALL_PHONE permission.
						itt.setAction(Intent.ACTION_CALL);
						Uri data=Uri.parse("tel:"+Config.PHONE_ZENVOVIO);
						itt.setData(data);
						startActivity(itt);
					}
					
					@Override
					public void onNegativeClick() {
					}
				});
			}
		});
		
		this.mImageLoader.display(this.ivPotrait, this.mNanny.getUserPortraitUrl(),R.drawable.icon_default_user_potrait,null,R.anim.image_fade_in,null);

		// The tags carry the nanny id and the last confirmed favorite state, so the click handler
		// does not depend on mNanny.
		this.cbFavor.setTag(R.id.id_nanny_id, this.mNanny.getNannyId());
		this.cbFavor.setTag(R.id.id_is_favor, this.mNanny.getIsFavorite());
		this.cbFavor.setChecked(this.mNanny.getIsFavorite()>0);
		this.cbFavor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// By the time onClick runs the CheckBox has already toggled itself, so isFavor,
				// read from the tag, is the state before this click.
				final CheckBox cb=(CheckBox)v;
				Integer isFavor=Views.getTag(v,R.id.id_is_favor,0);
				// If the login check fails, the box is unchecked and no request is sent.
				if(!UserDataManager.getIns().checkUserLogin(AtyNannyInfo.this))
				{
					cb.setChecked(false);
					return;
				}
				Object nannyId=cb.getTag(R.id.id_nanny_id);
				if(nannyId==null)
					return;
				
				NannyAction.favorite(AtyNannyInfo.this, (Integer)nannyId,isFavor, new HttpCallback() {
					@Override
					public boolean onSuccessGetMap(int stateCode,
							HashMap<String, String> data) {
						// The server's isFavorite value is taken as the source of truth; a missing
						// or unparsable value becomes 0, which shows as not favorited.
						cb.setTag(R.id.id_is_favor, StringUtils.parse(data.get("isFavorite"),0));
						cb.setChecked(StringUtils.parse(data.get("isFavorite"),0)>0);
						return true;
					}
					@Override
					public boolean onFailure(int stateCode, String content,
							Throwable error) {
						// restore the last known favorite state
						cb.setChecked(Views.getTag(cb,R.id.id_is_favor,0)>0);
						// Returning false here, unlike the other callbacks, leaves the failure to
						// HttpCallback's own handling.
						return false;
					}
				});
			}
		});
		
		// Each pet becomes its own single-cell row; with no pets the table is left empty and the
		// no-pet placeholder is shown instead.
		this.tlPets.removeAllViews();
		Pet.IPet[] pets=this.mNanny.getPets();
		if(pets.length>0)
		{
			for(int i=0;i<pets.length;i++)
			{
				TableRow tr=new TableRow(this);
				tr.setGravity(Gravity.CENTER_HORIZONTAL);
				View cell=LayoutInflater.from(this).inflate(R.layout.item_aty_nanny_info_cell, null);
				ImageView ivPetPotrait=(ImageView)cell.findViewById(R.id.ivPetPotrait);
				TextView tvPetName=(TextView)cell.findViewById(R.id.tvPetName);
				TextView tvPetDesc=(TextView)cell.findViewById(R.id.tvPetDesc);
				
				this.mImageLoader.display(ivPetPotrait, pets[i].getPetPortraitUrl());
				tvPetName.setText(pets[i].getPetNickname());
				String age="";
				if(!StringUtils.isEmpty(pets[i].getPetBirthday()))
				{
					// The birthday string is parsed as epoch milliseconds, and an unparsable value
					// falls back to 0. The age is joined to the variety with a bullet, while a pet
					// with no birthday shows only its variety.
					long millis=StringUtils.parse(pets[i].getPetBirthday(), 0L);
					age="•"+AbDateUtil.getAgeByYearAndMonth(millis);
				}
				String petDesc=pets[i].getVarieties()+age;
				tvPetDesc.setText(petDesc);
				
				tr.addView(cell);
				
				this.tlPets.addView(tr);
			}
			this.llNoPet.setVisibility(View.GONE);
		}else
		{
			this.llNoPet.setVisibility(View.VISIBLE);
		}
		
		
		this.tvHouseStyle.setText("");
		this.tvHouseStyle.setText(Nanny.getHomeStyleString(mNanny.getHouseStyle()));
		
		this.tvHouseArea.setText("");
		this.tvHouseArea.setText(this.mNanny.getHouseArea()+Views.fromStrings(R.string.nanny_info_squire_meter));
		
		this.tvExperience.setText("");
		this.tvExperience.setText(this.mNanny.getExperience()+Views.fromStrings(R.string.nanny_info_year));
		
		this.tvWorkState.setText("");
		this.tvWorkState.setText(Nanny.getWorkStateString(this.mNanny.getWorkState()));
		
		// Each slot is first reset to unchecked, black text and the no-service label, so a species
		// with no services also clears text left from an earlier load.
		for(int i=0;i<arrCbSpecies.length;i++)
		{
			this.arrCbSpecies[i].setChecked(false);
			this.arrTvServes[i].setText(R.string.nanny_info_no_serve);
			this.arrTvServes[i].setTextColor(Views.fromColors(R.color.black));
			
			// pet classification ids start at 1
			ArrayList<Serve.IServe> list=getServesByClassId(i+1);
			if(list.isEmpty())
				continue;
			
			// Ordering by ascending service id: for a class holding ids 3 and 1, the line for id 1
			// is printed first.
			Collections.sort(list, new Comparator<Serve.IServe>() {
				@Override
				public int compare(Serve.IServe lhs, Serve.IServe rhs) {
					return lhs.getServiceId()-rhs.getServiceId();
				}
			});
			
			StringBuilder serves=new StringBuilder();
			for(int j=0;j<list.size();j++)
			{
				// Every service adds one line of the form content, colon, money sign, price,
				// slash, and the label for its service type, so a slot's text ends with a newline.
				serves.append(list.get(j).getServiceContent()+":");
				serves.append(Views.fromStrings(R.string.money_sign));
				serves.append(list.get(j).getPrice());
				serves.append("/");
				serves.append(Serve.getPerTypeString(list.get(j).getServiceType()));
				serves.append("\n");
			}
			// A slot is checked and shown in the highlight color only when its class has at least
			// one service.
			this.arrCbSpecies[i].setChecked(true);
			this.arrTvServes[i].setText(serves.toString());
			this.arrTvServes[i].setTextColor(Views.fromColors(R.color.yello));
		}
	}
	
	/**
	 * Scans all services in the order the server sent them and returns a new list with those whose
	 * classification id equals classid; the list is empty when none match. An id outside 1..5 is
	 * never requested here.
	 */
	private ArrayList<Serve.IServe> getServesByClassId(int classid)
	{
		Serve.IServe[] serves=this.mNanny.getServices();
		
		ArrayList<Serve.IServe> out=new ArrayList<Serve.IServe>();
		for(int i=0;i<this.mNanny.getServices().length;i++)
		{
			if(serves[i].getPetClassificationId()==classid)
				out.add(serves[i]);
		}
		return out;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
