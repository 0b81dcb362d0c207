/*
 * Checks the socket settings screen reached from the socket list tab, reusing
 * GroupSettingsActivityTest's static helpers to open the screen, tap menu items, pick a time zone
 * and reach group cells. setUp logs in a user with a three-socket plug and a Kitchen group, opens
 * a socket's settings and keeps its sub-address from the intent. The first test saves name, time
 * zone, icon and group and verifies each in the cloud and then on the list. The second checks save
 * validation and the error report.
 */
package com.zentaro.powerplug.common.userinterface;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zentaro.megracloud.PowerPlugAccessor;
import com.zentaro.megracloud.PowerPlugSocketAssignmentGetCompletion;
import com.zentaro.megracloud.PowerPlugSocketGetCompletion;
import com.zentaro.megracloud.PowerPlugSocketItem;
import com.zentaro.megracloud.PowerPlugSocketSettingsGetCompletion;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.powerplug.common.model.Socket;
import com.zentaro.powerplug.common.utils.ImageTools;
import com.zentaro.testsupport.Await;
import com.zentaro.testsupport.CloudUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import static com.zentaro.powerplug.common.userinterface.GroupSettingsActivityTest.*;
import static com.zentaro.testsupport.Await.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocketSettingsActivityTest {

    private String _group;
    private ActivityController<SocketSettingsActivity> _settings;
    private SocketSettingsActivity _activity;
    private String _socket;

    @Before
    public void setUp() {
        StandInCloud.reset();
        CloudUser.loggedIn("ann");
        CloudUser.plug("ann", "PP-3S");
        _group = CloudUser.group("ann", "Kitchen");
        _settings = open(SocketSettingsActivity.class, SocketListActivity.class, "sockets_tab", R.id.listViewSockets);
        _activity = _settings.get();
        // The sub-address comes from the extra the list put on the intent, so the cloud queries
        // below address the socket this screen edits.
        _socket = _activity.getIntent().getStringExtra(SocketSettingsActivity.EXTRA_SOCKETSUBADDRESS);
    }

    @Test
    public void savesNameTimeZoneIconAndGroupsAndOpensSchedules() {
        View cell = cells(_activity, 1).get(0);
        // The schedule item only starts another activity, so this screen stays open for the edits
        // that follow.
        assertTrue(menu(_activity, R.id.mnuSchedule));
        Intent schedules = shadowOf(_activity).getNextStartedActivity();
        assertEquals(SocketScheduleListActivity.class.getName(), schedules.getComponent().getClassName());
        assertEquals(_socket, schedules.getStringExtra(SocketScheduleListActivity.EXTRA_SOCKETSUBADDRESS));

        ((EditText) _activity.findViewById(R.id.textGroupName)).setText("Desk lamp");
        pickTimeZone(_settings, "Asia", "Tokyo");
        _activity.findViewById(R.id.imageDevice05).performClick();
        // Tapping this cell is what puts the Kitchen group into the socket's assignments checked
        // below.
        cell.performClick();
        assertTrue(menu(_activity, R.id.mnuSave));
        // The screen finishes once the save has been accepted.
        Await.until(_activity::isFinishing);

        PowerPlugAccessor cloud = ApplicationEx.getApplication().getMcPowerplug();
        Handler h = new Handler(Looper.getMainLooper());
        // socketGet filtered by the sub-address returns a list whose first entry is this socket.
        assertEquals("Desk lamp", ((ArrayList<PowerPlugSocketItem>) call(PowerPlugSocketGetCompletion.class, c -> cloud.socketGet(_socket, null, h, c))[1]).get(0).getName());
        // The settings reply carries the time zone at index 1 and the icon string at index 2.
        Object[] picked = call(PowerPlugSocketSettingsGetCompletion.class, c -> cloud.socketSettingsGet(_socket, h, c));
        assertEquals("Asia/Tokyo", picked[1]);
        // The expected icon is encoded the same way, with ImageTools.bitMapToString on the decoded
        // drawable, so the two strings must match exactly.
        assertEquals(ImageTools.bitMapToString(BitmapFactory.decodeResource(_activity.getResources(), R.drawable.icon_device_05)), picked[2]);
        assertEquals(Arrays.asList(_group), call(PowerPlugSocketAssignmentGetCompletion.class, c -> cloud.socketAssignmentGet(_socket, h, c))[1]);

        // The socket list, back in front, shows what the cloud now holds.
        Socket socket = ApplicationEx.getApplication().getModel().getSocketBySubAddress(_socket);
        // The condition waits until the model's socket has one assignment and the new time zone,
        // so the name is compared only after the model has caught up with the cloud.
        assertEquals("Desk lamp", backToList(_settings, R.id.listViewSockets, R.id.textSocketName,
                () -> socket.getAllAssignments().size() == 1 && "Asia/Tokyo".equals(socket.getSocketSettings().getTimeZone())));
    }

    @Test
    public void saveNeedsNameAndTimeZoneAndReportsCloudErrors() {
        // A group is selected first, so name and time zone validation runs with the rest of the
        // form filled.
        cells(_activity, 1).get(0).performClick();
        saveNeedsNameAndTimeZone(_settings, _group);
        // The save tap still goes through, the refusal is reported with the SocketSettings_Error
        // text, and the screen stays open.
        assertTrue(menu(_activity, R.id.mnuSave));
        awaitError(R.string.SocketSettings_Error);
        assertFalse(_activity.isFinishing());
    }
}
