/*
 * Shows and hides the cancelable progress dialog shown around a server call.
 */
package com.dj.tools.utils.message;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DJ_ProgressUtil {

    public static ProgressDialog showByString(Context context, String msg,
                                              DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // The back key cancels the dialog and runs cancelListener; the round-trip test cancels the
        // login dialog through Dialog.cancel.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /** A null dialog is left alone. */
    public static void dismiss(ProgressDialog dialog) {
        // Skips a dialog that is already hidden, so calling twice does nothing the second time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
