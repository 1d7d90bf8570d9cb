package cn.zenvovio.panel.deals;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.zenvovio.AppTestBase;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.panel.main.FragMainHome;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the deal screens' tests share: a logged-in user in a home mode, and a row's state. */
public abstract class DealTestBase extends AppTestBase {

	/** The home mode is static: the next tests start in user mode as the app does */
	@After
	public void userMode() {
		FragMainHome.iMode = FragMainHome.MODE_USER;
	}

	/**
	 * Logs out whoever is in and sets the user up as the app does after login, in that home mode
	 * (nannyId: the user's nanny, 0 for none)
	 */
	static void login(int userId, int nannyId, int mode) {
		FragMainHome.iMode = mode;
		UserDataManager.getIns().removeCurrentUser();
		UserDataManager.getIns().setupUser(userId);
		waitFor(() -> UserDataManager.getIns().getCurrentUserId() == userId
				&& (nannyId == 0 || UserDataManager.getIns().getCurrentNannyId() == nannyId));
	}

	/** Opens the appointment list as the user in that mode (nannyId: the user's nanny, 0 for user mode) */
	static AtyAppoints appoints(int userId, int nannyId) {
		login(userId, nannyId, nannyId == 0 ? FragMainHome.MODE_USER : FragMainHome.MODE_NANNY);
		AtyAppoints act = Robolectric.buildActivity(AtyAppoints.class).setup().get();
		waitFor(() -> act.adapter != null || act.isFinishing());
		return act;
	}

	static int indexOf(AtyAppoints act, int appointmentId) {
		for (int i = 0;; i++)
			if (act.orders.get(i).getAppointmentId() == appointmentId)
				return i;
	}

	/** The list row of that appointment */
	static AdapterDeal.ViewHolder row(AtyAppoints act, int appointmentId) {
		return (AdapterDeal.ViewHolder) act.adapter.getView(indexOf(act, appointmentId), null, act.listView).getTag();
	}


	/** Presses "确定" in the confirm dialog shown last */
	static void confirm() {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each view as its text (and * when it has a click handler) when visible, I when invisible, G when gone */
	static String state(TextView... views) {
		StringBuilder sb = new StringBuilder();
		for (TextView v : views) {
			sb.append(sb.length() > 0 ? " " : "").append(v.getVisibility() == View.VISIBLE
					? v.getText() + (v.hasOnClickListeners() ? "*" : "") : v.getVisibility() == View.GONE ? "G" : "I");
		}
		return sb.toString();
	}
}
