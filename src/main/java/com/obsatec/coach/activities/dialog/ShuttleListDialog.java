/*
 * A Dialog built with a theme chosen by the caller. It sets no content or behaviour of its own.
 */
package com.obsatec.coach.activities.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 接送学员选择对话框。只有ShuttleStudentFragment里的字段类型用到它。
 */
public class ShuttleListDialog extends Dialog {

    public ShuttleListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
