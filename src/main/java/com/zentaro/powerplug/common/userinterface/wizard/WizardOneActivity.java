/*
 * First wizard screen: it fills the step headers and two info texts, offers a button that opens
 * the system Wi-Fi settings, and its next action opens the discovery progress screen. This screen
 * stays on the back stack beneath that screen, so returning from it lands here again.
 */
package com.zentaro.powerplug.common.userinterface.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.userinterface.BaseActivity;
import com.zentaro.powerplug.common.utils.Branding;

/**
 * Representation of wizard one activity.
 * First wizard screen; it explains the setup and offers a shortcut to the system Wi-Fi
 * settings before discovery starts.
 */
public class WizardOneActivity extends BaseActivity
{
    private TextView            _uiLiteralWizardHeaderStepOne;
    private TextView            _uiLiteralWizardHeaderStepTwo;
    private TextView            _uiLiteralWizardHeaderStepThree;
    private TextView            _uiLiteralWizardHeaderStepFour;
    private TextView            _uiLiteralWizardOne_1;
    private TextView            _uiLiteralWizardOne_2;
    private Button              _uiButtonWifiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout)findViewById(R.id.content_frame);
        // Inflation must come before the view lookups, which search the tree it adds to the
        // content frame.
        getLayoutInflater().inflate(R.layout.activity_wizard_one, contentFrameLayout);
        // No setDrawerIndicatorEnabled call is made here, so the toggle keeps whatever state the
        // base class gives it.
        _uiLiteralWizardHeaderStepOne = (TextView) this.findViewById(R.id.literalWizardHeaderStepOne);
        _uiLiteralWizardHeaderStepTwo = (TextView) this.findViewById(R.id.literalWizardHeaderStepTwo);
        _uiLiteralWizardHeaderStepThree = (TextView) this.findViewById(R.id.literalWizardHeaderStepThree);
        _uiLiteralWizardHeaderStepFour = (TextView) this.findViewById(R.id.literalWizardHeaderStepFour);
        _uiLiteralWizardHeaderStepOne.setText(Branding.getString(R.string.Wizard_Header_Initialize));
        _uiLiteralWizardHeaderStepTwo.setText(Branding.getString(R.string.Wizard_Header_Network));
        _uiLiteralWizardHeaderStepThree.setText(Branding.getString(R.string.Wizard_Header_Configure));
        _uiLiteralWizardHeaderStepFour.setText(Branding.getString(R.string.Wizard_Header_Complete));
        _uiLiteralWizardOne_1 = (TextView)this.findViewById(R.id.literalWizardOne_1);
        _uiLiteralWizardOne_2 = (TextView)this.findViewById(R.id.literalWizardOne_2);
        _uiButtonWifiSettings = (Button)this.findViewById(R.id.buttonWifiSettings);
        _uiLiteralWizardOne_1.setText(Branding.getString(R.string.WizardOne_Info1));
        _uiLiteralWizardOne_2.setText(Branding.getString(R.string.WizardOne_Info2));
        _uiButtonWifiSettings.setText(Branding.getString(R.string.WizardOne_ButtonWifiSettings));
        // The listener field is set by an instance initializer, which runs during construction
        // before onCreate, so it is never null when attached here.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_next, menu);
        // Returning true lets the next menu be shown.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        MenuItem item = menu.findItem(R.id.mnuNext);
        // Next is enabled on every preparation, with no condition to meet on this step.
        item.setEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        if (item.getItemId() == R.id.mnuNext)
        {
            // Choosing next starts discovery on the progress screen; any other item goes to the
            // base class.
            goWizardOneProgress();
            result = true;
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    // pragma mark - Internal
    private void goWizardOneProgress()
    {
        Intent intent = new Intent(this, WizardOneProgressActivity.class);
        // This screen is not finished, so leaving the progress screen returns here.
        startActivity(intent);
    }

    // listener
    private View.OnClickListener goWifiSettings = new View.OnClickListener()
    {
         @Override
         public void onClick(View v)
         {
             // The Wi-Fi settings panel opens as a separate activity. Coming back resumes this
             // screen unchanged, as onResume only calls the base class.
             startActivity( new Intent( android.provider.Settings.ACTION_WIFI_SETTINGS));
         }
    };
}
