/*
 * Builds the home screen, which switches between a user view and a nanny view according to a
 * static mode shared by all instances. onAttach keeps the activity and an image loader,
 * onCreateContentView inflates a scroll view, caches its widgets and wires rows to open other
 * screens, and onActivityCreated loads the web page and styles the slider once. setMode needs a
 * created view and a logged-in user: it makes every mode-dependent view visible, sizes the web
 * view and slider, hides the other mode's parts, then fills the header through refreshUser or
 * refreshNanny.
 */
package cn.zenvovio.panel.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.config.Config;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.models.User;
import cn.zenvovio.net.SuperWebView;
import cn.zenvovio.panel.SuperFragment;
import cn.zenvovio.panel.nanny.AtyNannyCommentList;
import cn.zenvovio.panel.nanny.AtyNannyEdit;
import cn.zenvovio.panel.nanny.AtyNannyFavors;
import cn.zenvovio.panel.pet.AtyPetList;
import cn.zenvovio.panel.user.AtyUserInfo;
import cn.zenvovio.utils.DialogUtils;
import cn.zenvovio.utils.Views;

import com.ab.image.AbImageLoader;
import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.sliding.AbSlidingPlayView;

public class FragMainHome extends SuperFragment {
	/**
	 * Static and mutable, so every instance and the static getMode and isUserMode read the last
	 * value passed to setMode; it starts as MODE_USER (1), and MODE_NANNY is -1.
	 */
	public static int iMode = 1;

	public static int MODE_USER = 1;
	
	public static int MODE_NANNY = -1;
	
	/**
	 * Set in onAttach and used by the click listeners and refreshNanny, so it is null until the
	 * fragment is attached.
	 */
	public Activity mAct;
	
	public ScrollView vRoot = null;

	private ViewGroup vgUpper;
	private ViewGroup vgDetailPet;
	private ImageView ivPotrait;
	private TextView tvHome;
	private ViewGroup vgDetail;
	private ViewGroup vgDetailNanny;
	private ImageButton btnDetailNanny;
	private ImageButton btnDetailPet;
	private SuperWebView vWeb;
	private View vgWeb;
	private ViewGroup vgToolOrder;
	private ImageButton btnOrder;
	private ViewGroup vgToolFavors;
	private ImageButton btnFavors;
	private ViewGroup vgToolComment;
	private ImageButton btnComment;
	private ImageButton btnAppointment;
	private ViewGroup vgToolAppointment;
	/**
	 * Makes the URL load and slider styling in onActivityCreated run only once per fragment
	 * instance, even if that callback is called again.
	 */
	private boolean hasLoaded = false;
	private User.IUser user;
	private AbSlidingPlayView vSlidingPlay;
	private ProgressBar vProgress;

	/**
	 * Obtained in onAttach; refreshUser and refreshNanny call it, so they must not run before
	 * attachment.
	 */
	private AbImageLoader imageLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = activity;
		imageLoader = AbImageLoader.getInstance(mAct);
	}
	
	@Override
	public boolean useDefaultLoad() {
		return false;
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with no parent, so the layout's root must be a ScrollView for this cast to
		// succeed.
		vRoot = (ScrollView) inflater.inflate(
				R.layout.frag_main_home, null);
		
		vSlidingPlay = (AbSlidingPlayView) vRoot.findViewById(R.id.vSlidingPlay);
		vProgress = (ProgressBar) vRoot.findViewById(R.id.vProgress);
		
		vgDetail = (ViewGroup) vRoot.findViewById(R.id.vgDetail);
		
		ivPotrait = (ImageView) vRoot.findViewById(R.id.ivPotrait);
		ivPotrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AtyUserInfo.simpleLaunch(mAct, AtyUserInfo.class);
			}
		});
		tvHome = (TextView) vRoot.findViewById(R.id.tvHome);

		vgToolAppointment = (ViewGroup) vRoot.findViewById(R.id.vgToolAppointment);
		vgToolAppointment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appointment, like orders below, only shows a toast that includes
				// Config.PHONE_ZENVOVIO and then opens the dial dialog from DialogUtils.
				AbToastUtil.showToast(mAct, "预约功能马上开放,\n请联系宠托托\n"+Config.PHONE_ZENVOVIO, true);
				DialogUtils.showDialZenvovio(mAct);
			}
		});
		btnAppointment = (ImageButton) vRoot.findViewById(R.id.btnAppointment);

		vgToolOrder = (ViewGroup) vRoot.findViewById(R.id.vgToolOrder);
		vgToolOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbToastUtil.showToast(mAct, "订单功能马上开放,\n请联系宠托托\n"+Config.PHONE_ZENVOVIO, true);
				DialogUtils.showDialZenvovio(mAct);
			}
		});

		vgToolFavors = (ViewGroup) vRoot.findViewById(R.id.vgToolFavors);
		btnFavors = (ImageButton) vRoot.findViewById(R.id.btnFavors);
		btnFavors.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtyNannyFavors.simpleLaunch(mAct, AtyNannyFavors.class);
			}
		});
		vgToolFavors.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row delegates to its button, so tapping either one opens the favourites list
				// through the single listener set above.
				btnFavors.performClick();
			}
		});

		vgToolComment = (ViewGroup) vRoot.findViewById(R.id.vgToolComment);
		vgToolComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtyNannyCommentList.simpleLaunch(mAct, AtyNannyCommentList.class);
			}
		});
		btnComment = (ImageButton) vRoot.findViewById(R.id.btnComment);
		
		vgDetailPet = (ViewGroup) vRoot.findViewById(R.id.vgDetailPet);
		btnDetailPet = (ImageButton) vRoot.findViewById(R.id.btnDetailPet);
		vgDetailPet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AtyPetList.simpleLaunch(mAct, AtyPetList.class);
			}
		});

		vgDetailNanny = (ViewGroup) vRoot.findViewById(R.id.vgDetailNanny);
		vgDetailNanny.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtyNannyEdit.simpleLaunch(mAct, AtyNannyEdit.class);
			}
		});
		btnDetailNanny = (ImageButton) vRoot.findViewById(R.id.btnDetailNanny);
		
		vgUpper = (ViewGroup) vRoot.findViewById(R.id.vgUpper);	
		vWeb = (SuperWebView) vRoot.findViewById(R.id.vWeb);
		
		Debug.log("supper", "onStart() width" + vRoot.getWidth());
		
		return vRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!hasLoaded) {
			hasLoaded = true;
			// The path is appended directly to getServerUrl() with no separator added, so the base
			// URL must end with one.
			vWeb.loadUrl(NetworkManager.getServerUrl()+"gerenzhuyeandroid");
			
			vSlidingPlay.setPageLineImage(R.drawable.shape_oval_white,
					R.drawable.shape_oval_gray);
			vSlidingPlay.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		}

	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public static int getMode() {
		return iMode;
	}
	
	public static boolean isUserMode() {
		return iMode == MODE_USER;
	}
	
	/**
	 * The mode is stored before the guard, so isUserMode reflects it even when no user is logged
	 * in or the view does not exist yet; in that case no view changes, and a later call must apply
	 * it.
	 */
	public void setMode(int mode) {
		iMode = mode;
		
		if (UserDataManager.getIns().getUser() == null || vSlidingPlay == null)
			return;
		
		// Everything is made visible first so that switching from one mode to the other does not
		// leave views hidden by the previous mode.
		vSlidingPlay.setVisibility(View.VISIBLE);
		vgToolComment.setVisibility(View.VISIBLE);
		vgDetailNanny.setVisibility(View.VISIBLE);
		vgToolFavors.setVisibility(View.VISIBLE);
		vWeb.setVisibility(View.VISIBLE);
		
		// Resizing happens only once the web view has a non-zero layout width; the slider then
		// copies the web view's width and height, so in nanny mode it fills the same box the
		// hidden web view would have used.
		if (null != vWeb.getLayoutParams() && vWeb.getLayoutParams().width != 0) {

			AbViewUtil.setViewHeightByRatio(vWeb,
					0.67643976F);

			ViewGroup.LayoutParams params = vSlidingPlay.getLayoutParams();
			params.width = vWeb.getLayoutParams().width;
			params.height = vWeb.getLayoutParams().height;

			vSlidingPlay.setLayoutParams(params);

		}

		// Any mode value other than MODE_USER or MODE_NANNY leaves all views visible and refreshes
		// nothing.
		if (iMode == MODE_USER) {
			vSlidingPlay.setVisibility(View.GONE);
			vgToolComment.setVisibility(View.GONE);
			vgDetailNanny.setVisibility(View.GONE);
			
			refreshUser();
		} else if (iMode == MODE_NANNY) {
			vWeb.setVisibility(View.GONE);
			vgToolFavors.setVisibility(View.GONE);
			
			refreshNanny();
		}

		// Runs on every call that passes the guard, whatever the mode, using the same ratio as the
		// web view above.
		AbViewUtil.setViewHeightByRatio(
				vgUpper,
				Views.dp2px(50),
				0.67643976F);
	}

	/**
	 * Expects a logged-in user; setMode checks for one, but a direct call without a user would
	 * throw a NullPointerException. The default portrait drawable is passed to the loader for the
	 * image view.
	 */
	public void refreshUser() {
		User.IUser user = UserDataManager.getIns().getUser();
		
		imageLoader.display(ivPotrait, user.getUserPortraitUrl(), R.drawable.icon_default_user_potrait, null, -1, null);
		tvHome.setText(user.getUserName());
	}
	
	/**
	 * With no nanny or no picture URLs the slider and title stay as they were; otherwise the
	 * slider is emptied and gets one page per URL with bg_0006 as placeholder, and the title
	 * becomes the nanny's name. An empty array clears the slider and still sets the name.
	 */
	public void refreshNanny() {
		Nanny.INanny nanny = UserDataManager.getIns().getNanny();
		if (nanny != null) {
			String[] images = nanny.getNannyPictureUrls();
			if (images != null) {
				vSlidingPlay.removeAllViews();
				for (int i=0; i<images.length; i++) {
					View v = LayoutInflater.from(mAct).inflate(R.layout.item_aty_nanny_info_sliding, null);
					ImageView img = (ImageView) v.findViewById(R.id.imgPlay);
					vSlidingPlay.addView(v);
					imageLoader.display(img, images[i], R.drawable.bg_0006, null, -1, null);
				}
				
				tvHome.setText(nanny.getNannyName());
			}
		}
	}
	
}
