/*
 * First-run guide. launch reads a saved flag. The first time, it clears the flag and opens this
 * guide; after that it goes straight to MainActivity. The guide shows four images in a sliding
 * view. Tapping the last image, or reaching its page, opens MainActivity. finish stops the sliding
 * view's play first.
 */
package cn.zenvovio.panel.enter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.zenvovio.R;
import cn.zenvovio.config.SettingAO;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.panel.main.MainActivity;

import com.ab.view.sliding.AbSlidingPlayView;

/**
 * Enter Activity
 * @ClassName: AtyEnter
 * @Description: Enter Activity
 */
public class AtyEnter extends SuperActivity{
	
	/** 
	 * 首次运行时进入引导页，否则直接进入主页面
	 */
	public static void launch(Activity ctx) {
		// The default is true, so a missing setting counts as a first run.
		boolean isFirstRun = SettingAO.getBool("bool_is_first_run", true);
		if (isFirstRun) {
			// The flag is written before the guide starts, so the guide shows at most once even if
			// the user leaves it early.
			SettingAO.setBool("bool_is_first_run", false);
			Intent itt = new Intent(ctx, AtyEnter.class);
			ctx.startActivity(itt);
			ctx.finish();
		} else {
			MainActivity.simpleLaunchAndFinish(ctx, MainActivity.class);
		}
	}

	/***********************************
	 * 图片
	 ***********************************/
	//定义图片的资源文件
	public static int[] picIds = new int[]{R.drawable.bg_0001,R.drawable.bg_0002, R.drawable.bg_0003, R.drawable.bg_0004};
	public AbSlidingPlayView mSlidingPlayView = null;
	public Button
	btnRegist = null,
	btnEnter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setAbContentView(R.layout.aty_enter);
		// The guide is full screen, so the title bar is hidden.
		getTitleBar().setVisibility(View.GONE);
		
		mSlidingPlayView = (AbSlidingPlayView) findViewById(R.id.mAbSlidingPlayView);
		for (int i = 0; i < picIds.length; i++) {
			View playView = mInflater.inflate(R.layout.item_aty_enter_sliding, null);
			
			ImageView imgPlay = (ImageView) playView.findViewById(R.id.imgPlay);
			imgPlay.setImageResource(picIds[i]);
			
			mSlidingPlayView.addView(playView);
			
			// 最后一页点击进入主页面
			if (i == 3) {
				// Index 3 is the last of the four picIds; this check and the one in onChange must
				// change if the image count does.
				imgPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap and the page-change paths can both fire, and isFinishing keeps
						// MainActivity from being launched twice.
						if (!isFinishing())
							MainActivity.simpleLaunchAndFinish(AtyEnter.this, MainActivity.class);
					}
				});
			}
		}
		mSlidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				if (position == 3) {
					// Reaching the last page opens the main screen after 500 ms, so the user does
					// not have to tap the image; not once the guide has already closed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing())
								MainActivity.simpleLaunchAndFinish(AtyEnter.this, MainActivity.class);
						}
					}, 500);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void finish() {
		// The sliding view's play is stopped before the activity ends, on every path that closes
		// the guide.
		mSlidingPlayView.stopPlay();
		super.finish();
	}
}
