/*
 * Shows the comments left for the nanny held by UserDataManager as a scrolling list. Each onResume
 * calls refresh, which asks NannyAction for that nanny's comments; on success the result is cast
 * into listCommentData and a new CommentAdapter is attached to lvComments. The adapter reads
 * listCommentData directly, so the field is assigned before the adapter is set. Rows reuse their
 * views through a ViewHolder kept in each row's tag, and the two portraits load through the shared
 * AbImageLoader.
 */
package cn.zenvovio.panel.nanny;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.NannyAction;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.NannyComment;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.utils.Lists;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;
import cn.zenvovio.widgets.RoundImageView;
import cn.zenvovio.widgets.UIFactory;

import com.ab.image.AbImageLoader;

import java.util.ArrayList;

public class AtyNannyCommentList extends SuperActivity{
	
	private 			CommentAdapter 			mAdapter; 
	public 				ListView 				lvComments = null;
	private				AbImageLoader			imageLoader	= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_nanny_comment_list);
		lvComments = (ListView) findViewById(R.id.lvComments);
		UIFactory.setSimpleTitle(this, Views.fromStrings(R.string.nanny_comments_title));
		// The loader is obtained here, before the first refresh, because every getView call uses
		// it.
		imageLoader = AbImageLoader.getInstance(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Reloading on every resume keeps the list current after returning from another screen;
		// each success builds a new adapter rather than notifying the old one.
		refresh();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	public void refresh() {
		NannyAction.nannyCommentList(this, 
				UserDataManager.getIns().getNanny().getNannyId(),
				new HttpCallback() {
					public boolean onSuccessGetObjectList(int resultCode, ArrayList<Object> list) {
						// A null cast result becomes an empty list, so getCount returns 0 instead
						// of failing and the screen simply shows no rows.
						listCommentData = Lists.cast(list, NannyComment.class);                
		                if(listCommentData == null)
		                    listCommentData = new ArrayList<NannyComment>();
		                mAdapter = new CommentAdapter();
		                lvComments.setAdapter(mAdapter);
						return true;
					};
						
					// On failure nothing is touched, so the list keeps whatever the last
					// successful load produced, or stays without an adapter on the first load.
					public boolean onFailure(int resultCode, String content, Throwable error) {
						return false;
					};
				});	
	}

	
	/**
	 * Reads the outer listCommentData on every call, so it must be rebuilt or notified whenever
	 * that field is replaced; item ids are just positions.
	 */
	class CommentAdapter extends BaseAdapter {	    
	
	    @Override
	    public int getCount() {
	        return listCommentData.size();
	    }
	
	    @Override
	    public NannyComment getItem(int position) {
	        return listCommentData.get(position);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        if (convertView == null) {	
	            // Only new rows are inflated; the ViewHolder constructor stores itself as the
	            // row's tag, which is why the getTag below works for both fresh and recycled rows.
	            convertView = View.inflate(getApplicationContext(), R.layout.item_aty_nanny_comments_list, null);
	            holder = new ViewHolder(convertView);
	        }
	        holder = (ViewHolder)convertView.getTag();
	
	        NannyComment item = getItem(position);
	        imageLoader.display(holder.ivUser, item.getUserPortraitUrl());
	        imageLoader.display(holder.ivPet, item.getPetPortraitUrl());
	        holder.tvDetail.setText(item.getOrderComment());
	        holder.tvName.setText(item.getUserName());
	        // The order end time goes through StringUtils.setDefaultDate before display, so the
	        // row shows that formatted form rather than the raw string.
	        holder.tvDate.setText(getDeteString(item.getOrderEndTime()));
	        holder.tvStarBar.setRating(item.getOrderCommentStar());
	        return convertView;
	    }
	    public String getDeteString(String data){
	    	return StringUtils.setDefaultDate(data);
	    }
	    
	    class ViewHolder {
	        RoundImageView ivUser;
	        RoundImageView ivPet;
	        TextView tvName;
	        TextView tvDetail;
	        TextView tvDate;
	        RatingBar tvStarBar;
	        
	        public ViewHolder(View view){
	        	ivUser = (RoundImageView)view.findViewById(R.id.ivUser);
	        	ivPet = (RoundImageView)view.findViewById(R.id.ivPet);
	            tvName = (TextView)view.findViewById(R.id.tvName);
	            tvDetail = (TextView)view.findViewById(R.id.tvDetail);
	            tvDate = (TextView)view.findViewById(R.id.tvDate);
	            tvStarBar = (RatingBar) view.findViewById(R.id.tvStarBar);
	            view.setTag(this);
	        }
	    }
	}
	
	/**
	 * Assigned only in the success callback of refresh and null before it; no adapter exists until
	 * then, so nothing reads it early.
	 */
	public ArrayList<NannyComment> listCommentData;
	
}
