/*
 * Shows a system alert with a cancel and a confirm button and passes each tap to the
 * HRAlertCallback held in a field. The callback must be set before either button is tapped,
 * because both listeners call it without a null check.
 */
package com.b305831.sl010.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 提示框：取消、确定两个按钮分别回调alertCancel、alertConfirm
 */
public class HRAlertDialog {

    /**
     * This field is read when a button is tapped, not when show runs, so a callback replaced after
     * show receives the later taps.
     */
    private HRAlertCallback alertCallback;

    public void setAlertCallback(HRAlertCallback alertCallback) {
        this.alertCallback = alertCallback;
    }

    public void show(Activity activity, String title, String message, String cancelText, String confirmText) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertCallback.alertCancel();
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertCallback.alertConfirm();
                    }
                })
                .show();
    }
}
