package com.zentaro.powerplug.common.userinterface.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.ScheduleType;
import com.zentaro.powerplug.common.model.SocketSchedule;
import com.zentaro.powerplug.common.userinterface.interfaces.BaseDelegate;
import com.zentaro.powerplug.common.utils.Branding;

import java.util.List;

/**
 * Same row layout and logic as the group schedule adapter, applied to socket schedules.
 */
public class SocketScheduleListAdapter extends ArrayAdapter<SocketSchedule> {

    private BaseDelegate    _delegate;

    public SocketScheduleListAdapter(Context context, List<SocketSchedule> items, BaseDelegate delegate)
    {
        super(context, R.layout.activity_schedule_item, items);

        _delegate   = delegate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Get the data item for this position
        SocketSchedule  _schedule   = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_schedule_item, parent, false);

        // Lookup view for data population
        ImageView   _uiImageScheduleType    = (ImageView)   convertView.findViewById(R.id.imageScheduleItem_Type);
        TextView    _uiLiteralScheduleTime  = (TextView)    convertView.findViewById(R.id.literalScheduleItem_Time);
        TextView    _uiLiteralScheduleName  = (TextView)    convertView.findViewById(R.id.literalScheduleItem_Name);
        TextView    _uiLiteralScheduleDays  = (TextView)    convertView.findViewById(R.id.literalScheduleItem_Days);
        TextView    _uiLiteralScheduleDate  = (TextView)    convertView.findViewById(R.id.literalScheduleItem_Date);
        ImageView   _uiImageScheduleAction  = (ImageView)   convertView.findViewById(R.id.imageScheduleItem_Power);

        // Hide conditional controls
        _uiImageScheduleType.setVisibility(View.GONE);
        // Reset hidden state first; recycled rows may carry the time or type view made visible for
        // an earlier schedule.
        _uiLiteralScheduleTime.setVisibility(View.GONE);

        // Populate the data into the template view using the data object
        if(_schedule.getType() == ScheduleType.FIXED.getValue()) {

            // Show time from schedule
            _uiLiteralScheduleTime.setVisibility(View.VISIBLE);
            _uiLiteralScheduleTime.setText(_delegate.getFormatedTime(_schedule.getTime()));
        }
        else {

            // Show schedule chronological time type
            _uiImageScheduleType.setVisibility(View.VISIBLE);
            // Unknown non-fixed types leave the type icon unchanged while still visible.
            if(_schedule.getType() == ScheduleType.DAWN.getValue())
                _uiImageScheduleType.setImageResource(R.drawable.symbol_dawn);
            else if(_schedule.getType() == ScheduleType.SUNRISE.getValue())
                _uiImageScheduleType.setImageResource(R.drawable.symbol_sunrise);
            else if(_schedule.getType() == ScheduleType.SUNSET.getValue())
                _uiImageScheduleType.setImageResource(R.drawable.symbol_sunset);
            else if(_schedule.getType() == ScheduleType.DUSK.getValue())
                _uiImageScheduleType.setImageResource(R.drawable.symbol_dusk);
        }

        // Populate the rest of data to elements
        _uiLiteralScheduleName.setText(_schedule.getName());
        _uiLiteralScheduleDays.setText(_delegate.getFormatedWeekDays(_schedule.getDays()));

        // Format date range
        if(_schedule.getDateFrom() == 0 && _schedule.getDateTo() == 0)
            _uiLiteralScheduleDate.setText(Branding.getString(R.string.Schedule_Date_Always));
        else {
            String  DateRange   = _delegate.getFormatedDate(_schedule.getDateFrom()) + " - " + _delegate.getFormatedDate(_schedule.getDateTo());
            _uiLiteralScheduleDate.setText(DateRange);
        }

        // Set on / off display icon
        if(_schedule.getAction() == 1)
            _uiImageScheduleAction.setImageResource(R.drawable.group_on);
        else if(_schedule.getAction() == 2)
            _uiImageScheduleAction.setImageResource(R.drawable.group_off);
        else
            _uiImageScheduleAction.setImageResource(R.drawable.group_mid);

        // Return the completed view to render on screen
        return convertView;
    }

}
