/*
 * Lists Wi-Fi networks found during discovery, showing each item's SSID as the main line and its
 * BSSID beneath.
 */
package com.zentaro.powerplug.common.userinterface.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zentaro.megracloud.DiscoveryWifiItem;
import com.zentaro.powerplug.common.R;

import java.util.List;

public class WizardTwoAdapter extends ArrayAdapter<DiscoveryWifiItem> {

    public WizardTwoAdapter(Context context, List<DiscoveryWifiItem> objects) {
        super(context, R.layout.list_wifi, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ret starts as the recycled row and is inflated only when there is none, so both labels
        // are overwritten on every bind.
        View ret = convertView;

        if (ret == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ret = inflater.inflate(R.layout.list_wifi, null);
        }

        DiscoveryWifiItem item = getItem(position);

        TextView uiLabelMainItem = (TextView) ret.findViewById(R.id.labelMainItem);
        // Uses the same label ids as the device rows, here looked up in the list_wifi layout.
        uiLabelMainItem.setText(item.getSsid());

        TextView uiLabelSubItem = (TextView) ret.findViewById(R.id.labelSubItem);
        uiLabelSubItem.setText(item.getBssid());

        return ret;
    }

}
