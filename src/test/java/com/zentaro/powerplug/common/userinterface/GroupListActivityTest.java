package com.zentaro.powerplug.common.userinterface;

import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.zentaro.megracloud.PowerPlugAccessor;
import com.zentaro.megracloud.PowerPlugGroupAssignmentSetCompletion;
import com.zentaro.megracloud.PowerPlugGroupCreateCompletion;
import com.zentaro.megracloud.PowerPlugGroupGetCompletion;
import com.zentaro.megracloud.PowerPlugSocketItem;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.R;
import com.zentaro.testsupport.Await;
import com.zentaro.testsupport.CloudUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zentaro.powerplug.common.userinterface.MainActivityTest.image;
import static com.zentaro.powerplug.common.userinterface.MainActivityTest.row;
import static com.zentaro.powerplug.common.userinterface.MainActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

    @Before
    public void setUp() {
        StandInCloud.reset();
    }

    /** Taps the row's power icon and picks the action; the requested power of each socket then. */
    static Boolean[] power(ListView list, int action) {
        // The requested powers are always read from user "gia", whatever the list shows.
        row(list, 0).findViewById(R.id.imageGroupPower).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        // Action 0 is expected to show the on icon, and every other action the off icon.
        int drawable = action == 0 ? R.drawable.group_on : R.drawable.group_off;
        // No icon change is awaited for action 2. The test shows it leaves the row off and every
        // socket unpowered.
        if (action != 2) Await.until(() -> image(row(list, 0), R.id.imageGroupPower) == drawable);
        List<Boolean> power = new ArrayList<Boolean>();
        for (PowerPlugSocketItem s : SocketListActivityTest.inCloud("gia")) power.add(s.getRequestedPower());
        return power.toArray(new Boolean[0]);
    }

    @Test
    public void listsTheGroupsSwitchesEverySocketOfOneAndDeletesIt() {
        CloudUser.loggedIn("gia");
        // The PP-3S plug has three sockets, matching the three-entry arrays below.
        String[] sockets = CloudUser.plug("gia", "PP-3S");
        PowerPlugAccessor cloud = MainActivityTest.cloud("gia");
        Handler handler = new Handler(Looper.getMainLooper());
        // Await.call returns the completion arguments, and index 1 is the new group's id.
        String group = (String) Await.call(PowerPlugGroupCreateCompletion.class, c -> cloud.groupCreate("Hall", handler, c))[1];
        Await.call(PowerPlugGroupAssignmentSetCompletion.class,
                c -> cloud.groupAssignmentSet(group, new ArrayList<String>(Arrays.asList(sockets[0], sockets[1])), handler, c));

        GroupListActivity screen = MainActivityTest.tab(MainActivityTest.start().get(), "groups_tab", GroupListActivity.class);
        ListView list = screen.findViewById(R.id.listViewGroups);
        // Both the adapter count and the laid-out child count must be 1 before row(list, 0) can be
        // read.
        Await.until(() -> list.getCount() == 1 && list.getChildCount() == 1);
        assertEquals("Hall", text(row(list, 0), R.id.textGroupName));
        assertEquals(R.drawable.group_off, image(row(list, 0), R.id.imageGroupPower));

        assertArrayEquals(new Boolean[] {false, false, false}, power(list, 2));
        assertEquals(R.drawable.group_off, image(row(list, 0), R.id.imageGroupPower));
        // Only the two assigned sockets turn on, and the third stays off.
        assertArrayEquals(new Boolean[] {true, true, false}, power(list, 0));
        assertArrayEquals(new Boolean[] {false, false, false}, power(list, 1));

        // Context menu item 1 on the first row deletes the group, after which the cloud lists no
        // groups.
        SocketListActivityTest.contextMenu(list, 0, 1);
        Await.until(() -> list.getCount() == 0);
        assertTrue(((List<?>) Await.call(PowerPlugGroupGetCompletion.class, c -> cloud.groupGet(null, null, handler, c))[1]).isEmpty());
    }
}
