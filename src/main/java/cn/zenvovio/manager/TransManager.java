/*
 * Drives the action buttons and status text shown for appointments and orders, and reports each
 * completed operation as a local broadcast. setAppointmentButtons and setOrderButtons choose text,
 * visibility and a click listener from the role and the numeric state. A listener usually asks for
 * confirmation, calls a TransactionAction server method with an OperationCallback, and on success
 * dispatches an event holding the new state after a 100 ms delay. Screens that hold a
 * TransEventReceiver get those events and can redraw. A nanny confirming an appointment first
 * fetches the points data, then picks a price in a points dialog.
 */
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

import cn.zenvovio.R;
import cn.zenvovio.action.TransactionAction;
import cn.zenvovio.models.Order;
import cn.zenvovio.models.Serve;
import cn.zenvovio.models.ToToPoint;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.deals.AtyComment;
import cn.zenvovio.panel.main.FragMainHome;
import cn.zenvovio.utils.DialogUtils;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;

public class TransManager {

	/**
	 * Action strings for the local broadcasts, one per completed operation. An event is heard by
	 * TransEventReceiver only if it is also listed in allEvents.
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
	 * Holds all twelve event names. The array takes the strings' values at class initialisation,
	 * so reassigning one of these non-final fields later leaves the receiver's filter unchanged.
	 */
	public static String[] allEvents = { appointMadeEvent, appointCanceledEvent, appointRefusedEvent, appointApprovedEvent, orderPaidEvent, orderCanceledEvent,
			orderRefundRequestEvent, orderPetBackEvent, orderRefundAgreedEvent, orderRefundDisagreedEvent, orderCommentedEvent, orderCancelPullbackEvent, };

	public static class PanelRole {
		public static final int first = 1;
		public static final int second = 2;
		public static final int third = 3;
	}

	/**
	 * Values 1 through 7 are the order states setOrderButtons switches on, although that method
	 * matches the bare numbers rather than these names.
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

	/**
	 * eventData is the broadcast intent's extras, which is null for an intent sent without extras.
	 */
	public interface EventListener {

		void onEvent(String eventName, Bundle eventData);

	}

	/**
	 * The action TransListener receives for every operation event.
	 */
	public static final int REQUEST_OPERATION = 1;

	/**
	 * Key of the new appointment or order state in an event's data.
	 */
	public static final String EXTRA_STATE = "state";

	/**
	 * Receives each operation event as REQUEST_OPERATION with the new state.
	 */
	public interface TransListener {

		void onStateEvent(int action, int state);

	}

	/**
	 * One receiver holds one listener at a time; onReceive forwards to whichever listener the last
	 * register call set.
	 */
	public static class TransEventReceiver extends BroadcastReceiver {

		private EventListener listener = null;

		/**
		 * A single filter covers every name in allEvents, so the listener receives all operation
		 * events and must tell them apart by eventName.
		 */
		public void register(Context ctx, EventListener listener) {
			this.listener = listener;
			IntentFilter filter = new IntentFilter();
			for (int i = 0; i < allEvents.length; i++) {
				String e = allEvents[i];
				filter.addAction(e);
			}

			// LocalBroadcastManager delivers only within this process, and only intents sent
			// through the same manager, as DispatchRunnable does.
			LocalBroadcastManager.getInstance(ctx).registerReceiver(this, filter);
		}

		/**
		 * Same as register(Context, EventListener), delivering each event to a TransListener.
		 */
		public void register(Context ctx, final TransListener listener) {
			register(ctx, new EventListener() {
				@Override
				public void onEvent(String eventName, Bundle eventData) {
					// Only the state is forwarded, not the event name; an event without the state
					// key yields 0.
					listener.onStateEvent(REQUEST_OPERATION, eventData.getInt(EXTRA_STATE));
				}
			});
		}
		
		public void unregister(Context ctx){
			// The listener is cleared before unregistering, so a broadcast already queued for this
			// receiver reaches onReceive and is then dropped.
			this.listener=null;
			LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
		}

		/**
		 * new Handler() binds to the calling thread's Looper, so this must run on a thread that
		 * has one, such as the main thread. The broadcast goes out 100 ms later through
		 * DispatchRunnable, which keeps ctx until then.
		 */
		public static void dispatchDelayed(final Context ctx, String e, Bundle data) {
			Handler h = new Handler();
			h.postDelayed(new DispatchRunnable(e, data, ctx), 100);
		}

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
	 * Every call first makes both buttons and the text visible, so each branch only hides what its
	 * state does not use. Without this, a view hidden for one state would stay hidden when the
	 * same views are bound again for another. buttons must hold at least two entries. A role that
	 * matches neither mode keeps all three views as they were. INVISIBLE keeps a button's space in
	 * the layout while GONE removes it.
	 */
	public static void setAppointmentButtons(int role, Button[] buttons, TextView tvStateDisplay, Order.NET order) {
		buttons[0].setVisibility(View.VISIBLE);
		buttons[1].setVisibility(View.VISIBLE);
		tvStateDisplay.setVisibility(View.VISIBLE);
		if (role == FragMainHome.MODE_USER) {
			// States 2 and 3 are the ones dispatched later: AppointCancelCallback sends 2, and
			// confirmWithPrice sends 3 once the appointment becomes an order.
			switch (order.getAppointmentState()) {
			case 1:
				buttons[0].setText(R.string.deal_cancel_nanny_appointment);
				// The owner's cancel goes through OrderClickListener, which asks "是否取消预约?" and
				// then calls cancelAppointment.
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
		} else if (role == FragMainHome.MODE_NANNY) {
			switch (order.getAppointmentState()) {
			case 1:
				// The nanny gets two actions: refuse, through CancelAppointmentListener, and
				// confirm, which starts the points flow; the status text is hidden.
				buttons[0].setText(R.string.deal_cancel_nanny_appointment);
				bindCancelAppointmentClick(buttons[0], order);
				buttons[1].setText(R.string.deal_confirm_nanny_appointment);
				bindConfirmAppointmentClick(buttons[1], order);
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
	 * Uses the same reset-then-hide scheme as setAppointmentButtons. A state outside 1 to 7 leaves
	 * the views visible with whatever text and listeners they had.
	 */
	public static void setOrderButtons(int role, Button[] buttons, TextView tvStateDisplay, Order.NET order) {
		buttons[0].setVisibility(View.VISIBLE);
		buttons[1].setVisibility(View.VISIBLE);
		tvStateDisplay.setVisibility(View.VISIBLE);

		// The transitions the callbacks dispatch are: pay 1→2, cancel 1→5, refund request 2→6, get
		// pet back 2→3, withdraw refund 6→2, agree to refund 6→7 and refuse refund 6→2. In every
		// state only one role gets active buttons, except 6, where both do.
		switch (order.getOrderState()) {
		case 1:
			if (role == FragMainHome.MODE_USER) {
				buttons[0].setText(R.string.deal_cancel_order);
				bindOrderCancelClick(buttons[0], order);
				buttons[1].setText(R.string.deal_pay_order);
				bindPayOrderClick(buttons[1], order);
				tvStateDisplay.setVisibility(View.GONE);
			} else if (role == FragMainHome.MODE_NANNY) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_waitting_pay_order);
			}
			break;
		case 2:
			if (role == FragMainHome.MODE_USER) {
				buttons[0].setText(R.string.deal_pullback_money);
				bindPullbackRefundClick(buttons[0], order);
				buttons[1].setText(R.string.deal_getback_pet);
				bindGetPetBackClick(buttons[1], order);
				tvStateDisplay.setVisibility(View.GONE);
			} else if (role == FragMainHome.MODE_NANNY) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_nannying_pet);
			}
			break;
		case 3:
			if (role == FragMainHome.MODE_USER) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setText(R.string.deal_comment);
				bindCommentClick(buttons[1], order);
				tvStateDisplay.setVisibility(View.GONE);
			} else if (role == FragMainHome.MODE_NANNY) {
				// orderDone being 0 or nonzero picks between the two status texts; the buttons are
				// the same either way.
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
			if (role == FragMainHome.MODE_USER) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				// For the owner in state 4, a nonzero orderDone hides the text but keeps its
				// space.
				if (order.getOrderDone() == 0)
					tvStateDisplay.setText(R.string.deal_commpleted);
				else
					tvStateDisplay.setVisibility(View.INVISIBLE);
			} else if (role == FragMainHome.MODE_NANNY) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				if (order.getOrderDone() == 0)
					tvStateDisplay.setText(R.string.deal_commented);
				else
					tvStateDisplay.setText(R.string.deal_get_money);
			}
			break;
		case 5:
			if (role == FragMainHome.MODE_USER) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_i_cancel_order);
			} else if (role == FragMainHome.MODE_NANNY) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_they_cancel_order);
			}
			break;
		case 6:
			if (role == FragMainHome.MODE_USER) {
				buttons[0].setText(R.string.deal_cancel_pullback);
				bindCancelPullbackClick(buttons[0], order);
				buttons[1].setVisibility(View.GONE);
				tvStateDisplay.setText(R.string.deal_pullback_for_confirm);
			} else if (role == FragMainHome.MODE_NANNY) {
				buttons[0].setText(R.string.deal_disagree_pullback);
				bindDisagreeRefundClick(buttons[0], order);
				buttons[1].setText(R.string.deal_agree_pullback);
				bindAgreeRefundClick(buttons[1], order);
				tvStateDisplay.setVisibility(View.GONE);
			}
			break;
		case 7:
			if (role == FragMainHome.MODE_USER) {
				buttons[0].setVisibility(View.INVISIBLE);
				buttons[1].setVisibility(View.GONE);
				if (order.getOrderDone() == 0) {
					tvStateDisplay.setText(R.string.deal_pullbacking);
				} else {
					tvStateDisplay.setText(R.string.deal_pullback_success);
				}
			} else if (role == FragMainHome.MODE_NANNY) {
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

	public static void bindConfirmAppointmentClick(Button btn, Order.NET order) {
		// The click starts requestPoint, so the points dialog appears only after the server
		// answers.
		ConfirmAppointmentListener l = new ConfirmAppointmentListener(order);
		btn.setOnClickListener(l);
	}

	/**
	 * 请求托托币信息, 结果交给回调处理
	 */
	public static void requestPoint(Context ctx, Order.NET order) {
		// Asynchronous: PointCallback opens the dialog when the points arrive, and shows nothing
		// if the request fails.
		TransactionAction.getPoint(ctx, new PointCallback(ctx, order));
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
		// Inflated without a parent, then shown later through AbDialogUtil.showDialog.
		View layout = inf.inflate(R.layout.dialog_confirm_appoint_by_nanny, null);
		TextView tvAmountMoney = (TextView) layout.findViewById(R.id.tvTotalAmount);
		String amount = Serve.getPriceString(order.getTotalAmount());
		tvAmountMoney.setText("原价: " + amount);
		final EditText etPrice = (EditText) layout.findViewById(R.id.etEdit);
		Button btnRechange = (Button) layout.findViewById(R.id.btnRechange);
		Button btnRetain = (Button) layout.findViewById(R.id.btnRetain);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		TextView tvPointTip1 = (TextView) layout.findViewById(R.id.tvPointTip1);
		TextView tvPointTip2 = (TextView) layout.findViewById(R.id.tvPointTip2);
		final CheckBox cbPoint=(CheckBox) layout.findViewById(R.id.cbPoint);
		String point1 = "<html>你当前有<font color='#ff0000'>" + point.points + "</font>个托托币</html>";
		// nannyRule is turned into a percentage with Math.floor, which returns a double. Example:
		// nannyRule 0.055 gives floor(5.5) = 5.0, shown as "5.0%".
		String point2 = "<html>使用<font color='#ff0000'>" + point.nannyUse
				+ "</font>个能申请收益增幅<font color='#ff0000'>" + Math.floor(point.nannyRule * 100.0)
				+ "</font>%(最高<font color='#ff0000'>" + point.nannyTop + "</font>元)</html>";
		tvPointTip1.setText(Html.fromHtml(point1));
		tvPointTip2.setText(Html.fromHtml(point2));
		// Not enough points disables the box. Example: 3 points with nannyUse 5 leaves cbPoint
		// unchecked and unusable, so both confirm buttons send usePoint false.
		if(point.points < point.nannyUse){
			cbPoint.setEnabled(false);
		}
		// Both confirm listeners share this wrapper so that a successful confirmation can close
		// the dialog.
		final PointDialog dlg = new PointDialog(layout,ctx);
		btnRechange.setOnClickListener(new PointRechargeListener(etPrice,order,ctx,cbPoint,dlg));
		btnRetain.setOnClickListener(new PointRetainListener(cbPoint,ctx,order,dlg));
		btnCancel.setOnClickListener(new PointCancelListener());
		AbDialogUtil.showDialog(layout);
	}

	public static void bindCancelAppointmentClick(Button btn, Order.NET order) {
		CancelAppointmentListener l = new CancelAppointmentListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void cancelAppointment(Button btn, Order.IOrder appointment) {
		Context ctx = btn.getContext();
		// Shared by the owner's and the nanny's cancel buttons; which event follows is decided
		// inside AppointCancelCallback, not by the caller.
		TransactionAction.cancelAppointment(ctx, appointment.getAppointmentId(), new AppointCancelCallback(btn));
	}

	public static void confirmCancelOrder(Button btn, Order.NET order) {
		String msg = "是否取消订单?";
		ConfirmCancelOrderListener cl = new ConfirmCancelOrderListener(btn, order);
		// The dialog's positive button runs ConfirmCancelOrderListener, which cancels and moves
		// the order to state 5.
		AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, cl);
	}

	/**
	 * Each bind method attaches a new listener, replacing any earlier one on that button. Binding
	 * it the next time the row is drawn for another order retargets the button.
	 */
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
		// The button's context is cast to Activity, so this only works for buttons inflated from
		// an activity.
		OrderNavigator navigator = OrderNavigator.getInstance((Activity) btn.getContext());
		navigator.openDetail(order);
	}

	public static void bindPullbackRefundClick(Button btn, Order.NET order) {
		RefundRequestListener l = new RefundRequestListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void openNannyChat(Button btn, Order.NET order) {
		DialogUtils.showDialZenvovio((Activity) btn.getContext());
	}

	public static void bindGetPetBackClick(Button btn, Order.NET order) {
		GetPetBackListener l = new GetPetBackListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void confirmGetPetBack(Button btn, Order.NET order) {
		String msg = "是否确认收宠?(寄养结束，确认接回宠物)";
		ConfirmGetPetBackListener cl = new ConfirmGetPetBackListener(btn, order);
		// Confirming moves the order to state 3 through ConfirmGetPetBackListener.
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
		// Confirming withdraws the refund request and returns the order to state 2.
		AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, cl);
	}

	public static void bindAgreeRefundClick(Button btn, Order.NET order) {
		AgreeRefundListener l = new AgreeRefundListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void confirmAgreeRefund(Button btn, Order.NET order) {
		String msg = "是否确定同意退款请求?";
		ConfirmAgreeRefundListener ca = new ConfirmAgreeRefundListener(btn, order);
		// Confirming agrees to the refund and moves the order to state 7.
		AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, ca);
	}

	public static void bindDisagreeRefundClick(Button btn, Order.NET order) {
		DisagreeRefundListener l = new DisagreeRefundListener(btn, order);
		btn.setOnClickListener(l);
	}

	public static void confirmRejectRefund(Button btn, Order.NET order) {
		String msg = "是否确定拒绝退款请求?";
		ConfirmRejectRefundListener ca = new ConfirmRejectRefundListener(btn, order);
		// Confirming refuses the refund and returns the order to state 2.
		AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, ca);
	}

	// ////////////////////////////////////////////////////////////////
	//
	//
	// 按钮的监听器和回调: 确认, 调用服务器, 成功后发出操作事件
	//
	//
	/////////////////////////////////////////////////////////////////

	/**
	 * Dispatches event with the new state as its data.
	 */
	public static void dispatchState(Context ctx, String event, int state) {
		// Receivers read the state back under EXTRA_STATE, as the TransListener adapter does.
		Bundle data = new Bundle();
		data.putInt(EXTRA_STATE, state);
		TransEventReceiver.dispatchDelayed(ctx, event, data);
	}

	/**
	 * Sends the event as a local broadcast, with data as its extras.
	 */
	static class DispatchRunnable implements Runnable {
		private String event;
		private Bundle data;
		private Context ctx;

		DispatchRunnable(String event, Bundle data, Context ctx) {
			this.event = event;
			this.data = data;
			this.ctx = ctx;
		}

		@Override
		public void run() {
			// The event name becomes the intent action, which is what the receiver's filter
			// matches.
			Intent intent = new Intent(event);
			intent.putExtras(data);
			LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
		}
	}

	/**
	 * Any successful answer dispatches the event with the new state. A failure is left to
	 * HttpAO, which toasts the server message.
	 */
	static class OperationCallback extends HttpCallback {
		private Context ctx;
		private String event;
		private int state;

		OperationCallback(Context ctx, String event, int state) {
			this.ctx = ctx;
			this.event = event;
			this.state = state;
		}

		@Override
		public boolean onSuccessGetString(int resultCode, String result) {
			// The event and state are fixed when the callback is built, so the reported state
			// never depends on the server's answer.
			dispatchState(ctx, event, state);
			return true;
		}
	}

	/**
	 * Holds the button and the order a listener acts on.
	 */
	static abstract class OrderAction {
		/**
		 * Final, so each listener stays tied to the button and order it was bound with.
		 */
		final Button btn;
		final Order.NET order;

		OrderAction(Button btn, Order.NET order) {
			this.btn = btn;
			this.order = order;
		}
	}

	/**
	 * An order action run from a confirmation dialog; declining does nothing.
	 */
	static abstract class ConfirmedAction extends OrderAction implements AbAlertDialogFragment.AbDialogOnClickListener {
		ConfirmedAction(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onNegativeClick() {
		}
	}

	/**
	 * The nanny's "confirm appointment" button: fetches the points, then shows the points dialog.
	 */
	static class ConfirmAppointmentListener implements View.OnClickListener {
		private Order.NET order;

		ConfirmAppointmentListener(Order.NET order) {
			this.order = order;
		}

		@Override
		public void onClick(View v) {
			// The dialog is opened with the clicked view's context, which must be able to host
			// AbDialogUtil's dialog.
			requestPoint(v.getContext(), order);
		}
	}

	static class PointCallback extends HttpCallback {
		private Context ctx;
		private Order.NET order;

		PointCallback(Context ctx, Order.NET order) {
			this.ctx = ctx;
			this.order = order;
		}

		@Override
		public boolean onSuccessGetObject(int resultCode, Object object) {
			// The result is cast to ToToPoint, so getPoint must deliver that type to
			// onSuccessGetObject.
			showPointDialog(ctx, order, (ToToPoint) object);
			return true;
		}
	}

	/**
	 * The shown points dialog, closed through AbDialogUtil.
	 */
	static class PointDialog {
		private Context ctx;

		PointDialog(View layout, Context ctx) {
			this.ctx = ctx;
		}

		void dismiss() {
			// Closes by context rather than by reference, so it removes whatever dialog
			// AbDialogUtil is showing for ctx.
			AbDialogUtil.removeDialog(ctx);
		}
	}

	/**
	 * Confirms the appointment; on success closes the dialog and dispatches appointApprovedEvent
	 * (the appointment becomes an order).
	 */
	static void confirmWithPrice(final Context ctx, Order.NET order, double amount, boolean usePoint, final PointDialog dlg) {
		// Only a successful answer closes the dialog before dispatching state 3 through super. On
		// failure the dialog stays open, so the nanny can try again.
		TransactionAction.confirmAppointment(ctx, order.getAppointmentId(), amount, usePoint,
				new OperationCallback(ctx, appointApprovedEvent, 3) {
					@Override
					public boolean onSuccessGetString(int resultCode, String result) {
						dlg.dismiss();
						return super.onSuccessGetString(resultCode, result);
					}
				});
	}

	/**
	 * btnRechange: confirms at the price typed in the dialog.
	 */
	static class PointRechargeListener implements View.OnClickListener {
		private EditText etPrice;
		private Order.NET order;
		private Context ctx;
		private CheckBox cbPoint;
		private PointDialog dlg;

		PointRechargeListener(EditText etPrice, Order.NET order, Context ctx, CheckBox cbPoint, PointDialog dlg) {
			this.etPrice = etPrice;
			this.order = order;
			this.ctx = ctx;
			this.cbPoint = cbPoint;
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			// Only a price above 0 is sent. An empty field, unparsable text, 0 or a negative
			// number only shows a toast and keeps the dialog open. Example: "88.5" is sent as
			// 88.5.
			double amount = StringUtils.parse(Views.getTextFromView(etPrice), 0d);
			if (amount > 0) {
				confirmWithPrice(ctx, order, amount, cbPoint.isChecked(), dlg);
			} else {
				AbToastUtil.showToast(ctx, "请输入修改后的价格", false);
			}
		}
	}

	/**
	 * btnRetain: confirms at the original price.
	 */
	static class PointRetainListener implements View.OnClickListener {
		private CheckBox cbPoint;
		private Context ctx;
		private Order.NET order;
		private PointDialog dlg;

		PointRetainListener(CheckBox cbPoint, Context ctx, Order.NET order, PointDialog dlg) {
			this.cbPoint = cbPoint;
			this.ctx = ctx;
			this.order = order;
			this.dlg = dlg;
		}

		@Override
		public void onClick(View v) {
			// The original total is sent unchanged, but the points choice is still honoured.
			confirmWithPrice(ctx, order, order.getTotalAmount(), cbPoint.isChecked(), dlg);
		}
	}

	/**
	 * Closes the dialog without any server call, so the appointment stays in state 1.
	 */
	static class PointCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AbDialogUtil.removeDialog(v.getContext());
		}
	}

	/**
	 * The nanny's "cancel appointment" button: refuses the appointment after confirming.
	 */
	static class CancelAppointmentListener extends ConfirmedAction implements View.OnClickListener {
		CancelAppointmentListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onClick(View v) {
			// The listener is its own dialog callback, so a positive answer lands in
			// onPositiveClick with the same button and order.
			AbDialogUtil.showAlertDialog(btn.getContext(), "提示", "是否回绝预约?", this);
		}

		@Override
		public void onPositiveClick() {
			cancelAppointment(btn, order);
		}
	}

	/**
	 * On success disables the button and dispatches appointCanceledEvent in user mode, or
	 * appointRefusedEvent in nanny mode.
	 */
	static class AppointCancelCallback extends HttpCallback {
		private Button btn;

		AppointCancelCallback(Button btn) {
			this.btn = btn;
		}

		@Override
		public boolean onSuccessGetString(int resultCode, String result) {
			// The button stays disabled, because setAppointmentButtons only changes visibility and
			// text and never re-enables it.
			btn.setEnabled(false);
			// The mode is read when the answer arrives: state 2 with appointCanceledEvent in user
			// mode, or appointRefusedEvent otherwise.
			dispatchState(btn.getContext(), FragMainHome.isUserMode() ? appointCanceledEvent : appointRefusedEvent, 2);
			return true;
		}
	}

	static class ConfirmCancelOrderListener extends ConfirmedAction {
		ConfirmCancelOrderListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onPositiveClick() {
			Context ctx = btn.getContext();
			TransactionAction.cancelOrder(ctx, order.getOrderId(), new OperationCallback(ctx, orderCanceledEvent, 5));
		}
	}

	static class OrderCancelListener extends OrderAction implements View.OnClickListener {
		OrderCancelListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onClick(View v) {
			confirmCancelOrder(btn, order);
		}
	}

	/**
	 * Pays through the billing stand-in after confirming; only a paid answer is reported to the
	 * server.
	 */
	static class PayOrderListener extends ConfirmedAction implements View.OnClickListener {
		PayOrderListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onClick(View v) {
			String msg = "是否支付订单? 金额: " + Serve.getPriceString(order.getTotalAmount());
			AbDialogUtil.showAlertDialog(btn.getContext(), "提示", msg, this);
		}

		@Override
		public void onPositiveClick() {
			Context ctx = btn.getContext();
			// PayManager.pay answers synchronously. The server is told about the payment, and
			// state 2 dispatched, only when it returns true; otherwise a toast is shown and the
			// order stays in state 1.
			if (PayManager.pay(ctx, order)) {
				TransactionAction.payOrder(ctx, order.getOrderId(), new OperationCallback(ctx, orderPaidEvent, 2));
			} else {
				AbToastUtil.showToast(ctx, "支付未完成", false);
			}
		}
	}

	/**
	 * The owner's "cancel appointment" button: cancels after confirming.
	 */
	static class OrderClickListener implements View.OnClickListener, AbAlertDialogFragment.AbDialogOnClickListener {
		private Button btn;
		private Order.IOrder order;

		OrderClickListener(Button btn, Order.IOrder order) {
			this.btn = btn;
			this.order = order;
		}

		@Override
		public void onClick(View v) {
			AbDialogUtil.showAlertDialog(btn.getContext(), "提示", "是否取消预约?", this);
		}

		@Override
		public void onPositiveClick() {
			cancelAppointment(btn, order);
		}

		@Override
		public void onNegativeClick() {
		}
	}

	static class RefundRequestListener extends ConfirmedAction implements View.OnClickListener {
		RefundRequestListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onClick(View v) {
			AbDialogUtil.showAlertDialog(btn.getContext(), "提示", "是否申请退款?", this);
		}

		@Override
		public void onPositiveClick() {
			Context ctx = btn.getContext();
			// On success the order moves to state 6, which shows the owner a withdraw button and
			// the nanny agree and refuse buttons.
			TransactionAction.requestRefund(ctx, order.getOrderId(), new OperationCallback(ctx, orderRefundRequestEvent, 6));
		}
	}

	static class GetPetBackListener extends OrderAction implements View.OnClickListener {
		GetPetBackListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onClick(View v) {
			confirmGetPetBack(btn, order);
		}
	}

	static class ConfirmGetPetBackListener extends ConfirmedAction {
		ConfirmGetPetBackListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onPositiveClick() {
			Context ctx = btn.getContext();
			TransactionAction.getPetBack(ctx, order.getOrderId(), new OperationCallback(ctx, orderPetBackEvent, 3));
		}
	}

	/**
	 * Opens the comment screen; it dispatches orderCommentedEvent once the comment is accepted.
	 */
	static class CommentListener extends OrderAction implements View.OnClickListener {
		CommentListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onClick(View v) {
			// Only opens the screen; this listener dispatches no event itself and casts the
			// button's context to Activity.
			AtyComment.start((Activity) btn.getContext(), order);
		}
	}

	static class CancelPullbackListener extends OrderAction implements View.OnClickListener {
		CancelPullbackListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onClick(View v) {
			confirmCancelRefund(btn, order);
		}
	}

	static class ConfirmCancelRefundListener extends ConfirmedAction {
		ConfirmCancelRefundListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onPositiveClick() {
			Context ctx = btn.getContext();
			// Withdrawing returns the order to state 2, giving the owner the refund and pet-back
			// buttons again.
			TransactionAction.cancelRefund(ctx, order.getOrderId(), new OperationCallback(ctx, orderCancelPullbackEvent, 2));
		}
	}

	static class AgreeRefundListener extends OrderAction implements View.OnClickListener {
		AgreeRefundListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onClick(View v) {
			confirmAgreeRefund(btn, order);
		}
	}

	static class ConfirmAgreeRefundListener extends ConfirmedAction {
		ConfirmAgreeRefundListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onPositiveClick() {
			Context ctx = btn.getContext();
			// State 7 shows both roles the refunding or refunded text, chosen by orderDone.
			TransactionAction.agreeRefund(ctx, order.getOrderId(), new OperationCallback(ctx, orderRefundAgreedEvent, 7));
		}
	}

	static class DisagreeRefundListener extends OrderAction implements View.OnClickListener {
		DisagreeRefundListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onClick(View v) {
			confirmRejectRefund(btn, order);
		}
	}

	static class ConfirmRejectRefundListener extends ConfirmedAction {
		ConfirmRejectRefundListener(Button btn, Order.NET order) {
			super(btn, order);
		}

		@Override
		public void onPositiveClick() {
			Context ctx = btn.getContext();
			// Refusal returns the order to state 2, the same state a withdrawn request gives.
			TransactionAction.disagreeRefund(ctx, order.getOrderId(), new OperationCallback(ctx, orderRefundDisagreedEvent, 2));
		}
	}

}
