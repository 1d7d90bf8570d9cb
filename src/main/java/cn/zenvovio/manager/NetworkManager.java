/*
 * Chooses the server URL, classifies the active connection and, when offline, offers a dialog that
 * opens the system settings. checkNetworkState ties these together: it calls isConnected, then
 * either onNetworkAvailable or setNetwork, and reports whether the connection counted.
 */
package cn.zenvovio.manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import cn.zenvovio.R;
import cn.zenvovio.app.App;
import cn.zenvovio.app.Device;
import cn.zenvovio.config.Config;
import cn.zenvovio.config.Constants.ConnectionType;
import cn.zenvovio.utils.Views;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;

/**
 * 网络管理
 * 
 */
public class NetworkManager {

	public static String devServerUrl = null;
	public static String pubServerUrl = Config.PUBLISH_SERVER_URL;

	/**
	 * Uses the dev URL first, then the publish URL, and an empty string if both are null.
	 */
	public static String getServerUrl() {
		return devServerUrl != null ? devServerUrl : pubServerUrl != null ? pubServerUrl
				: "";
	}

	// -1: not connected, 0: other, 1: wifi, 2: mobile
	public static int isConnected() {
		ConnectivityManager cm = (ConnectivityManager) App.getIns()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		int netType = ConnectionType.NO_CONNECTION;
		// Only a network that is present and connected is classified; otherwise the result stays
		// NO_CONNECTION.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				netType = ConnectionType.IS_GPRS;
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = ConnectionType.IS_WIFI;
			} else
				netType = ConnectionType.UNKONWN;
		}

		return netType;
	}

	public static boolean checkNetworkState(final Context ctx) {
		// Only a result above zero counts, so which connection types pass depends on the
		// ConnectionType values.
		boolean isConnected = NetworkManager.isConnected() > 0;
		if (isConnected) {
			onNetworkAvailable();
		} else {
			setNetwork(ctx);
		}

		return isConnected;
	}

	public static void setNetwork(final Context ctx) {
		// Only a FragmentActivity gets the dialog; with any other context nothing is shown, and
		// checkNetworkState still returns false.
		if (ctx instanceof FragmentActivity) {

			AbDialogUtil.showAlertDialog(ctx,
					Views.fromStrings(R.string.newwork_no_connection_title),
					Views.fromStrings(R.string.newwork_no_connection_content),
					new AbAlertDialogFragment.AbDialogOnClickListener() {
						@Override
						public void onPositiveClick() {
							Intent intent = null;
							// When Device.OS_LEVEL is above 10 this opens the general settings
							// screen, otherwise the wireless settings screen.
							if (Device.OS_LEVEL > 10) {
								intent = new Intent(
										android.provider.Settings.ACTION_SETTINGS);
							} else {
								intent = new Intent(
										android.provider.Settings.ACTION_WIRELESS_SETTINGS);
							}
							ctx.startActivity(intent);
						}

						@Override
						public void onNegativeClick() {
						}
					});

		}
	}

	public static void onNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) App.getIns()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a mobile or wifi radio has no info of that type
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = mobile == null ? NetworkInfo.State.UNKNOWN : mobile.getState();
		NetworkInfo wlan = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wlan == null ? NetworkInfo.State.UNKNOWN : wlan.getState();
		if (gprs != NetworkInfo.State.CONNECTED && gprs != NetworkInfo.State.CONNECTING) {
			// GPRS
		}

		if (wifi != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTING) {
			// WIFI
		}
	}
}
