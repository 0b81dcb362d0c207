package com.zentaro.powerplug.common.userinterface;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.model.Socket;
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

/** The drawer's account items. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        StandInCloud.reset();
    }

    /** Opens the drawer and taps the item; the drawer then closes, and its slide starts the item's job. */
    static Intent select(BaseActivity screen, int item) {
        // Opening and closing without animation, then idling the main looper, runs the work posted
        // by the drawer close. The method returns the next started intent, or null if the item
        // started nothing.
        screen._uiDrawer.openDrawer(Gravity.START, false);
        screen.onNavigationItemSelected(screen._uiNavigationMenu.findItem(item));
        screen._uiDrawer.closeDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void guestItemsOpenLoginRegisterAndTheWebsite() {
        // No user is logged in, so the start screen stays and shows guest items.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertFalse(start._uiNavigationMenu.findItem(R.id.nav_logout).isVisible());

        assertEquals(LoginActivity.class.getName(), select(start, R.id.nav_login).getComponent().getClassName());
        assertEquals(RegisterActivity.class.getName(), select(start, R.id.nav_register).getComponent().getClassName());
        Intent website = select(start, R.id.nav_website);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The website intent's host is taken from the branded website string.
        assertEquals(start.getString(R.string.Branded_Website), website.getData().getHost());
    }

    @Test
    public void theDrawerWelcomesTheUserAndLogOutClearsTheLogin() {
        // A logged-in user and one socket give logout something visible to clear.
        CloudUser.loggedIn("anna");
        Model model = ApplicationEx.getApplication().getModel();
        model.getAllSockets().add(new Socket());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With a login stored, the start screen forwards to the main screen, and that intent
        // builds it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        Menu drawer = main._uiNavigationMenu;
        assertTrue(drawer.findItem(R.id.nav_username).isVisible());
        assertTrue(drawer.findItem(R.id.nav_username).getTitle().toString().contains("anna"));
        assertFalse(drawer.findItem(R.id.nav_login).isVisible());

        // Logout starts no activity at first; it only shows a confirmation dialog.
        assertNull(select(main, R.id.nav_logout));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.Logout_Title), shadowOf(ask).getTitle());
        // Confirming posts work to the main looper, so the looper is idled before the model is
        // checked.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(model.getUsername());
        assertNull(model.getPassword());
        assertTrue(model.getAllSockets().isEmpty());
        // After logout the user is back at the start screen, and the main screen finishes.
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
