/*
 * Saves a user row with the id, phone and password of server user 2, starts the splash, and waits
 * for the user, nanny and pet-list setup broadcasts. UserDataManager must then hold the server's
 * name for the user, its nanny and its single pet. The receiver is unregistered in finally, so a
 * failed wait does not leave it registered.
 */
package cn.zenvovio;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.zenvovio.db.service.UserService;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.User;
import cn.zenvovio.panel.start.AtyStart;
import cn.zenvovio.server.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1: the user stored by an earlier run logs in again at the start, and its data is broadcast. */
public class LoginAgainTest extends AppTestBase {

	@Test
	public void storedUserLogsInAgainOnNextStart() {
		State.User u = server.state.user(2);
		User.NET stored = new User.NET();
		stored.userId = u.userId;
		stored.mobilephone = u.mobilephone;
		stored.password = u.password;
		// The stored row lacks a user name; the name asserted below can only have come from the
		// server.
		UserService.saveCurrentUser(stored);

		Application app = RuntimeEnvironment.getApplication();
		List<String> events = new ArrayList<>();
		UserDataManager.UserEventReceiver receiver = new UserDataManager.UserEventReceiver();
		receiver.register(app, (event, bundle) -> events.add(event));
		try {
			Robolectric.buildActivity(AtyStart.class).setup();
			waitFor(() -> events.containsAll(Arrays.asList(UserDataManager.EVENT_USER_HAS_SETUP,
					UserDataManager.EVENT_NANNY_HAS_SETUP, UserDataManager.EVENT_PET_LIST_HAS_SETUP)));
		} finally {
			receiver.unregister(app);
		}
		UserDataManager udm = UserDataManager.getIns();
		assertEquals(u.userName, udm.getUser().getUserName());
		assertEquals(server.state.nannyOf(2).nannyName, udm.getNanny().getNannyName());
		assertEquals(1, udm.getPets().size());
		assertEquals(server.state.petsOf(2).get(0).petNickname, udm.getPets().get(0).getPetNickname());
		// the profile from the server replaced the stored row
		assertEquals(u.userName, UserService.getCurrentUserInfo(2).getUserName());
	}
}
