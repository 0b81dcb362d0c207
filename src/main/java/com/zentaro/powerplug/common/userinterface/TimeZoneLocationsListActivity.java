/*
 * Second step of the time zone picker. It lists the locations of the area passed in by
 * TimeZoneAreasListActivity. When the user picks one, it returns the combined "Area/Location" name
 * as its result and finishes.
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

public class TimeZoneLocationsListActivity extends BaseActivity  {

    public static final String EXTRA_TIMEZONELOCATION = "timeZoneLocation";
    public static final String EXTRA_TIMEZONEAREA = "timeZoneArea";

    private ListView _uiListViewTimeZoneLocations;

    private Model _model;
    private String _selectedTimeZoneArea;
    private TimeZoneAdapter _adp;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_timezones_list, contentFrameLayout);

        _uiListViewTimeZoneLocations = (ListView) findViewById(R.id.listViewTimeZones);

        // The area is used both as the screen title and as the filter below.
        _selectedTimeZoneArea = getIntent().getExtras().getString(EXTRA_TIMEZONEAREA);

        setTitle(_selectedTimeZoneArea);
        _model = ApplicationEx.getApplication().getModel();

        ArrayList<String> timeZoneLocations = new ArrayList<>();

        // The list is built once in onCreate; areas are compared without regard to case.
        for(int i = 0; i <= _model.getAllTimeZones().size() - 1; i++) {
            if(_model.getAllTimeZones().get(i).getArea().equalsIgnoreCase(_selectedTimeZoneArea)) {
                timeZoneLocations.add(_model.getAllTimeZones().get(i).getLocation());
            }
        }

        _adp = new TimeZoneAdapter(this, timeZoneLocations, false);

        _uiListViewTimeZoneLocations.setAdapter(_adp);
    }

    @Override
    protected void onResume() {

        super.onResume();
        selectTimeZoneLocation();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    private void selectTimeZoneLocation() {

        _uiListViewTimeZoneLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedLocation = (String) parent.getItemAtPosition(position);
                sendTimeZoneAreaLocation(selectedLocation);
            }
        });
    }

    public void sendTimeZoneAreaLocation(String selectedLocation) {

        Intent intent = new Intent(this, TimeZoneAreasListActivity.class);
        // Joins area and location and replaces only the spaces, so "America" and "New York" become
        // "America/New_York".
        String timeZone = _selectedTimeZoneArea + "/" + selectedLocation.replaceAll(" ", "_");
        intent.putExtra(TimeZoneAreasListActivity.EXTRA_TIMEZONESELECTED, timeZone);
        // RESULT_CANCELED is used even for a real choice; TimeZoneAreasListActivity acts on
        // whether data is present, not on the code.
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
