/*
 * Shows one order push message received in the intent extra "Message", putting its alert text and
 * time into the two text views. It then marks the message read through PushMessageService. The
 * header shows only a back button.
 */
package com.obsatec.coach.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.obsatec.coach.R;
import com.obsatec.coach.UserApplication;
import com.obsatec.coach.greendao.PushMessage;
import com.obsatec.coach.greendao.PushMessageService;

/**
 * 订单推送消息界面
 *
 */
public class OrderTipsActivity extends HeaderActivity{

	private PushMessage message;
	private PushMessageService pushMessageService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_tips_layout);
		message = (PushMessage) getIntent().getSerializableExtra("Message");
		// Without the extra, the text views stay empty and readMessage is skipped; onStart still
		// sets up the header.
		if (message==null) {
			return;
		}
		((TextView)findViewById(R.id.msg)).setText(message.getAlertMessage());
		((TextView)findViewById(R.id.date)).setText(message.getMessageTime());
		
		pushMessageService = PushMessageService.getService(UserApplication.getInstance());
		pushMessageService.readMessage(message);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initHeaderStyle(HeaderStyle.LEFT,R.string.order_tips_title);
	}

	@Override
	protected void initHeaderView() {
		super.initHeaderView();
		left.setImageResource(R.drawable.arrow_back);
	}
	
	
}
