/*
 * Launch screen that fades in its root view and moves on when the fade ends. onCreate loads and
 * starts the animation, and onStart prepares the App outside dev-debug mode. The animation
 * listener calls showNext, which opens the test menu in dev-debug mode or the normal entry screen
 * otherwise.
 */
package cn.zenvovio.panel.start;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.zenvovio.R;
import cn.zenvovio.app.App;
import cn.zenvovio.config.Config;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.panel.enter.AtyEnter;
import cn.zenvovio.test.AtyTestMain;

/**
 * [启动界面 App入口]
 */
public class AtyStart extends SuperActivity {

	public Animation animFadeIn = null;
	public View llStart = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_start);

		llStart = findViewById(R.id.llStart);
		
		initAnims();
		
		// initAnims must run first, otherwise animFadeIn is still null here.
		llStart.startAnimation(animFadeIn);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so prepare can be called more than once
		// in one session.
		if (!Config.isDevDebug) App.getIns().prepare();
	};
	/**
	 * [初始化动画]
	 */
	private void initAnims() {
		animFadeIn = AnimationUtils.loadAnimation(this, R.anim.activity_fade_in);
		// The loaded XML duration is overridden, so the fade always lasts 1000 ms.
		animFadeIn.setDuration(1000);
		animFadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {
				
			}
			public void onAnimationEnd(Animation animation) {
				// Moving to the next screen happens only when the fade finishes, not on a timer.
				showNext();
			}
		});
	}
	
	private void showNext() {
		if (Config.isDevDebug) {
			// This launch method also finishes the start screen. In non-debug mode the move is
			// delegated to AtyEnter.launch.
			AtyTestMain.simpleLaunchAndFinish(this, AtyTestMain.class);
		} else {
			AtyEnter.launch(this);
		}
	}
}
