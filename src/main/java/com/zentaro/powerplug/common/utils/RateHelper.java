package com.zentaro.powerplug.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Model;

/**
 * Reminds the user now and then to rate the app; the model's rate date holds the next reminder.
 */
public class RateHelper {

    /**
     * Time in milliseconds from one reminder, or from the first start, to the next: 30 days.
     */
    private static final long INTERVAL_MILLIS = 30L * 24 * 60 * 60 * 1000;

    /**
     * Shows the reminder once its date has passed and stores the next date; a model without a
     * date gets its first one.
     */
    public static void showRateDialog(final Activity activity) {
        Model model = ApplicationEx.getApplication().getModel();
        long now = System.currentTimeMillis();

        if (model.getRateDate() > now)
            return;

        boolean due = model.getRateDate() != 0;
        model.setRateDate(now + INTERVAL_MILLIS);
        ApplicationEx.getApplication().setModel();
        if (!due)
            return;

        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setTitle(Branding.getString(R.string.Rate_Title));
        bld.setMessage(Branding.getString(R.string.Rate_Message));
        bld.setPositiveButton(Branding.getString(R.string.Rate_Now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            }
        });
        bld.setNegativeButton(Branding.getString(R.string.Rate_Later), null);
        bld.show();
    }
}
