/*
 * Lists the nannies the user has marked as favorites and opens a nanny's details when a row is
 * tapped. Each onResume calls refresh, which fetches the list through NannyAction.favoriteList,
 * stores it in listNannyData and attaches a new FevorAdapter to lvFavors. Both the adapter and the
 * click listener index into listNannyData by position, so the two stay in step as long as the
 * adapter is rebuilt whenever that list is replaced. Rows recycle their views through a ViewHolder
 * stored in each row's tag.
 */
package cn.zenvovio.panel.nanny;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.NannyAction;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.Lists;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.RoundImageView;
import cn.zenvovio.widgets.UIFactory;

import com.ab.image.AbImageLoader;
import com.ab.view.titlebar.AbTitleBar;

import java.util.ArrayList;

public class AtyNannyFavors extends SuperActivity{
	
	public 		ListView 		lvFavors;
	private		AbImageLoader	imageLoader	= null;
	private 	AbTitleBar 		titleBar	= null;
	private		FevorAdapter	mAdapter;
	private		UserDataManager.UserEventReceiver receiver 	= new UserDataManager.UserEventReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_nanny_favors);
		imageLoader	= AbImageLoader.getInstance(AtyNannyFavors.this);
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.nanny_favors_title));
		lvFavors = (ListView) findViewById(R.id.lvFavors);
		
		lvFavors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position matches the adapter's position because FevorAdapter reads
				// the same list in the same order; taps are only possible once an adapter is set,
				// which happens after listNannyData is assigned.
				AtyNannyInfo.launch(AtyNannyFavors.this, listNannyData.get(position).getNannyId());
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		refresh();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The UserEventReceiver is unregistered each time the screen leaves the foreground.
		receiver.unregister(this);
	}
	
	public void refresh() {
		NannyAction.favoriteList(this, new HttpCallback() {
					public boolean onSuccessGetObjectList(int resultCode, ArrayList<Object> list) {
						// A null cast result is replaced with an empty list so getCount returns 0
						// instead of failing on an empty or unusable response.
						listNannyData = Lists.cast(list, Nanny.NET.class);                
		                if(listNannyData == null)
		                	listNannyData = new ArrayList<Nanny.NET>();
		                mAdapter = new FevorAdapter();
		                lvFavors.setAdapter(mAdapter);
						return true;
					};
						
					// Failure leaves the current adapter and data unchanged, so the last loaded
					// favorites stay on screen.
					public boolean onFailure(int resultCode, String content, Throwable error) {
						return false;
					};
				});	
	}

	
	class FevorAdapter extends BaseAdapter {	    
	
	    @Override
	    public int getCount() {
	        return listNannyData.size();
	    }
	
	    @Override
	    public Nanny.NET getItem(int position) {
	        return listNannyData.get(position);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        if (convertView == null) {	
	            // Only new rows are inflated; the ViewHolder constructor tags the view with
	            // itself, so the getTag call below serves both fresh and recycled rows.
	            convertView = View.inflate(getApplicationContext(), R.layout.item_aty_nanny_favors_list, null);
	            holder = new ViewHolder(convertView);
	        }
	        holder = (ViewHolder)convertView.getTag();
	        
	        Nanny.NET item = getItem(position);
	        imageLoader.display(holder.ivNanny, item.getUserPortraitUrl());
	        holder.tvName.setText(getNameString(item));
	        holder.tvDetail.setText(getDetailString(item));
	        return convertView;
	    }
	    public String getNameString(Nanny.NET item){
	    	// Joins the name and comment count with two spaces, for example name "Wang" with 12
	    	// comments gives "Wang  12条评价".
	    	return item.getNannyName()+"  "+item.getCommentAmount()+"条评价";
	    }
	    
	    public String getDetailString(Nanny.NET item){
	    	// The address parts are concatenated in order province, city, district, detail with no
	    	// separator between them.
	    	return item.getNannyAddressProvince()+ 
					item.getNannyAddressCity() + 
					item.getNannyAddressDistrict() + 
					item.getNannyAddressDetail();
	    }
	    
	    class ViewHolder {
	        RoundImageView ivNanny;
	        TextView tvName;
	        TextView tvDetail;
	        
	        public ViewHolder(View view){
	        	ivNanny = (RoundImageView)view.findViewById(R.id.ivNanny);
	        	
	        	tvName = (TextView)view.findViewById(R.id.tvName);
	            tvDetail = (TextView)view.findViewById(R.id.tvDetail);
	            view.setTag(this);
	        }
	    }
	}
	
	/**
	 * Null until the first successful refresh; replaced wholesale on every later success.
	 */
	private ArrayList<Nanny.NET> listNannyData;
	
}
