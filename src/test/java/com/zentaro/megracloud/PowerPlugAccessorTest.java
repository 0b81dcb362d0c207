/*
 * Tests PowerPlugAccessor against a reset StandInCloud, each test starting with user "anna"
 * registered through AccountAccessor and her credentials set on the plug accessor. Await.call
 * takes a completion interface type and returns the completion's arguments, index 0 being the
 * error and later indices the results. Creating a device creates one socket per socket of its
 * model, addressed as the device handle plus ".1", ".2" and so on, and sockets and groups share
 * one assignment relation that either side can read or write. Group consumption sums its
 * switched-on sockets, deleting a device or group removes its sockets or assignments, and all data
 * is per user.
 */
package com.zentaro.megracloud;

import android.os.Handler;
import android.os.Looper;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.testsupport.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.zentaro.testsupport.Await.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class PowerPlugAccessorTest {

    private final Handler main = new Handler(Looper.getMainLooper());
    private PowerPlugAccessor plug;

    @Before
    public void setUp() {
        StandInCloud.reset();
        plug = new PowerPlugAccessor(true);
        logIn("anna");
    }


    /** Registers the user through the account frontend and sets the plug accessor's credentials. */
    private void logIn(String username) {
        AccountAccessor account = new AccountAccessor(true);
        // The password "secret" given at registration is the one then set on the plug accessor;
        // calling logIn again with another name switches the same accessor to that user.
        assertNull(call(AccountRegisterCompletion.class, c -> account.register("brand", username, "secret", username + "@example.org", "en", false, main, c))[0]);
        plug.setCredentials(username, "secret");
    }

    /** Creates a device of the model; its socket sub-addresses. */
    private String[] device(String model) {
        // r[1] is the handle, r[2] a non-empty string and r[3] the comma-separated sub-addresses,
        // so a PP-3S yields three entries.
        Object[] r = call(PowerPlugDeviceCreateCompletion.class, c -> plug.deviceCreate("Lamp", "00:11:22:33:44:55", model, main, c));
        assertNull(r[0]);
        return ((String) r[3]).split(",");
    }

    private String group(String name) {
        // Index 1 of the create completion is the new group's id.
        return (String) call(PowerPlugGroupCreateCompletion.class, c -> plug.groupCreate(name, main, c))[1];
    }

    private List<PowerPlugSocketItem> sockets(String subAddress, String name) {
        // Null for either argument applies no filter on sub-address or name.
        return (List<PowerPlugSocketItem>) call(PowerPlugSocketGetCompletion.class, c -> plug.socketGet(subAddress, name, main, c))[1];
    }

    private List<PowerPlugGroupItem> groups(String subAddress) {
        return (List<PowerPlugGroupItem>) call(PowerPlugGroupGetCompletion.class, c -> plug.groupGet(subAddress, null, main, c))[1];
    }

    private List<String> groupsOf(String socket) {
        return (List<String>) call(PowerPlugSocketAssignmentGetCompletion.class, c -> plug.socketAssignmentGet(socket, main, c))[1];
    }

    @Test
    public void logInWithAccountAndOut() {
        assertNull(call(PowerPlugLoginCompletion.class, c -> plug.login(main, c))[0]);
        assertNull(call(PowerPlugLogoutCompletion.class, c -> plug.logout(main, c))[0]);
    }

    @Test
    public void loginRefusesMissingAndWrongCredentials() {
        PowerPlugAccessor fresh = new PowerPlugAccessor(true);
        // An accessor that never got setCredentials is refused before any login.
        assertEquals("Missing credentials", call(PowerPlugSocketGetCompletion.class, c -> fresh.socketGet(null, null, main, c))[0]);
        plug.setCredentials("anna", "wrong");
        assertEquals("Invalid username or password", call(PowerPlugLoginCompletion.class, c -> plug.login(main, c))[0]);
    }

    @Test
    public void modelsAndTimeZones() {
        List<PowerPlugAuxModelItem> models = (List<PowerPlugAuxModelItem>) call(PowerPlugAuxModelGetCompletion.class, c -> plug.auxModelGet(main, c))[1];
        assertEquals("PP-1S", models.get(0).getIdentifier());
        // PP-1S has one socket and the second model three.
        assertEquals(1, models.get(0).getSocketCount());
        assertEquals(3, models.get(1).getSocketCount());
        List<PowerPlugAuxTimeZoneItem> zones = (List<PowerPlugAuxTimeZoneItem>) call(PowerPlugAuxTimeZoneGetCompletion.class, c -> plug.auxTimeZoneGet(main, c))[1];
        assertEquals("Europe/Berlin", zones.get(0).getName());
    }

    @Test
    public void devicesCreateGetUpdateDelete() {
        Object[] r = call(PowerPlugDeviceCreateCompletion.class, c -> plug.deviceCreate("Strip", "aa:bb", "PP-3S", main, c));
        String handle = (String) r[1];
        // Each sub-address is the handle with the socket number appended after a dot.
        assertEquals(handle + ".1," + handle + ".2," + handle + ".3", r[3]);
        assertFalse(((String) r[2]).isEmpty());
        assertNull(call(PowerPlugDeviceUpdateCompletion.class, c -> plug.deviceUpdate(handle, 52520, 13405, main, c))[0]);
        PowerPlugDeviceItem d = ((List<PowerPlugDeviceItem>) call(PowerPlugDeviceGetCompletion.class, c -> plug.deviceGet(handle, main, c))[1]).get(0);
        assertEquals("aa:bb", d.getMac());
        assertEquals("PP-3S", d.getIdentifierModel());
        assertEquals(52520, d.getLatitude());
        assertEquals(13405, d.getLongitude());
        // Socket names default to the device name and socket number, for example "Strip 1".
        assertEquals(Arrays.asList("Strip 1", "Strip 2", "Strip 3"), Arrays.asList(sockets(null, null).stream().map(PowerPlugSocketItem::getName).toArray()));

        String g = group("Hall");
        // The group keeps existing after the device delete, but its requested-off count drops to
        // 0, so the deleted socket no longer counts.
        assertNull(call(PowerPlugGroupAssignmentSetCompletion.class, c -> plug.groupAssignmentSet(g, new ArrayList<>(Arrays.asList(handle + ".1")), main, c))[0]);
        assertNull(call(PowerPlugDeviceDeleteCompletion.class, c -> plug.deviceDelete(handle, main, c))[0]);
        assertTrue(((List<PowerPlugDeviceItem>) call(PowerPlugDeviceGetCompletion.class, c -> plug.deviceGet(null, main, c))[1]).isEmpty());
        assertTrue(sockets(null, null).isEmpty());
        assertEquals(0, groups(g).get(0).getRequestedPowerOff());
    }

    @Test
    public void socketsGetRenameSettingsAndControl() {
        String socket = device("PP-3S")[1];
        device("PP-1S");
        // A PP-3S and a PP-1S together give 4 sockets.
        assertEquals(4, sockets(null, null).size());
        assertNull(call(PowerPlugSocketUpdateCompletion.class, c -> plug.socketUpdate(socket, "Heater", main, c))[0]);
        assertEquals(socket, sockets(null, "Heater").get(0).getSubAddress());
        assertNull(call(PowerPlugSocketSettingsSetCompletion.class, c -> plug.socketSettingsSet(socket, "Europe/Berlin", "heater.png", main, c))[0]);
        Object[] settings = call(PowerPlugSocketSettingsGetCompletion.class, c -> plug.socketSettingsGet(socket, main, c));
        assertEquals(Arrays.asList(null, "Europe/Berlin", "heater.png"), Arrays.asList(settings));
        assertNull(call(PowerPlugSocketControlCompletion.class, c -> plug.socketControl(socket, true, main, c))[0]);
        PowerPlugSocketItem s = sockets(socket, null).get(0);
        // Switching on sets both the requested and the reported power, and one socket on reports
        // 25 consumption.
        assertTrue(s.getRequestedPower() && s.getStatusPower());
        assertEquals(25, s.getStatusConsumption());
    }

    @Test
    public void groupsCreateRenameGetSettingsControlDelete() {
        String[] strip = device("PP-3S");
        String g = group("Living room");
        assertNull(call(PowerPlugGroupUpdateCompletion.class, c -> plug.groupUpdate(g, "Lounge", main, c))[0]);
        // strip[0] and strip[2] join the group, strip[1] stays out of it.
        assertNull(call(PowerPlugGroupAssignmentSetCompletion.class, c -> plug.groupAssignmentSet(g, new ArrayList<>(Arrays.asList(strip[0], strip[2])), main, c))[0]);
        assertNull(call(PowerPlugSocketControlCompletion.class, c -> plug.socketControl(strip[2], true, main, c))[0]);
        PowerPlugGroupItem item = groups(g).get(0);
        assertEquals("Lounge", item.getName());
        // With strip[2] on and strip[0] off, each on and off count is 1, and consumption is that
        // one socket's 25.
        assertEquals(Arrays.asList(1, 1, 1, 1, 25), Arrays.asList(item.getRequestedPowerOn(), item.getRequestedPowerOff(), item.getStatusPowerOn(), item.getStatusPowerOff(), item.getStatusConsumption()));
        assertNull(call(PowerPlugGroupControlCompletion.class, c -> plug.groupControl(g, true, main, c))[0]);
        // groupControl switches both members, so consumption doubles to 50, while the unassigned
        // strip[1] stays off.
        assertEquals(50, groups(g).get(0).getStatusConsumption());
        assertFalse(sockets(strip[1], null).get(0).getStatusPower());
        // A null time zone is stored and read back as null.
        assertNull(call(PowerPlugGroupSettingsSetCompletion.class, c -> plug.groupSettingsSet(g, null, "sofa.png", main, c))[0]);
        Object[] settings = call(PowerPlugGroupSettingsGetCompletion.class, c -> plug.groupSettingsGet(g, main, c));
        assertEquals(Arrays.asList(null, null, "sofa.png"), Arrays.asList(settings));
        assertNull(call(PowerPlugGroupDeleteCompletion.class, c -> plug.groupDelete(g, main, c))[0]);
        assertTrue(groups(null).isEmpty());
        // Deleting the group also removes it from its sockets' assignment lists.
        assertTrue(groupsOf(strip[0]).isEmpty());
    }

    @Test
    public void schedulesOfSocketsAndGroups() {
        String socket = device("PP-1S")[0];
        String g = group("Night");
        ArrayList<PowerPlugSocketScheduleItem> socketSchedule = new ArrayList<>(Arrays.asList(
                new PowerPlugSocketScheduleItem("Morning", 31, 420, 1, 1, 0L, 0L), new PowerPlugSocketScheduleItem("Evening", 127, 0, 2, 4, 100L, 200L)));
        assertNull(call(PowerPlugSocketScheduleSetCompletion.class, c -> plug.socketScheduleSet(socket, socketSchedule, main, c))[0]);
        List<PowerPlugSocketScheduleItem> s = (List<PowerPlugSocketScheduleItem>) call(PowerPlugSocketScheduleGetCompletion.class, c -> plug.socketScheduleGet(socket, main, c))[1];
        assertEquals(2, s.size());
        PowerPlugSocketScheduleItem e = s.get(1);
        assertEquals(Arrays.asList("Evening", 127, 0, 2, 4, 100L, 200L), Arrays.asList(e.getName(), e.getDays(), e.getTime(), e.getAction(), e.getType(), e.getDateFrom(), e.getDateTo()));
        ArrayList<PowerPlugGroupScheduleItem> groupSchedule = new ArrayList<>(Collections.singletonList(new PowerPlugGroupScheduleItem("Off", 96, 1380, 2, 1, 0L, 0L)));
        assertNull(call(PowerPlugGroupScheduleSetCompletion.class, c -> plug.groupScheduleSet(g, groupSchedule, main, c))[0]);
        PowerPlugGroupScheduleItem o = ((List<PowerPlugGroupScheduleItem>) call(PowerPlugGroupScheduleGetCompletion.class, c -> plug.groupScheduleGet(g, main, c))[1]).get(0);
        assertEquals(Arrays.asList("Off", 96, 1380), Arrays.asList(o.getName(), o.getDays(), o.getTime()));
    }

    @Test
    public void assignmentsBothWaysAreOneRelation() {
        String[] strip = device("PP-3S");
        String g1 = group("A"), g2 = group("B");
        // Assigning from the socket side lists the groups in the order given.
        assertNull(call(PowerPlugSocketAssignmentSetCompletion.class, c -> plug.socketAssignmentSet(strip[0], new ArrayList<>(Arrays.asList(g1, g2)), main, c))[0]);
        assertEquals(Arrays.asList(g1, g2), groupsOf(strip[0]));
        // Setting g1's sockets to strip[1] alone drops strip[0] from g1, which the socket-side
        // read of strip[0] shows.
        assertNull(call(PowerPlugGroupAssignmentSetCompletion.class, c -> plug.groupAssignmentSet(g1, new ArrayList<>(Collections.singletonList(strip[1])), main, c))[0]);
        assertEquals(Collections.singletonList(g2), groupsOf(strip[0]));
        assertEquals(Collections.singletonList(strip[1]), call(PowerPlugGroupAssignmentGetCompletion.class, c -> plug.groupAssignmentGet(g1, main, c))[1]);
    }

    @Test
    public void unknownModelAndIdsAreRefused() {
        assertEquals("Unknown model", call(PowerPlugDeviceCreateCompletion.class, c -> plug.deviceCreate("X", "aa", "PP-9S", main, c))[0]);
        // "pp-0" and "pp-0.1" match no created device or socket.
        assertEquals("Unknown device", call(PowerPlugDeviceDeleteCompletion.class, c -> plug.deviceDelete("pp-0", main, c))[0]);
        assertEquals("Unknown socket", call(PowerPlugSocketControlCompletion.class, c -> plug.socketControl("pp-0.1", true, main, c))[0]);
        String socket = device("PP-1S")[0];
        // The socket is valid but the group id is not, so the whole assignment fails.
        assertEquals("Unknown group", call(PowerPlugSocketAssignmentSetCompletion.class, c -> plug.socketAssignmentSet(socket, new ArrayList<>(Arrays.asList("grp-0")), main, c))[0]);
    }

    @Test
    public void anotherUserSeesNoneOfTheData() {
        String socket = device("PP-1S")[0];
        // Switching to a second user on the same accessor hides anna's sockets and refuses control
        // of one by its sub-address.
        logIn("bert");
        assertTrue(sockets(null, null).isEmpty());
        assertEquals("Unknown socket", call(PowerPlugSocketControlCompletion.class, c -> plug.socketControl(socket, true, main, c))[0]);
    }
}
