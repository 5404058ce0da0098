/*
 * Two callbacks that HRAlertDialog calls, one for each of its buttons.
 */
package com.b305831.sl010.Common;

/**
 * 提示框按钮回调
 */
public interface HRAlertCallback {
    void alertConfirm();

    void alertCancel();
}
