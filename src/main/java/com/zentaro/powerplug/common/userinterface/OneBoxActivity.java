package com.zentaro.powerplug.common.userinterface;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.zentatec.ngx.sdktools.onebox.fragments.OneBoxFragment;
import com.zentatec.ngx.sdktools.onebox.listeners.OnPassDataListener;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.utils.Branding;

public class OneBoxActivity extends Activity implements OnPassDataListener {

	public double _selectedLatitude;
	public double _selectedLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before the content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onebox);

		addOneBoxFragment();
	}

	private void addOneBoxFragment() {
		// add the OneBoxFragment if not added
		Fragment fragment = getFragmentManager().findFragmentById(R.id.framelayoutOneBox);
		// After a recreation the fragment manager restores an existing OneBoxFragment, so a new
		// one is only added when the container holds something else or nothing.
		if (!(fragment instanceof OneBoxFragment)) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// add the OneBoxFragment to the layout container
			Fragment oneBoxFragment = new OneBoxFragment();
			transaction.replace(R.id.framelayoutOneBox, oneBoxFragment);
			transaction.commit();
		}
	}

	// a new location has been selected, so we pass it back to the map view
	private void passData() {
		Intent intent = new Intent(this, MapActivity.class);

		intent.putExtra("oneBoxLatitude", _selectedLatitude);
		intent.putExtra("oneBoxLongitude", _selectedLongitude);

		// The result code is RESULT_CANCELED, so the caller must read the coordinate extras
		// rather than rely on the code. The intent's target component does not matter for a
		// result.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	// if a item in the list of places is selected than we set the coordinates accordingly
	@Override
	public void onSetResultItemClick(double latitude, double longitude) {
		_selectedLatitude = latitude;
		_selectedLongitude = longitude;

		passData();
	}

	// resolve a string resource name to the branded string
	@Override
	public String onGetString(String valueIn) {
		if (TextUtils.isEmpty(valueIn)) {
			return "";
		}
		// getIdentifier returns 0 for an unknown name, and that 0 is passed to Branding unchanged.
		int id = getResources().getIdentifier(valueIn, "string", getPackageName());
		return Branding.getString(id);
	}
}
