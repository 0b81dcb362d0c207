/*
 * Final wizard screen: it places its layout in the content frame, fills the four step headers and
 * two info texts with branded strings, and its save action sends the user back to the main screen.
 * The lifecycle callbacks add nothing beyond the base class.
 */
package com.zentaro.powerplug.common.userinterface.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.userinterface.BaseActivity;
import com.zentaro.powerplug.common.userinterface.MainActivity;
import com.zentaro.powerplug.common.utils.Branding;

/**
 * Representation of wizard four activity.
 * Fourth and last wizard screen; it shows the four step headers and two info texts, and its
 * only action returns to the main screen.
 */
public class WizardFourActivity extends BaseActivity
{
    private TextView            _uiLiteralWizardHeaderStepOne;
    private TextView            _uiLiteralWizardHeaderStepTwo;
    private TextView            _uiLiteralWizardHeaderStepThree;
    private TextView            _uiLiteralWizardHeaderStepFour;
    private TextView            _uiLiteralWizardFourInfo1;
    private TextView            _uiLiteralWizardFourInfo2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The frame is looked up after super.onCreate, whose layout must already hold it. The
        // screen's own layout is inflated into it so the view lookups below can find their
        // widgets.
        FrameLayout contentFrameLayout = (FrameLayout)findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_wizard_four, contentFrameLayout);

        // The drawer indicator of the inherited toggle is turned off on this last step.
        _uiToggle.setDrawerIndicatorEnabled(false);
        _uiLiteralWizardHeaderStepOne = (TextView) this.findViewById(R.id.literalWizardHeaderStepOne);
        _uiLiteralWizardHeaderStepTwo = (TextView) this.findViewById(R.id.literalWizardHeaderStepTwo);
        _uiLiteralWizardHeaderStepThree = (TextView) this.findViewById(R.id.literalWizardHeaderStepThree);
        _uiLiteralWizardHeaderStepFour = (TextView) this.findViewById(R.id.literalWizardHeaderStepFour);
        // Headers get their text in code through Branding.getString, the same four strings that
        // each wizard screen in this package sets.
        _uiLiteralWizardHeaderStepOne.setText(Branding.getString(R.string.Wizard_Header_Initialize));
        _uiLiteralWizardHeaderStepTwo.setText(Branding.getString(R.string.Wizard_Header_Network));
        _uiLiteralWizardHeaderStepThree.setText(Branding.getString(R.string.Wizard_Header_Configure));
        _uiLiteralWizardHeaderStepFour.setText(Branding.getString(R.string.Wizard_Header_Complete));
        _uiLiteralWizardFourInfo1 = (TextView)this.findViewById(R.id.literalWizardFour_1);
        _uiLiteralWizardFourInfo2 = (TextView)this.findViewById(R.id.literalWizardFour_2);
        _uiLiteralWizardFourInfo1.setText(Branding.getString(R.string.WizardFour_Info1));
        _uiLiteralWizardFourInfo2.setText(Branding.getString(R.string.WizardFour_Info2));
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
        getMenuInflater().inflate(R.menu.activity_save, menu);
        // Returning true lets the inflated save menu be shown.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        MenuItem item = menu.findItem(R.id.mnuSave);
        // The save item is enabled again each time the menu is prepared, so this step can always
        // be left.
        item.setEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        if (item.getItemId() == R.id.mnuSave)
        {
            goNext();
            result = true;
        }
        else
        {
            // Any other item is handled by the base class.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    // pragma mark - Internal
    private void goNext()
    {
        Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a main screen already sits in the task, every activity
        // above it, the wizard screens included, is closed, so Back does not lead into the wizard
        // again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
