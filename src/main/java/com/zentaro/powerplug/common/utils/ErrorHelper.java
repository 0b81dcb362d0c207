package com.zentaro.powerplug.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zentaro.powerplug.common.R;

/**
 * Shows a failed request to the user: a dialog with a title, a message and the error's text.
 */
public class ErrorHelper {

    public static void reportError(Activity activity, int titleRes, int messageRes, String error) {
        buildDialog(activity, titleRes, messageRes, error).show();
    }

    /**
     * The same dialog; the activity finishes once it is dismissed.
     */
    public static void reportErrorAndClose(final Activity activity, int titleRes, int messageRes, String error) {
        AlertDialog.Builder bld = buildDialog(activity, titleRes, messageRes, error);
        bld.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
        bld.show();
    }

    private static AlertDialog.Builder buildDialog(Activity activity, int titleRes, int messageRes, String error) {
        String message = Branding.getString(messageRes);
        if (error != null && error.length() > 0)
            message += "\n\n" + error;

        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setTitle(Branding.getString(titleRes));
        bld.setMessage(message);
        bld.setPositiveButton(Branding.getString(R.string.Common_Ok), null);
        return bld;
    }
}
