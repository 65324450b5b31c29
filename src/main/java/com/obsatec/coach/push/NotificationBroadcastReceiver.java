/*
 * Receives broadcasts that carry a serialized PushMessage under the "Message" extra and, when one
 * is present, opens OrderTipsActivity with all of the broadcast's extras copied across.
 */
package com.obsatec.coach.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obsatec.coach.activities.OrderTipsActivity;
import com.obsatec.coach.greendao.PushMessage;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	public final static String NOTIFICATION_ACTION="coach.notification.action";
	@Override
	public void onReceive(Context context, Intent intent) {
		PushMessage message=(PushMessage) intent.getSerializableExtra("Message");
		if(message!=null){
			Intent msgIntent=new Intent(context, OrderTipsActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
			// Context rather than from an activity.
			msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			msgIntent.putExtras(intent.getExtras());
			context.startActivity(msgIntent);
		}
	}

}
