/*
 * Feedback screen that only inflates its layout in onCreate and adds no other behavior.
 */
package cn.zenvovio.panel.setting;

import android.os.Bundle;

import cn.zenvovio.R;
import cn.zenvovio.panel.SuperActivity;

/**
 * 意见反馈
 */
public class AtyFeedback extends SuperActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_feedback);
	}

}
