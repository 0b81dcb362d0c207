package com.zentaro.powerplug.common.utils;

import android.os.Handler;

import com.zentaro.megracloud.PowerPlugAuxTimeZoneGetCompletion;
import com.zentaro.megracloud.PowerPlugAuxTimeZoneItem;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.model.TimeZone;

import java.util.ArrayList;

/**
 * Fills the model's time zones from the cloud's list, for the area and location pickers.
 */
public class TimezoneHelper {

    /**
     * A name such as "America/New_York" gives area "America" and location "New York". On an error
     * the model keeps the zones it has.
     */
    public static void loadTimeZones(final Model model, Handler hdl) {
        ApplicationEx.getApplication().getMcPowerplug().auxTimeZoneGet(hdl, new PowerPlugAuxTimeZoneGetCompletion() {
            @Override
            public void onAuxTimeZoneGetCompletion(String error, ArrayList<PowerPlugAuxTimeZoneItem> timeZones) {
                if (error != null && error.length() > 0)
                    return;

                model.getAllTimeZones().clear();
                for (PowerPlugAuxTimeZoneItem item : timeZones) {
                    int slash = item.getName().indexOf('/');
                    // Names without an area, such as "UTC", have no place in the pickers.
                    if (slash < 0)
                        continue;

                    TimeZone timeZone = new TimeZone();
                    timeZone.setArea(item.getName().substring(0, slash));
                    timeZone.setLocation(item.getName().substring(slash + 1).replaceAll("_", " "));
                    model.getAllTimeZones().add(timeZone);
                }
                ApplicationEx.getApplication().setModel();
            }
        });
    }
}
