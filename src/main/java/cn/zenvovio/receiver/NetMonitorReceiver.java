/*
 * Holds a static list of INetMonitor listeners and, on each broadcast, reads the connection state
 * from NetworkManager and passes it to every listener in the list.
 */
package cn.zenvovio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenvovio.config.Constants;
import cn.zenvovio.debug.Debug;
import cn.zenvovio.manager.NetworkManager;
import cn.zenvovio.net.INetMonitor;

import java.util.Vector;

public class NetMonitorReceiver extends BroadcastReceiver {
    public static String TAG = NetMonitorReceiver.class.getSimpleName();
    public static Vector<INetMonitor> listMonitors = new Vector<INetMonitor>();
    public static void regist(INetMonitor monitor) {
        // The contains check keeps each monitor in the list at most once.
        if(!listMonitors.contains(monitor)) {
            listMonitors.add(monitor);
        }
    }
    public static void unregist(INetMonitor monitor) {
        if(listMonitors.contains(monitor)){
            listMonitors.remove(monitor);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = NetworkManager.isConnected();
        // An exception thrown by one monitor ends the loop, so monitors after it miss this change;
        // the exception is only logged.
        try{
            for(INetMonitor monitor : listMonitors) {
                if(monitor != null)
                    monitor.onNetStateChanged(state);
            }
        }catch(Exception e){
            Debug.log(Constants.ZENVOVIO_DEBUG, e.getMessage());
        }
    }
}
