/*
 * Wraps ProgressDialog behind a private constructor, so each instance comes from createDialog.
 * createDialog records the new dialog in one static field, which Dismiss later closes and clears.
 */
package com.b305831.sl010.Common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：createDialog创建后由调用者show()，Dismiss()关闭最近创建的一个
 */
public class HRProgressDialog extends ProgressDialog {

    private static HRProgressDialog progressDialog;

    private HRProgressDialog(Context context) {
        super(context);
    }

    public static HRProgressDialog createDialog(Context context) {
        // A second call before Dismiss overwrites this reference, so Dismiss then closes only the
        // newer dialog.
        progressDialog = new HRProgressDialog(context);
        progressDialog.setMessage("加载中...");
        return progressDialog;
    }

    public static void Dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a repeated Dismiss do nothing.
            progressDialog = null;
        }
    }
}
