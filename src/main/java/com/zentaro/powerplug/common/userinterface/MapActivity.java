package com.zentaro.powerplug.common.userinterface;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.utils.Branding;

/**
 * The map: opens the place search (OneBoxActivity), moves the map to the picked place and shows
 * its coordinates.
 */
public class MapActivity extends BaseActivity {

    private SKMapSurfaceView _map;
    private TextView _uiTextCoordinates;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_map, contentFrameLayout);

        _map = new SKMapSurfaceView();
        _uiTextCoordinates = (TextView) findViewById(R.id.textMapCoordinates);

        Button search = (Button) findViewById(R.id.btnMapSearch);
        search.setText(Branding.getString(R.string.Map_Search));
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MapActivity.this, OneBoxActivity.class), 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // OneBoxActivity answers a pick with result code 0 and the place's extras; going back
        // gives no data.
        if (data == null) {
            return;
        }
        _map.moveTo(new SKCoordinate(data.getDoubleExtra("oneBoxLatitude", 0), data.getDoubleExtra("oneBoxLongitude", 0)));

        // getReadableCoordinate takes micro-degrees.
        SKCoordinate center = _map.getCenter();
        _uiTextCoordinates.setText(
                getReadableCoordinate((int) Math.round(center.getLatitude() * 1E6), Branding.getString(R.string.Map_North), Branding.getString(R.string.Map_South))
                + "  " + getReadableCoordinate((int) Math.round(center.getLongitude() * 1E6), Branding.getString(R.string.Map_East), Branding.getString(R.string.Map_West)));
    }
}
