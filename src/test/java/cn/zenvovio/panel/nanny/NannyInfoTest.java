package cn.zenvovio.panel.nanny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import cn.zenvovio.R;
import cn.zenvovio.config.Config;
import cn.zenvovio.panel.main.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J7: a nanny's detail opened from the list, its favourite toggle and the call to the service */
public class NannyInfoTest extends NannyTestBase {

	@Test
	public void detailFavouriteAndCall() {
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.mListView);
		list.performItemClick(list.getChildAt(0), 0, 0);	// 西湖小屋, nanny 1 of user 2
		ActivityController<AtyNannyInfo> ctl = nextCtl(main, AtyNannyInfo.class);
		AtyNannyInfo info = ctl.get();
		waitFor(() -> "西湖小屋".equals(info.tvHome.getText().toString()));
		assertEquals(3, find(info.vSlidingPlay, ViewPager.class).getAdapter().getCount());
		assertEquals("杭州市西湖区曙光路8号", info.tvAddress.getText().toString());
		assertEquals("120平方米", info.tvHouseArea.getText().toString());
		assertEquals("5年", info.tvExperience.getText().toString());
		assertTrue(texts(info.tlPets).contains("旺财\n柯基"));
		assertTrue(info.cbSpecies1.isChecked() && !info.cbSpecies2.isChecked() && info.cbSpecies4.isChecked());
		assertEquals("寄养:¥50.0/天\n洗澡:¥30.0/次\n遛练:¥20.0/次\n", info.tvServer1.getText().toString());
		assertEquals("寄养:¥40.0/天\n", info.tvServer4.getText().toString());
		assertEquals("2条评价", info.tvComment.getText().toString());

		// a favourite needs a login: the box stays unchecked and the login screen opens
		info.cbFavor.performClick();
		assertFalse(info.cbFavor.isChecked());
		login(info, "13800000001");
		ctl.pause().resume();	// back from the login screen: reloaded for the user
		info.getFragmentManager().executePendingTransactions();
		waitFor(() -> info.getFragmentManager().findFragmentByTag("dialog") == null);

		// each answer is the new state, kept on the box for the next tap
		info.cbFavor.performClick();
		waitFor(() -> info.cbFavor.getTag(R.id.id_is_favor).equals(1));
		assertTrue(info.cbFavor.isChecked() && server.state.isFavorite(1, 1));
		info.cbFavor.performClick();
		waitFor(() -> info.cbFavor.getTag(R.id.id_is_favor).equals(0));
		assertTrue(!info.cbFavor.isChecked() && !server.state.isFavorite(1, 1));

		// the service line: confirm dials it
		info.tvContect.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Config.PHONE_ZENVOVIO, call.getDataString());
	}
}
