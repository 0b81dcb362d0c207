/*
 * Binds each Group in a list to a row of the group item layout. Each row shows the group's name,
 * an optional picture decoded from a string, and a power icon chosen from the group's requested on
 * and off counts. getView reuses a recycled row when it gets one and sets every shown widget on
 * each call, so nothing from an earlier group stays on screen. Tapping the power icon passes the
 * group's sub-address to the listener given at construction.
 */
package com.zentaro.powerplug.common.userinterface.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Group;
import com.zentaro.powerplug.common.userinterface.interfaces.ListTouchListener;
import com.zentaro.powerplug.common.utils.ImageTools;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter<Group>
{
    /**
     * Receives power taps from every row; the adapter only forwards the sub-address and does not
     * change the group.
     */
    private final ListTouchListener _listener;

    public GroupListAdapter(Context context, List<Group> items, ListTouchListener listener)
    {
        super(context, R.layout.activity_group_item, items);

        _listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Get the data item for this position
        final Group group = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_group_item, parent, false);
        }
        // Lookup view for data population
        TextView name = (TextView) convertView.findViewById(R.id.textGroupName);
        // Populate the data into the template view using the data object
        name.setText(group.getName());
        // Show profile picture
        ImageView picture = (ImageView) convertView.findViewById(R.id.imageGroupPicture);
        // A null or empty picture string clears the image, because a recycled row may still show
        // the previous group's picture.
        if(group.getGroupSettings().getProfilePicture() != null && group.getGroupSettings().getProfilePicture().length() > 0) {
            Bitmap bitmap = ImageTools.stringToBitMap(group.getGroupSettings().getProfilePicture());
            picture.setImageBitmap(ImageTools.scaledBitmap(bitmap));
        }
        else {
            picture.setImageBitmap(null);
        }
        // Show on/off status info
        ImageView symbolStatusPower = (ImageView) convertView.findViewById(R.id.imageGroupPower);
        // The icon reflects the mix of counts: 2 on and 0 off shows group_on, 0 on and 3 off shows
        // group_off, 1 on and 3 off shows group_mid, and 0 and 0 clears the icon.
        if(group.getRequestedPowerOn() > 0 && group.getRequestedPowerOff() == 0) {
            symbolStatusPower.setImageResource(R.drawable.group_on);
        }
        else if(group.getRequestedPowerOff() > 0 && group.getRequestedPowerOn() == 0) {
            symbolStatusPower.setImageResource(R.drawable.group_off);
        }
        else if(group.getRequestedPowerOff() > 0 && group.getRequestedPowerOn() > 0) {
            symbolStatusPower.setImageResource(R.drawable.group_mid);
        }
        else {
            symbolStatusPower.setImageBitmap(null);
        }
        // Add on/off handler
        symbolStatusPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // group is final, so the listener keeps the item of this call; each rebind sets a
                // new listener in place of the old one.
                _listener.onPowerTouched(group.getSubAddress());
            }
        });
        // Return the completed view to render on screen
        return convertView;
    }
}
