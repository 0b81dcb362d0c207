/*
 * Shows the network step of the commissioning wizard: the header and info texts come from
 * Branding, a button opens the system Wi-Fi settings, and the Next menu item logs in to the cloud
 * with the username and password held in the shared Model. The login is started with the Handler
 * created in onCreate and answers through loginCompletion. On success, the device identifier this
 * activity received as an extra is passed on to WizardThreeProgressActivity. On failure, an error
 * is reported and the user stays on this screen.
 */
package com.zentaro.powerplug.common.userinterface.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zentaro.megracloud.PowerPlugLoginCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.userinterface.BaseActivity;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;

/**
 * COMMISSIONING STEP: WLAN SETTINGS AND CLOUD LOGIN
 */
public class WizardThreeActivity extends BaseActivity
{
  // PARAMETERS
  public static final String EXTRA_DEVICEIDENTIFIER = "deviceIdentifier";

  // USER INTERFACE ELEMENTS
  private TextView _uiLiteralWizardHeaderStepOne;
  private TextView _uiLiteralWizardHeaderStepTwo;
  private TextView _uiLiteralWizardHeaderStepThree;
  private TextView _uiLiteralWizardHeaderStepFour;

  private TextView _uiLiteralWizardThreeInfo1;
  private TextView _uiLiteralWizardThreeInfo2;

  // MEMBERS
  private Handler _hdl;
  private Model _model;
  private Button _uiButtonWifiSettings;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
    // The step's layout is added inside content_frame rather than replacing the activity's whole
    // content view.
    getLayoutInflater().inflate(R.layout.activity_wizard_three, contentFrameLayout);

    _uiToggle.setDrawerIndicatorEnabled(false);

    _model = ApplicationEx.getApplication().getModel();

    // init members
    _hdl = new Handler();

    // initialize UI elements
    _uiLiteralWizardHeaderStepOne = (TextView) findViewById(R.id.literalWizardHeaderStepOne);
    _uiLiteralWizardHeaderStepTwo = (TextView) findViewById(R.id.literalWizardHeaderStepTwo);
    _uiLiteralWizardHeaderStepThree = (TextView) findViewById(R.id.literalWizardHeaderStepThree);
    _uiLiteralWizardHeaderStepFour = (TextView) findViewById(R.id.literalWizardHeaderStepFour);

    _uiLiteralWizardHeaderStepOne.setText(Branding.getString(R.string.Wizard_Header_Initialize));
    _uiLiteralWizardHeaderStepTwo.setText(Branding.getString(R.string.Wizard_Header_Network));
    _uiLiteralWizardHeaderStepThree.setText(Branding.getString(R.string.Wizard_Header_Configure));
    _uiLiteralWizardHeaderStepFour.setText(Branding.getString(R.string.Wizard_Header_Complete));

    _uiLiteralWizardThreeInfo1 = (TextView) findViewById(R.id.literalWizardThree_1);
    _uiLiteralWizardThreeInfo2 = (TextView) findViewById(R.id.literalWizardThree_2);
    _uiButtonWifiSettings = (Button) findViewById(R.id.buttonWifiSettings);

    _uiLiteralWizardThreeInfo1.setText(Branding.getString(R.string.WizardThree_Info1));
    _uiLiteralWizardThreeInfo2.setText(Branding.getString(R.string.WizardThree_Info2));
    // The button reuses the Wi-Fi settings label from the first wizard step.
    _uiButtonWifiSettings.setText(Branding.getString(R.string.WizardOne_ButtonWifiSettings));

    _uiButtonWifiSettings.setOnClickListener(goWifiSettings);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  //
  // NAVIGATION ACTIONS
  //

  private OnClickListener goWifiSettings = new OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      // Opens the system Wi-Fi screen so the user can join the network; pressing back there
      // returns to this step.
      startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
  };

  //
  // GUI ACTIONS
  //

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // inflate options menu
    getMenuInflater().inflate(R.menu.activity_next, menu);

    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // Next is enabled unconditionally; nothing is validated here, and bad credentials only show up
    // as a login error.
    menu.findItem(R.id.mnuNext).setEnabled(true);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean ret = false;

    if (item.getItemId() == R.id.mnuNext)
    {
      // next button -> next activity
      goWizardThreeProgress();

      ret = true;
    }
    else
    {
      // Any item other than Next, such as the home or up button, is handled by BaseActivity.
      ret = super.onOptionsItemSelected(item);
    }

    return ret;
  }

  private void goWizardThreeProgress()
  {
    // The credentials are set on the same client right before login, so a changed username or
    // password in the Model is picked up on every press of Next.
    ApplicationEx.getApplication().getMcPowerplug().setCredentials(_model.getUsername(), _model.getPassword());
    ApplicationEx.getApplication().getMcPowerplug().login(_hdl, loginCompletion);
    // The indicator stays up until the completion runs, which hides it whatever the result.
    showWaitIndicator();
  }

  private PowerPlugLoginCompletion loginCompletion = new PowerPlugLoginCompletion()
  {
    @Override
    public void onLoginCompletion(String error)
    {
      // The indicator is hidden before the visibility check, so it does not remain when the user
      // comes back to a hidden activity.
      hideWaitIndicator();

      // A result that arrives while hidden is dropped with no error and no navigation, so the user
      // must press Next again.
      if (isVisible())
      {
        // A null or empty error string counts as a successful login.
        if ((error != null) && (error.length() > 0))
        {
          ErrorHelper.reportError(WizardThreeActivity.this, R.string.Login_Title, R.string.Login_Error, error);
        }
        else
        {
          // login succeeded -> register the device
          Intent intent = new Intent(WizardThreeActivity.this, WizardThreeProgressActivity.class);
          // getStringExtra returns null when the extra is absent, and that null is forwarded
          // unchanged.
          String deviceIdentifier = getIntent().getStringExtra(EXTRA_DEVICEIDENTIFIER);

          intent.putExtra(WizardThreeProgressActivity.EXTRA_DEVICEIDENTIFIER, deviceIdentifier);

          // This activity is not finished, so pressing back from the progress step returns here.
          startActivity(intent);
        }
      }
    }
  };
}
