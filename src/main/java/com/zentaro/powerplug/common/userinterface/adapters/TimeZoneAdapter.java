package com.zentaro.powerplug.common.userinterface.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaro.powerplug.common.R;

import java.util.List;

/**
 * Lists time zone names; the showArrows flag, fixed at construction, decides whether every row
 * shows its arrow image.
 */
public class TimeZoneAdapter extends ArrayAdapter<String>
{
    private boolean _showArrows;

    public TimeZoneAdapter(Context context, List<String> items, boolean showArrows)
    {
        super(context, R.layout.activity_timezone_item, items);
        _showArrows     = showArrows;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_timezone_item, parent, false);
        }
        // Lookup view for data population
        TextView uiTextTimeZoneName = (TextView)    convertView.findViewById(R.id.textTimeZoneName);
        // Populate the data into the template view using the data object
        uiTextTimeZoneName.setText(getItem(position));

        ImageView uiArrowButton = (ImageView)   convertView.findViewById(R.id.imageTimezone);
        // Visibility is set on every bind, so recycled views always match the flag; GONE also
        // removes the arrow's space.
        uiArrowButton.setVisibility(_showArrows ? View.VISIBLE : View.GONE);

        // Return the completed view to render on screen
        return convertView;
    }
}
