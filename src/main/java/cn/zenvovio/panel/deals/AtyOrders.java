/*
 * Shows the order list screen by setting the aty_orders layout on SuperActivity, with no other
 * state or logic.
 */
package cn.zenvovio.panel.deals;

import android.os.Bundle;

import cn.zenvovio.R;
import cn.zenvovio.panel.SuperActivity;

/**
 * 订单场景
 * @ClassName: AtyOrders
 * @Description: 订单列表界面
 */
public class AtyOrders extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.aty_orders);
	}
}
