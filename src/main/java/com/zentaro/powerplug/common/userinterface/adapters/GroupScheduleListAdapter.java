/*
 * Fills the shared schedule item layout for each GroupSchedule in the list. A fixed schedule shows
 * a formatted time and any other type shows a sun-position symbol; every row then gets its name,
 * week days, date range and an action icon. Any action other than turn on or turn off shows the
 * mid icon. Time, day and date text all come from the BaseDelegate given at construction, so this
 * adapter holds no formatting rules of its own. Each call sets visibility and content afresh,
 * because the list may hand back a row built for another schedule.
 */
package com.zentaro.powerplug.common.userinterface.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.GroupSchedule;
import com.zentaro.powerplug.common.model.ScheduleAction;
import com.zentaro.powerplug.common.model.ScheduleType;
import com.zentaro.powerplug.common.userinterface.interfaces.BaseDelegate;
import com.zentaro.powerplug.common.utils.Branding;

import java.util.List;

public class GroupScheduleListAdapter extends ArrayAdapter<GroupSchedule> {

    /**
     * Supplies the formatted time, week-day and date strings; getView calls it for every row.
     */
    private BaseDelegate    _delegate;

    public GroupScheduleListAdapter(Context context, List<GroupSchedule> items, BaseDelegate delegate)
    {
        // The same layout id is inflated in getView, so it must contain all six view ids looked up
        // there.
        super(context, R.layout.activity_schedule_item, items);

        _delegate   = delegate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Get the data item for this position
        GroupSchedule   schedule   = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_schedule_item, parent, false);

        // Lookup view for data population
        ImageView   uiImageScheduleType    = (ImageView)   convertView.findViewById(R.id.imageScheduleItem_Type);
        TextView    uiLiteralScheduleTime  = (TextView)    convertView.findViewById(R.id.literalScheduleItem_Time);
        TextView    uiLiteralScheduleName  = (TextView)    convertView.findViewById(R.id.literalScheduleItem_Name);
        TextView    uiLiteralScheduleDays  = (TextView)    convertView.findViewById(R.id.literalScheduleItem_Days);
        TextView    uiLiteralScheduleDate  = (TextView)    convertView.findViewById(R.id.literalScheduleItem_Date);
        ImageView   uiImageScheduleAction  = (ImageView)   convertView.findViewById(R.id.imageScheduleItem_Power);

        // Hide conditional controls
        uiImageScheduleType.setVisibility(View.GONE);
        // Both conditional views start hidden and one of them is shown below; without this a
        // recycled row could show both the time and a symbol.
        uiLiteralScheduleTime.setVisibility(View.GONE);

        // Populate the data into the template view using the data object
        if(schedule.getType() == ScheduleType.FIXED.getValue()) {

            // Show time from schedule
            uiLiteralScheduleTime.setVisibility(View.VISIBLE);
            // Only FIXED schedules show a clock time; the raw value goes to the delegate for
            // formatting.
            uiLiteralScheduleTime.setText(_delegate.getFormatedTime(schedule.getTime()));
        }
        else {

            // Show schedule chronological time type
            uiImageScheduleType.setVisibility(View.VISIBLE);
            // Dawn, sunrise, sunset and dusk each map to their own drawable; the symbol view has
            // already been made visible.
            if(schedule.getType() == ScheduleType.DAWN.getValue())
                uiImageScheduleType.setImageResource(R.drawable.symbol_dawn);
            else if(schedule.getType() == ScheduleType.SUNRISE.getValue())
                uiImageScheduleType.setImageResource(R.drawable.symbol_sunrise);
            else if(schedule.getType() == ScheduleType.SUNSET.getValue())
                uiImageScheduleType.setImageResource(R.drawable.symbol_sunset);
            else if(schedule.getType() == ScheduleType.DUSK.getValue())
                uiImageScheduleType.setImageResource(R.drawable.symbol_dusk);
        }

        // Populate the rest of data to elements
        uiLiteralScheduleName.setText(schedule.getName());
        // The days value goes to the delegate unchanged, so the delegate decides how the week days
        // are decoded and listed.
        uiLiteralScheduleDays.setText(_delegate.getFormatedWeekDays(schedule.getDays()));

        // Format date range
        if(schedule.getDateFrom() == 0 && schedule.getDateTo() == 0)
            uiLiteralScheduleDate.setText(Branding.getString(R.string.Schedule_Date_Always));
        else {
            // The always text is used only when both dates are 0. If just one end is 0, both ends
            // are still formatted, so from 0 and to 20 gives two formatted dates joined by " - ".
            String  dateRange   = _delegate.getFormatedDate(schedule.getDateFrom()) + " - " + _delegate.getFormatedDate(schedule.getDateTo());
            uiLiteralScheduleDate.setText(dateRange);
        }

        // Set on / off display icon
        if(schedule.getAction() == ScheduleAction.TURNON.getValue())
            uiImageScheduleAction.setImageResource(R.drawable.group_on);
        else if(schedule.getAction() == ScheduleAction.TURNOFF.getValue())
            uiImageScheduleAction.setImageResource(R.drawable.group_off);
        else
            uiImageScheduleAction.setImageResource(R.drawable.group_mid);

        // Return the completed view to render on screen
        return convertView;
    }
}
