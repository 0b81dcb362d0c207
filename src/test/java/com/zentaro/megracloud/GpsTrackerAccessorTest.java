/*
 * Tests GpsTrackerAccessor against a reset StandInCloud with a registered user; create() makes one
 * tracker whose handle the later calls address. Each new tracker already has a history whose
 * newest record fills the device's status fields, so device, history, settings, geo-fence and
 * contact calls can be checked right after creation. Setter lists replace the stored list whole,
 * and a list with one invalid item is refused while the stored list stays. Every completion
 * reports the error first, then any results.
 */
package com.zentaro.megracloud;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.testsupport.CloudUser;
import com.zentaro.testsupport.Completions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackerAccessorTest extends Completions {

    private GpsTrackerAccessor t;

    @Before
    public void setUp() {
        StandInCloud.reset();
        CloudUser.register("ann");
        t = new GpsTrackerAccessor(true);
        t.setCredentials("ann", CloudUser.PASSWORD);
    }

    private String create() {
        // GT1 is the identifier of the first model from auxModelGet; the completion's second
        // argument is the new device handle.
        t.deviceCreate("Kid", "356938035643809", "+49170111", "GT1", "iot-eu", h, (e, id) -> done(e, id));
        return ok();
    }

    @Test
    public void logsInAndOut() {
        t.login(h, e -> done(e));
        ok();
        t.logout(h, e -> done(e));
        ok();
        t.setCredentials("ann", "wrong");
        t.login(h, e -> done(e));
        assertEquals("Invalid username or password", await()[0]);
    }

    @Test
    public void listsModelsAndApns() {
        t.auxModelGet(h, (e, l) -> done(e, l));
        List<GpsTrackerAuxModelItem> models = ok();
        assertEquals(2, models.size());
        assertEquals("GT1", models.get(0).getIdentifier());
        // The first model allows 10 whitelist contacts.
        assertEquals(10, models.get(0).getLimitWhitelistContacts());
        t.auxApnGet(h, (e, l) -> done(e, l));
        List<GpsTrackerAuxApnItem> apns = ok();
        assertEquals("iot.example.net", apns.get(0).getHostname());
        assertEquals("iot", apns.get(0).getPassword());
    }

    @Test
    public void createsGetsUpdatesAndDeletesDevices() {
        String id = create();
        // Two nulls apply no filter; the second argument filters by name, as the later calls with
        // "Kid" and "Car" show.
        t.deviceGet(null, null, h, (e, l) -> done(e, l));
        GpsTrackerDeviceItem d = this.<List<GpsTrackerDeviceItem>>ok().get(0);
        assertEquals(Arrays.asList(id, "Kid", "356938035643809", "+49170111", "1.2.0", "GT1", "iot-eu"),
                Arrays.asList(d.getHandle(), d.getName(), d.getImei(), d.getPhone(), d.getFirmware(), d.getIdentifierModel(), d.getIdentifierApn()));
        // The status is the newest history record's.
        assertEquals("Friedrichstrasse, Berlin", d.getStatusAddress());
        assertEquals(52507438, d.getStatusLatitude());
        assertEquals(1700007200L, d.getDateLastContact());
        assertEquals(80, d.getStatusBatteryLevel());
        t.deviceUpdate(id, "Car", "+49170222", h, e -> done(e));
        ok();
        t.deviceGet(null, "Kid", h, (e, l) -> done(e, l));
        // After the rename, the old name "Kid" matches nothing, while the handle with the new name
        // finds the device and its new phone.
        assertEquals(0, this.<List<?>>ok().size());
        t.deviceGet(id, "Car", h, (e, l) -> done(e, l));
        assertEquals("+49170222", this.<List<GpsTrackerDeviceItem>>ok().get(0).getPhone());
        t.deviceDelete(id, h, e -> done(e));
        ok();
        t.deviceGet(null, null, h, (e, l) -> done(e, l));
        assertEquals(0, this.<List<?>>ok().size());
    }

    @Test
    public void getsRangesAndDeletesHistory() {
        String id = create();
        // The second argument filters by record type and the third by a start time; starting at
        // 1700003600 returns that record and the one at 1700007200.
        t.historyGet(id, 2, null, null, h, (e, l) -> done(e, l));
        List<GpsTrackerHistoryItem> byType = ok();
        assertEquals(1, byType.size());
        assertEquals("Pariser Platz, Berlin", byType.get(0).getAddress());
        t.historyGet(id, null, 1700003600L, null, h, (e, l) -> done(e, l));
        List<GpsTrackerHistoryItem> byDate = ok();
        assertEquals(Arrays.asList(1700003600L, 1700007200L), Arrays.asList(byDate.get(0).getDateRecorded(), byDate.get(1).getDateRecorded()));
        // The range reports the oldest and newest recorded times, here 1700000000 and 1700007200.
        t.historyRange(id, h, (e, from, to) -> done(e, from, to));
        assertEquals(Arrays.asList(null, 1700000000L, 1700007200L), Arrays.asList(await()));
        // Deleting 1700003600 through 1700007200 removes both later records, so the range then
        // starts and ends at 1700000000.
        t.historyDelete(id, 1700003600L, 1700007200L, h, e -> done(e));
        ok();
        t.historyRange(id, h, (e, from, to) -> done(e, from, to));
        assertEquals(Arrays.asList(null, 1700000000L, 1700000000L), Arrays.asList(await()));
    }

    @Test
    public void setsAndGetsSettings() {
        String id = create();
        t.settingsSet(id, 3, 2, 7, "kid.png", h, e -> done(e));
        ok();
        // The four values come back in the order settingsSet took them.
        t.settingsGet(id, h, (e, a, b, c, d) -> done(e, a, b, c, d));
        assertEquals(Arrays.asList(null, 3, 2, 7, "kid.png"), Arrays.asList(await()));
    }

    @Test
    public void setsAndGetsGeoFencesAndContacts() {
        String id = create();
        GpsTrackerGeoFenceItem home = new GpsTrackerGeoFenceItem(1, "Home", 52520008, 13404954, 200, true);
        // The second set holds only Home, and it replaces the two-fence list rather than adding to
        // it, so one fence remains.
        t.geoFenceSet(id, new ArrayList<>(Arrays.asList(home, new GpsTrackerGeoFenceItem(2, "School", 1, 2, 3, false))), h, e -> done(e));
        ok();
        t.geoFenceSet(id, new ArrayList<>(Arrays.asList(home)), h, e -> done(e));
        ok();
        t.geoFenceGet(id, h, (e, l) -> done(e, l));
        List<GpsTrackerGeoFenceItem> fences = ok();
        assertEquals(1, fences.size());
        // Each fence reads back type, name, both coordinates, radius and alarm flag exactly as
        // constructed.
        assertEquals(Arrays.asList(1, "Home", 52520008, 13404954, 200, true), Arrays.asList(fences.get(0).getType(), fences.get(0).getName(),
                fences.get(0).getLatitude(), fences.get(0).getLongtitude(), fences.get(0).getRadius(), fences.get(0).getSmsAlarm()));
        t.contactSet(id, new ArrayList<>(Arrays.asList(new GpsTrackerContactItem(1, "Mum", "+49170333"))), h, e -> done(e));
        ok();
        t.contactGet(id, h, (e, l) -> done(e, l));
        GpsTrackerContactItem c = this.<List<GpsTrackerContactItem>>ok().get(0);
        assertEquals(Arrays.asList(1, "Mum", "+49170333"), Arrays.asList(c.getType(), c.getName(), c.getPhone()));
    }

    @Test
    public void reportsErrors() {
        String id = create();
        // "tracker-0" is not the handle create returned, so the update fails.
        t.deviceUpdate("tracker-0", "Car", "+49170222", h, e -> done(e));
        assertEquals("Device not found", await()[0]);
        // An invalid item fails the whole list, and the stored list stays.
        t.contactSet(id, new ArrayList<>(Arrays.asList(new GpsTrackerContactItem(1, "Mum", "1"))), h, e -> done(e));
        ok();
        // Type 9 makes the second item invalid, so Dad is not stored either.
        t.contactSet(id, new ArrayList<>(Arrays.asList(new GpsTrackerContactItem(1, "Dad", "2"), new GpsTrackerContactItem(9, "X", "3"))), h, e -> done(e));
        assertEquals("Invalid contact", await()[0]);
        t.contactGet(id, h, (e, l) -> done(e, l));
        assertEquals("Mum", this.<List<GpsTrackerContactItem>>ok().get(0).getName());
        GpsTrackerAccessor anonymous = new GpsTrackerAccessor(true);
        // Without credentials the call fails with "Missing credentials" even for an existing
        // handle.
        anonymous.historyGet(id, null, null, null, h, (e, l) -> done(e, l));
        assertEquals("Missing credentials", await()[0]);
    }
}
