/*
 * Tests the login screen reached from the start screen's login button for a registered user.
 * fill() types both fields and reports whether OK is enabled. With the right password the login
 * stores the user in the model and closes the screen. A wrong password shows the error dialog,
 * empties the fields and leaves the model without a user. The forgotten links open recovery pages
 * on the branded website.
 */
package com.zentaro.powerplug.common.userinterface;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.testsupport.Await;
import com.zentaro.testsupport.CloudUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity screen;
    private Model model;

    @Before
    public void setUp() {
        StandInCloud.reset();
        CloudUser.register("anna");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btnMainLogin).performClick();
        // The login screen is built from the intent that the button started, as Android would
        // start it.
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        model = ApplicationEx.getApplication().getModel();
    }

    /** Types the fields; whether OK is enabled. */
    private boolean fill(String username, String password) {
        ((EditText) screen.findViewById(R.id.textLoginUsername)).setText(username);
        ((EditText) screen.findViewById(R.id.textLoginPassword)).setText(password);
        return screen.findViewById(R.id.imageLoginOK).isEnabled();
    }

    @Test
    public void logsInStoresTheUserAndReturns() {
        assertFalse(fill("anna", ""));
        // A username with a space is rejected even with the right password.
        assertFalse(fill("an na", CloudUser.PASSWORD));
        assertTrue(fill("anna", CloudUser.PASSWORD));
        screen.findViewById(R.id.imageLoginOK).performClick();
        // The screen finishes only after the cloud accepts the login.
        Await.until(screen::isFinishing);

        assertEquals("anna", model.getUsername());
        assertEquals(CloudUser.PASSWORD, model.getPassword());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndClearsTheFields() {
        fill("anna", "Wrong");
        screen.findViewById(R.id.imageLoginOK).performClick();
        // The cleared username field marks the moment the refused reply has been handled.
        Await.until(() -> ((EditText) screen.findViewById(R.id.textLoginUsername)).length() == 0);

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.Login_Title), shadowOf(error).getTitle());
        assertTrue(shadowOf(error).getMessage().toString().startsWith(screen.getString(R.string.Login_Error)));
        assertFalse(screen.isFinishing());
        // A refused login stores no username.
        assertNull(model.getUsername());
    }

    @Test
    public void forgottenLinksOpenTheWebsitesRecoveryPages() {
        String site = "http://" + screen.getString(R.string.Branded_Website);
        screen.findViewById(R.id.literalUsernameForgotten).performClick();
        assertEquals(site + "/Recover/LostUsername", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.literalPasswordForgotten).performClick();
        assertEquals(site + "/Recover/LostPassword", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
