/*
 * Shows discovered devices in a list. Each row has the item's identifier as its main line and,
 * beneath it, a name looked up by the item's index. A recycled row is reused when the list
 * supplies one.
 */
package com.zentaro.powerplug.common.userinterface.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentaro.megracloud.DiscoveryDeviceItem;
import com.zentaro.powerplug.common.R;

import java.util.HashMap;
import java.util.List;

public class WizardOneArrayAdapter extends ArrayAdapter<DiscoveryDeviceItem> {

    /**
     * Maps an index written as a decimal string to a display name, so index 3 is looked up under
     * "3".
     */
    private HashMap<String,String> _nameList = null;

    public WizardOneArrayAdapter(Context context, List<DiscoveryDeviceItem> objects, HashMap<String,String> nameList) {
        super(context, R.layout.list_device, objects);
        _nameList = nameList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View ret = convertView;

        if(ret == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ret = inflater.inflate(R.layout.list_device, parent,false);
        }

        DiscoveryDeviceItem item = getItem(position);

        TextView uiLabelMainItem = (TextView)ret.findViewById(R.id.labelMainItem);
        TextView uiLabelSubItem = (TextView)ret.findViewById(R.id.labelSubItem);

        uiLabelMainItem.setText(item.getIdentifier());
        // The int index is turned into a string to match the map keys; an index with no entry gets
        // null from the map.
        uiLabelSubItem.setText(_nameList.get(Integer.toString(item.getIndex())));

        return ret;
    }
}
