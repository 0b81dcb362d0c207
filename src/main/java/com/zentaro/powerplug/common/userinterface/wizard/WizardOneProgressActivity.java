/*
 * Discovery step of the setup wizard: each resume restarts a progress ticker and a device search
 * through the application's discovery object, handing it _hdl for its completions. An empty result
 * is searched again up to MAX_ATTEMPTS more times, one device is connected to directly, and
 * several lead to a name request per device followed by a selection dialog. Connecting chains a
 * lookup, a login and a Wi-Fi scan, each started from the previous completion, and ends by passing
 * the device and the scanned networks to step two and finishing. Any reported error ends in
 * ErrorHelper.reportErrorAndClose.
 */
package com.zentaro.powerplug.common.userinterface.wizard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentaro.megracloud.DiscoveryDeviceItem;
import com.zentaro.megracloud.DiscoveryLoginCompletion;
import com.zentaro.megracloud.DiscoveryLookupCompletion;
import com.zentaro.megracloud.DiscoveryModuleEnableCompletion;
import com.zentaro.megracloud.DiscoveryNameGetCompletion;
import com.zentaro.megracloud.DiscoverySearchCompletion;
import com.zentaro.megracloud.DiscoveryWifiItem;
import com.zentaro.megracloud.DiscoveryWifiScanCompletion;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlClassType;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlModuleType;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.userinterface.BaseActivity;
import com.zentaro.powerplug.common.userinterface.adapters.WizardOneArrayAdapter;
import com.zentaro.powerplug.common.utils.Branding;
import com.zentaro.powerplug.common.utils.ErrorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Representation of wizard one progress activity.
 * Discovery step: it searches for devices, lets the user pick one if several are found, logs
 * in to it, scans its Wi-Fi networks and passes the result to step two.
 */
public class WizardOneProgressActivity extends BaseActivity
{
    private ProgressBar         _uiProgressBar;
    private TextView            _uiLiteralWizardHeaderStepOne;
    private TextView            _uiLiteralWizardHeaderStepTwo;
    private TextView            _uiLiteralWizardHeaderStepThree;
    private TextView            _uiLiteralWizardHeaderStepFour;
    private TextView            _uiLiteralWizardOneProgress_1;
    private TextView            _uiLiteralWizardOneProgress_2;
    /**
     * Handler passed to every discovery call; onDestroy clears whatever is still queued on it.
     */
    private Handler             _hdl;
    /**
     * Handler that runs only the progress ticker, so removeCallbacks on it never touches work
     * posted on _hdl.
     */
    private Handler             _mHandler;
    /**
     * Tick count shown on the bar; reset to 0 on each resume.
     */
    private int                 _progressStatus;
    /**
     * Number of repeated searches after an empty result; reset on resume and compared with
     * MAX_ATTEMPTS.
     */
    private int                 _attempt;
    /**
     * The device being connected to. It is set from a single search result or from the dialog
     * choice before connectToDevice runs, and goWizardTwo reads it again.
     */
    private DiscoveryDeviceItem _device;
    /**
     * Power plugs among the found devices; this is the list shown in the selection dialog.
     */
    private ArrayList<DiscoveryDeviceItem>  _devices;

    /**
     * Names keyed by the device index as a decimal string, so index 3 is stored under "3". A
     * failed request stores a blank name.
     */
    private HashMap<String, String>         _deviceNameList;
    /**
     * Answered name requests, failures included; the dialog opens when this reaches the number of
     * found devices.
     */
    private int                             _deviceNameGetCounter;
    /**
     * This counts the resumes; a search answers only while no later resume has started another.
     */
    private int                             _resumeCount;

    // constants
    private static final int    MAX_ATTEMPTS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout)findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_wizard_one_progress, contentFrameLayout);
        _uiToggle.setDrawerIndicatorEnabled(false);
        _uiLiteralWizardHeaderStepOne = (TextView) this.findViewById(R.id.literalWizardHeaderStepOne);
        _uiLiteralWizardHeaderStepTwo = (TextView) this.findViewById(R.id.literalWizardHeaderStepTwo);
        _uiLiteralWizardHeaderStepThree = (TextView) this.findViewById(R.id.literalWizardHeaderStepThree);
        _uiLiteralWizardHeaderStepFour = (TextView) this.findViewById(R.id.literalWizardHeaderStepFour);
        _uiLiteralWizardHeaderStepOne.setText(Branding.getString(R.string.Wizard_Header_Initialize));
        _uiLiteralWizardHeaderStepTwo.setText(Branding.getString(R.string.Wizard_Header_Network));
        _uiLiteralWizardHeaderStepThree.setText(Branding.getString(R.string.Wizard_Header_Configure));
        _uiLiteralWizardHeaderStepFour.setText(Branding.getString(R.string.Wizard_Header_Complete));
        _uiProgressBar = (ProgressBar)findViewById(R.id.circularProgressBar);
        _uiLiteralWizardOneProgress_1 = (TextView)this.findViewById(R.id.literalWizardOneProgress_1);
        _uiLiteralWizardOneProgress_2 = (TextView)this.findViewById(R.id.literalWizardOneProgress_2);
        _uiLiteralWizardOneProgress_1.setText(Branding.getString(R.string.WizardOneProgress_Info1));
        _uiLiteralWizardOneProgress_2.setText(Branding.getString(R.string.WizardOneProgress_Info2));
        _hdl = new Handler();
        _mHandler = new Handler();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // State is reset on each resume, so coming back to the screen restarts the ticker and the
        // retry count from zero.
        _progressStatus = 0;
        _attempt = 0;
        _uiProgressBar.setMax(100);
        // The first tick comes after 10 ms and later ones every 800 ms, so the bar reaches its
        // maximum of 100 after about 80 s. ProgressBar holds any further value at that maximum.
        _mHandler.postDelayed(mProgressCircle, 10);

        // The screen is kept on while discovery runs and released again in onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The counter is raised before updateData captures it, so only the search started by this
        // resume, and its retries, can act on its answer.
        _resumeCount++;
        updateData();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // onResume posts the ticker again
        _mHandler.removeCallbacks(mProgressCircle);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Passing null removes every pending callback and message on both handlers, so nothing
        // still posted on them runs after destruction.
        _hdl.removeCallbacksAndMessages(null);
        _mHandler.removeCallbacksAndMessages(null);
        this.finish();
    }

    // pragma mark - Internal
    private void updateData()
    {
        // Captured per search. Retries started from the completion capture the same value, since
        // only onResume changes _resumeCount.
        final int resumeCount = _resumeCount;
        // The module enable result is not used: its completion is empty, and the search below
        // starts at once rather than from that completion.
        ApplicationEx.getApplication().getMcDiscovery().moduleEnable(FrontendDiscoveryCtrlModuleType.MEGRACLOUDNATIVE, _hdl,
            new DiscoveryModuleEnableCompletion()
            {
                @Override
                public void onModuleEnableCompletion(String error)
                {
                }
            });

        ApplicationEx.getApplication().getMcDiscovery().search(_hdl,
            new DiscoverySearchCompletion()
            {
                @Override
                public void onSearchCompletion(String error, ArrayList<DiscoveryDeviceItem> devices)
                {
                    // Results are ignored while the activity is not visible, or once a later resume
                    // has started another search, which stops a late callback from showing dialogs
                    // or starting screens.
                    if (isVisible() && resumeCount == _resumeCount)
                    {
                        // A non-empty error string counts as failure; null or empty means success.
                        if (error != null && error.length() > 0)
                        {
                            _mHandler.removeCallbacks(mProgressCircle);
                            ErrorHelper.reportErrorAndClose(WizardOneProgressActivity.this,
                                    R.string.WizardOne_Title, R.string.WizardOne_Error, error);
                        }
                        else
                        {
                            if (devices.size() <= 0)
                            {
                                // Worked count: the first search runs with _attempt at 0, and each
                                // empty answer raises it by one and searches again. The empty
                                // answer seen at 5 reports not found, so at most six searches run.
                                if (_attempt == MAX_ATTEMPTS)
                                {
                                    _mHandler.removeCallbacks(mProgressCircle);
                                    ErrorHelper.reportErrorAndClose(WizardOneProgressActivity.this,
                                            R.string.WizardOne_Title, R.string.WizardOne_NotFound,
                                            null);
                                }
                                else if (_attempt < MAX_ATTEMPTS)
                                {
                                    _attempt = _attempt + 1;

                                    // The retry follows at once, with no delay, and it repeats the
                                    // module enable as well.
                                    updateData();
                                }
                            }
                            else if (devices.size() == 1)
                            {
                                // A sole result is taken as it is, without the power-plug class
                                // filter that getDeviceNames applies to the list.
                                _device = devices.get(0);
                                _mHandler.removeCallbacks(mProgressCircle);
                                connectToDevice();
                            }
                            else
                            {
                                // fetch the device names before letting the user choose
                                getDeviceNames(devices);
                            }
                        }
                    }
                }
            });
    }

    /**
     * Builds the dialog's plug list, then asks for a name for each found device. The answers can
     * arrive in any order, and the last one opens the selection. State is rebuilt on each call, so
     * a new search replaces the previous list and names.
     */
    private void getDeviceNames(final ArrayList<DiscoveryDeviceItem> devices)
    {
        _devices = new ArrayList<DiscoveryDeviceItem>();
        for (DiscoveryDeviceItem deviceItem : devices)
        {
            // Only power plugs are offered in the list, but name requests go out for every device
            // found.
            if (deviceItem.getClass_() == FrontendDiscoveryCtrlClassType.POWERPLUG)
            {
                _devices.add(deviceItem);
            }
        }

        _deviceNameGetCounter = 0;
        _deviceNameList = new HashMap<String, String>();

        for (int i = 0; i < devices.size(); i++)
        {
            // A final copy lets the callback know which device its name belongs to.
            final DiscoveryDeviceItem discoveryDeviceItem = devices.get(i);

            ApplicationEx.getApplication().getMcDiscovery().nameGet(devices.get(i).getIndex(), _hdl,
                new DiscoveryNameGetCompletion()
                {
                    @Override
                    public void onNameGetCompletion(String error, String name)
                    {
                        // The answer is counted before the error check, so failed requests still
                        // let the dialog open.
                        _deviceNameGetCounter++;
                        String deviceName = name;
                        if (error != null && error.length() > 0)
                        {
                            deviceName = "";
                        }

                        _deviceNameList.put(Integer.toString(discoveryDeviceItem.getIndex()),
                                            deviceName);

                        // show the selection once every name request has answered
                        if (_deviceNameGetCounter >= devices.size())
                        {
                            // The target is the size of the full found list, not of the plug list,
                            // because every found device got a request.
                            selectDeviceFromList();
                        }
                    }
                });
        }
    }

    /**
     * Lookup, login and Wi-Fi scan run strictly one after another, each started from the previous
     * completion. If the screen is no longer visible when a completion arrives, the chain stops
     * there.
     */
    private void connectToDevice()
    {
        // The wait indicator is shown for the whole chain and hidden only on an error or when the
        // scan answers.
        showWaitIndicator();

        // The device is found again by its identifier, which yields the index the following calls
        // use.
        ApplicationEx.getApplication().getMcDiscovery().lookup(_device.getIdentifier(), _hdl,
            new DiscoveryLookupCompletion()
            {
                @Override
                public void onLookupCompletion(String error, final int index)
                {
                    if (isVisible())
                    {
                        if (error != null && error.length() > 0)
                        {
                            hideWaitIndicator();
                            ErrorHelper.reportErrorAndClose(WizardOneProgressActivity.this,
                                R.string.WizardOne_Title, R.string.WizardOne_Error, error);
                        }
                        else
                        {
                            // Login and the scan use the index from the lookup, while goWizardTwo
                            // passes _device.getIndex() on to step two.
                            ApplicationEx.getApplication().getMcDiscovery().login(index,
                                "admin", "", _hdl,
                                new DiscoveryLoginCompletion()
                                {
                                    @Override
                                    public void onLoginCompletion(String error)
                                    {
                                        if (isVisible())
                                        {
                                            if (error != null && error.length() > 0)
                                            {
                                                hideWaitIndicator();
                                                ErrorHelper.reportErrorAndClose(WizardOneProgressActivity.this,
                                                    R.string.WizardOne_Title, R.string.WizardOne_Error,
                                                    error);
                                            }
                                            else
                                            {
                                                ApplicationEx.getApplication().getMcDiscovery().wifiScan(index, _hdl,
                                                    new DiscoveryWifiScanCompletion()
                                                    {
                                                        @Override
                                                        public void onWifiScanCompletion(String error, ArrayList<DiscoveryWifiItem> wifis)
                                                        {
                                                            if (isVisible())
                                                            {
                                                                // The indicator is hidden before both outcomes, as
                                                                // the scan ends the chain either way.
                                                                hideWaitIndicator();

                                                                if (error != null && error.length() > 0)
                                                                {
                                                                    ErrorHelper.reportErrorAndClose(WizardOneProgressActivity.this,
                                                                        R.string.WizardOne_Title, R.string.WizardOne_Error,
                                                                        error);
                                                                }
                                                                else
                                                                {
                                                                    goWizardTwo(wifis);
                                                                }
                                                            }
                                                        }
                                                });
                                            }
                                        }
                                    }
                                });
                        }
                    }
                }
            });
    }

    /**
     * Stops the ticker and shows the plug list as a dialog. Choosing a row starts connectToDevice
     * with that device, and cancelling closes this screen.
     */
    private void selectDeviceFromList()
    {
        _mHandler.removeCallbacks(mProgressCircle);

        AlertDialog.Builder devicesDialog = new AlertDialog.Builder(this);
        devicesDialog.setIcon(R.drawable.ic_launcher);
        devicesDialog.setTitle(Branding.getString(R.string.WizardOneProgress_DeviceSelection_Title));

        // Sorting is by identifier string, so it is lexicographic: "B10" comes before "B9".
        Collections.sort(_devices, new Comparator<DiscoveryDeviceItem>()
        {
            @Override
            public int compare(DiscoveryDeviceItem lhs, DiscoveryDeviceItem rhs)
            {
                return lhs.getIdentifier().compareTo(rhs.getIdentifier());
            }
        });

        // The adapter receives both the sorted list and the name map, and the which value in the
        // click listener is a position in that sorted list.
        final WizardOneArrayAdapter adpDevice = new WizardOneArrayAdapter(this, _devices, _deviceNameList);
        devicesDialog.setAdapter(adpDevice, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                _device = adpDevice.getItem(which);
                connectToDevice();
            }
        });
        // Cancelling the dialog finishes this screen, so the user returns to the screen that
        // started it. If no found device was a power plug, the list is empty and cancelling is the
        // only way to leave the dialog.
        devicesDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                WizardOneProgressActivity.this.finish();
            }
        });

        devicesDialog.show();
    }

    /**
     * Hands the device index, identifier and scanned networks to step two through the extras named
     * by WizardTwoActivity's constants.
     */
    private void goWizardTwo(ArrayList<DiscoveryWifiItem> wifis)
    {
        Intent intent = new Intent(this, WizardTwoActivity.class);
        intent.putExtra(WizardTwoActivity.EXTRA_DEVICEINDEX, _device.getIndex());
        intent.putExtra(WizardTwoActivity.EXTRA_DEVICEIDENTIFIER, _device.getIdentifier());
        intent.putExtra(WizardTwoActivity.EXTRA_WIFILIST, wifis);
        startActivity(intent);
        // Finishing here means Back from step two skips discovery.
        this.finish();
    }

    /**
     * The ticker reposts itself every 800 ms until it is removed. Removal happens on a search
     * error, on a not-found report, on a single result, before the selection dialog, and in
     * onPause and onDestroy.
     */
    private Runnable mProgressCircle = new Runnable()
    {
         @Override
         public void run()
         {
             _progressStatus++;
             _uiProgressBar.setProgress(_progressStatus);
             _mHandler.postDelayed(mProgressCircle,800);
         }
    };
}
