/*
 * Binds nanny rows for the list screen, reading straight from the caller's list, so changes there
 * appear after notifyDataSetChanged. getView reuses recycled rows, skips rebinding when a row
 * already shows the same nanny id, sizes the image areas by a fixed ratio, fills the texts and
 * loads images only when the URL stored in a view tag changes. The favourite checkbox sends a
 * request carrying its stored state, then writes the server's answer to the nanny and, if the row
 * still shows that nanny, to the checkbox.
 */
package cn.zenvovio.panel.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.NannyAction;
import cn.zenvovio.manager.UserDataManager;
import cn.zenvovio.models.Nanny;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;

import com.ab.image.AbImageLoader;
import com.ab.util.AbViewHolder;

import java.util.HashMap;
import java.util.List;

class ImageListAdapter extends BaseAdapter{
	private static String TAG = "ImageListAdapter";

	private int mResource;

	private Context mContext;

	private LayoutInflater mInflater;
	/**
	 * The caller's list itself is kept, so getCount and getItem follow its current content.
	 */
	private List<Nanny.INanny> mData;
	private AbImageLoader mAbImageLoader = null;


	public ImageListAdapter(Context context,List<Nanny.INanny> data,int resource){
		mContext = context;
		mData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAbImageLoader = AbImageLoader.getInstance(mContext);
	}

	@Override
	public int getCount() {

		return mData.size();
	}

	@Override
	public Object getItem(int position) {

		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable when the list is refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
		}
		
		final Nanny.INanny nanny = mData.get(position);
		
		// The nanny id stored on the row lets a recycled view bound to the same nanny return
		// early; changed fields for that same id, such as a new price, are not redrawn until the
		// row shows another nanny.
		Integer nannyId = (Integer) convertView.getTag(R.id.id_nanny_id);
		
		// the recycled view already shows this nanny
		if (nannyId != null && nannyId.intValue() == nanny.getNannyId())
			return convertView;
		
		// Stored before binding so the favourite callbacks can tell whether the row still shows
		// this nanny.
		convertView.setTag(R.id.id_nanny_id, nanny.getNannyId());
		
		final RelativeLayout rlHome = AbViewHolder.get(convertView, R.id.rlHome);
		// The same ratio is applied to the container, the picture and the frame so all three keep
		// matching proportions.
		Views.setViewWidthAndHeightByRatio(rlHome, 0.67291665F);

		final ImageView ivHome = AbViewHolder.get(convertView, R.id.ivHome);
		Views.setViewWidthAndHeightByRatio(ivHome, 0.67291665F);
		
		ViewGroup vgHome = AbViewHolder.get(convertView, R.id.flHome);
		Views.setViewWidthAndHeightByRatio(vgHome, 0.67291665F);
		
		final ImageView ivPotrait = AbViewHolder.get(convertView, R.id.ivPotrait);
		final CheckBox cbFavor = AbViewHolder.get(convertView, R.id.cbFavor);
		final TextView tvMoney = AbViewHolder.get(convertView, R.id.tvMoney);
		final TextView tvHome = AbViewHolder.get(convertView, R.id.tvHome);
		final TextView tvComment = AbViewHolder.get(convertView, R.id.tvComment);
		final TextView tvAddress = AbViewHolder.get(convertView, R.id.tvAddress);
		
		
		tvMoney.setText(StringUtils.fromRes(mContext, R.string.money_sign)+nanny.getMinPrice()+"");
		tvHome.setText(nanny.getNannyName());
		tvComment.setText(nanny.getCommentAmount()+""+StringUtils.fromRes(mContext, R.string.main_comment));
		// Address is city and district on one line, then the detail on a second line.
		tvAddress.setText(nanny.getNannyAddressCity()+nanny.getNannyAddressDistrict()+"\n"
				+nanny.getNannyAddressDetail());
		// The id and favourite state live in tags, so the click handler and its callbacks read
		// what the checkbox currently represents rather than values from an older bind.
		cbFavor.setTag(R.id.id_nanny_id, nanny.getNannyId());
		cbFavor.setTag(R.id.id_is_favor, nanny.getIsFavorite());
		cbFavor.setChecked(nanny.getIsFavorite() > 0);
		cbFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CheckBox cb = (CheckBox) v;
				
				// The state before this click, defaulting to 0 when no tag is set, is what gets
				// sent to the server.
				int iCurrFavorite = Views.getTag(v, R.id.id_is_favor, 0);
				
				// A user who is not logged in gets the box unchecked again; the context is cast to
				// Activity here, so the adapter must be built with one.
				if (!UserDataManager.getIns().checkUserLogin((Activity) mContext)){
					cb.setChecked(false);
					return;
				}

				Object tag = cb.getTag(R.id.id_nanny_id);
				
				if (tag == null)
					return;
				
				NannyAction.favorite(mContext, (Integer)tag, iCurrFavorite, new HttpCallback() {
					@Override
					public boolean onSuccessGetMap(int resultCode,
							HashMap<String, String> map) {
						// The server's isFavorite value, with 0 as fallback, becomes the nanny's and
						// the stored state, so the next click sends it; a row recycled meanwhile
						// for another nanny is left alone.
						nanny.setIsFavorite(StringUtils.parse(map.get("isFavorite"), 0));
						if (!tag.equals(cb.getTag(R.id.id_nanny_id)))
							return true;
						cb.setTag(R.id.id_is_favor, StringUtils.parse(map.get("isFavorite"), 0));
						
						cb.setChecked(StringUtils.parse(map.get("isFavorite"), 0) > 0);
						return true;
					}
					
					@Override
					public boolean onFailure(int resultCode, String content,
							Throwable error) {
						// The click already toggled the box, so on failure it returns to the
						// stored state, but only if the row still shows the same nanny.
						if (tag.equals(cb.getTag(R.id.id_nanny_id)))
							cb.setChecked(Views.getTag(cb, R.id.id_is_favor, 0) > 0);
						return false;
					}
				});
			}
		});
		
		final View loadingView = convertView.findViewById(R.id.progressBar);
		
		// Each image view remembers the URL it last loaded; a rebind with the same URL keeps the
		// current image instead of loading again.
		String strFormerUrl = (String) ivHome.getTag(R.id.id_image_url);
		
		if (strFormerUrl == null || !strFormerUrl.equals(nanny.getNannyPictureUrl())) {
			ivHome.setTag(R.id.id_image_url, nanny.getNannyPictureUrl());
			
			mAbImageLoader.display(ivHome, nanny.getNannyPictureUrl(), R.drawable.bg_0006);
		}
		
		strFormerUrl = (String) ivPotrait.getTag(R.id.id_image_url);
		
		if (strFormerUrl == null || !strFormerUrl.equals(nanny.getUserPortraitUrl())) {
			ivPotrait.setTag(R.id.id_image_url, nanny.getUserPortraitUrl());
			
			// Unlike the main picture, the portrait shows the row's progress view while loading
			// and fades in with R.anim.image_fade_in.
			mAbImageLoader.display(ivPotrait, nanny.getUserPortraitUrl(), R.drawable.icon_default_user_potrait, loadingView, R.anim.image_fade_in, null);
		}

		return convertView;
	}

}
