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
import com.zentaro.powerplug.common.model.Socket;
import com.zentaro.powerplug.common.userinterface.interfaces.ListTouchListener;
import com.zentaro.powerplug.common.utils.ImageTools;

import java.util.List;

/**
 * Binds each Socket to an activity_socket_item row with name, optional picture and a tappable
 * power icon.
 */
public class SocketListAdapter extends ArrayAdapter<Socket>
{
    private final ListTouchListener _listener;

    public SocketListAdapter(Context context, List<Socket> items, ListTouchListener listener)
    {
        super(context, R.layout.activity_socket_item, items);

        _listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Get the data item for this position
        final Socket socket = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_socket_item, parent, false);
        }
        // Lookup view for data population
        TextView name = (TextView) convertView.findViewById(R.id.textSocketName);
        // Populate the data into the template view using the data object
        name.setText(socket.getName());
        // Show profile picture
        ImageView picture = (ImageView) convertView.findViewById(R.id.imageSocketPicture);
        // Null or empty picture string clears the image so a recycled row does not show another
        // socket's picture.
        if(socket.getSocketSettings().getProfilePicture() != null && socket.getSocketSettings().getProfilePicture().length() > 0) {
            Bitmap bitmap = ImageTools.stringToBitMap(socket.getSocketSettings().getProfilePicture());
            picture.setImageBitmap(ImageTools.scaledBitmap(bitmap));
        }
        else {
            picture.setImageBitmap(null);
        }
        // Show on/off status info
        ImageView symbolStatusPower = (ImageView) convertView.findViewById(R.id.imageStatusPower);
        // Icon follows the requested power state, not a confirmed one; both branches set an image,
        // so recycled rows are always refreshed.
        if(socket.getRequestedPower()) {
            symbolStatusPower.setImageResource(R.drawable.symbol_device_on);
        }
        else {
            symbolStatusPower.setImageResource(R.drawable.symbol_device_off);
        }
        // Add on/off handler
        symbolStatusPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            _listener.onPowerTouched(socket.getSubAddress());
            }
        });
        // Return the completed view to render on screen
        return convertView;
    }
}
