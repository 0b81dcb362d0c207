/*
 * Exercises the socket schedule list and its editor end to end. setUp gives a logged-in user one
 * single-socket plug, and open walks the socket list, the socket settings and the schedule menu to
 * reach the list. The helpers drive menus, context menus and the date picker in the order Android
 * uses. Results are checked three ways: on screen through rows, in the cloud through a separate
 * accessor, and in the application model, with items rendered by text. The traced values show the
 * encoding: days is a bit sum where Sunday is 1, Monday 2, Friday 32 and Saturday 64, and time is
 * hours times 100 plus minutes.
 */
package com.zentaro.powerplug.common.userinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zentaro.megracloud.PowerPlugAccessor;
import com.zentaro.megracloud.PowerPlugSocketScheduleGetCompletion;
import com.zentaro.megracloud.PowerPlugSocketScheduleItem;
import com.zentaro.megracloud.PowerPlugSocketScheduleSetCompletion;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.SocketSchedule;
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
import java.util.List;

import static com.zentaro.testsupport.Await.call;
import static com.zentaro.testsupport.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocketScheduleActivityTest {

    /**
     * One main-looper handler serves every cloud call the tests make, so completions are delivered
     * on the main thread like the app's own.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * This accessor is separate from the application's: tests give the application's accessor a
     * wrong password to force failures, while this one keeps reading the cloud with the right
     * credentials.
     */
    final PowerPlugAccessor plugs = new PowerPlugAccessor(true);
    String socket;

    @Before
    public void setUp() {
        StandInCloud.reset();
        CloudUser.loggedIn("anna");
        // Index 0 of the plug's result is the socket's sub-address, which keys the schedule calls
        // to the cloud.
        socket = CloudUser.plug("anna", "PP-1S")[0];
        plugs.setCredentials("anna", CloudUser.PASSWORD);
        Robolectric.buildActivity(StartActivity.class).setup();
    }

    /** Builds the screen that from started last. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // The condition is already true, so the call is made only for what Await.until does
        // besides testing it before the next intent is read; menu, enabled, context and rows use
        // the same pattern.
        until(() -> true);
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Taps an item of the screen's toolbar menu; a disabled item does nothing. */
    static void menu(Activity a, int id) {
        until(() -> true);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    static boolean enabled(Activity a, int id) {
        until(() -> true);
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id).isEnabled();
    }

    /** Opens the list from its settings screen, the first row of the given list screen. */
    static <T extends Activity> ActivityController<T> openSchedules(Class<? extends Activity> lists, int listId, Class<? extends Activity> settings, Class<T> type) {
        // Works for any list and settings pair: the first row is opened once the list has at least
        // one item, and each next screen is built from the intent the previous one started.
        Activity list = Robolectric.buildActivity(lists).setup().get();
        until(() -> ((ListView) list.findViewById(listId)).getCount() > 0);
        shadowOf((ListView) list.findViewById(listId)).performItemClick(0);
        Activity screen = next(list, settings).get();
        menu(screen, R.id.mnuSchedule);
        return next(screen, type);
    }

    /** Long-presses a schedule row and picks the context menu's item (0 edit, 1 delete). */
    static void context(Activity a, int row, int item) {
        until(() -> true);
        ((ListView) a.findViewById(R.id.listViewScheduleList)).getChildAt(row).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /** Taps a date of the editor and picks the day in the date dialog. */
    static void pickDate(ActivityController<? extends Activity> editor, int field, int year, int month, int day) {
        // Tapping a date field starts DateRangeDialogPicker for a result, and the picker is built
        // from that same intent so its request matches.
        editor.get().findViewById(field).performClick();
        Intent request = shadowOf(editor.get()).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(DateRangeDialogPicker.class, request).setup().get();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker_Date)).updateDate(year, month, day);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK).performClick();
        // The result is delivered between pause and resume, the order Android uses when a started
        // activity returns, so both the editor's result handling and its resume run.
        editor.pause();
        shadowOf(editor.get()).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        editor.resume();
    }

    static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /** The shown rows: type icon or time, name, days, dates and action icon. */
    static List<String> rows(Activity a) {
        until(() -> true);
        ListView list = a.findViewById(R.id.listViewScheduleList);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = "";
            for (int id : new int[] {R.id.imageScheduleItem_Type, R.id.literalScheduleItem_Time, R.id.literalScheduleItem_Name,
                    R.id.literalScheduleItem_Days, R.id.literalScheduleItem_Date, R.id.imageScheduleItem_Power}) {
                View v = list.getChildAt(i).findViewById(id);
                // A hidden view adds nothing; a text view adds its text, and an image view adds
                // the resource entry name Robolectric records for its drawable, each followed by
                // "|".
                if (v.getVisibility() == View.VISIBLE) row += (v instanceof TextView ? ((TextView) v).getText()
                        : a.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId())) + "|";
            }
            rows.add(row);
        }
        return rows;
    }

    /** Schedule items as "name days time action type from to". */
    static String text(List<?> items) throws Exception {
        List<String> texts = new ArrayList<String>();
        // Getters are looked up by reflection, so the same rendering serves the cloud's
        // PowerPlugSocketScheduleItem and the model's SocketSchedule; an object without one of
        // them makes getMethod throw.
        for (Object o : items) {
            String t = "";
            for (String g : new String[] {"getName", "getDays", "getTime", "getAction", "getType", "getDateFrom", "getDateTo"})
                t += " " + o.getClass().getMethod(g).invoke(o);
            texts.add(t.trim());
        }
        // List.toString gives "[a, b]", the form the assertions compare against.
        return texts.toString();
    }

    @SuppressWarnings("unchecked")
    private String cloud() throws Exception {
        // Index 1 of the completion's arguments is the schedule list the cloud holds for the
        // socket.
        return text((List<?>) call(PowerPlugSocketScheduleGetCompletion.class, c -> plugs.socketScheduleGet(socket, MAIN, c))[1]);
    }

    private ActivityController<SocketScheduleListActivity> open() {
        return openSchedules(SocketListActivity.class, R.id.listViewSockets, SocketSettingsActivity.class, SocketScheduleListActivity.class);
    }

    /** The cloud holds Morning (weekdays, on) and Evening (weekend, off); opens their list. */
    private ActivityController<SocketScheduleListActivity> openMorningAndEvening() throws Exception {
        // Morning has days 62 = Monday 2 + Friday 32 + 28 for Tuesday to Thursday, time 630 and
        // action 1, shown as group_on. Evening has days 65 = Sunday 1 + Saturday 64, time 2130 and
        // action 2, shown as group_off. Both carry dates 0 and 0, shown as "Always".
        call(PowerPlugSocketScheduleSetCompletion.class, c -> plugs.socketScheduleSet(socket, new ArrayList<PowerPlugSocketScheduleItem>(Arrays.asList(
                new PowerPlugSocketScheduleItem("Morning", 62, 630, 1, 1, 0, 0), new PowerPlugSocketScheduleItem("Evening", 65, 2130, 2, 1, 0, 0))), MAIN, c));
        return open();
    }

    @Test
    public void addsFixedTimeForWeekDaysInDateRange() throws Exception {
        ActivityController<SocketScheduleListActivity> list = open();
        assertEquals(0, rows(list.get()).size());
        menu(list.get(), R.id.mnuAdd);
        ActivityController<SocketScheduleActivity> editor = next(list.get(), SocketScheduleActivity.class);
        SocketScheduleActivity add = editor.get();
        // Save stays disabled while the name is empty.
        assertFalse(enabled(add, R.id.mnuSave));
        ((TextView) add.findViewById(R.id.textName)).setText(" Morning ");
        ((TimePicker) add.findViewById(R.id.pickerTimeOfDay)).setHour(7);
        ((TimePicker) add.findViewById(R.id.pickerTimeOfDay)).setMinute(5);
        // Monday and Sunday give days 2 + 1 = 3, and radioActionOFF stores action 2.
        click(add, R.id.checkBoxMonday, R.id.checkBoxSunday, R.id.radioActionOFF, R.id.radioDateRange);
        // Months are zero-based, so 2 picks the third month; the range runs from the 5th to the
        // 7th.
        pickDate(editor, R.id.literalDateFrom, 2030, 2, 5);
        assertFalse(enabled(add, R.id.mnuSave));   // from after to
        pickDate(editor, R.id.literalDateTo, 2030, 2, 7);
        assertTrue(enabled(add, R.id.mnuSave));
        menu(add, R.id.mnuSave);
        until(add::isFinishing);

        // from is local midnight of the first day in epoch seconds. The stored end is the last
        // second of the last day: three days, the 5th to the 7th, give from + 3 × 86400 − 1.
        long from = new java.util.GregorianCalendar(2030, 2, 5).getTimeInMillis() / 1000;
        // The name is stored trimmed, 7:05 becomes 705, and the type is 1.
        assertEquals("[Morning 3 705 2 1 " + from + " " + (from + 3 * 86400 - 1) + "]", cloud());
        list.pause().resume();
        // The shown range ends at the start of the last day, from + 2 × 86400, while the stored
        // end is one second before the following midnight.
        assertEquals(Arrays.asList("07:05|Morning|Mon, Sun|" + add.getFormatedDate(from) + " - "
                + add.getFormatedDate(from + 2 * 86400) + "|group_off|"), rows(list.get()));
    }

    @Test
    public void aScheduleWithNoDaysShowsAnEmptyDaysText() throws Exception {
        call(PowerPlugSocketScheduleSetCompletion.class, c -> plugs.socketScheduleSet(socket, new ArrayList<PowerPlugSocketScheduleItem>(Arrays.asList(
                new PowerPlugSocketScheduleItem("Night", 0, 2200, 2, 1, 0, 0))), MAIN, c));
        // Days 0 leaves the days text empty, giving "||" between the name and "Always".
        assertEquals(Arrays.asList("22:00|Night||Always|group_off|"), rows(open().get()));
    }

    @Test
    public void editsAndDeletesFromTheContextMenu() throws Exception {
        ActivityController<SocketScheduleListActivity> list = openMorningAndEvening();
        // The list shows Evening first while the cloud holds Morning first, so row 0 is Evening.
        assertEquals(Arrays.asList("21:30|Evening|Sat, Sun|Always|group_off|", "06:30|Morning|Mon, Tue, Wed, Thu, Fri|Always|group_on|"), rows(list.get()));

        context(list.get(), 0, 0);
        SocketScheduleActivity edit = next(list.get(), SocketScheduleActivity.class).get();
        assertEquals("Evening", ((TextView) edit.findViewById(R.id.textName)).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.checkBoxSaturday)).isChecked() && ((CheckBox) edit.findViewById(R.id.checkBoxSunday)).isChecked());
        assertFalse(((CheckBox) edit.findViewById(R.id.checkBoxMonday)).isChecked());
        // Adding Friday turns Evening's days from 65 into 65 + 32 = 97, and Morning is saved
        // unchanged alongside it.
        click(edit, R.id.checkBoxFriday);
        menu(edit, R.id.mnuSave);
        until(edit::isFinishing);
        assertEquals("[Morning 62 630 1 1 0 0, Evening 97 2130 2 1 0 0]", cloud());

        list.pause().resume();
        // After the reload, row 1 is Morning, and deleting it leaves Evening alone in the cloud.
        context(list.get(), 1, 1);
        until(() -> rows(list.get()).size() == 1);
        assertEquals("[Evening 97 2130 2 1 0 0]", cloud());
    }

    @Test
    public void aFailedEditKeepsTheOldEntryAndALeftEditIsStillSaved() throws Exception {
        ActivityController<SocketScheduleListActivity> list = openMorningAndEvening();
        until(() -> rows(list.get()).size() == 2);
        // This is the model's own list, and text reads it again later, so its contents after each
        // reply are what the test checks.
        List<SocketSchedule> model = ApplicationEx.getApplication().getModel().getSocketBySubAddress(socket).getAllSocketSchedules();
        // A plain tap on row 0 opens Evening for editing.
        shadowOf((ListView) list.get().findViewById(R.id.listViewScheduleList)).performItemClick(0);
        ActivityController<SocketScheduleActivity> edit = next(list.get(), SocketScheduleActivity.class);
        click(edit.get(), R.id.checkBoxFriday);
        ApplicationEx.getApplication().getMcPowerplug().setCredentials("anna", "wrong");
        menu(edit.get(), R.id.mnuSave);
        // Waiting until a progress dialog is no longer the latest dialog marks that the refused
        // reply was handled; the model still holds both entries unchanged.
        until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("[Evening 65 2130 2 1 0 0, Morning 62 630 1 1 0 0]", text(model));

        // the user leaves the screen before the second save's reply arrives
        ApplicationEx.getApplication().getMcPowerplug().setCredentials("anna", CloudUser.PASSWORD);
        menu(edit.get(), R.id.mnuSave);
        // The editor is paused and stopped before the reply; the model must still take Evening's
        // new days and the cloud's order, matching the cloud exactly.
        edit.pause().stop();
        until(() -> model.size() == 2);
        assertEquals("[Morning 62 630 1 1 0 0, Evening 97 2130 2 1 0 0]", text(model));
        assertEquals(text(model), cloud());
    }

    @Test
    public void aFailedEditOfAClosedScreenLeavesTheReloadedListAlone() throws Exception {
        ActivityController<SocketScheduleListActivity> list = openMorningAndEvening();
        until(() -> rows(list.get()).size() == 2);
        // Row 1 is Morning, and the list is paused as it would be beneath the editor.
        shadowOf((ListView) list.get().findViewById(R.id.listViewScheduleList)).performItemClick(1);
        list.pause();
        ActivityController<SocketScheduleActivity> edit = next(list.get(), SocketScheduleActivity.class);
        click(edit.get(), R.id.checkBoxFriday);
        ApplicationEx.getApplication().getMcPowerplug().setCredentials("anna", "wrong");
        menu(edit.get(), R.id.mnuSave);
        // the user goes back before the refused save's reply, and the list reloads
        edit.get().finish();
        edit.pause().stop();
        // The right password is restored before the list resumes and reloads.
        ApplicationEx.getApplication().getMcPowerplug().setCredentials("anna", CloudUser.PASSWORD);
        list.resume();
        until(() -> rows(list.get()).size() == 2);
        // The reloaded model holds the original values with no 97, so the refused reply that came
        // after the editor closed changed nothing.
        assertEquals("[Evening 65 2130 2 1 0 0, Morning 62 630 1 1 0 0]",
                text(ApplicationEx.getApplication().getModel().getSocketBySubAddress(socket).getAllSocketSchedules()));
    }
}
