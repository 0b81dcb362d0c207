/*
 * Tests the group settings screen and provides static helpers that the other screen tests share.
 * open() starts the app, opens a tab's list, taps its first row and stores the list's controller
 * in _list; backToList() relies on that stored list, so open() must run first. cells() waits for
 * the assignment grid, which has one cell per socket. pickTimeZone() runs both time zone pickers
 * and passes their results back by hand. menu() presses toolbar items and reports whether they
 * ran. The tests check that the name, time zone, picture and socket assignments reach the cloud
 * and the saved model file, and that a save or a grid load still behaves when cloud replies fail.
 */
package com.zentaro.powerplug.common.userinterface;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zentaro.megracloud.PowerPlugAccessor;
import com.zentaro.megracloud.PowerPlugGroupAssignmentGetCompletion;
import com.zentaro.megracloud.PowerPlugGroupDeleteCompletion;
import com.zentaro.megracloud.PowerPlugGroupGetCompletion;
import com.zentaro.megracloud.PowerPlugGroupItem;
import com.zentaro.megracloud.PowerPlugGroupSettingsGetCompletion;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Group;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.utils.ImageTools;
import com.zentaro.testsupport.Await;
import com.zentaro.testsupport.CloudUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.zentaro.testsupport.Await.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupSettingsActivityTest {

    private String _group;
    private String[] _sockets;

    @Before
    public void setUp() {
        StandInCloud.reset();
        CloudUser.loggedIn("ann");
        // Keeps the three socket ids; the grid test uses the first one to find the plug that holds
        // them.
        _sockets = CloudUser.plug("ann", "PP-3S");
        _group = CloudUser.group("ann", "Kitchen");
    }

    @Test
    public void savesNameTimeZoneGalleryPictureAndSockets() throws Exception {
        // A 1024 by 768 picture on disk for the gallery to return; the check below expects it
        // stored 96 wide.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the media queries that the gallery result triggers, by the last segment of the
        // picked URI.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
                // For id 8 the cursor's only column is _id, so a query for a path column finds
                // none; any other id gets the columns asked for.
                MatrixCursor c = new MatrixCursor(u.getLastPathSegment().equals("8") ? new String[] {"_id"} : columns);
                // Only id 7 gets a row, and MatrixCursor.addRow throws unless the row matches the
                // column count, so this relies on the screen asking for exactly one column.
                if (u.getLastPathSegment().equals("7")) c.addRow(new Object[] {photo.getPath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        ActivityController<GroupSettingsActivity> settings = open(GroupSettingsActivity.class, GroupListActivity.class, "groups_tab", R.id.listViewGroups);
        GroupSettingsActivity activity = settings.get();
        // Three cells, one per socket of the PP-3S plug.
        List<View> cells = cells(activity, 3);
        ((EditText) activity.findViewById(R.id.textGroupName)).setText(" Living room ");
        pickTimeZone(settings, "America", "New York");
        // The label shows a space where the stored zone uses an underscore, "America/New_York".
        assertEquals("America/New York", ((TextView) activity.findViewById(R.id.literalGroupTimeZone)).getText().toString());
        activity.findViewById(R.id.imageDeviceGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A picture without a path (8: no data column, 9: no row) changes nothing; 7 is the photo.
        for (String id : new String[] {"8", "9", "7"})
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), id)));
        // Cell 0 is tapped twice and cell 2 once, so only cell 2 stays on: one assignment, equal
        // to cell 2's tag.
        cells.get(0).performClick();
        cells.get(2).performClick();
        cells.get(0).performClick();

        assertTrue(menu(activity, R.id.mnuSave));
        Await.until(activity::isFinishing);
        // Reads the model that the save wrote to powerplugs.dat, to check what persists and not
        // just what is in memory.
        Group stored = new Model(new ObjectInputStream(activity.openFileInput("powerplugs.dat"))).getGroupBySubAddress(_group);
        assertEquals("America/New_York", stored.getGroupSettings().getTimeZone());
        assertEquals(1, stored.getAllAssignments().size());

        PowerPlugAccessor cloud = ApplicationEx.getApplication().getMcPowerplug();
        Handler h = new Handler(Looper.getMainLooper());
        // Each read goes to the app's accessor with replies posted to the main looper, and
        // Await.call hands back the completion's arguments.
        assertEquals("Living room", ((ArrayList<PowerPlugGroupItem>) call(PowerPlugGroupGetCompletion.class, c -> cloud.groupGet(_group, null, h, c))[1]).get(0).getName());
        Object[] picked = call(PowerPlugGroupSettingsGetCompletion.class, c -> cloud.groupSettingsGet(_group, h, c));
        assertEquals("America/New_York", picked[1]);
        // The profile picture is sent as a string; decoded, the 1024 pixel wide source is now 96
        // pixels wide.
        assertEquals(96, ImageTools.stringToBitMap((String) picked[2]).getWidth());
        assertEquals(Arrays.asList(cells.get(2).getTag()), call(PowerPlugGroupAssignmentGetCompletion.class, c -> cloud.groupAssignmentGet(_group, h, c))[1]);

        // The group list, back in front, shows what the cloud now holds.
        Group group = ApplicationEx.getApplication().getModel().getGroupBySubAddress(_group);
        // Waits for the refreshed list to have both the assignment and the zone in the model
        // before reading the first row's name.
        assertEquals("Living room", backToList(settings, R.id.listViewGroups, R.id.textGroupName,
                () -> group.getAllAssignments().size() == 1 && "America/New_York".equals(group.getGroupSettings().getTimeZone())));
        // After the refresh the saved file holds the same picture string that the cloud returned.
        assertEquals(picked[2], new Model(new ObjectInputStream(activity.openFileInput("powerplugs.dat"))).getGroupBySubAddress(_group).getGroupSettings().getProfilePicture());
    }

    @Test
    public void saveNeedsNameAndTimeZoneAndReportsCloudErrors() {
        ActivityController<GroupSettingsActivity> settings = open(GroupSettingsActivity.class, GroupListActivity.class, "groups_tab", R.id.listViewGroups);
        // Waiting for the three cells ensures that the screen has finished loading before Save is
        // tried.
        cells(settings.get(), 3);
        saveNeedsNameAndTimeZone(settings, _group);
        EditText name = settings.get().findViewById(R.id.textGroupName);
        // A name made only of spaces counts as empty and disables Save again.
        name.setText("  ");
        assertFalse(menu(settings.get(), R.id.mnuSave));
        name.setText("Hall");
        assertTrue(menu(settings.get(), R.id.mnuSave));
        // The group was deleted in the cloud by saveNeedsNameAndTimeZone, so this save fails and
        // the error dialog appears.
        awaitError(R.string.GroupSettings_Error);
        // A failed save keeps the screen open so the user can try again.
        assertFalse(settings.get().isFinishing());
    }

    @Test
    public void gridShowsEachCellWhateverRepliesFail() {
        // A second plug with one socket makes four cells in the first screen.
        CloudUser.plug("ann", "PP-1S");
        ActivityController<GroupSettingsActivity> settings = open(GroupSettingsActivity.class, GroupListActivity.class, "groups_tab", R.id.listViewGroups);
        cells(settings.get(), 4);
        // Opened again, the screen lists the sockets; then the three-socket plug is deleted before their
        // settings are read, so the replies after the first ("Lamp", of the one-socket plug) fail.
        PowerPlugAccessor cloud = ApplicationEx.getApplication().getMcPowerplug();
        // The three-socket plug's handle, found through one of its sockets.
        String plug = ApplicationEx.getApplication().getModel().getSocketBySubAddress(_sockets[0]).getDeviceHandle();
        ActivityController<GroupSettingsActivity> again;
        // The new screen is set up and the delete is issued while this thread holds
        // StandInCloud.LOCK; the failing replies described above depend on the two being done
        // together.
        synchronized (StandInCloud.LOCK) {
            again = Robolectric.buildActivity(GroupSettingsActivity.class, settings.getIntent()).setup();
            cloud.deviceDelete(plug, new Handler(Looper.getMainLooper()), e -> { });
        }
        awaitError(R.string.MainList_Groups_Error);
        // Only the one-socket plug's cell is left once the failed replies have been handled.
        cells(again.get(), 1);
    }

    /**
     * Save stays disabled without a time zone, and with an empty name once one is picked; then a
     * name is typed and another client deletes the group, so that saving fails.
     */
    static void saveNeedsNameAndTimeZone(ActivityController<? extends Activity> settings, String group) {
        Activity activity = settings.get();
        // With no time zone yet, Save does nothing.
        assertFalse(menu(activity, R.id.mnuSave));
        ((EditText) activity.findViewById(R.id.textGroupName)).setText("");
        pickTimeZone(settings, "Europe", "Berlin");
        assertFalse(menu(activity, R.id.mnuSave));
        ((EditText) activity.findViewById(R.id.textGroupName)).setText("Hall");
        // Pause and resume let the screen take the typed name into account before the group is
        // deleted.
        settings.pause().resume();
        PowerPlugAccessor cloud = ApplicationEx.getApplication().getMcPowerplug();
        // Uses the app's own accessor to delete the group, so the next save from the screen refers
        // to a group that no longer exists.
        call(PowerPlugGroupDeleteCompletion.class, c -> cloud.groupDelete(group, new Handler(Looper.getMainLooper()), c));
    }

    /** Closes the settings screen and brings the list back, which refreshes; the first row's name. */
    static String backToList(ActivityController<?> settings, int listId, int nameId, BooleanSupplier refreshed) {
        // Destroying the settings screen before resuming _list matches returning to it; the resume
        // is what makes the list reload.
        settings.pause().destroy();
        _list.pause().resume();
        Await.until(refreshed);
        ListView rows = _list.get().findViewById(listId);
        // Binds row 0 through the adapter with no recycled view, so the name is read as the
        // adapter would show it now.
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(nameId)).getText().toString();
    }

    static void awaitError(int message) {
        String text = ApplicationEx.getApplication().getString(message);
        // Compares only the start of the message, since text may follow the string resource.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(text));
    }

    /**
     * The list opened by the last open() call, kept so that backToList can resume it; each open()
     * replaces it.
     */
    static ActivityController<? extends Activity> _list;

    /** Starts the app, opens the tab's list from MainActivity's tab spec and taps its first row. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Class<? extends Activity> list, String tab, int listId) {
        // With a stored login, StartActivity's next started activity is the main screen.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The tab's content intent from its spec, so the list is built the way the TabHost would
        // build it.
        Intent content = shadowOf(shadowOf((TabHost) main.findViewById(android.R.id.tabhost)).getSpecByTag(tab)).getContentAsIntent();
        Activity shown = (_list = Robolectric.buildActivity(list, content).setup()).get();
        ListView rows = shown.findViewById(listId);
        // The list fills only after the cloud replies, so the first row can be tapped only once
        // one exists.
        Await.until(() -> rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        // Builds the screen from the intent that the tap started, with whatever extras the list
        // put in it.
        return Robolectric.buildActivity(screen, shadowOf(shown).getNextStartedActivity()).setup();
    }

    /** The assignment grid's cells, once it holds that many. */
    static List<View> cells(Activity settings, int count) {
        ViewGroup table = settings.findViewById(R.id.tableDeviceIcons);
        List<View> cells = new ArrayList<>();
        // The grid is rebuilt as replies arrive, so each poll clears and re-collects the cells of
        // every table row; it returns once there are exactly count cells, not at least count.
        Await.until(() -> {
            cells.clear();
            for (int r = 0; r < table.getChildCount(); r++) {
                for (int i = 0; i < ((ViewGroup) table.getChildAt(r)).getChildCount(); i++) cells.add(((ViewGroup) table.getChildAt(r)).getChildAt(i));
            }
            return cells.size() == count;
        });
        return cells;
    }

    /** Taps the time zone, picks the area and the location, and hands each result back as Android does. */
    static void pickTimeZone(ActivityController<?> settings, String area, String location) {
        Activity activity = settings.get();
        // The pickers list the model's time zones, so the test waits until they have loaded.
        Await.until(() -> ApplicationEx.getApplication().getModel().getAllTimeZones().size() > 0);
        activity.findViewById(R.id.literalGroupTimeZone).performClick();
        // Pauses the settings screen as Android does when the picker covers it; it is resumed only
        // after both results are delivered.
        settings.pause();
        Intent toAreas = shadowOf(activity).getNextStartedActivity();
        Activity areas = Robolectric.buildActivity(TimeZoneAreasListActivity.class, toAreas).setup().get();
        Intent toLocations = tap(areas, area);
        Activity locations = Robolectric.buildActivity(TimeZoneLocationsListActivity.class, toLocations).setup().get();
        tap(locations, location);
        assertTrue(locations.isFinishing());
        // The location picker's result goes to the area picker first, which then finishes and
        // passes a result on to the settings screen.
        shadowOf(areas).receiveResult(toLocations, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
        assertTrue(areas.isFinishing());
        shadowOf(activity).receiveResult(toAreas, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        settings.resume();
    }

    private static Intent tap(Activity picker, String item) {
        ListView list = picker.findViewById(R.id.listViewTimeZones);
        // ArrayAdapter.getPosition returns -1 when the item is not in the list, so the name must
        // match an entry exactly.
        int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(item);
        list.performItemClick(null, position, position);
        // The next activity the picker started; for the location picker, which finishes instead,
        // the value is not used.
        return shadowOf(picker).getNextStartedActivity();
    }

    /** Taps a toolbar menu item as the user would; false when it is disabled. */
    static boolean menu(Activity settings, int item) {
        // Runs pending main-thread work first, so that the menu's enabled state reflects the
        // latest input.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }
}
