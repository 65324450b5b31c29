/*
 * Collects a free-text content and a price from two input fields and passes them to the
 * OnConfirmOrderListener set through setConfirmClickListener. The fields are looked up in
 * onCreate, so onClick depends on onCreate having run. Confirm dismisses the dialog before it
 * checks the input. A blank or non-numeric price, or blank content, shows a toast instead of
 * calling the listener, and cancel only dismisses.
 */
package com.obsatec.coach.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obsatec.coach.R;

/**
 * 抢单列表自定义Dialog
 */
public class GrabDialog extends Dialog implements View.OnClickListener {

    // 确定订单
    private OnConfirmOrderListener onConfirmOrderListener;
    // 输入订单内容、输入订单价格
    private EditText grab_list_item_content;
    private EditText grab_list_item_price;

    public GrabDialog(Context context) {
        super(context);
	}

	public GrabDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grab_list_add_message);
		findViewById(R.id.tv_grab_list_sure).setOnClickListener(this);
        findViewById(R.id.tv_grab_list_cancel).setOnClickListener(this);
		//点击周边的部分不关闭Dialog
		setCanceledOnTouchOutside(false);

        grab_list_item_content = (EditText) findViewById(R.id.grab_list_item_content);
        grab_list_item_price = (EditText) findViewById(R.id.grab_list_item_price);
	}

	public interface OnConfirmOrderListener {
        /**
         * content arrives trimmed, and price is the value parsed from the price field.
         */
        void onConfirmOrder(String content,double price);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.tv_grab_list_sure:
                dismiss();
                String content = grab_list_item_content.getText().toString().trim();

                // Price is checked before content, so when both are blank only the price toast is
                // shown.
                if (!TextUtils.isEmpty(grab_list_item_price.getText().toString().trim())) {
                    double price;
                    try {
                        // Any text Double.parseDouble accepts gets through with no range check;
                        // "12.5" yields 12.5, while "abc" throws, shows the price toast and leaves
                        // the switch.
                        price = Double.parseDouble(grab_list_item_price.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(), "请输入价格", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The emptiness test reads the field again, and the value handed on is the
                    // trimmed content captured above.
                    if (!TextUtils.isEmpty(grab_list_item_content.getText().toString().trim())) {
                        if (onConfirmOrderListener != null) {
                            onConfirmOrderListener.onConfirmOrder(content, price);
                        }
                    } else {
                        Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请输入价格", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_grab_list_cancel:
                dismiss();
                break;
        }
    }

    public void setConfirmClickListener(OnConfirmOrderListener onConfirmOrderListener) {
        this.onConfirmOrderListener = onConfirmOrderListener;
    }
}
