/*
 * Screen that lists appointments. Each onStart shows a loading dialog whose onLoad runs
 * updateList. It also registers a transaction receiver, so any operation event reloads the list
 * until onStop unregisters it. updateList asks for the user's or the nanny's appointments,
 * depending on FragMainHome's mode. On success it casts the result to NannyOrder.NET, builds a new
 * AdapterDeal in appointment mode, sets it on the ListView and closes the dialog.
 */
package cn.zenvovio.panel.deals;

import android.os.Bundle;
import android.widget.ListView;

import cn.zenvovio.R;
import cn.zenvovio.action.TransactionAction;
import cn.zenvovio.manager.TransManager;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.NannyOrder;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.utils.Lists;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.UIFactory;

import com.ab.fragment.AbDialogFragment;
import com.ab.fragment.AbLoadDialogFragment;
import com.ab.util.AbDialogUtil;

import java.util.ArrayList;

/**
 * 
 * @ClassName: AtyAppointmentList
 * @Description: 预约列表
 */
public class AtyAppointmentList extends SuperActivity {

	public ListView lvAppoints;
	public AdapterDeal mAdapter = null; 
	public ArrayList<NannyOrder.NET> listData = null;
	
	public AbLoadDialogFragment loadingDialog = null;

	/**
	 * Created once per activity, registered in onStart and unregistered in onStop, so events
	 * reload the list only while the screen is started.
	 */
	public TransManager.TransEventReceiver transReceiver = new TransManager.TransEventReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_appointment_list);
		UIFactory.setSimpleTitle(this, Views.fromStrings( R.string.deal_appoinment_title ));
	
		lvAppoints = (ListView) findViewById(R.id.lvAppoints);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Shown on every onStart, so coming back to this screen loads the list again.
		loadingDialog = AbDialogUtil.showLoadDialog(this, R.drawable.icon_load, Views.fromStrings( R.string.loading ), new AbDialogFragment.AbDialogOnLoadListener() {
			
			@Override
			public void onLoad() {
				updateList();
			}
		});
		// A row's action that succeeds sends its operation event: the list is loaded again
		transReceiver.register(this, new TransManager.TransListener() {
			@Override
			public void onStateEvent(int action, int state) {
				updateList();
			}
		});
	}
	
	/**
	 * 更新预约列表
	 */
	public void updateList(){
		HttpCallback callback = new HttpCallback() {
			@Override
			public boolean onSuccessGetObjectList(int resultCode,
					ArrayList<Object> list) {
				// Lists.cast turns the untyped result list into NannyOrder.NET records for the
				// adapter.
				listData = Lists.cast( list , NannyOrder.NET.class );
				// A new adapter is built on every load with the current home mode, so a mode
				// change since the last load is picked up.
				mAdapter = new AdapterDeal(AtyAppointmentList.this, listData, FragMainHome.getMode(), AdapterDeal.DEAL_MODE_APPOINTMENT );
				lvAppoints.setAdapter( mAdapter );
				loadingDialog.dismiss();
				return true;
			};
			@Override
			public boolean onFailure(int resultCode, String content,
					Throwable error) {
				// On failure the dialog closes but the adapter already set stays, so the old list
				// remains visible.
				loadingDialog.dismiss();
				return false;
			};
		};
		// The nanny request needs the current nanny id from UserDataManager; the user request
		// takes none.
		if(  FragMainHome.isUserMode() ){
			// want user list
			TransactionAction.userAppointmentList(this, callback);
		}else{
			// want nanny list
			TransactionAction.nannyAppointmentList(this, UserDataManager.getIns().getCurrentNannyId(), callback );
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
		// Matches the register call in onStart.
		transReceiver.unregister(this);
	}
	
}
