/*
 * A confirm/cancel dialog built from grab_selector_dialog. Cancel dismisses it, while confirm only
 * forwards the click to the listener and leaves the dialog open. With no listener set, confirm
 * does nothing. The back key can still cancel it, since only outside touches are disabled.
 */
package com.obsatec.coach.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obsatec.coach.R;

/**
 * 确定竞标吗？确定交给setConfirmClickListener设置的监听，取消关闭。
 * 确定后不关闭：竞标请求成功后由调用方关闭。
 */
public class GrabSelectorDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener onClickListener;

    public GrabSelectorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public GrabSelectorDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grab_selector_dialog);
        findViewById(R.id.second_confirm).setOnClickListener(this);
        findViewById(R.id.second_cancel).setOnClickListener(this);
        //点击周边的部分不关闭Dialog
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.second_confirm:
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                break;
            case R.id.second_cancel:
                dismiss();
                break;
        }
    }

    /**
     * The listener is read when the click happens, so it may be set before or after show.
     */
    public void setConfirmClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
