/*
 * First step of a two-step time zone picker. It lists each distinct area from the model's time
 * zones. Tapping an area opens TimeZoneLocationsListActivity for a result. The "Area/Location"
 * string that comes back is passed to this screen's own caller under
 * SocketSettingsActivity.EXTRA_TIMEZONENAME, and then this screen finishes.
 */
package com.zentaro.powerplug.common.userinterface;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.userinterface.adapters.TimeZoneAdapter;

import java.util.ArrayList;

public class TimeZoneAreasListActivity extends BaseActivity  {

    /**
     * Key under which TimeZoneLocationsListActivity returns the full zone name.
     */
    public static final String EXTRA_TIMEZONESELECTED = "selectedTimeZone";

    private ListView _uiListViewTimeZoneAreas;

    private Model _model;
    /**
     * Backing list given to the adapter; it is rebuilt on each resume.
     */
    private ArrayList<String> _timeZoneAreas;
    private TimeZoneAdapter _adp;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_timezones_list, contentFrameLayout);

        _uiListViewTimeZoneAreas = (ListView) findViewById(R.id.listViewTimeZones);

        _timeZoneAreas = new ArrayList<>();

        _model = ApplicationEx.getApplication().getModel();
        _adp = new TimeZoneAdapter(this, _timeZoneAreas, true);
    }

    @Override
    protected void onResume() {

        super.onResume();
        _adp.clear();

        // Removes repeats with contains and keeps the order in which areas first appear. For
        // example, Europe/Berlin, Europe/Paris and America/Chicago give Europe, America.
        for(int i = 0; i <= _model.getAllTimeZones().size() - 1; i++) {
            if(!_timeZoneAreas.contains(_model.getAllTimeZones().get(i).getArea())) {
                _timeZoneAreas.add(_model.getAllTimeZones().get(i).getArea());
            }
        }

        _uiListViewTimeZoneAreas.setAdapter(_adp);
        selectTimeZoneArea();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    private void selectTimeZoneArea() {

        _uiListViewTimeZoneAreas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String timeZoneArea = (String) parent.getItemAtPosition(position);
                sendTimeZoneList(timeZoneArea);
            }
        });
    }

    public void sendTimeZoneList(String selectedTimeZoneArea) {

        Intent intent = new Intent(this, TimeZoneLocationsListActivity.class);
        intent.putExtra(TimeZoneLocationsListActivity.EXTRA_TIMEZONEAREA, selectedTimeZoneArea);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Tests the data rather than the result code, because the locations screen replies with
        // RESULT_CANCELED plus data. Leaving that screen with Back gives null data, and this list
        // stays open.
        if (data != null) {
            sendTimeZone(data);
            finish();
        }
    }

    public void sendTimeZone(Intent data) {

        Intent intent = new Intent(this, SocketSettingsActivity.class);
        // Only the extra reaches the caller; the target class set on this intent has no effect on
        // setResult.
        intent.putExtra(SocketSettingsActivity.EXTRA_TIMEZONENAME, data.getExtras().getString(EXTRA_TIMEZONESELECTED));
        // The result code is RESULT_CANCELED, so the caller must check the data rather than the
        // code.
        setResult(RESULT_CANCELED, intent);
    }
}
