/*
 * Sets up list rows for appointments and orders. From the viewer's home mode (user or nanny) and
 * the item's state code, it decides which of two buttons and a status text show, what they say,
 * and what a click does. The two setItem methods first make all three views visible, then hide or
 * label them case by case and call the bind helpers. Each helper copies the row into an Order.NET
 * through Gson and leaves click handling to TransManager, so the state codes below must match what
 * the row's getters return.
 */
package cn.zenvovio.manager;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.models.NannyOrder;
import cn.zenvovio.models.Order;
import cn.zenvovio.panel.main.FragMainHome;

import com.google.gson.Gson;

public class TransactionManager {

	/**
	 * These codes are compared with getAppointmentState in setItemOfAppointmentByState.
	 */
	public static class AppointmentState {
		public static final int WAITTING_CONFIRM = 1;
		public static final int CANCELED = 2;
		public static final int TRANSLATED = 3;
	}

	/**
	 * The codes are not in declaration order: NANNYING is 2 and WAITTING_COMMENT is 3, and the
	 * switch in setItemOfOrderByState matches on these values.
	 */
	public static class OrderState {
		public static final int WAITTING_PAY = 1;
		public static final int WAITTING_COMMENT = 3;
		public static final int NANNYING = 2;
		public static final int COMMENTED = 4;
		public static final int CANCELED = 5;
		public static final int WATTING_PULLBACK = 6;
		public static final int PULLBACKING = 7;
	}

	/**
	 * Needs two buttons. Only btns[0], btns[1] and tv are reset to visible first, so a reused row
	 * does not keep views hidden by an earlier state. For a homeMode other than user or nanny, the
	 * views stay visible with their previous content.
	 */
	public static void setItemOfAppointmentByState(int homeMode, Button[] btns,
			TextView tv, NannyOrder.INannyOrder order) {

		btns[0].setVisibility(View.VISIBLE);
		btns[1].setVisibility(View.VISIBLE);
		tv.setVisibility(View.VISIBLE);

		if (homeMode == FragMainHome.MODE_USER) {
			switch (order.getAppointmentState()) {
			case AppointmentState.WAITTING_CONFIRM:
				btns[0].setText(R.string.deal_cancel_nanny_appointment);
				// btns[0] gets its click from TransManager.bindOrderClick; btns[1] is then hidden,
				// so only this button and the waiting text show.
				cancelAppointmentByUser(btns[0], order);
				btns[1].setVisibility(View.GONE);
				tv.setText(R.string.deal_waitting_nanny_appointment);

				break;
			case AppointmentState.CANCELED:
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				tv.setText(R.string.deal_nanny_appointment_cancelled);
				break;
			case AppointmentState.TRANSLATED:
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				tv.setText("已转换为订单");

				break;
			// An unknown state hides both buttons but never sets tv, so tv stays visible with
			// whatever text the row held before.
			default:
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);

			}

		} else if (homeMode == FragMainHome.MODE_NANNY) {
			switch (order.getAppointmentState()) {
			case AppointmentState.WAITTING_CONFIRM:
				btns[0].setText(R.string.deal_cancel_nanny_appointment);
				// btns[0] refuses through the cancel-appointment listener and btns[1] confirms;
				// the text is hidden, so only the two buttons show.
				refuseAppointmentByNanny(btns[0], order);
				btns[1].setText(R.string.deal_confirm_nanny_appointment);
				confirmAppointmentByNanny(btns[1], order);
				tv.setVisibility(View.GONE);
				break;
			case AppointmentState.CANCELED:
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				tv.setText(R.string.deal_nanny_appointment_cancelled);
				break;
			case AppointmentState.TRANSLATED:
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				tv.setText("已转换为订单");

				break;
			default:
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Uses the same reset as the appointment method. A state or mode not handled below leaves both
	 * buttons and the text visible, with their earlier labels and listeners.
	 */
	public static void setItemOfOrderByState(int homeMode, Button[] btns,
			TextView tv, NannyOrder.INannyOrder order) {

		btns[0].setVisibility(View.VISIBLE);
		btns[1].setVisibility(View.VISIBLE);
		tv.setVisibility(View.VISIBLE);
		switch (order.getOrderState()) {
		case OrderState.WAITTING_PAY:
			if (homeMode == FragMainHome.MODE_USER) {
				btns[0].setText(R.string.deal_cancel_order);
				cancelOrderByUser(btns[0], order);
				btns[1].setText(R.string.deal_pay_order);
				payOrderByUser(btns[1], order);
			} else if (homeMode == FragMainHome.MODE_NANNY) {
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				tv.setText(R.string.deal_waitting_pay_order);
			}
			break;

		case OrderState.NANNYING:
			if (homeMode == FragMainHome.MODE_USER) {
				btns[0].setText(R.string.deal_pullback_money);
				pullBackMoneyByUser(btns[0], order);
				btns[1].setText(R.string.deal_getback_pet);
				getBackPetByUser(btns[1], order);

				// Both buttons are active here (pullBackMoneyByUser and getBackPetByUser), and the
				// text is hidden.
				tv.setVisibility(View.GONE);
			} else if (homeMode == FragMainHome.MODE_NANNY) {
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				tv.setText(R.string.deal_nannying_pet);
			}
			break;

		case OrderState.WAITTING_COMMENT:
			if (homeMode == FragMainHome.MODE_USER) {
				btns[0].setVisibility(View.GONE);
				btns[1].setText(R.string.deal_comment);
				commentByUser(btns[1], order);

				tv.setVisibility(View.GONE);

			} else if (homeMode == FragMainHome.MODE_NANNY) {
				// getOrderDone picks the nanny's text: 0 shows the waiting-comment text, and any
				// other value shows the get-money text.
				if (order.getOrderDone() == 0) {
					btns[0].setVisibility(View.GONE);
					btns[1].setVisibility(View.GONE);
					tv.setText(R.string.deal_waitting_comment);
				} else {
					btns[0].setVisibility(View.GONE);
					btns[1].setVisibility(View.GONE);
					tv.setText(R.string.deal_get_money);
				}
			}
			break;

		case OrderState.COMMENTED:
			if (homeMode == FragMainHome.MODE_USER) {
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				// A commented order shows nothing to the user.
				tv.setVisibility(View.GONE);
			} else if (homeMode == FragMainHome.MODE_NANNY) {
				if (order.getOrderDone() == 0) {
					btns[0].setVisibility(View.GONE);
					btns[1].setVisibility(View.GONE);
					tv.setText(R.string.deal_commented);

				} else {
					btns[0].setVisibility(View.GONE);
					btns[1].setVisibility(View.GONE);
					tv.setText(R.string.deal_get_money);

				}
			}

			break;
		case OrderState.CANCELED:
			if (homeMode == FragMainHome.MODE_USER) {
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				tv.setText(R.string.deal_i_cancel_order);
			} else if (homeMode == FragMainHome.MODE_NANNY) {
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				tv.setText(R.string.deal_they_cancel_order);

			}

			break;

		case OrderState.WATTING_PULLBACK:
			if (homeMode == FragMainHome.MODE_USER) {
				btns[0].setText(R.string.deal_cancel_pullback);
				cancelPullbackByUser(btns[0], order);
				btns[1].setVisibility(View.GONE);

				tv.setText(R.string.deal_pullback_for_confirm);
			} else if (homeMode == FragMainHome.MODE_NANNY) {
				// The nanny branch sets no text and leaves tv visible, so tv keeps the row's
				// earlier text.
				btns[0].setText(R.string.deal_disagree_pullback);
				disagreePullbackByNanny(btns[0], order);
				btns[1].setText(R.string.deal_agree_pullback);
				agreePullbackByNanny(btns[1], order);

			}
			break;

		case OrderState.PULLBACKING:
			if (homeMode == FragMainHome.MODE_USER) {
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				// Both modes make the same choice here: 0 shows the pullbacking text, and any
				// other value shows the pullback-success text.
				if (order.getOrderDone() == 0) {
					tv.setText(R.string.deal_pullbacking);

				} else {
					tv.setText(R.string.deal_pullback_success);
				}
			} else if (homeMode == FragMainHome.MODE_NANNY) {
				btns[0].setVisibility(View.GONE);
				btns[1].setVisibility(View.GONE);
				if (order.getOrderDone() == 0) {
					tv.setText(R.string.deal_pullbacking);

				} else {
					tv.setText(R.string.deal_pullback_success);

				}
			}
			break;

		default:
		}

	}

	// of appointment by nanny
	public static void confirmAppointmentByNanny(final Button btn,
			final NannyOrder.INannyOrder order) {
		// The listener keeps the row and converts it only on click, while the other binders
		// convert when the row is set up; the clicked view supplies the context.
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				confirmAppointmentByNanny(v.getContext(), order);
			}

		});
	}

	/**
	 * Also callable without a button; the order is converted at call time.
	 */
	public static void confirmAppointmentByNanny(Context ctx,
			NannyOrder.INannyOrder order) {
		// The nanny confirms in the points dialog
		TransManager.requestPoint(ctx, toOrder(order));
	}

	/**
	 * Like the binders after it, this hands btn on to TransManager's listener of the same action.
	 */
	public static void refuseAppointmentByNanny(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindCancelAppointmentClick(btn, toOrder(order));

	}

	public static void cancelAppointmentByUser(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindOrderClick(btn, toOrder(order));

	}

	// of order by user
	public static void cancelOrderByUser(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindOrderCancelClick(btn, toOrder(order));

	}

	public static void payOrderByUser(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindPayOrderClick(btn, toOrder(order));

	}

	public static void pullBackMoneyByUser(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindPullbackRefundClick(btn, toOrder(order));

	}

	public static void getBackPetByUser(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindGetPetBackClick(btn, toOrder(order));

	}

	public static void commentByUser(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindCommentClick(btn, toOrder(order));

	}

	public static void cancelPullbackByUser(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindCancelPullbackClick(btn, toOrder(order));

	}

	// of order by nanny
	public static void agreePullbackByNanny(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindAgreeRefundClick(btn, toOrder(order));

	}

	public static void disagreePullbackByNanny(final Button btn,
			final NannyOrder.INannyOrder order) {
		TransManager.bindDisagreeRefundClick(btn, toOrder(order));

	}

	/**
	 * The row as TransManager's Order.NET, field by field by name (appointmentId included)
	 */
	private static Order.NET toOrder(NannyOrder.INannyOrder order) {
		// Creates a new Gson on each call. The copy goes through a JSON tree of the row's runtime
		// class, so a field Order.NET lacks is dropped, and a field the row lacks stays at
		// Order.NET's default.
		Gson gson = new Gson();
		return gson.fromJson(gson.toJsonTree(order), Order.NET.class);
	}

}
