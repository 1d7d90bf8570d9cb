/*
 * List adapter for appointments. Each row reuses the deal item layout and AdapterDeal.ViewHolder
 * and shows the pet portrait, nanny name, date range and total. It hands the row's two buttons and
 * state label to TransManager, picking the order or the appointment rules by the appointment's
 * state. Rows are read straight from listDatas, so changes to that list show after
 * notifyDataSetChanged.
 */
package cn.zenvovio.panel.deals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.zenvovio.R;
import cn.zenvovio.manager.TransManager;
import cn.zenvovio.models.Order;
import cn.zenvovio.models.Serve;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.utils.StringUtils;

import com.ab.image.AbImageLoader;

import java.util.ArrayList;

/**
 * 预约列表的适配器: 每行显示宠物, 保姆, 日期, 总额;
 * 按钮和状态由 TransManager 按主页模式设置, 已转换为订单的预约按订单状态设置
 */
public class AppointAdapter extends BaseAdapter {

	/**
	 * The list is shared with the caller, not copied; getCount reads its current size.
	 */
	public ArrayList<Order.NET> listDatas = null;
	public Context ctx = null;
	public AbImageLoader loader = null;

	public AppointAdapter(Context ctx, ArrayList<Order.NET> listDatas) {
		this.ctx = ctx;
		this.listDatas = listDatas;
		loader = AbImageLoader.getInstance(ctx);
	}

	@Override
	public int getCount() {
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		AdapterDeal.ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; a reused row expects its tag
		// to be the holder.
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.item_deal_list, group, false);
			holder = new AdapterDeal.ViewHolder(view);
		} else {
			holder = (AdapterDeal.ViewHolder) view.getTag();
		}

		Order.NET data = listDatas.get(position);

		loader.display(holder.ivPet, data.getPetPortraitUrl(), R.drawable.icon_default_pet_potrait);
		holder.tvContect.setText(data.getNannyName());
		// Both times go through setDefaultDate and are joined with "-", as "begin-end".
		holder.tvDate.setText(StringUtils.setDefaultDate(String.valueOf(data.getAppointmentBeginTime())) + "-"
				+ StringUtils.setDefaultDate(String.valueOf(data.getAppointmentEndTime())));
		holder.tvSum.setText(Serve.getPriceString(data.getTotalAmount()));

		// 已转换为订单的预约显示订单的按钮
		Button[] btns = new Button[] { holder.btnLeft, holder.btnRight };
		// Only appointment state 3 with an order state above 0 counts as converted; any other pair
		// uses the appointment buttons.
		if (data.getAppointmentState() == 3 && data.getOrderState() > 0) {
			// FragMainHome.getMode() is read on every row, so rows drawn after a mode change
			// follow the new mode.
			TransManager.setOrderButtons(FragMainHome.getMode(), btns, holder.tvState, data);
		} else {
			TransManager.setAppointmentButtons(FragMainHome.getMode(), btns, holder.tvState, data);
		}

		return view;
	}

}
