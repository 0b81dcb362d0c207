/*
 * Runs the second step of a four-step device setup wizard. It lists the Wi-Fi networks handed over
 * by the launching Intent, lets the user fill in SSID, region, security and key, and then sends
 * those credentials to the device and asks it to reboot. Every edit, spinner choice or list tap
 * leads to updateValidation, which stores its result in _isValid and invalidates the menu so
 * onPrepareOptionsMenu can enable or dim Next. Next calls goSave, which chains wifiSet and then
 * actionReboot through the shared handler. Only when both report no error does it open
 * WizardThreeActivity and finish.
 */
package com.zentaro.powerplug.common.userinterface.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentaro.megracloud.DiscoveryActionRebootCompletion;
import com.zentaro.megracloud.DiscoveryWifiItem;
import com.zentaro.megracloud.DiscoveryWifiSetCompletion;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlRegionType;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlSecurityType;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.userinterface.BaseActivity;
import com.zentaro.powerplug.common.userinterface.adapters.KeyValueSpinnerAdapter;
import com.zentaro.powerplug.common.userinterface.adapters.WizardTwoAdapter;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;
import com.zentaro.powerplug.common.utils.ResizeHelper;

import java.util.ArrayList;
import java.util.Comparator;

public class WizardTwoActivity extends BaseActivity
{
	/**
	 * Intent extra keys read in onCreate; EXTRA_DEVICEIDENTIFIER is also reused when launching the
	 * third step.
	 */
	public static final String EXTRA_DEVICEINDEX = "deviceIndex";
	public static final String EXTRA_DEVICEIDENTIFIER = "deviceIdentifier";
	public static final String EXTRA_WIFILIST = "wifiList";

	/**
	 * Falls back to -1 when the Intent carries no index, and is passed unchanged to both wifiSet
	 * and actionReboot.
	 */
	private int _deviceIndex;
	private String _deviceIdentifier;
	/**
	 * Never null after onCreate; _adpWifi is built over this list.
	 */
	private ArrayList<DiscoveryWifiItem> _wifiList;
	/**
	 * Created at the end of onCreate and handed to both discovery calls along with their
	 * completion callbacks.
	 */
	private Handler _hdl;
	/**
	 * Written only by updateValidation and read by onPrepareOptionsMenu to enable or dim Next.
	 */
	private boolean _isValid;

	private TextView _uiLiteralWizardHeaderStepOne;
	private TextView _uiLiteralWizardHeaderStepTwo;
	private TextView _uiLiteralWizardHeaderStepThree;
	private TextView _uiLiteralWizardHeaderStepFour;

	private TextView _uiLiteralWizardTwoInfo1;
	private TextView _uiLiteralWizardTwoInfo2;

	private ListView _uiListViewWifis;

	private TextView _uiLiteralWifiNetwork;
	private EditText _uiTextWifiNetwork;
	private TextView _uiLiteralWifiRegion;
	private Spinner _uiSpinnerWifiRegion;
	private TextView _uiLiteralWifiSecurity;
	private Spinner _uiSpinnerWifiSecurity;
	private TextView _uiLiteralWifiKey;
	private EditText _uiTextWifiKey;


	/**
	 * Keys are the discovery region and security constants, and values are the displayed labels.
	 * goSave and updateValidation map a spinner position back to its key, so the order of the add
	 * calls sets the positions.
	 */
	private KeyValueSpinnerAdapter<Integer, String> _adpRegion;
	private KeyValueSpinnerAdapter<Integer, String> _adpSecurity;
	private WizardTwoAdapter _adpWifi;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// inflate content view
		FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
		getLayoutInflater().inflate(R.layout.activity_wizard_two, contentFrameLayout);
		// Turns off the drawer indicator of the inherited _uiToggle on this wizard screen.
		_uiToggle.setDrawerIndicatorEnabled(false);

		// get views
		_uiLiteralWizardHeaderStepOne = (TextView)findViewById(R.id.literalWizardHeaderStepOne);
		_uiLiteralWizardHeaderStepTwo = (TextView)findViewById(R.id.literalWizardHeaderStepTwo);
		_uiLiteralWizardHeaderStepThree = (TextView)findViewById(R.id.literalWizardHeaderStepThree);
		_uiLiteralWizardHeaderStepFour = (TextView)findViewById(R.id.literalWizardHeaderStepFour);

		_uiLiteralWizardHeaderStepOne.setText(Branding.getString(R.string.Wizard_Header_Initialize));
		_uiLiteralWizardHeaderStepTwo.setText(Branding.getString(R.string.Wizard_Header_Network));
		_uiLiteralWizardHeaderStepThree.setText(Branding.getString(R.string.Wizard_Header_Configure));
		_uiLiteralWizardHeaderStepFour.setText(Branding.getString(R.string.Wizard_Header_Complete));

		_uiLiteralWizardTwoInfo1 = (TextView)findViewById(R.id.literalWizardTwoInfo1);
		_uiLiteralWizardTwoInfo2 = (TextView)findViewById(R.id.literalWizardTwoInfo2);

		_uiListViewWifis = (ListView)findViewById(R.id.listWifis);

		_uiLiteralWifiNetwork = (TextView)findViewById(R.id.literalWifiNetwork);
		_uiTextWifiNetwork = (EditText)findViewById(R.id.textWifiNetwork);
		_uiLiteralWifiRegion = (TextView)findViewById(R.id.literalWifiRegion);
		_uiSpinnerWifiRegion = (Spinner)findViewById(R.id.spinnerWifiRegion);
		_uiLiteralWifiSecurity = (TextView)findViewById(R.id.literalWifiSecurity);
		_uiSpinnerWifiSecurity = (Spinner)findViewById(R.id.spinnerWifiSecurity);
		_uiLiteralWifiKey = (TextView)findViewById(R.id.literalWifiKey);
		_uiTextWifiKey = (EditText)findViewById(R.id.textWifiKey);

		// North America is added first, so it is the default region when the spinner shows its
		// first item.
		_adpRegion = new KeyValueSpinnerAdapter<Integer, String>(this, android.R.layout.simple_spinner_item);
		_adpRegion.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		_adpRegion.add(FrontendDiscoveryCtrlRegionType.NORTHAMERICA, Branding.getString(R.string.WifiRegion_Northamerica));
		_adpRegion.add(FrontendDiscoveryCtrlRegionType.EUROPE, Branding.getString(R.string.WifiRegion_Europe));
		_adpRegion.add(FrontendDiscoveryCtrlRegionType.JAPAN, Branding.getString(R.string.WifiRegion_Japan));

		_adpSecurity = new KeyValueSpinnerAdapter<Integer, String>(this, android.R.layout.simple_spinner_item);
		_adpSecurity.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		// NONE is added first, so the security spinner starts on "none" and an empty key passes
		// validation.
		_adpSecurity.add(FrontendDiscoveryCtrlSecurityType.NONE, Branding.getString(R.string.WifiSecurity_None));
		_adpSecurity.add(FrontendDiscoveryCtrlSecurityType.WEP, "WEP");
		_adpSecurity.add(FrontendDiscoveryCtrlSecurityType.WPAPSKTKIP, "WPA PSK, TKIP");
		_adpSecurity.add(FrontendDiscoveryCtrlSecurityType.WPAPSKAES, "WPA PSK, AES");
		_adpSecurity.add(FrontendDiscoveryCtrlSecurityType.WPA2PSKAES, "WPA2 PSK, AES");
		_adpSecurity.add(FrontendDiscoveryCtrlSecurityType.WPA2PSKTKIP, "WPA2 PSK, TKIP");

		// update view
		_uiLiteralWizardTwoInfo1.setText(Branding.getString(R.string.WizardTwo_Info1));
		_uiLiteralWizardTwoInfo2.setText(Branding.getString(R.string.WizardTwo_Info2));
		_uiLiteralWifiNetwork.setText(Branding.getString(R.string.WizardTwo_WifiNetwork));
		_uiLiteralWifiRegion.setText(Branding.getString(R.string.WizardTwo_WifiRegion));
		_uiLiteralWifiSecurity.setText(Branding.getString(R.string.WizardTwo_WifiSecurity));
		_uiLiteralWifiKey.setText(Branding.getString(R.string.WizardTwo_WifiKey));

		// initialize instance
		_deviceIndex = getIntent().getIntExtra(EXTRA_DEVICEINDEX, -1);
		_deviceIdentifier = getIntent().getStringExtra(EXTRA_DEVICEIDENTIFIER);
		// A missing list becomes an empty one, so the adapter and the sort in loadWifiList always
		// get a non-null list.
		if (getIntent().getSerializableExtra(EXTRA_WIFILIST) == null)
			_wifiList = new ArrayList<DiscoveryWifiItem>();
		else
			_wifiList = (ArrayList<DiscoveryWifiItem>) getIntent().getSerializableExtra(EXTRA_WIFILIST);
		// The adapter is only built here; loadWifiList sorts it and attaches it to the list view.
		_adpWifi = new WizardTwoAdapter(this, _wifiList);

		// register event-handlers
		_uiListViewWifis.setOnItemClickListener(listClicked);
		_uiTextWifiNetwork.addTextChangedListener(textChanged);
		_uiSpinnerWifiRegion.setAdapter(_adpRegion);
		_uiSpinnerWifiRegion.setOnItemSelectedListener(itemSelected);
		_uiSpinnerWifiSecurity.setAdapter(_adpSecurity);
		_uiSpinnerWifiSecurity.setOnItemSelectedListener(itemSelected);
		_uiTextWifiKey.addTextChangedListener(textChanged);

		// create handler for asynchronous service-calls
		_hdl = new Handler();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-sorts and reattaches the list on every resume, then revalidates so the Next item
		// matches the current fields.
		loadWifiList();
		updateValidation();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_next, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Runs after each invalidateOptionsMenu call; alpha 255 is fully opaque and 128 about
		// half, which dims Next while it is disabled.
		menu.findItem(R.id.mnuNext).setEnabled(_isValid);
		menu.findItem(R.id.mnuNext).getIcon().setAlpha(_isValid ? 255 : 128);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.mnuNext:
				goSave();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Only afterTextChanged does anything, so validation runs once for each completed edit.
	 */
	private TextWatcher textChanged = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			updateValidation();
		}
	};

	private AdapterView.OnItemSelectedListener itemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			updateValidation();
		}
	};

	private AdapterView.OnItemClickListener listClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			goSelect(position);
		}
	};

	private void loadWifiList()
	{
		// sort list by ssid ascending
		_adpWifi.sort(new Comparator<DiscoveryWifiItem>() {
			@Override
			public int compare(DiscoveryWifiItem lhs, DiscoveryWifiItem rhs) {
				return lhs.getSsid().compareTo(rhs.getSsid());
			}
		});

		// populate list
		_uiListViewWifis.setAdapter(_adpWifi);
		// Runs after the adapter is set, so the helper works with the sorted items.
		ResizeHelper.ResizeListViewHeightToChildren(_uiListViewWifis);

	}

	private void updateValidation()
	{
		// Starts true and ANDs in each check, so any one failing check makes the form invalid. For
		// example, SSID "Home" with WEP and an empty key is invalid, while the same SSID with
		// security none and an empty key is valid.
		boolean valid = true;

		valid &= _uiTextWifiNetwork.getText().length() > 0;
		valid &= _uiSpinnerWifiRegion.getSelectedItem() != null;
		valid &= _uiSpinnerWifiSecurity.getSelectedItem() != null;

		// password is only necessary, if security is not none
		if (_adpSecurity.getKey(_uiSpinnerWifiSecurity.getSelectedItemPosition()).intValue() != FrontendDiscoveryCtrlSecurityType.NONE)
			valid &= _uiTextWifiKey.getText().length() > 0;

		_isValid = valid;
		// Makes the system call onPrepareOptionsMenu again, which applies the new _isValid to the
		// Next item.
		ActivityCompat.invalidateOptionsMenu(this);
	}

	private void goSelect(int idx)
	{
		// The position refers to the sorted order, because loadWifiList sorted the adapter before
		// attaching it.
		DiscoveryWifiItem wifi = _adpWifi.getItem(idx);
		_uiTextWifiNetwork.setText(wifi.getSsid());
		// Picking a scanned network always resets the region to North America. The security spinner
		// uses the item's own security value, so that value must match one of the keys added in
		// onCreate.
		_uiSpinnerWifiRegion.setSelection(_adpRegion.getPositionOfKey(FrontendDiscoveryCtrlRegionType.NORTHAMERICA));
		_uiSpinnerWifiSecurity.setSelection(_adpSecurity.getPositionOfKey(wifi.getSecurity()));
		// Clears any key typed for an earlier network and moves focus there, since most choices
		// other than none still need a key.
		_uiTextWifiKey.setText(null);
		_uiTextWifiKey.requestFocus();
		updateValidation();
	}

	private void goSave()
	{
		// Values are captured when Next is pressed and kept final so the completion callbacks
		// below can use them.
		final String wifiSsid = _uiTextWifiNetwork.getText().toString();
		final int wifiRegion = _adpRegion.getKey(_uiSpinnerWifiRegion.getSelectedItemPosition());
		final int wifiSecurity = _adpSecurity.getKey(_uiSpinnerWifiSecurity.getSelectedItemPosition());
		final String wifiKey = _uiTextWifiKey.getText().toString();

		// The indicator stays up until the reboot succeeds or an error handler hides it.
		showWaitIndicator();
		// The reboot is requested only from this completion, and only after handleSaveError
		// accepts the wifiSet result.
		ApplicationEx.getApplication().getMcDiscovery().wifiSet(_deviceIndex, true, wifiSsid, wifiRegion, wifiSecurity, wifiKey, _hdl, new DiscoveryWifiSetCompletion()
		{
			@Override
			public void onWifiSetCompletion(String error)
			{
				if (handleSaveError(error))
				{
					// after setting wifi credentials, we instruct device for reboot now
					ApplicationEx.getApplication().getMcDiscovery().actionReboot(_deviceIndex, _hdl, new DiscoveryActionRebootCompletion()
					{
						@Override
						public void onActionRebootCompletion(String error)
						{
							// The reboot result goes through handleLoadError, which applies the
							// same visibility and empty-error checks.
							if (handleLoadError(error))
							{
								hideWaitIndicator();

								// go to the next wizard-step
								Intent intent = new Intent(getApplicationContext(), WizardThreeActivity.class);
								intent.putExtra(EXTRA_DEVICEIDENTIFIER, _deviceIdentifier);
								startActivity(intent);
								// Finishing removes this step, so pressing back in step three does
								// not return to it.
								finish();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Returns true only when isVisible() holds and the error is null or empty. A non-empty error
	 * hides the indicator and reports it. When the screen is not visible it returns false without
	 * hiding or reporting, and the caller stops the chain.
	 */
	private boolean handleLoadError(final String error)
	{
		boolean success = false;
		if (isVisible())
		{
			if (error == null || error.length() <= 0)
				success = true;
			else
			{
				hideWaitIndicator();
				ErrorHelper.reportError(this, R.string.WizardTwo_Title, R.string.WizardTwo_Error, error);
			}
		}
		return success;
	}

	/**
	 * Applies the same rule to the wifiSet result: success needs a visible screen and a null or
	 * empty error string.
	 */
	private boolean handleSaveError(final String error)
	{
		boolean success = false;
		if (isVisible())
		{
			if (error == null || error.length() <= 0)
				success = true;
			else
			{
				hideWaitIndicator();
				ErrorHelper.reportError(this, R.string.WizardTwo_Title, R.string.WizardTwo_Error, error);
			}
		}
		return success;
	}
}
