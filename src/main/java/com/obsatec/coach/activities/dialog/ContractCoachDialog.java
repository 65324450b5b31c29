/*
 * A Dialog built with a theme chosen by the caller. It sets no content or behaviour of its own.
 */
package com.obsatec.coach.activities.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 联系学员对话框。只有StudentDetailsActivity里的字段类型用到它。
 */
public class ContractCoachDialog extends Dialog {

    public ContractCoachDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
