/*
 * Tests the main screen. One test covers the new group entry in the drawer, including a cloud
 * reply that arrives while the screen is paused. Others cover the rate reminder and the error
 * dialogs that each tab shows for a refused login. Static helpers build the main screen the way
 * StartActivity opens it and start a tab's activity from its spec. Further helpers read list rows
 * as their adapter binds them and create a cloud client logged in as a given user.
 */
package com.zentaro.powerplug.common.userinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zentaro.megracloud.PowerPlugAccessor;
import com.zentaro.megracloud.PowerPlugGroupGetCompletion;
import com.zentaro.megracloud.PowerPlugGroupItem;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        StandInCloud.reset();
    }

    /** The app's start with a stored login: StartActivity opens the main screen. */
    static ActivityController<MainActivity> start() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
    }

    /** Starts a tab's screen from the intent in its spec, as the TabHost would. */
    static <T extends Activity> T tab(MainActivity main, String tag, Class<T> type) {
        // The spec's content intent, checked to target the expected class before the activity is
        // built from it.
        Intent intent = shadowOf(shadowOf((TabHost) main.findViewById(android.R.id.tabhost)).getSpecByTag(tag)).getContentAsIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list's row at the position, as its adapter binds it. */
    static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter inflate and bind a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int image(View row, int id) {
        // The resource id the row's drawable was created from, so images can be compared by
        // resource.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A client of the cloud, logged in as the user. */
    static PowerPlugAccessor cloud(String username) {
        // A client separate from the app's, so the cloud can be checked without going through the
        // app's accessor.
        PowerPlugAccessor plugs = new PowerPlugAccessor(true);
        plugs.setCredentials(username, CloudUser.PASSWORD);
        return plugs;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newGroupFromTheDrawerOpensTheGroupsTabWhereItShows() {
        CloudUser.loggedIn("gus");
        CloudUser.plug("gus", "PP-1S");
        MainActivity main = start().get();
        assertEquals("sockets_tab", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());

        // The drawer acts on a pick only once it moves; the slide and the idle run the navigation,
        // which starts a new main screen.
        main.onNavigationItemSelected(main._uiNavigationMenu.findItem(R.id.nav_new_group));
        main.onDrawerChanged.onDrawerSlide(main._uiNavigationView, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity groups = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The new main screen opens on the groups tab.
        assertEquals("groups_tab", ((TabHost) groups.findViewById(android.R.id.tabhost)).getCurrentTabTag());

        ListView list = tab(groups, "groups_tab", GroupListActivity.class).findViewById(R.id.listViewGroups);
        // The group appears in the list once the cloud has replied.
        Await.until(() -> list.getCount() == 1);
        assertEquals("New group", text(row(list, 0), R.id.textGroupName));
        List<PowerPlugGroupItem> inCloud = (List<PowerPlugGroupItem>) Await.call(PowerPlugGroupGetCompletion.class,
                c -> cloud("gus").groupGet(null, null, new Handler(Looper.getMainLooper()), c))[1];
        assertEquals("New group", inCloud.get(0).getName());
    }

    /** Picks new group in the drawer; the screen pauses as the main screen opens, before the reply. */
    private static void newGroupAndPause(ActivityController<MainActivity> main) {
        shadowOf(Looper.getMainLooper()).idle();
        main.get().onNavigationItemSelected(main.get()._uiNavigationMenu.findItem(R.id.nav_new_group));
        main.get().onDrawerChanged.onDrawerSlide(main.get()._uiNavigationView, 0.5f);
        // Runs just one task, so the request goes out but its reply is not handled before the
        // pause.
        shadowOf(Looper.getMainLooper()).runOneTask();   // the drawer's navigation: sends the request
        main.pause();
        // the accessor's next reply comes after the group's
        Await.call(PowerPlugGroupGetCompletion.class, c -> ApplicationEx.getApplication().getMcPowerplug()
                .groupGet(null, null, new Handler(Looper.getMainLooper()), c));
    }

    @Test
    public void aNewGroupsReplyAfterTheScreenPausedReachesTheModelAndItsErrorShowsOnResume() {
        CloudUser.loggedIn("gus");
        Model model = ApplicationEx.getApplication().getModel();
        ActivityController<MainActivity> main = start();
        newGroupAndPause(main);
        // Although the screen was paused, the reply still reached the model.
        assertEquals(1, model.getAllGroups().size());
        assertEquals("New group", model.getAllGroups().get(0).getName());

        main.resume();
        // Changes the app accessor's password, so the second new group request is refused.
        ApplicationEx.getApplication().getMcPowerplug().setCredentials("gus", "wrong");
        newGroupAndPause(main);
        // While the screen is paused, the refusal is not shown and the wait indicator stays as the
        // latest dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);   // the wait indicator
        main.resume();
        // On resume the error is shown, titled with the group settings title.
        assertEquals(main.get().getString(R.string.GroupSettings_Title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void rateReminderShowsWhenItsDateHasPassedAndNotAgainBeforeTheNext() {
        CloudUser.loggedIn("rita");
        CloudUser.plug("rita", "PP-1S");
        Model model = ApplicationEx.getApplication().getModel();
        ActivityController<MainActivity> main = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Right after start the reminder date lies ahead, so no dialog is shown.
        assertTrue(model.getRateDate() > System.currentTimeMillis());

        // Moves the date one millisecond into the past; the next resume must show the reminder.
        model.setRateDate(System.currentTimeMillis() - 1);
        main.pause().resume();
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.get().getString(R.string.Rate_Title), shadowOf(reminder).getTitle());
        // Showing the reminder moves the date past now again.
        assertTrue(model.getRateDate() > System.currentTimeMillis());

        main.pause().resume();
        // The second resume opens no new dialog: the latest is still the first reminder.
        assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedLoginShowsTheErrorDialogOnBothTabs() {
        CloudUser.register("eve");
        Model model = ApplicationEx.getApplication().getModel();
        // The stored login uses the wrong password for a registered user, so each tab's load is
        // refused.
        model.setUsername("eve");
        model.setPassword("wrong");
        MainActivity main = start().get();

        tab(main, "sockets_tab", SocketListActivity.class);
        // The sockets tab shows its error dialog once its refused reply arrives.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.MainList_Sockets), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        tab(main, "groups_tab", GroupListActivity.class);
        // Waits for the groups tab's dialog, which comes after the sockets one.
        Await.until(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals(main.getString(R.string.MainList_Groups)));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(main.getString(R.string.MainList_Groups_Error)));
    }
}
