/*
 * Confirmation dialog for publishing: onCreate inflates the layout and routes both buttons to
 * onClick, which always dismisses first and, for the confirm button only, then forwards the click
 * view to the listener stored by setConfirmClickListener. The listener is read at click time, so
 * it can be set before or after show(). Touches outside are ignored, but the back key still
 * cancels, because setCancelable is left at its default.
 */
package com.obsatec.coach.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obsatec.coach.R;

/**
 * 发布产品前的提示框：确定后关闭并交给setConfirmClickListener设置的监听（提交发布），取消只关闭。
 */
public class PublishTipsDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener onClickListener;

    public PublishTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public PublishTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_tips_dialog);
        findViewById(R.id.publish_tips_sure).setOnClickListener(this);
        findViewById(R.id.publish_tips_cancel).setOnClickListener(this);
        //点击周边的部分不关闭Dialog
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.publish_tips_sure:
                // Dismissing before the callback means the listener runs with the dialog already
                // closed; it receives the confirm button view as v.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                break;
            case R.id.publish_tips_cancel:
                dismiss();
                break;
        }
    }

    public void setConfirmClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
