/*
 * Click handler for the pet birthday field in AtyPetEdit. It opens a date picker bound to the
 * activity's birthday view and first tells the activity to skip its next refresh, so returning
 * from the dialog keeps the edits.
 */
package cn.zenvovio.panel.pet;

import android.view.View;
import android.view.View.OnClickListener;

import cn.zenvovio.utils.DialogUtils;

import com.ab.util.AbCommonCallback;

class BirthdayClickListener implements OnClickListener {

	private final AtyPetEdit act;

	BirthdayClickListener(AtyPetEdit act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		// Must come before the dialog is shown, so the activity's refresh does not overwrite what
		// the user has typed.
		act.markNoRefresh();
		DialogUtils.showDatePickerDialog(act, act.birthdayView,
				new AbCommonCallback() {

		});
	}
}
