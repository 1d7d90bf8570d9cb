/*
 * Tests AtyDealInfo. The first test fetches nanny 1 through NannyAction and starts an appointment
 * for pet 1 from an AtyOrders host. It then submits again and again, each time fixing the field
 * the last toast asked for (dates, contract, note), until the appointment appears on the fake
 * server. The second test edits user 1's appointment 1, then opens nanny 3's refused appointment
 * read-only. Dates are built relative to today with day and ymd and set through pick; submit
 * clicks confirm and waits for the named toast.
 */
package cn.zenvovio.panel.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.NannyAction;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.models.Pet;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.server.State;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18 AtyDealInfo: appoint from a nanny and a pet, edit the user's appointment, view the nanny's. */
public class AtyDealInfoTest extends DealTestBase {

	/**
	 * Today moved by the given number of days; Calendar.add carries the change into the month and
	 * the year.
	 */
	private static Calendar day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return c;
	}

	private static String ymd(Calendar c) {
		// Uses the same yyyy-MM-dd form as the screen's date texts, in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Taps a date field and sets that day in its picker */
	private static void pick(View field, Calendar c) {
		field.performClick();
		// The field's click shows a DatePickerDialog, taken as the latest dialog; updateDate takes
		// the 0-based month that Calendar gives.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posts, so the date text, the service rows and the
		// total are updated before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void submit(AtyDealInfo d, String toast) {
		d.confirmButton.performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A service row's name, amount and sum */
	private static String serve(AtyDealInfo d, int i) {
		// Collects the text of each TextView child of the row, skipping Buttons (which are
		// TextViews too), each followed by '|'. For example, the boarding row over 3 days gives
		// "寄养 ¥50.00/天|3|¥150.00|".
		ViewGroup row = (ViewGroup) d.servesLayout.getChildAt(i);
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < row.getChildCount(); j++)
			if (row.getChildAt(j) instanceof TextView && !(row.getChildAt(j) instanceof Button))
				sb.append(((TextView) row.getChildAt(j)).getText()).append('|');
		return sb.toString();
	}

	@Test
	public void appointCreatesAnAppointment() {
		login(1, 0, FragMainHome.MODE_USER);
		// The pets have to be loaded before getPetById(1) can give the pet passed to startAppoint.
		waitFor(() -> UserDataManager.getIns().getPets() != null);
		Nanny.NET[] nanny = new Nanny.NET[1];
		// The callback stores the nanny in a one-element array, because the anonymous class can
		// only use an effectively final local.
		NannyAction.getNannyInfos(RuntimeEnvironment.getApplication(), 1, new HttpCallback() {
			@Override
			public boolean onSuccessGetObject(int resultCode, Object obj) {
				nanny[0] = (Nanny.NET) obj;
				return true;
			}
		});
		waitFor(() -> nanny[0] != null);
		AtyOrders host = Robolectric.buildActivity(AtyOrders.class).setup().get();
		AtyDealInfo.startAppoint(host, nanny[0], (Pet.NET) UserDataManager.getIns().getPetById(1));
		AtyDealInfo d = next(host, AtyDealInfo.class);
		assertEquals("西湖小屋 豆豆 3", d.nannyNameText.getText() + " " + d.petNameText.getText() + " "
				+ d.servesLayout.getChildCount());
		// With no dates set, the first submit is refused with the date alert.
		submit(d, RuntimeEnvironment.getApplication().getString(R.string.appoint_date_alert));

		pick(d.endDateLayout, day(3));
		// The end date is picked before the begin date. Day 1 to day 3 is charged as 3 days: 3 x
		// ¥50 = ¥150, plus one ¥30 bath, gives a total of ¥180.
		pick(d.beginDateLayout, day(1));
		assertEquals(ymd(day(1)) + " " + ymd(day(3)), d.beginDateText.getText() + " " + d.endDateText.getText());
		assertEquals("寄养 ¥50.00/天|3|¥150.00|", serve(d, 0));
		((ViewGroup) d.servesLayout.getChildAt(1)).getChildAt(3).performClick(); // + one bath
		assertEquals("洗澡 ¥30.00/次|1|¥30.00|", serve(d, 1));
		assertEquals("¥180.00", d.totalText.getText().toString());

		submit(d, RuntimeEnvironment.getApplication().getString(R.string.appoint_nanny_contract_alert));
		d.contractBox.performClick();
		assertTrue(d.contractBox.isChecked());
		// Ticking the contract box also opens the contract page, which loads baseUrl + "xieyi2".
		AtyAppointContract contract = next(d, AtyAppointContract.class);
		assertEquals(server.baseUrl() + "xieyi2",
				shadowOf((WebView) contract.findViewById(R.id.webView)).getLastLoadedUrl());
		submit(d, RuntimeEnvironment.getApplication().getString(R.string.appoint_nanny_comment_alert_null));
		d.commentEdit.setText("周日下午接回");
		submit(d, "预约成功!");
		assertTrue(d.isFinishing());
		// The new appointment is taken as the last one in the server's list; its serviceChosen
		// string is what the test expects for 3 days of boarding and 1 bath.
		State.Appointment a = server.state.appointments.get(server.state.appointments.size() - 1);
		assertEquals("1 1 1 1,3;2,1 180.0 周日下午接回", a.appointmentState + " " + a.userId + " " + a.nannyId + " "
				+ a.serviceChosen + " " + a.totalAmount + " " + a.appointmentComment);
		assertEquals(ymd(day(1)), new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.appointmentBeginTime)));
	}

	@Test
	public void editsTheUsersAppointmentAndShowsTheNannysOne() {
		AtyAppoints list = appoints(1, 0);
		// indexOf gives appointment 1's position in the list, which the item click uses.
		list.listView.performItemClick(null, indexOf(list, 1), 0);
		AtyDealInfo d = next(list, AtyDealInfo.class);
		// The services load after the screen opens, so the test waits for both rows, and then
		// checks that the loading dialog is gone.
		waitFor(() -> d.servesLayout.getChildCount() == 2);
		assertEquals(null, d.getFragmentManager().findFragmentByTag("dialog"));
		assertEquals(ymd(day(3)) + " " + ymd(day(4)), d.beginDateText.getText() + " " + d.endDateText.getText());
		assertEquals("寄养 ¥50.00/天|2|¥100.00| 洗澡 ¥30.00/次|1|¥30.00| ¥130.00 修改预约", serve(d, 0) + " "
				+ serve(d, 1) + " " + d.totalText.getText() + " " + d.confirmButton.getText());
		// Moving the end date from day 4 to day 5 makes 3 days: ¥150 for boarding plus ¥30 for the
		// bath gives ¥180.
		pick(d.endDateLayout, day(5));
		assertEquals("寄养 ¥50.00/天|3|¥150.00| ¥180.00", serve(d, 0) + " " + d.totalText.getText());
		submit(d, "修改预约成功!");
		State.Appointment a = server.state.appointment(1);
		assertEquals("1,3;2,1 180.0 " + ymd(day(5)), a.serviceChosen + " " + a.totalAmount + " "
				+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.appointmentEndTime)));

		// the nanny opens a refused appointment read-only
		list = appoints(3, 2);
		list.listView.performItemClick(null, indexOf(list, 2), 0);
		AtyDealInfo v = next(list, AtyDealInfo.class);
		waitFor(() -> v.servesLayout.getChildCount() == 1);
		assertEquals("寄养 ¥60.00/天|1|¥60.00| 这几天家里没人", serve(v, 0) + " "
				+ ((TextView) v.findViewById(R.id.tvRefuse)).getText());
		// In the nanny's view of a refused appointment, confirm is hidden and the note can't be
		// edited.
		assertEquals(View.INVISIBLE, v.confirmButton.getVisibility());
		assertFalse(v.commentEdit.isEnabled());
	}
}
