/*
 * Runs the add-a-plug wizard against StandInCloud and its simulated local discovery. The main test
 * goes from the navigation drawer through the device search, the Wi-Fi choice and registration to
 * the socket list, then logs into the plug to check what it received. The other tests start single
 * wizard screens directly and shrink the simulated network with network. The helpers started and
 * startedIntent chain screens by waiting for each activity's next started intent.
 */
package com.zentaro.powerplug.common.userinterface.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.zentaro.megracloud.DiscoveryAccessor;
import com.zentaro.megracloud.DiscoveryCustomGetCompletion;
import com.zentaro.megracloud.DiscoveryLoginCompletion;
import com.zentaro.megracloud.DiscoveryModuleEnableCompletion;
import com.zentaro.megracloud.DiscoveryWifiGetCompletion;
import com.zentaro.megracloud.DiscoveryWifiItem;
import com.zentaro.megracloud.jni.FrontendDiscoveryCtrlModuleType;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Socket;
import com.zentaro.powerplug.common.userinterface.BaseActivity;
import com.zentaro.powerplug.common.userinterface.MainActivity;
import com.zentaro.powerplug.common.userinterface.SocketListActivity;
import com.zentaro.powerplug.common.userinterface.StartActivity;
import com.zentaro.powerplug.common.userinterface.adapters.KeyValueSpinnerAdapter;
import com.zentaro.testsupport.Await;
import com.zentaro.testsupport.CloudUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static com.zentaro.testsupport.Await.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    @Before
    public void setUp() {
        StandInCloud.reset();
    }

    @After
    public void tearDown() {
        // The property is JVM-wide, so clearing it keeps a filtered network from carrying into
        // later tests.
        System.clearProperty("standin.settings");
    }

    @Test
    public void addsTheChosenPlugToTheAccountAndShowsItsSockets() {
        CloudUser.loggedIn("ann");
        MainActivity main = started(Robolectric.buildActivity(StartActivity.class).setup().get(), MainActivity.class);
        // The drawer is opened and closed without animation around the menu selection.
        main._uiDrawer.openDrawer(Gravity.START, false);
        main.onNavigationItemSelected(main._uiNavigationMenu.findItem(R.id.nav_new_socket));
        main._uiDrawer.closeDrawer(Gravity.START, false);
        WizardOneActivity one = started(main, WizardOneActivity.class);
        tap(one, R.id.mnuNext);
        WizardOneProgressActivity search = started(one, WizardOneProgressActivity.class);

        // two plugs and a camera answer: the choice offers the plugs by identifier and name
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = choice.getListView();
        assertEquals(2, rows.getCount());
        // A row view is built from the dialog's adapter to read the label of the second plug.
        TextView name = rows.getAdapter().getView(1, null, rows).findViewById(R.id.labelSubItem);
        assertEquals("Kitchen strip", name.getText().toString());
        shadowOf(choice).clickOnItem(1);

        WizardTwoActivity two = started(search, WizardTwoActivity.class);
        ((ListView) two.findViewById(R.id.listWifis)).performItemClick(null, 0, 0);
        ((Spinner) two.findViewById(R.id.spinnerWifiRegion)).setSelection(1);
        // The security spinner already shows WPA2 PSK, AES after the first network is tapped.
        assertEquals("WPA2 PSK, AES", ((Spinner) two.findViewById(R.id.spinnerWifiSecurity)).getSelectedItem().toString());
        KeyValueSpinnerAdapter<Integer, String> security = (KeyValueSpinnerAdapter<Integer, String>) ((Spinner) two.findViewById(R.id.spinnerWifiSecurity)).getAdapter();
        security.add(1000, "WPA3 SAE");
        // The added entry lands at position 6.
        assertEquals(6, security.getPositionOfKey(1000));
        // A new String instance is passed, so the lookup must match by equals and not by identity;
        // the entry sits at position 4.
        assertEquals(4, security.getPositionOfValue(new String("WPA2 PSK, AES")));
        ((EditText) two.findViewById(R.id.textWifiKey)).setText("HomeKey1");
        tap(two, R.id.mnuNext);
        WizardThreeActivity three = started(two, WizardThreeActivity.class);
        tap(three, R.id.mnuNext);
        // WizardThreeProgressActivity sits between screens three and four and is passed through
        // without checks.
        WizardFourActivity four = started(started(three, WizardThreeProgressActivity.class), WizardFourActivity.class);
        tap(four, R.id.mnuSave);

        TabHost tabs = started(four, MainActivity.class).findViewById(android.R.id.tabhost);
        // The list screen is built from the sockets tab's content intent, and the wait below then
        // watches the model until it holds the plug's three sockets.
        Robolectric.buildActivity(SocketListActivity.class, shadowOf(shadowOf(tabs).getSpecByTag("sockets_tab")).getContentAsIntent()).setup();
        ArrayList<Socket> sockets = ApplicationEx.getApplication().getModel().getAllSockets();
        Await.until(() -> sockets.size() == 3);

        // the plug joined the network and holds its cloud key and sockets
        DiscoveryAccessor plug = new DiscoveryAccessor(true);
        Handler hdl = new Handler(Looper.getMainLooper());
        call(DiscoveryLoginCompletion.class, c -> plug.login(2, "admin", "", hdl, c));
        Object[] wifi = call(DiscoveryWifiGetCompletion.class, c -> plug.wifiGet(2, hdl, c));
        assertEquals(Arrays.asList(null, true, "Home", 5, 2), Arrays.asList(wifi));
        String custom = (String) call(DiscoveryCustomGetCompletion.class, c -> plug.customGet(2, hdl, c))[1];
        // The custom field must end with a space and the three sub-addresses joined by commas, in
        // the model's order; custom is the assertion message, so a failure shows it.
        assertTrue(custom, custom.endsWith(" " + sockets.get(0).getSubAddress() + "," + sockets.get(1).getSubAddress() + "," + sockets.get(2).getSubAddress()));
    }

    @Test
    public void aSinglePlugIsTakenWithoutAChoice() throws Exception {
        // Only one device is left, so no choice dialog comes up.
        network("PP1S-3A41C2");
        Intent next = startedIntent(Robolectric.buildActivity(WizardOneProgressActivity.class).setup().get());

        assertEquals("PP1S-3A41C2", next.getStringExtra(WizardTwoActivity.EXTRA_DEVICEIDENTIFIER));
        // The Wi-Fi list found by the search travels as a serializable extra.
        assertEquals(2, ((ArrayList<DiscoveryWifiItem>) next.getSerializableExtra(WizardTwoActivity.EXTRA_WIFILIST)).size());
    }

    @Test
    public void withNoPlugTheSearchGivesUpWithNotFound() throws Exception {
        // With no identifiers, every device is removed from the simulated network.
        network();
        WizardOneProgressActivity search = Robolectric.buildActivity(WizardOneProgressActivity.class).setup().get();

        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(search.getString(R.string.WizardOne_NotFound), shadowOf(dialog).getMessage().toString());
        // Confirming the not-found message finishes the search screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Await.until(search::isFinishing);
    }

    @Test
    public void leavingAndComingBackDuringTheSearchKeepsOneProgressTickerAndOneSearch() throws Exception {
        network("PP1S-3A41C2");
        ActivityController<WizardOneProgressActivity> search = Robolectric.buildActivity(WizardOneProgressActivity.class);
        // the stand-in's search waits while the test holds its store, as on a slow network
        synchronized (StandInCloud.LOCK) {
            // setup, pause and resume all run while the lock is held, so the search cannot answer
            // before the progress is read.
            search.setup().pause().resume();
            // After 810 ms of main-looper time the progress must be exactly 2; the test relies on
            // this exact value to detect an extra ticker left by the pause and resume.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(810));
            assertEquals(2, ((ProgressBar) search.get().findViewById(R.id.circularProgressBar)).getProgress());
        }
        assertEquals(WizardTwoActivity.class.getName(), startedIntent(search.get()).getComponent().getClassName());
        // once a later request has answered, the first search's answer has been handled too
        call(DiscoveryModuleEnableCompletion.class, c -> ApplicationEx.getApplication().getMcDiscovery().moduleEnable(FrontendDiscoveryCtrlModuleType.MEGRACLOUDNATIVE, new Handler(Looper.getMainLooper()), c));
        // No second start follows, so the first search's answer started WizardTwo only once.
        assertNull(shadowOf(search.get()).getNextStartedActivity());
    }

    @Test
    public void whenOnlyOtherPlugsAnswerTheRegistrationGivesUpWithNotFound() throws Exception {
        network("PP1S-3A41C2");
        // The requested identifier is not on the network, where only another plug remains.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WizardThreeProgressActivity.class)
                .putExtra(WizardThreeProgressActivity.EXTRA_DEVICEIDENTIFIER, "PP3S-7F0B15");
        WizardThreeProgressActivity search = Robolectric.buildActivity(WizardThreeProgressActivity.class, intent).setup().get();

        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The not-found text is followed by a blank line and the detail the search reports.
        assertEquals(search.getString(R.string.WizardThree_NotFound) + "\n\nDevice not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Leaves only the named devices on the local network. */
    private static void network(String... identifiers) throws Exception {
        JSONObject settings = StandInCloud.settings();
        // kept collects only the devices whose identifier is among the arguments.
        JSONArray devices = settings.getJSONObject("discovery").getJSONArray("devices"), kept = new JSONArray();
        for (int i = 0; i < devices.length(); i++) {
            if (Arrays.asList(identifiers).contains(devices.getJSONObject(i).getString("identifier"))) kept.put(devices.get(i));
        }
        settings.getJSONObject("discovery").put("devices", kept);
        // deleteOnExit removes the file only when the JVM ends, so it stays readable for the rest
        // of the test.
        File file = File.createTempFile("standin", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), settings.toString().getBytes("UTF-8"));
        System.setProperty("standin.settings", file.getPath());
        // The reset follows the property so StandInCloud is rebuilt once the filtered settings are
        // in place.
        StandInCloud.reset();
    }

    /** Taps an item of the screen's toolbar menu, as a user would. */
    private static void tap(BaseActivity activity, int item) {
        Menu menu = activity._uiToolbar.getMenu();
        // Waiting until the item exists and is enabled covers menus that are built or enabled
        // after a reply; the assertion then checks that the tap acted.
        Await.until(() -> menu.findItem(item) != null && menu.findItem(item).isEnabled());
        assertTrue(menu.performIdentifierAction(item, 0));
    }

    /** Waits until the activity starts another, and returns that one's intent. */
    private static Intent startedIntent(Activity from) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // consumes it.
        Await.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the activity starts one of the type, and starts that as Android does. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = startedIntent(from);
        while (!type.getName().equals(next.getComponent().getClassName())) next = startedIntent(from);
        // The activity is built from that intent and set up through resume, as Android would start
        // it.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
