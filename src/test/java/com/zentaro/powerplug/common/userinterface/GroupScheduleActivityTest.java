/*
 * Tests the group schedule screens against the cloud. A group's schedules are written in the add
 * and edit screens and shown in the list. Each test seeds a logged-in user, a three-socket plug
 * and a group named Porch. It drives the screens through helpers shared with
 * SocketScheduleActivityTest. It then compares three things: the cloud's schedule list, as read
 * back by a separate PowerPlugAccessor; the app's model; and the list rows. The second test turns
 * the app accessor's password wrong and back again, so that a save and a delete each fail once
 * before succeeding.
 */
package com.zentaro.powerplug.common.userinterface;

import android.app.ProgressDialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zentaro.megracloud.PowerPlugAccessor;
import com.zentaro.megracloud.PowerPlugGroupCreateCompletion;
import com.zentaro.megracloud.PowerPlugGroupScheduleGetCompletion;
import com.zentaro.megracloud.PowerPlugGroupScheduleItem;
import com.zentaro.megracloud.PowerPlugGroupScheduleSetCompletion;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Group;
import com.zentaro.testsupport.CloudUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.zentaro.powerplug.common.userinterface.SocketScheduleActivityTest.MAIN;
import static com.zentaro.powerplug.common.userinterface.SocketScheduleActivityTest.click;
import static com.zentaro.powerplug.common.userinterface.SocketScheduleActivityTest.context;
import static com.zentaro.powerplug.common.userinterface.SocketScheduleActivityTest.menu;
import static com.zentaro.powerplug.common.userinterface.SocketScheduleActivityTest.next;
import static com.zentaro.powerplug.common.userinterface.SocketScheduleActivityTest.rows;
import static com.zentaro.powerplug.common.userinterface.SocketScheduleActivityTest.text;
import static com.zentaro.testsupport.Await.call;
import static com.zentaro.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupScheduleActivityTest {

    /**
     * A client of its own, separate from the app's accessor, so the test can seed and read the
     * cloud while the app's credentials are changed.
     */
    final PowerPlugAccessor plugs = new PowerPlugAccessor(true);
    String group;

    @Before
    public void setUp() {
        StandInCloud.reset();
        CloudUser.loggedIn("anna");
        CloudUser.plug("anna", "PP-3S");
        plugs.setCredentials("anna", CloudUser.PASSWORD);
        // Await.call returns the arguments the completion received; index 1 holds the new group's
        // id, which the later lookups use as its sub-address.
        group = (String) call(PowerPlugGroupCreateCompletion.class, c -> plugs.groupCreate("Porch", MAIN, c))[1];
        // StartActivity is started only after the user, plug and group exist, so the app starts
        // with them already in the cloud.
        Robolectric.buildActivity(StartActivity.class).setup();
    }

    /**
     * Reads the group's schedules straight from the cloud and renders them with
     * SocketScheduleActivityTest.text, one space-separated item per schedule, so they can be
     * compared as a single string.
     */
    private String cloud() throws Exception {
        return text((ArrayList<?>) call(PowerPlugGroupScheduleGetCompletion.class, c -> plugs.groupScheduleGet(group, MAIN, c))[1]);
    }

    /**
     * Walks from the group list through the first group's settings to its schedule list, reusing
     * the socket test's path with the group screens.
     */
    private ActivityController<GroupScheduleListActivity> open() {
        return SocketScheduleActivityTest.openSchedules(GroupListActivity.class, R.id.listViewGroups, GroupSettingsActivity.class, GroupScheduleListActivity.class);
    }

    @Test
    public void addsSunsetEveryDayAlways() throws Exception {
        ActivityController<GroupScheduleListActivity> list = open();
        menu(list.get(), R.id.mnuAdd);
        GroupScheduleActivity add = next(list.get(), GroupScheduleActivity.class).get();
        ((TextView) add.findViewById(R.id.textName)).setText("Lights");
        // The sunset type plus all seven day boxes; in the cloud string below, this day set reads
        // 127, the same value that the Night schedule of the next test shows as "Every day".
        click(add, R.id.radioTypeSunset, R.id.checkBoxMonday, R.id.checkBoxTuesday, R.id.checkBoxWednesday, R.id.checkBoxThursday,
                R.id.checkBoxFriday, R.id.checkBoxSaturday, R.id.checkBoxSunday);
        menu(add, R.id.mnuSave);
        // Saving finishes the editor only after the cloud has answered, so the cloud can be read
        // once it is finishing.
        until(add::isFinishing);

        assertEquals("[Lights 127 0 1 4 0 0]", cloud());
        // Pausing and resuming the list makes it reload, which is why the new row only appears
        // after this.
        list.pause().resume();
        assertEquals(Arrays.asList("symbol_sunset|Lights|Every day|Always|group_on|"), rows(list.get()));
    }

    @Test
    public void editsRetriesAfterAFailedSaveAndDeletes() throws Exception {
        // Seeds two schedules before the list opens: Night with no date range (0 0, shown as
        // "Always") and Dawn walk on days 62, the weekdays, limited to a range of 86399 seconds,
        // one day less a second.
        call(PowerPlugGroupScheduleSetCompletion.class, c -> plugs.groupScheduleSet(group, new ArrayList<PowerPlugGroupScheduleItem>(Arrays.asList(
                new PowerPlugGroupScheduleItem("Night", 127, 2300, 2, 1, 0, 0), new PowerPlugGroupScheduleItem("Dawn walk", 62, 0, 1, 2, 1900000000, 1900086399))), MAIN, c));
        ActivityController<GroupScheduleListActivity> list = open();
        GroupScheduleListActivity shown = list.get();
        // The list puts Dawn walk first although the cloud holds it second, and formats each end
        // of the range with the screen's own getFormatedDate.
        assertEquals(Arrays.asList("symbol_dawn|Dawn walk|Mon, Tue, Wed, Thu, Fri|" + shown.getFormatedDate(1900000000) + " - "
                + shown.getFormatedDate(1900086399) + "|group_on|", "23:00|Night|Every day|Always|group_off|"), rows(shown));

        // Row 0 with context item 0 opens the editor for Dawn walk, as the name and radio checks
        // below confirm.
        context(list.get(), 0, 0);
        ActivityController<GroupScheduleActivity> editor = next(list.get(), GroupScheduleActivity.class);
        GroupScheduleActivity edit = editor.get();
        assertEquals("Dawn walk", ((TextView) edit.findViewById(R.id.textName)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.radioTypeDawn)).isChecked() && ((RadioButton) edit.findViewById(R.id.radioDateRange)).isChecked());
        click(edit, R.id.radioTypeSunrise);
        // Changes the app's own accessor, not the test's, so only the save from the screen is
        // refused.
        ApplicationEx.getApplication().getMcPowerplug().setCredentials("anna", "wrong");
        menu(edit, R.id.mnuSave);
        // The progress dialog goes away once the refused reply is handled.
        until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Group porch = ApplicationEx.getApplication().getModel().getGroupBySubAddress(group);
        // A refused save leaves the model's copy as it was, still with 2 in the field that the
        // sunrise choice changes.
        assertTrue(text(porch.getAllGroupSchedules()).contains("Dawn walk 62 0 1 2 1900000000 1900086399"));
        ApplicationEx.getApplication().getMcPowerplug().setCredentials("anna", CloudUser.PASSWORD);
        // The user leaves the screen while the retry is under way; the saved schedule stays in the model.
        menu(edit, R.id.mnuSave);
        // Pausing the editor before the reply arrives must not lose the result: the save still
        // finishes the screen and reaches the cloud.
        editor.pause();
        until(edit::isFinishing);
        // The edited schedule now carries 3 where it had 2, the effect of picking sunrise; Night
        // is untouched.
        assertEquals("[Night 127 2300 2 1 0 0, Dawn walk 62 0 1 3 1900000000 1900086399]", cloud());
        // The successful retry replaces Dawn walk in the model rather than adding a third
        // schedule.
        assertEquals(2, porch.getAllGroupSchedules().size());

        // A delete that the cloud refuses keeps the schedule; the next one deletes it.
        list.pause().resume();
        // The resume reloads the schedules; waiting for two avoids racing that reload.
        until(() -> porch.getAllGroupSchedules().size() == 2);
        ApplicationEx.getApplication().getMcPowerplug().setCredentials("anna", "wrong");
        // Row 0 with context item 1 asks to delete Dawn walk; with the wrong password the cloud
        // refuses it.
        context(list.get(), 0, 1);
        until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // After the refusal the model still holds both schedules.
        assertEquals(2, porch.getAllGroupSchedules().size());
        ApplicationEx.getApplication().getMcPowerplug().setCredentials("anna", CloudUser.PASSWORD);
        context(list.get(), 0, 1);
        // With the password restored, the same delete removes the row, and only Night is left in
        // the cloud.
        until(() -> rows(list.get()).size() == 1);
        assertEquals("[Night 127 2300 2 1 0 0]", cloud());
    }
}
