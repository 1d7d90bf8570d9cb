/*
 * Lists appointment orders and keeps the list current. Each onStart shows a cancellable loading
 * dialog, registers transReceiver with transListener and calls loadOrders. loadOrders asks for the
 * nanny's list when FragMainHome.isUserMode() is false and for the user's list otherwise, fills
 * listView through an AppointAdapter, and makes a tap open AtyDealInfo read-only for a nanny or in
 * edit mode for a user. A REQUEST_OPERATION event rebuilds the layout and reloads, and onStop
 * unregisters the receiver.
 */
package cn.zenvovio.panel.deals;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.zenvovio.R;
import cn.zenvovio.action.TransactionAction;
import cn.zenvovio.manager.TransManager;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Order;
import cn.zenvovio.net.HttpAO;
import cn.zenvovio.net.StDataCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import com.ab.fragment.AbLoadDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;

public class AtyAppoints extends SuperActivity {

	public ListView listView;
	public AppointAdapter adapter = null;
	public ArrayList<Order.NET> orders = null;
	public AbLoadDialogFragment loadDialog = null;
	
	public TransManager.TransEventReceiver transReceiver = null;
	public TransManager.TransListener transListener = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_appoints);
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.deal_appoinment_title_1));
		listView = (ListView) findViewById(R.id.lvAppoints);
		// The receiver and listener are created once here, but they are only registered between
		// onStart and onStop.
		transReceiver = new TransManager.TransEventReceiver();
		transListener = new TransManager.TransListener() {
			@Override
			public void onStateEvent(int action, int state) {
				if (action == TransManager.REQUEST_OPERATION){
					// Setting the content view again replaces the whole view tree, so listView
					// must be looked up afresh before loadOrders attaches the new adapter to it.
					setAbContentView(R.layout.aty_appoints);
					UIFactory.setSimpleTitle(AtyAppoints.this, Views.fromStrings(R.string.deal_appoinment_title_1));
					listView = (ListView) findViewById(R.id.lvAppoints);
					loadOrders();
				}
			}
		};
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Cancelling this dialog closes the screen.
		loadDialog = AbDialogUtil.showLoadDialog(AtyAppoints.this,
				R.drawable.icon_load,
				Views.fromStrings(R.string.loading),
				new OnCancelListener() {
			       
					public void onCancel(DialogInterface dialog) {
						finish();
				    }});
		// Registered in onStart and unregistered in onStop, so the list follows events while it
		// can be seen.
		transReceiver.register(this, transListener);
		loadOrders();
	}
	
	public void loadOrders(){
		StDataCallback callback = new StDataCallback(){
			public void onStart() {
			// Shows a dialog only when none is visible, so a second one is not stacked over the
			// one opened in onStart.
			if(loadDialog == null || !loadDialog.isVisible())
			{
				loadDialog = AbDialogUtil.showLoadDialog(AtyAppoints.this,
						R.drawable.icon_load,
						Views.fromStrings(R.string.loading));
			}
			}
			
			public boolean onFailure(int statusCode, String content, java.lang.Throwable error) {
				// The status code is replaced by the one parsed from the response body. A code of
				// -100 gives the generic network toast, and any other code shows the server's
				// message if there is one.
				statusCode = HttpAO.getResultCode(content);
				if(statusCode==-100){
					AbToastUtil.showToast(AtyAppoints.this, Views.fromStrings(R.string.network_wrong), false);    			
		        }
		        else{
			        String failStr = HttpAO.getResultMessage(content);
			        if (!StringUtils.isEmpty(failStr)){
			    		AbToastUtil.showToast(AtyAppoints.this, failStr, false);
			        }	
		        }
				AbDialogUtil.removeDialog(AtyAppoints.this);
				return true;
			};
			
			public void onSuccess(int statusCode, java.util.ArrayList<?> data) {
				// Only a non-empty list whose first item is an Order.NET is shown. An empty
				// result, or any other item type, closes the screen with a toast.
				if (!data.isEmpty() && data.get(0) instanceof Order.NET){
					
					orders = (ArrayList<Order.NET>) data;
					adapter = new AppointAdapter(AtyAppoints.this, orders);
					listView.setAdapter(adapter);
					AbDialogUtil.removeDialog(AtyAppoints.this);
				}
				else
				{
				AbDialogUtil.removeDialog(AtyAppoints.this);
				AbToastUtil.showToast(AtyAppoints.this, "您暂无预约记录!", false);
				finish();
				}
			};	
		};
		// Tells the callback which element type to decode the list into.
		callback.setListType(new TypeToken<LinkedList<Order.NET>>() {}.getType());
		if(!FragMainHome.isUserMode()){
			TransactionAction.nannyAppointmentList(this, UserDataManager.getIns().getCurrentNannyId(), callback);
			// The click listener is set again on every load and reads orders at click time, so it
			// always follows the latest list.
			listView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					AtyDealInfo.startView(
							AtyAppoints.this,
							orders.get(position).getSerialNumber(),
							false);
				}
			});
		}
		else{
			TransactionAction.userAppointmentList(this, callback);
			listView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					AtyDealInfo.startEdit(
							AtyAppoints.this,
							orders.get(position).getSerialNumber());
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		transReceiver.unregister(this);
	}

}
