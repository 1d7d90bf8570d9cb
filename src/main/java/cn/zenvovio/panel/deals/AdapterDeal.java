/*
 * Adapter that shows appointment or order rows of NannyOrder.NET in a list. Each row layout is
 * inflated once and then reused through the ViewHolder kept in its tag. getView loads the pet
 * portrait through AbImageLoader and builds the date range from the begin and end times. It then
 * hands the two buttons and the state label to TransactionManager, which fills them by deal mode
 * (appointment or order) and home mode (user or nanny). The constructor or the setters set the
 * data and both modes. The setters only replace fields, so rows show the change the next time
 * getView runs.
 */
package cn.zenvovio.panel.deals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.manager.TransactionManager;
import cn.zenvovio.models.NannyOrder;
import cn.zenvovio.utils.StringUtils;

import com.ab.image.AbImageLoader;

import java.util.ArrayList;

/**
 * 
 * @ClassName: AdapterDeal
 * @Description: 订单/预约
 */
public class AdapterDeal extends BaseAdapter {

	public ArrayList<NannyOrder.NET> listDatas = null;
	public Context ctx = null;
	public AbImageLoader loader = null;
	public int iHomeMode = HOME_MODE_USER;
	/**
	 * The defaults are replaced by the constructor's arguments.
	 */
	public int iDealMode = DEAL_MODE_APPOINTMENT;
	/**
	 * @param ctx
	 */
	public AdapterDeal(Context ctx, ArrayList<NannyOrder.NET> listDatas, int homeMode, int dealMode ) {
		this.listDatas = listDatas;
		this.ctx = ctx;
		this.iHomeMode = homeMode;
		this.iDealMode = dealMode;
		// The image loader instance comes from the context and is used for every row's portrait.
		loader = AbImageLoader.getInstance(ctx);
	}

	/**
	 * @return the listDatas
	 */
	public ArrayList<NannyOrder.NET> getDatas() {
		return listDatas;
	}

	/**
	 * @param listDatas
	 *            the listDatas to set
	 */
	public void setDatas(ArrayList<NannyOrder.NET> listDatas) {
		this.listDatas = listDatas;
	}
	
	/**
	 * 设置人还是宠物 // 主页的模式
	 * @param mode
	 */
	public void setHomeMode( int mode ){
		this.iHomeMode = mode;
	}

	/**
	 * 设置当前是订单还是预约
	 * @param mode
	 */
	public void setDealMode( int mode ){
		this.iDealMode = mode;
	}
	
	@Override
	public int getCount() {
		// listDatas must not be null, or this throws.
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record; callers read the record through
		// getDatas().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		/*************************
		 * holder
		 ********************************/
		ViewHolder holder = null;
		// A recycled view already carries its holder in its tag, so the findViewById lookups run
		// only once per inflated view.
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.item_deal_list,
					null);
			// The ViewHolder constructor already stores itself as the tag; the next line sets the
			// same tag again.
			holder = new ViewHolder( view );
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		
		/*************************
		 * Data
		 ********************************/
		NannyOrder.NET data = listDatas.get(position);

		// 1. 是订单还是预约 -- 调用时确定
		// 2. pet or nanny -- 调用时确定
		
		loader.display(holder.ivPet, data.getPetPortraitUrl(),R.drawable.icon_default_pet_potrait);
		// Every row shows the same contact text, whatever the record.
		holder.tvContect.setText(R.string.nanny_info_contact_zenvovio);
		
		// 时间
		String strDate = StringUtils.setDefaultDate(String.valueOf(data.getAppointmentBeginTime())) +"-"+ StringUtils.setDefaultDate(String.valueOf( data.getAppointmentEndTime()));
		// strDate is the begin time and end time, each turned into a string and passed through
		// StringUtils.setDefaultDate, joined by "-".
		holder.tvDate.setText(strDate);
		
		// 设置按钮显示
		if ( iDealMode == DEAL_MODE_APPOINTMENT ){
			// Buttons go in left, right order. If iDealMode matches neither constant, neither
			// branch runs, and a recycled view keeps the buttons and state from the row it showed
			// before.
			TransactionManager.setItemOfAppointmentByState(iHomeMode , new Button[]{ holder.btnLeft , holder.btnRight } , holder.tvState , data );
		}else if ( iDealMode == DEAL_MODE_ORDER ){
			TransactionManager.setItemOfOrderByState(iHomeMode , new Button[]{ holder.btnLeft , holder.btnRight } , holder.tvState , data );
		}
		
		return view;
	}

	/*************************
	 * 订单设置时使用
	 ********************************/
	public static int HOME_MODE_USER = 1; // 用户模式
	public static int HOME_MODE_NANNY = 2; // 管家模式
	
	/**
	 * Home and deal modes both use the values 1 and 2, so a value only has meaning in its own
	 * field. AtyAppointmentList passes DEAL_MODE_APPOINTMENT, with the home mode taken from
	 * FragMainHome.
	 */
	public static int DEAL_MODE_APPOINTMENT = 1; // 预约
	public static int DEAL_MODE_ORDER = 2; // 订单

	/**
	 * Holds the child views of one inflated item_deal_list row so getView can skip repeated
	 * lookups.
	 */
	public static class ViewHolder {

		public View view = null;

		public ImageView ivPet;
		public TextView tvContect;
		public TextView tvDate;
		public ViewGroup llServes;
		public TextView tvLabSum;
		public TextView tvSum;
		public ViewGroup llState;
		public Button btnLeft , btnRight;
		public TextView tvState;

		public ViewHolder(View view) {
			this.view = view;
			ivPet = (ImageView) view.findViewById(R.id.ivPet);
			tvContect = (TextView) view.findViewById(R.id.tvContect);
			tvDate = (TextView) view.findViewById(R.id.tvDate);
			llServes = (ViewGroup) view.findViewById(R.id.llServes);
			tvLabSum = (TextView) view.findViewById(R.id.tvLabSum);
			tvSum = (TextView) view.findViewById(R.id.tvSum);
			llState = (ViewGroup) view.findViewById(R.id.llState);
			btnLeft = (Button)view.findViewById(R.id.btnLeft);
			btnRight = (Button)view.findViewById(R.id.btnRight);
			tvState = (TextView)view.findViewById(R.id.tvState);
			
			// Storing itself as the tag lets getView get the holder back from a recycled view.
			view.setTag(this);
		}
	}

}
