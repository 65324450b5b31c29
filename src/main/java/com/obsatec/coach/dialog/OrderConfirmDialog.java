/*
 * A confirm/cancel dialog whose question text comes from setTitle. The text is stored in a field
 * and pushed to the TextView when onCreate inflates it, or at once if the view already exists.
 * Confirm dismisses the dialog and then calls the listener; cancel only dismisses it.
 */
package com.obsatec.coach.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsatec.coach.R;

/**
 * 订单状态确认框：显示setTitle给的问题，确定后关闭并交给setConfirmClickListener设置的监听。
 * setTitle在show()之前调用，所以先保存文字，到onCreate里再显示。
 */
public class OrderConfirmDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener onClickListener;
    private CharSequence title;
    private TextView tv_order_confirm_title;

    public OrderConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OrderConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confirm_dialog);
        tv_order_confirm_title = (TextView) findViewById(R.id.tv_order_confirm_title);
        // If setTitle was never called, title is null and the text view is left empty.
        tv_order_confirm_title.setText(title);
        findViewById(R.id.order_confirm_sure).setOnClickListener(this);
        findViewById(R.id.order_confirm_cancel).setOnClickListener(this);
        //点击周边的部分不关闭Dialog
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle is not called, so only the dialog's own text view shows the title, not
        // the window title.
        this.title = title;
        if (tv_order_confirm_title != null) {
            tv_order_confirm_title.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.order_confirm_sure:
                // The dialog is dismissed before the listener runs, so confirm closes it even when
                // no listener is set.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                break;
            case R.id.order_confirm_cancel:
                dismiss();
                break;
        }
    }

    public void setConfirmClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
