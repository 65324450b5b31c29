/*
 * Shows a confirm/cancel dialog: confirm dismisses it and then forwards the clicked view to the
 * View.OnClickListener set through setConfirmClickListener, while cancel only dismisses.
 */
package com.obsatec.coach.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obsatec.coach.R;

public class VipPayDialog extends Dialog implements View.OnClickListener{
	

	private View.OnClickListener onClickListener;
        // 展示订单内容、输入订单价格
    private EditText grab_list_item_content;
    private EditText grab_list_item_price;

	public VipPayDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public VipPayDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_buy_dialog_layout);
		findViewById(R.id.second_confirm).setOnClickListener(this);
        findViewById(R.id.tv_grab_list_cancel).setOnClickListener(this);
		//点击周边的部分不关闭Dialog
		setCanceledOnTouchOutside(false);
        grab_list_item_content = (EditText) findViewById(R.id.grab_list_item_content);
        grab_list_item_price = (EditText) findViewById(R.id.grab_list_item_price);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
    		case R.id.second_confirm:
    			dismiss();
    			// The dialog closes even when no listener is set, so confirm always dismisses it.
    			if(onClickListener != null){
    			    // The listener gets the confirm view itself, so it can tell this click apart
    			    // by the view's id.
    			    onClickListener.onClick(v);
    			}
    			break;
    		case R.id.tv_grab_list_cancel:
    			dismiss();
    			break;
		}
	}


	public void setConfirmClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
