/*
 * Checks the socket list tab against StandInCloud. A logged-in user owns one three-socket plug,
 * the list shows its sockets, a tap on the power icon switches one, and the row's context menu
 * opens the settings screen or deletes the device. inCloud and contextMenu are package-visible so
 * other screen tests can read the cloud's sockets and drive a row's context menu the same way.
 */
package com.zentaro.powerplug.common.userinterface;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.zentaro.megracloud.PowerPlugSocketGetCompletion;
import com.zentaro.megracloud.PowerPlugSocketItem;
import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.powerplug.common.ApplicationEx;
import com.zentaro.powerplug.common.R;
import com.zentaro.testsupport.Await;
import com.zentaro.testsupport.CloudUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.zentaro.powerplug.common.userinterface.MainActivityTest.image;
import static com.zentaro.powerplug.common.userinterface.MainActivityTest.row;
import static com.zentaro.powerplug.common.userinterface.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocketListActivityTest {

    @Before
    public void setUp() {
        StandInCloud.reset();
    }

    @SuppressWarnings("unchecked")
    static List<PowerPlugSocketItem> inCloud(String username) {
        return (List<PowerPlugSocketItem>) Await.call(PowerPlugSocketGetCompletion.class,
                c -> MainActivityTest.cloud(username).socketGet(null, null, new Handler(Looper.getMainLooper()), c))[1];
    }

    /** Long-presses the row and picks the context menu's item. */
    static void contextMenu(ListView list, int position, int item) {
        // The context menu comes up as the latest alert dialog, so that is where the item is
        // clicked.
        list.showContextMenuForChild(list.getChildAt(position));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void listsTheSocketsSwitchesOneEditsAndDeletesItsDevice() {
        CloudUser.loggedIn("sam");
        // The first entry of CloudUser.plug's result is the sub-address that the settings screen
        // later receives for row 0.
        String sub = CloudUser.plug("sam", "PP-3S")[0];
        SocketListActivity screen = MainActivityTest.tab(MainActivityTest.start().get(), "sockets_tab", SocketListActivity.class);
        ListView list = screen.findViewById(R.id.listViewSockets);
        // Waiting on both counts ensures the adapter holds three sockets and the ListView has laid
        // out three child views, since rows are read through getChildAt.
        Await.until(() -> list.getCount() == 3 && list.getChildCount() == 3);
        assertEquals("Lamp 1", text(row(list, 0), R.id.textSocketName));
        assertEquals(R.drawable.symbol_device_off, image(row(list, 0), R.id.imageStatusPower));

        row(list, 0).findViewById(R.id.imageStatusPower).performClick();
        Await.until(() -> image(row(list, 0), R.id.imageStatusPower) == R.drawable.symbol_device_on);
        // The switch is also checked in the cloud, as the first socket's requested power.
        assertTrue(inCloud("sam").get(0).getRequestedPower());

        // Context item 0 opens the socket's settings screen with its sub-address in the
        // socketSubAddress extra.
        contextMenu(list, 0, 0);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(SocketSettingsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(sub, edit.getStringExtra("socketSubAddress"));

        // Context item 1 deletes the device, so all three sockets of the plug disappear together
        // from the list, the cloud and the model.
        contextMenu(list, 0, 1);
        Await.until(() -> list.getCount() == 0);
        assertTrue(inCloud("sam").isEmpty());
        assertTrue(ApplicationEx.getApplication().getModel().getAllSockets().isEmpty());
    }
}
