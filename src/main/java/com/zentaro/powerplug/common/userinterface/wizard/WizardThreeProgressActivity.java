package com.zentaro.powerplug.common.userinterface.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentaro.megracloud.DiscoveryActionRebootCompletion;
import com.zentaro.megracloud.DiscoveryCustomGetCompletion;
import com.zentaro.megracloud.DiscoveryCustomSetCompletion;
import com.zentaro.megracloud.DiscoveryDeviceItem;
import com.zentaro.megracloud.DiscoveryLoginCompletion;
import com.zentaro.megracloud.DiscoveryLookupCompletion;
import com.zentaro.megracloud.DiscoverySearchCompletion;
import com.zentaro.megracloud.PowerPlugDeviceCreateCompletion;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.userinterface.BaseActivity;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;

import java.util.ArrayList;

/**
 * COMMISSIONING STEP: Searching powerplug on local network and registering it
 */
public class WizardThreeProgressActivity extends BaseActivity
{
  // PARAMETERS
  public static final String EXTRA_DEVICEIDENTIFIER = "deviceIdentifier";

  // USER INTERFACE ELEMENTS
  private TextView _uiLiteralWizardHeaderStepOne;
  private TextView _uiLiteralWizardHeaderStepTwo;
  private TextView _uiLiteralWizardHeaderStepThree;
  private TextView _uiLiteralWizardHeaderStepFour;

  private ProgressBar _uiProgressBar;

  private TextView _uiLiteralWizardThreeProgress_1;
  private TextView _uiLiteralWizardThreeProgress_2;

  // MEMBERS
  private Handler _hdl;
  private int _progressStatus;
  private Handler _mHandler;
  private String _deviceIdentifier;
  private int _attempt;
  // counts the resumes; a search answers only while no later resume has started another
  private int _resumeCount;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
    getLayoutInflater().inflate(R.layout.activity_wizard_three_progress, contentFrameLayout);

    _uiToggle.setDrawerIndicatorEnabled(false);

    // initialize UI elements
    _uiLiteralWizardHeaderStepOne = (TextView) findViewById(R.id.literalWizardHeaderStepOne);
    _uiLiteralWizardHeaderStepTwo = (TextView) findViewById(R.id.literalWizardHeaderStepTwo);
    _uiLiteralWizardHeaderStepThree = (TextView) findViewById(R.id.literalWizardHeaderStepThree);
    _uiLiteralWizardHeaderStepFour = (TextView) findViewById(R.id.literalWizardHeaderStepFour);

    _uiLiteralWizardHeaderStepOne.setText(Branding.getString(R.string.Wizard_Header_Initialize));
    _uiLiteralWizardHeaderStepTwo.setText(Branding.getString(R.string.Wizard_Header_Network));
    _uiLiteralWizardHeaderStepThree.setText(Branding.getString(R.string.Wizard_Header_Configure));
    _uiLiteralWizardHeaderStepFour.setText(Branding.getString(R.string.Wizard_Header_Complete));

    _uiProgressBar = (ProgressBar) findViewById(R.id.circularProgressBar);

    _uiLiteralWizardThreeProgress_1 = (TextView) findViewById(R.id.literalWizardThreeProgress_1);
    _uiLiteralWizardThreeProgress_2 = (TextView) findViewById(R.id.literalWizardThreeProgress_2);

    _uiLiteralWizardThreeProgress_1.setText(Branding.getString(R.string.WizardThreeProgress_Info1));
    _uiLiteralWizardThreeProgress_2.setText(Branding.getString(R.string.WizardThreeProgress_Info2));

    // init members
    _hdl = new Handler();
    _mHandler = new Handler();

    // get extra parameter
    _deviceIdentifier = getIntent().getStringExtra(EXTRA_DEVICEIDENTIFIER);
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // progress circle
    _progressStatus = 0;
    _attempt = 0;
    // Starting the progress ticker and the search on every resume means that coming back from the
    // background restarts both, with the attempt counter reset to zero; onPause removes the ticker.
    _mHandler.postDelayed(mProgressCircle, 0);

    // keep screen on
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // update data
    _resumeCount++;
    updateData();
  }

  @Override
  protected void onPause()
  {
    super.onPause();

    // allow the screen to turn off again
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // onResume posts the ticker again
    _mHandler.removeCallbacks(mProgressCircle);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // stop all activities in the context of this handler
    _hdl.removeCallbacksAndMessages(null);
    // Both handlers are cleared so no pending discovery or cloud callback and no ticker tick runs
    // against a destroyed activity.
    _mHandler.removeCallbacksAndMessages(null);

    finish();
  }

  //
  // ANIMATION ACTIONS
  //

  private Runnable mProgressCircle = new Runnable()
  {
    @Override
    public void run()
    {
      _progressStatus++;
      _uiProgressBar.setProgress(_progressStatus);

      // Reposts itself every 400 ms until removed; the progress value keeps climbing, so the bar's
      // maximum in the layout decides when it appears full.
      _mHandler.postDelayed(mProgressCircle, 400);
    }
  };

  //
  // SEARCH DEVICE
  //

  private void updateData()
  {
    final int resumeCount = _resumeCount;
    ApplicationEx.getApplication().getMcDiscovery().search(_hdl, new DiscoverySearchCompletion()
    {
      @Override
      public void onSearchCompletion(String error, ArrayList<DiscoveryDeviceItem> devices)
      {
        // Results arriving while the activity is hidden, or after a later resume has started another
        // search, are ignored, which also stops the retry loop until the next resume restarts it.
        if (isVisible() && resumeCount == _resumeCount)
        {
          if ((error != null) && (error.length() > 0))
          {
            // A search error counts as an attempt: the search is retried, and the error is
            // reported on the fifth attempt.
            _attempt++;
            if (_attempt == 5)
            {
              ErrorHelper.reportErrorAndClose(WizardThreeProgressActivity.this, R.string.WizardThree_Title, R.string.WizardThree_Error, error);
              _mHandler.removeCallbacks(mProgressCircle);
            }
            else
            {
              updateData();
            }
          }
          else if (devices.size() >= 1)
          {
            // lookup device
            ApplicationEx.getApplication().getMcDiscovery().lookup(_deviceIdentifier, _hdl, new DiscoveryLookupCompletion()
            {
              @Override
              public void onLookupCompletion(String error, final int index)
              {
                if ((error != null) && (error.length() > 0))
                {
                  // Same rule as the search error: the device may not have joined the network yet,
                  // so the search is retried and the failure reported on the fifth attempt.
                  _attempt++;
                  if (_attempt == 5)
                  {
                    ErrorHelper.reportErrorAndClose(WizardThreeProgressActivity.this, R.string.WizardThree_Title, R.string.WizardThree_NotFound, error);
                    _mHandler.removeCallbacks(mProgressCircle);
                  }
                  else
                  {
                    updateData();
                  }
                }
                else
                {
                  // The index returned by lookup is reused for every later discovery call, so the
                  // device list must not change between these steps.
                  ApplicationEx.getApplication().getMcDiscovery().login(index, "admin", "", _hdl, new DiscoveryLoginCompletion()
                  {
                    @Override
                    public void onLoginCompletion(String error)
                    {
                      // the login result is not checked
                      {
                        // get device information
                        ApplicationEx.getApplication().getMcDiscovery().customGet(index, _hdl, new DiscoveryCustomGetCompletion()
                        {
                          @Override
                          public void onCustomGetCompletion(String error, String customData)
                          {
                            // Each step proceeds only if handleSaveError returns true; a false
                            // result has already shown the error and closed the screen, or the
                            // activity was not visible.
                            if (handleSaveError(error))
                            {
                              // create power plug device
                              ApplicationEx.getApplication().getMcPowerplug().deviceCreate(Branding.getString(R.string.WizardThree_DefaultSocketName),
                                      _deviceIdentifier, customData, _hdl, new PowerPlugDeviceCreateCompletion()
                              {
                                @Override
                                public void onDeviceCreateCompletion(String error, String handle, String secretKey, String subAddresses)
                                {
                                  if (handleSaveError(error))
                                  {
                                    // set device information
                                    ApplicationEx.getApplication().getMcDiscovery().customSet(index, secretKey + " " + subAddresses, _hdl, new DiscoveryCustomSetCompletion()
                                    {
                                      @Override
                                      public void onCustomSetCompletion(String error)
                                      {
                                        if (handleSaveError(error))
                                        {
                                          // Rebooting is the last step so the device starts with
                                          // the stored custom data; the next screen opens only
                                          // after the reboot command succeeds.
                                          ApplicationEx.getApplication().getMcDiscovery().actionReboot(index, _hdl, new DiscoveryActionRebootCompletion()
                                          {
                                            @Override
                                            public void onActionRebootCompletion(String error)
                                            {
                                              if (handleSaveError(error))
                                              {
                                                Intent intent = new Intent(getApplicationContext(), WizardFourActivity.class);
                                                startActivity(intent);

                                                // The ticker is stopped explicitly because finish()
                                                // does not cancel runnables already posted to
                                                // _mHandler before onDestroy runs.
                                                _mHandler.removeCallbacks(mProgressCircle);

                                                // prevent this activity from being returned to
                                                finish();
                                              }
                                            }
                                          });
                                        }
                                      }
                                    });
                                  }
                                }
                              });
                            }
                          }
                        });
                      }
                    }
                  });
                }
              }
            });
          }
          else
          {
            // no device found - continue search
            _attempt++;

            if (_attempt < 5)
            {
              updateData();
            }
            else
            {
              // Here error is null or empty, because a non-empty error takes the branch above.
              ErrorHelper.reportErrorAndClose(WizardThreeProgressActivity.this, R.string.WizardThree_Title, R.string.WizardThree_NotFound, error);
              _mHandler.removeCallbacks(mProgressCircle);
            }
          }
        }
      }
    });
  }

  //
  // SAVE ACTIONS
  //

  private boolean handleSaveError(String error)
  {
    // Returns true only when the activity is visible and the error is null or empty; any caller
    // must stop its chain on false.
    boolean ret = false;

    if (isVisible())
    {
      if ((error != null) && (error.length() > 0))
      {
        // The wait indicator is hidden only on failure; on success the chain continues and the
        // indicator stays up.
        hideWaitIndicator();

        // save failed because of an error
        ErrorHelper.reportErrorAndClose(WizardThreeProgressActivity.this, R.string.WizardThree_Title, R.string.WizardThree_Error, error);
      }
      else
      {
        // save completed successfully
        ret = true;
      }
    }

    return ret;
  }
}
