/*
 * Drives the registration screen under Robolectric against StandInCloud, which setUp resets so
 * each test starts with no accounts. Each test reaches the screen as a user does, through the
 * start screen's register button. It fills the form through fill and then checks the application
 * model, the cloud, the dialogs shown and the activity started next. The model is the
 * application-wide instance, so the reference taken in setUp sees what the screen writes once a
 * registration reply is handled.
 */
package com.zentaro.powerplug.common.userinterface;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentaro.megracloud.AccountTagGetCompletion;
import com.zentaro.megracloud.PowerPlugLoginCompletion;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private ActivityController<RegisterActivity> controller;
    private RegisterActivity screen;
    private Model model;

    @Before
    public void setUp() {
        StandInCloud.reset();
        // setup() takes the activity through create, start and resume, so its register button is
        // laid out and clickable.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btnMainRegister).performClick();
        // Building RegisterActivity from the intent the start screen fired gives it the same
        // extras as real navigation; getNextStartedActivity also consumes that intent.
        controller = Robolectric.buildActivity(RegisterActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        screen = controller.get();
        model = ApplicationEx.getApplication().getModel();
    }

    /** Types the form; whether OK is enabled. */
    private boolean fill(String username, String password, String confirm, String email) {
        ((EditText) screen.findViewById(R.id.textRegisterUsername)).setText(username);
        ((EditText) screen.findViewById(R.id.textRegisterPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.textRegisterPasswordConfirm)).setText(confirm);
        ((EditText) screen.findViewById(R.id.textRegisterEmail)).setText(email);
        // Only the OK image's enabled state is returned, so the result reflects all four fields
        // together as the screen last evaluated them.
        return screen.findViewById(R.id.imageRegisterOK).isEnabled();
    }

    /**
     * Reads the background colours of the three strength bars in order, for comparison with colour
     * resources; each background must be a ColorDrawable or the cast fails.
     */
    private int[] strengthBars() {
        int[] ids = {R.id.registerPasswordStrengthOne, R.id.registerPasswordStrengthTwo, R.id.registerPasswordStrengthThree};
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) colors[i] = ((ColorDrawable) screen.findViewById(ids[i]).getBackground()).getColor();
        return colors;
    }

    private int color(int res) {
        return ContextCompat.getColor(screen, res);
    }

    @Test
    public void registersStoresTheUserAndOpensTheMainScreen() {
        // The email is typed with surrounding spaces, and the model later holds it without them.
        assertTrue(fill("anna.b", "Secret1!", "Secret1!", " anna@example.org "));
        ((CheckBox) screen.findViewById(R.id.checkboxRegisterNewsletter)).setChecked(true);
        screen.findViewById(R.id.imageRegisterOK).performClick();
        // The username reaches the model only when the cloud's reply is handled, so the test waits
        // instead of reading right after the click.
        Await.until(() -> "anna.b".equals(model.getUsername()));

        assertEquals("Secret1!", model.getPassword());
        assertEquals("anna@example.org", model.getEmail());
        assertTrue(model.getNewsletter());
        // the account is in the cloud, and the app's PowerPlug accessor logs in with it
        assertNull(Await.call(PowerPlugLoginCompletion.class, c -> ApplicationEx.getApplication().getMcPowerplug()
                .login(new Handler(Looper.getMainLooper()), c))[0]);

        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.Register_Registration_Confirmation_Title), shadowOf(confirmation).getTitle());
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the dialog button posted before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theResultArrivingWhilePausedIsHandledOnResume() {
        fill("anna.b", "Secret1!", "Secret1!", "anna@example.org");
        screen.findViewById(R.id.imageRegisterOK).performClick();
        // Pausing right after the click makes the registration reply arrive while the screen is
        // not in the foreground.
        controller.pause();
        // the accessor's next reply comes after the registration's
        Await.call(AccountTagGetCompletion.class, c -> ApplicationEx.getApplication().getMcAccount()
                .tagGet(null, null, new Handler(Looper.getMainLooper()), c));

        // Nothing is awaited after resume, so the username and the confirmation dialog must
        // already be present once resume returns.
        controller.resume();
        assertEquals("anna.b", model.getUsername());
        assertEquals(screen.getString(R.string.Register_Registration_Confirmation_Title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void okNeedsAValidUsernameAStrongConfirmedPasswordAndAnEmail() {
        // Each rejected case breaks one field: a space in the username, a confirmation ending in a
        // different character, an email without @, and a password of only lower-case letters and
        // digits.
        assertFalse(fill("anna b", "Secret1!", "Secret1!", "a@b"));
        assertFalse(fill("anna", "Secret1!", "Secret1?", "a@b"));
        assertFalse(fill("anna", "Secret1!", "Secret1!", "anna.example.org"));
        assertFalse(fill("anna", "secret12", "secret12", "a@b"));
        // The bars describe the last password typed, "secret12": one red bar and two grey ones.
        int grey = color(R.color.passwordStrength_grey);
        assertArrayEquals(new int[] {color(R.color.passwordStrength_Red), grey, grey}, strengthBars());
        assertTrue(fill("anna", "Secret1!", "Secret1!", "a@b"));
        // "Secret1!" enables OK with two yellow bars, while "Secret1!abcd", four characters
        // longer, turns all three bars green.
        int yellow = color(R.color.passwordStrength_Yellow);
        assertArrayEquals(new int[] {yellow, yellow, grey}, strengthBars());
        assertTrue(fill("anna", "Secret1!abcd", "Secret1!abcd", "a@b"));
        int green = color(R.color.passwordStrength_Green);
        assertArrayEquals(new int[] {green, green, green}, strengthBars());
    }

    @Test
    public void aTakenUsernameShowsTheErrorAndClearsTheFields() {
        // Registering the name in the cloud first makes the screen's request collide with an
        // existing account.
        CloudUser.register("anna");
        fill("anna", "Secret1!", "Secret1!", "anna@example.org");
        screen.findViewById(R.id.imageRegisterOK).performClick();
        EditText username = screen.findViewById(R.id.textRegisterUsername);
        // An emptied username field marks that the error reply has been handled, so the dialog is
        // read only after that.
        Await.until(() -> username.length() == 0);

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.Register_Title), shadowOf(error).getTitle());
        // Only the start of the message is compared, so any detail after the Register_Error text
        // is allowed.
        assertTrue(shadowOf(error).getMessage().toString().startsWith(screen.getString(R.string.Register_Error)));
        assertEquals(0, ((EditText) screen.findViewById(R.id.textRegisterPassword)).length());
        assertFalse(screen.findViewById(R.id.imageRegisterOK).isEnabled());
        // The model's username stays null because a refused registration stores nothing.
        assertNull(model.getUsername());
    }
}
