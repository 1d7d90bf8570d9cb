package cn.zenvovio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS while registered and hands each message's whole text to the handler,
 * which looks for the verification code itself.
 */
public class SMSReceiver extends BroadcastReceiver {

	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	private ISMSHandler mHandler = null;

	public void register(Context ctx, ISMSHandler handler) {
		mHandler = handler;
		IntentFilter filter = new IntentFilter(ACTION_SMS_RECEIVED);
		// The broadcast comes from the telephony process, so the receiver has to be exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
		} else {
			ctx.registerReceiver(this, filter);
		}
	}

	public void unregister(Context ctx) {
		ctx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		Object[] pdus = (Object[]) extras.get("pdus");
		String format = extras.getString("format");
		// A long message arrives as several PDUs; their bodies are joined in order.
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				sms = SmsMessage.createFromPdu((byte[]) pdu, format);
			} else {
				sms = SmsMessage.createFromPdu((byte[]) pdu);
			}
			body.append(sms.getMessageBody());
		}
		mHandler.onReceiveSMS(body.toString());
	}

	public static interface ISMSHandler {
		void onReceiveSMS(String msg);
	}
}
