package cn.zenvovio.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import api.OrderApi;
import api.PointApi;
import cn.zenvovio.R;
import cn.zenvovio.models.Order;
import cn.zenvovio.models.Serve;
import cn.zenvovio.models.ToToPoint;
import cn.zenvovio.panel.main.UserState;
import helper.ChatHelper;

import com.ab.util.AbDialogUtil;

public class TransManager {

	/**
	 * These strings are local broadcast actions. A new event must also be listed in allEvents, or
	 * TransEventReceiver will not receive it.
	 */
	public static String appointMadeEvent = "cn.zenvovio.event.appoint.made.by.user";// 饲主下预约
	public static String appointCanceledEvent = "cn.zenvovio.event.appoint.canceled.by.user";// 饲主取消预约
	public static String appointRefusedEvent = "cn.zenvovio.event.appoint.refuse.by.nanny";// 保姆回绝预约
	public static String appointApprovedEvent = "cn.zenvovio.event.appoint.approved.by.nanny";// 保姆同意预约

	public static String orderPaidEvent = "cn.zenvovio.event.order.paid.by.user";// 饲主付款下单
	public static String orderCanceledEvent = "cn.zenvovio.event.order.canceled.by.user";// 饲主取消订单
	public static String orderRefundRequestEvent = "cn.zenvovio.event.order.request.refund.by.user";// 饲主退款请求
	public static String orderCancelPullbackEvent = "cn.zenvovio.event.order.cancel.pullback.by.user";// 饲主取消退款请求
	public static String orderPetBackEvent = "cn.zenvovio.event.order.get.pet.back.by.user";// 饲主接回宠物

	public static String orderRefundAgreedEvent = "cn.zenvovio.event.order.agree.refund.by.nanny";// 保姆同意退款请求
	public static String orderRefundDisagreedEvent = "cn.zenvovio.event.order.disagree.refund.by.nanny";// 保姆回绝退款请求

	public static String orderCommentedEvent = "cn.zenvovio.event.order.commented.by.user";// 饲主评论订单

	/**
	 * Order does not matter; register() adds each entry to one IntentFilter.
	 */
	public static String[] allEvents = { appointMadeEvent, appointCanceledEvent, appointRefusedEvent, appointApprovedEvent, orderPaidEvent, orderCanceledEvent,
			orderRefundRequestEvent, orderPetBackEvent, orderRefundAgreedEvent, orderRefundDisagreedEvent, orderCommentedEvent, orderCancelPullbackEvent, };

	public static class PanelRole {
		public static final int first = 1;
		public static final int second = 2;
		public static final int third = 3;
	}

	/**
	 * setOrderButtons switches on the literals 1 to 7, not on these names, so changing a value
	 * here does not change that method.
	 */
	public static class OrderState {
		public static final int first = 1;
		public static final int second = 2;
		public static final int third = 3;
		public static final int fourth = 4;
		public static final int fifth = 5;
		public static final int sixth = 6;
		public static final int seventh = 7;
	}

	public interface EventListener {

		void onEvent(String eventName, Bundle eventData);

	}

	/**
	 * Delivers every event in allEvents to one listener. Registration goes through
	 * LocalBroadcastManager, so only broadcasts sent within this app's process arrive.
	 */
	public static class TransEventReceiver extends BroadcastReceiver {

		private EventListener listener = null;

		/**
		 * Calling again replaces the listener. Pair each call with unregister() on the same
		 * receiver.
		 */
		public void register(Context ctx, EventListener listener) {
			this.listener = listener;
			IntentFilter filter = new IntentFilter();
			for (int i = 0; i < allEvents.length; i++) {
				String e = allEvents[i];
				filter.addAction(e);
			}

			LocalBroadcastManager.getInstance(ctx).registerReceiver(this, filter);
		}
		
		/**
		 * After this, onReceive ignores any event still delivered, because the listener is null.
		 */
		public void unregister(Context ctx){
			this.listener=null;
			LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
		}

		/**
		 * new Handler() binds to the calling thread's Looper, so this must be called on a thread
		 * that has one, such as the main thread; otherwise the constructor throws. Dispatch
		 * happens 100 ms later.
		 */
		public static void dispatchDelayed(final Context ctx, String e, Bundle data) {
			Handler h = new Handler();
			h.postDelayed(new DispatchRunnable(e, data, ctx), 100);
		}

		/**
		 * getExtras() is null when the broadcast carried no extras, and it is passed on as null.
		 * Events arriving with no listener set are dropped.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String e = intent.getAction();
			Bundle data = intent.getExtras();
			if (listener != null) {
				listener.onEvent(e, data);
			}
		}

	}

	/**
	 * buttons needs at least two entries. All three views are made visible first, so each state
	 * only hides what it does not use. A role other than USER or NANNY leaves them visible, with
	 * their previous text and listeners.
	 */
	public static void setAppointmentButtons(int role, Button[] buttons, TextView tvStateDisplay, Order.NET order) {
		buttons[0].setVisibility(View.VISIBLE);
		buttons[1].setVisibility(View.VISIBLE);
		tvStateDisplay.setVisibility(View.VISIBLE);
		// In states 2 and 3 one button stays INVISIBLE rather than GONE, so it still takes up
		// layout space. Only an unknown state collapses all three views.
		if (role == UserState.USER) {
			switch (order.getAppointmentState()) {
			case 1:
				buttons[0].setText(R.string.deal_cancel_nanny_appointment);
				bindOrderClick(buttons[0], order);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_waitting_nanny_appointment);
				break;
			case 2:
				buttons[0].setVisibility(View.GONE);
				buttons[1].setVisibility(View.INVISIBLE);
				tvStateDisplay.setText(R.string.deal_nanny_appointment_cancelled);
				break;
			case 3:
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText("已转换为订单");
				break;
			default:
				buttons[0].setVisibility(View.GONE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setVisibility(View.GONE);
				break;
			}
		} else if (role == UserState.NANNY) {
			// Only state 1 binds click handlers for this role. States 2 and 3 show the same
			// display as the owner's side.
			switch (order.getAppointmentState()) {
			case 1:
				buttons[0].setText(R.string.deal_cancel_nanny_appointment);
				bindCancelAppointmentClick(buttons[0], order);
				buttons[1].setText(R.string.deal_confirm_nanny_appointment);
				bindAppointmentCancelClick(buttons[1], order);
				tvStateDisplay.setVisibility(View.GONE);
				break;
			case 2:
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_nanny_appointment_cancelled);
				break;
			case 3:
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText("已转换为订单");
				break;
			default:
				buttons[0].setVisibility(View.GONE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setVisibility(View.GONE);
				break;
			}
		}

	}

	/**
	 * Same reset as setAppointmentButtons. There is no default branch: a state outside 1 to 7
	 * leaves all views visible, with the text and listeners from the previous binding.
	 */
	public static void setOrderButtons(int role, Button[] buttons, TextView tvStateDisplay, Order.NET order) {
		buttons[0].setVisibility(View.VISIBLE);
		buttons[1].setVisibility(View.VISIBLE);
		tvStateDisplay.setVisibility(View.VISIBLE);

		// The owner has actions in states 1, 2, 3 and 6. The nanny has actions only in state 6; in
		// every other state that role sees text only.
		switch (order.getOrderState()) {
		case 1:
			if (role == UserState.USER) {
				buttons[0].setText(R.string.deal_cancel_order);
				bindOrderCancelClick(buttons[0], order);
				buttons[1].setText(R.string.deal_pay_order);
				bindPayOrderClick(buttons[1], order);
				tvStateDisplay.setVisibility(View.GONE);
			} else if (role == UserState.NANNY) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_waitting_pay_order);
			}
			break;
		case 2:
			if (role == UserState.USER) {
				buttons[0].setText(R.string.deal_pullback_money);
				bindPullbackRefundClick(buttons[0], order);
				buttons[1].setText(R.string.deal_getback_pet);
				bindGetPetBackClick(buttons[1], order);
				tvStateDisplay.setVisibility(View.GONE);
			} else if (role == UserState.NANNY) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_nannying_pet);
			}
			break;
		case 3:
			if (role == UserState.USER) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setText(R.string.deal_comment);
				bindCommentClick(buttons[1], order);
				tvStateDisplay.setVisibility(View.GONE);
			} else if (role == UserState.NANNY) {
				// getOrderDone() of 0 versus non-zero picks between two texts here and in states 4
				// and 7. It never changes which buttons show.
				if (order.getOrderDone() == 0) {
					buttons[0].setVisibility(View.INVISIBLE);
					buttons[1].setVisibility(View.GONE);
					tvStateDisplay.setText(R.string.deal_waitting_comment);
				} else {
					buttons[0].setVisibility(View.INVISIBLE);
					buttons[1].setVisibility(View.GONE);
					tvStateDisplay.setText(R.string.deal_get_money);
				}
			}
			break;
		case 4:
			if (role == UserState.USER) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				// A non-zero done flag hides the text but keeps its space.
				if (order.getOrderDone() == 0)
					tvStateDisplay.setText(R.string.deal_commpleted);
				else
					tvStateDisplay.setVisibility(View.INVISIBLE);
			} else if (role == UserState.NANNY) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				if (order.getOrderDone() == 0)
					tvStateDisplay.setText(R.string.deal_commented);
				else
					tvStateDisplay.setText(R.string.deal_get_money);
			}
			break;
		case 5:
			if (role == UserState.USER) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_i_cancel_order);
			} else if (role == UserState.NANNY) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_they_cancel_order);
			}
			break;
		case 6:
			if (role == UserState.USER) {
				buttons[0].setText(R.string.deal_cancel_pullback);
				bindCancelPullbackClick(buttons[0], order);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_pullback_for_confirm);
			} else if (role == UserState.NANNY) {
				buttons[0].setText(R.string.deal_disagree_pullback);
				bindDisagreeRefundClick(buttons[0], order);
				buttons[1].setText(R.string.deal_agree_pullback);
				bindAgreeRefundClick(buttons[1], order);
				tvStateDisplay.setVisibility(View.GONE);
			}
			break;
		case 7:
			if (role == UserState.USER) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				if (order.getOrderDone() == 0) {
					tvStateDisplay.setText(R.string.deal_pullbacking);
				} else {
					tvStateDisplay.setText(R.string.deal_pullback_success);
				}
			} else if (role == UserState.NANNY) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				if (order.getOrderDone() == 0) {
					tvStateDisplay.setText(R.string.deal_pullbacking);
				} else {
					tvStateDisplay.setText(R.string.deal_pullback_success);
				}
			}
			break;
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	//
	//
	// 各个按钮点击事件处理模块
	//
	// //////////////////////////////////////////////////////////////////////

	public static void bindAppointmentCancelClick(Button btn, Order.NET order) {
		AppointmentCancelListener l = new AppointmentCancelListener(order);
		btn.setOnClickListener(l);
	}

	/**
	 * 请求托托币信息, 结果交给回调处理
	 */
	public static void requestPoint(Context ctx, Order.NET order) {
		PointApi.getPoint(ctx, new PointCallback(ctx, order));
	}

	/**
	 * 显示新建预约托托币
	 * 
	 * @param ctx
	 * @param order
	 * @param point
	 */
	public static void showPointDialog(Context ctx, Order.NET order, ToToPoint point) {
		LayoutInflater inf = LayoutInflater.from(ctx);
		View layout = inf.inflate(R.layout.dialog_confirm_appoint_by_nanny, null);
		TextView tvAmountMoney = (TextView) layout.findViewById(R.id.tvTotalAmount);
		String amount = Serve.getPriceString(order.getTotalAmount());
		tvAmountMoney.setText("原价: " + amount);
		final EditText createEditText = (EditText) layout.findViewById(R.id.etEdit);
		Button btnRechange = (Button) layout.findViewById(R.id.btnRechange);
		Button btnRetain = (Button) layout.findViewById(R.id.btnRetain);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		TextView tvPointTip1 = (TextView) layout.findViewById(R.id.tvPointTip1);
		TextView tvPointTip2 = (TextView) layout.findViewById(R.id.tvPointTip2);
		final CheckBox cbPoint=(CheckBox) layout.findViewById(R.id.cbPoint);
		// The rate is shown as floor(nannyRule × 100) printed as a double, e.g. 0.2 gives "20.0".
		// The font tags color the numbers red.
		String point1 = "<html>你当前有<font color='#ff0000'>" + point.points + "</font>个托托币</html>";
		String point2 = "<html>使用<font color='#ff0000'>" + point.nannyUse
				+ "</font>个能申请收益增幅<font color='#ff0000'>" + Math.floor(point.nannyRule * 100.0)
				+ "</font>%(最高<font color='#ff0000'>" + point.nannyTop + "</font>元)</html>";
		tvPointTip1.setText(Html.fromHtml(point1));
		tvPointTip2.setText(Html.fromHtml(point2));
		// Disabled only when the balance is below nannyUse; an equal balance can still be checked.
		if(point.points < point.nannyUse){
			cbPoint.setEnabled(false);
		}
		// The recharge and retain listeners receive the dialog; the cancel listener receives none
		// of the views. The layout itself is what gets shown.
		final PointDialog dlg = new PointDialog(layout,ctx);
		btnRechange.setOnClickListener(new PointRechargeListener(createEditText,order,ctx,cbPoint,dlg));
		btnRetain.setOnClickListener(new PointRetainListener(cbPoint,ctx,order,dlg));
		btnCancel.setOnClickListener(new PointCancelListener());
		AbDialogUtil.showDialog(layout);
	}

	public static void bindCancelAppointmentClick(Button btn, Order.NET order) {
		CancelAppointmentListener l = new CancelAppointmentListener(btn, order);
		btn.setOnClickListener(l);
	}

	/**
	 * Uses the button's Context for the request and hands the button to the callback. Accepts any
	 * Order.IOrder, not only NET.
	 */
	public static void cancelAppointment(Button btn, Order.IOrder appointment) {
		Context ctx = btn.getContext();
		OrderApi.cancelAppointment(ctx, appointment.getAppointmentId(), new AppointCancelCallback(btn));
	}

	/**
	 * Only shows the confirmation. The listener receives btn and order; the confirm methods below
	 * follow the same pattern.
	 */
	public static void confirmCancelOrder(Button btn, Order.NET order) {
		String msg = "是否取消订单?";
		ConfirmCancelOrderListener cl = new ConfirmCancelOrderListener(btn, order);
		AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, cl);
	}

	public static void bindOrderCancelClick(Button btn, Order.NET order) {
		OrderCancelListener l = new OrderCancelListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void bindPayOrderClick(Button btn, Order.NET order) {
		PayOrderListener l = new PayOrderListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void bindOrderClick(Button btn, Order.IOrder order) {
		OrderClickListener l = new OrderClickListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void openNetDetail(Button btn, Order.NET order) {
		// Casts the button's Context to Activity, so the button must belong to an Activity's view
		// tree or a ClassCastException is thrown.
		OrderNavigator navigator = OrderNavigator.getInstance((Activity) btn.getContext());
		navigator.openDetail(order);
	}

	public static void bindPullbackRefundClick(Button btn, Order.NET order) {
		RefundRequestListener l = new RefundRequestListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void openNannyChat(Button btn, Order.NET order) {
		// Same Activity cast requirement as openNetDetail.
		ChatHelper.openChat((Activity) btn.getContext(), order);
	}

	public static void bindGetPetBackClick(Button btn, Order.NET order) {
		GetPetBackListener l = new GetPetBackListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void confirmGetPetBack(Button btn, Order.NET order) {
		String msg = "是否确认收宠?(寄养结束，确认接回宠物)";
		ConfirmGetPetBackListener cl = new ConfirmGetPetBackListener(btn, order);
		AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, cl);
	}

	public static void bindCommentClick(Button btn, Order.NET order) {
		CommentListener l = new CommentListener(btn, order);
		btn.setOnClickListener(l);
	}

	// ////////////////////////////////////////////////////////////////
	//
	//
	//
	// 退款按钮处理
	//
	//
	//
	/////////////////////////////////////////////////////////////////

	public static void bindCancelPullbackClick(Button btn, Order.NET order) {
		CancelPullbackListener l = new CancelPullbackListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void confirmCancelRefund(Button btn, Order.NET order) {
		String msg = "是否确定取消退款请求?";
		ConfirmCancelRefundListener cl = new ConfirmCancelRefundListener(btn, order);
		AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, cl);
	}

	public static void bindAgreeRefundClick(Button btn, Order.NET order) {
		AgreeRefundListener l = new AgreeRefundListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void confirmAgreeRefund(Button btn, Order.NET order) {
		String msg = "是否确定同意退款请求?";
		ConfirmAgreeRefundListener ca = new ConfirmAgreeRefundListener(btn, order);
		AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, ca);
	}

	public static void bindDisagreeRefundClick(Button btn, Order.NET order) {
		DisagreeRefundListener l = new DisagreeRefundListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void confirmRejectRefund(Button btn, Order.NET order) {
		String msg = "是否确定拒绝退款请求?";
		ConfirmRejectRefundListener ca = new ConfirmRejectRefundListener(btn, order);
		AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, ca);
	}

}
