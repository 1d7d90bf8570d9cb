/*
 * Keeps the logged-in user, that user's nanny and pet list in one lazily created singleton,
 * storing the user through UserService and announcing each change as a broadcast sent 100 ms
 * later. At startup retriveCurrentUser reads the stored user id, logs in again with the stored
 * phone and password, and on success calls setupUser; that fetches the profile and then starts
 * setupNanny and setupPets, whose results reach setNanny and setPets. Each setter fires its own
 * event from EVENTS. Screens subscribe through UserEventReceiver, which forwards every event to
 * one IUserEventHandler. The value -1 means no user or no nanny.
 */
package cn.zenvovio.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import cn.zenvovio.action.NannyAction;
import cn.zenvovio.action.PetAction;
import cn.zenvovio.action.UserAction;
import cn.zenvovio.app.App;
import cn.zenvovio.config.Constants;
import cn.zenvovio.db.service.UserService;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.models.Pet;
import cn.zenvovio.models.User;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.nanny.AtyNannyEdit;
import cn.zenvovio.panel.user.AtyAccount;
import cn.zenvovio.utils.Lists;
import cn.zenvovio.utils.Maps;
import cn.zenvovio.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>User data manager, keeps the login user's info, nanny and pets, and broadcasts user events.</p>
 */
public class UserDataManager
{

	/**
	 * Created on the first getIns call and reused after that.
	 */
	private static UserDataManager mInstance;
	public static String TAG = UserDataManager.class.getSimpleName();

	//用户操作事件
	public static String EVENT_USER_HAS_LOGIN = "cn.zenvovio.event.user.has.login";
	public static String EVENT_USER_HAS_SETUP = "cn.zenvovio.event.user.has.setup";
	public static String EVENT_USER_HAS_REGISTED = "cn.zenvovio.event.user.has.registed";
	public static String EVENT_USER_HAS_REMOVED = "cn.zenvovio.event.user.has.removed";

	public static String EVENT_NANNY_HAS_SETUP = "cn.zenvovio.event.nanny.has.setup";
	public static String EVENT_PET_LIST_HAS_SETUP = "cn.zenvovio.event.petlist.has.setup";

	/**
	 * UserEventReceiver.register subscribes to exactly this list, so a new event constant reaches
	 * handlers only once it is added here.
	 */
	public static String[] EVENTS = new String[]{EVENT_USER_HAS_LOGIN, EVENT_USER_HAS_SETUP, EVENT_USER_HAS_REGISTED, EVENT_USER_HAS_REMOVED,
			EVENT_NANNY_HAS_SETUP, EVENT_PET_LIST_HAS_SETUP};

	/**
	 * Null until setUser runs; getCurrentUserId turns null into -1.
	 */
	private User.IUser mUser = null;
	private Nanny.INanny mNanny = null;
	private ArrayList<Pet.IPet> listPets = null;

	private UserDataManager() { }

	public static UserDataManager getIns()
	{
		if (mInstance == null)
		{
			mInstance = new UserDataManager();
		}
		return mInstance;
	}

	public int getCurrentUserId()
	{
		return mUser == null ? -1 : mUser.getUserId();
	}

	/**
	 * Returns false and opens AtyAccount in login mode when no user is loaded, so callers should
	 * stop their action on false.
	 */
	public boolean checkUserLogin(Activity aty)
	{
		boolean hasLogin = true;
		if (getCurrentUserId() == -1)
		{
			hasLogin = false;
			AtyAccount.launch(aty, AtyAccount.MODE_LOGIN);
		}
		return hasLogin;
	}

	/*=============================================用户信息方面================================================*/

	public User.IUser getUser()
	{
		return mUser;
	}

	/**
	 * Passing null clears the field but stores nothing and fires no event, because saveUser skips
	 * a null user.
	 */
	public void setUser(User.IUser mUser)
	{
		this.mUser = mUser;
		saveUser();
	}

	/**
	 * <p>删除当前用户，triggle <code>EVENT_USER_HAS_REMOVED</code> event.</p>
	 */
	public void removeCurrentUser()
	{
		// In-memory state is cleared before the stored user is deleted and before the removal
		// event is posted.
		mUser = null;
		mNanny = null;
		listPets = null;
		UserService.deleteCurrentUser();
		UserEventReceiver.sendBroadcaset(App.getIns(), EVENT_USER_HAS_REMOVED, null);
	}

	/**
	 * <p>保存用户信息，triggle <code>EVENT_USER_HAS_SETUP</code> event.</p>
	 */
	private void saveUser()
	{
		if (mUser != null)
		{
			UserService.saveCurrentUser(mUser);
			UserEventReceiver.sendBroadcaset(App.getIns(), EVENT_USER_HAS_SETUP, null);
		}
	}

	public boolean hasCurrentUser()
	{
		// Reads the stored id, not mUser, so this can be true while the login started by
		// retriveCurrentUser has not finished.
		return UserService.retriveCurrentUserId() != -1;
	}

	public void setupUser(int userId)
	{
		// On success the user is stored and announced first, then the nanny and pet requests
		// start; they run independently of each other. A failure is only logged.
		UserAction.getUserInfos(App.getIns(), userId, new HttpCallback()
		{
			@Override
			public boolean onSuccessGetObject(int statusCode, Object obj)
			{
				setUser((User.IUser) obj);
				setupNanny();
				setupPets();
				return true;
			}

			@Override
			public boolean onFailure(int statusCode, String content, Throwable error)
			{
				// The logged text uses the exception message first, then the response body, then
				// this default.
				String errStr = "获取用户信息失败";
				if (error != null)
				{
					errStr = error.getMessage();
				} else if (!StringUtils.isEmpty(content))
				{
					errStr = content;
				}
				Debug.log(Constants.ZENVOVIO_DEBUG, errStr);
				return true;
			}
		});
	}


	/*=============================阿姨信息及宠物列表================================*/
	public int getCurrentNannyId()
	{
		return mNanny == null ? -1 : mNanny.getNannyId();
	}

	public boolean checkUserNanny(Activity act)
	{
		boolean hasNanny = true;
		if (mNanny == null)
		{
			hasNanny = false;
			AtyNannyEdit.simpleLaunch(act, AtyNannyEdit.class);
		}
		return hasNanny;
	}

	public void setupNanny()
	{
		// The nanny-mode reply is handled either as a map or as an object. The map path treats a
		// nannyId of -1 (also the default when the key is missing) as no nanny, while the object
		// path treats 0 as none. Only when an id is found is a second request made for the full
		// nanny details.
		NannyAction.nannyMode(App.getIns(), new HttpCallback()
		{
			@Override
			public boolean onSuccessGetMap(int statusCode, HashMap<String, String> map)
			{
				Debug.log(Constants.ZENVOVIO_DEBUG, "current user's nanny info getted!(" + map + ")");
				int nannyId = Maps.parse(map, "nannyId", -1);
				boolean hasNannyInfo = nannyId != -1;
				if (hasNannyInfo)
				{
					NannyAction.getNannyInfos(App.getIns(), nannyId, new HttpCallback()
					{
						@Override
						public boolean onSuccessGetObject(int statusCode, Object obj)
						{
							UserDataManager.getIns().setNanny((Nanny.NET) obj);
							return true;
						}

						@Override
						public boolean onFailure(int statusCode, String content, Throwable error)
						{
							return false;
						}
					});
				}
				return hasNannyInfo;
			}

			@Override
			public boolean onSuccessGetObject(int statusCode, Object obj)
			{
				Debug.log(Constants.ZENVOVIO_DEBUG, "current user's nanny info getted!(" + obj.toString() + ")");
				final int nannyId = ((Nanny.INanny) obj).getNannyId();
				boolean hasNannyInfo = nannyId != 0;
				if (hasNannyInfo)
				{
					NannyAction.getNannyInfos(App.getIns(), nannyId, new HttpCallback()
					{
						@Override
						public boolean onSuccessGetObject(int statusCode, Object obj)
						{
							// setNanny posts its event 100 ms later, so the id set on the next
							// line is already in place when handlers run.
							UserDataManager.this.setNanny((Nanny.NET) obj);
							UserDataManager.this.mNanny.setNannyId(nannyId);
							return true;
						}

						@Override
						public boolean onFailure(int statusCode, String content, Throwable error)
						{
							return false;
						}
					});
				}
				return hasNannyInfo;
			}

			@Override
			public boolean onFailure(int statusCode, String content, Throwable error)
			{
				return true;
			}
		});
	}

	/**
	 * Skips the nanny-mode lookup and fetches details for a known id, copying that id onto the
	 * fetched object.
	 */
	public void setupNanny(final int nannyId)
	{
		NannyAction.getNannyInfos(App.getIns(), nannyId, new HttpCallback()
		{
			@Override
			public boolean onSuccessGetObject(int statusCode, Object obj)
			{
				UserDataManager.getIns().setNanny((Nanny.NET) obj);
				UserDataManager.getIns().getNanny().setNannyId(nannyId);
				return true;
			}

			@Override
			public boolean onFailure(int statusCode, String content, Throwable error)
			{
				return false;
			}
		});
	}

	public void setupPets()
	{
		PetAction.getPetsListInfos(App.getIns(), new HttpCallback()
		{
			@Override
			public boolean onSuccessGetObjectList(int statusCode, ArrayList<Object> objs)
			{
				// A failed request leaves the previous list, or null, in place.
				UserDataManager.this.setPets(Lists.cast(objs, Pet.IPet.class));
				return true;
			}

			@Override
			public boolean onFailure(int statusCode, String content, Throwable error)
			{
				return true;
			}
		});
	}

	public void retriveCurrentUser()
	{
		final int userId = UserService.retriveCurrentUserId();
		Debug.log(Constants.ZENVOVIO_DEBUG, "current user retrive! userId=" + userId);
		// -1 means no user has been stored, so nothing is restored.
		if (userId != -1)
		{
			User.IUser user = UserService.getCurrentUserInfo(userId);
			// A stored record without an id is skipped.
			if (user != null && user.getUserId() != null)
			{
				// The login reply is parsed as User.NET and only its user id is used; setupUser
				// then fetches the full profile.
				UserAction.login(App.getIns(), user.getMobilephone(), user.getPassword(), true, new HttpCallback(new TypeToken<User.NET>()
				{
				}.getType(), null)
				{
					@Override
					public boolean onSuccessGetObject(int statusCode, Object obj)
					{
						UserDataManager.getIns().setupUser(((User.IUser) obj).getUserId());
						return true;
					}

					@Override
					public boolean onFailure(int statusCode, String content, Throwable error)
					{
						return true;
					}
				});
			}
		}
	}

	public Nanny.INanny getNanny()
	{
		return mNanny;
	}

	public void setNanny(Nanny.INanny mNanny)
	{
		this.mNanny = mNanny;
		UserEventReceiver.sendBroadcaset(App.getIns(), EVENT_NANNY_HAS_SETUP, null);
	}

	public ArrayList<Pet.IPet> getPets()
	{
		return listPets;
	}

	public void setPets(ArrayList<Pet.IPet> listPets)
	{
		this.listPets = listPets;
		UserEventReceiver.sendBroadcaset(App.getIns(), EVENT_PET_LIST_HAS_SETUP, null);
	}

	/**
	 * Scans the whole list without stopping, so if ids repeat the last match wins. Returns null
	 * when the list is not loaded or no pet matches.
	 */
	public Pet.IPet getPetById(int id)
	{
		Pet.IPet pet = null;
		if (this.listPets != null)
		{
			for (int i = 0; i < this.listPets.size(); i++)
			{
				if (this.listPets.get(i).getPetId() == id)
				{
					pet = this.listPets.get(i);
				}
			}
		}
		return pet;
	}

	/*===========================================事件管理================================================*/
	public static class UserEventReceiver extends BroadcastReceiver
	{
		/**
		 * Each receiver has one handler, and register replaces any earlier one.
		 */
		private IUserEventHandler mHandler = null;

		public void register(Context ctx, IUserEventHandler handler)
		{
			mHandler = handler;
			IntentFilter filter = new IntentFilter();
			for (int j = 0; j < EVENTS.length; j++)
			{
				filter.addAction(EVENTS[j]);
			}
			LocalBroadcastManager.getInstance(ctx).registerReceiver(this, filter);
		}

		public void unregister(Context ctx)
		{
			mHandler = null;
			LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
		}

		public static void sendBroadcaset(final Context ctx, final String event, final Bundle bundle)
		{
			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// thread that has one, such as the main thread.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Intent itt = new Intent();
					itt.setAction(event);
					if (bundle != null)
					{
						itt.putExtras(bundle);
					}
					// Receivers registered through LocalBroadcastManager, such as
					// UserEventReceiver, get the event synchronously inside run. The next line
					// also sends it as a normal app broadcast.
					LocalBroadcastManager.getInstance(ctx).sendBroadcastSync(itt);
					ctx.sendBroadcast(itt);
				}
			}, 100);
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String event = intent.getAction();
			Bundle bundle = intent.getExtras();
			// After unregister the handler is null, so any event still delivered is ignored.
			if (mHandler != null)
			{
				mHandler.handleEvent(event, bundle);
			}
		}

		public static interface IUserEventHandler
		{
			void handleEvent(String event, Bundle bundle);
		}
	}
}
