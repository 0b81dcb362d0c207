/*
 * Checks that a fresh start screen shows login and register buttons labelled with the title
 * strings in upper case.
 */
package com.zentaro.powerplug.common.userinterface;

import android.widget.Button;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        StandInCloud.reset();
    }

    @Test
    public void opensWithLoginAndRegisterButtons() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        // getText returns the stored text and not an all-caps display transform, so the button's
        // text itself must be the upper-cased title.
        assertEquals(activity.getString(R.string.Login_Title).toUpperCase(),
                ((Button) activity.findViewById(R.id.btnMainLogin)).getText().toString());
        assertEquals(activity.getString(R.string.Register_Title).toUpperCase(),
                ((Button) activity.findViewById(R.id.btnMainRegister)).getText().toString());
    }
}
