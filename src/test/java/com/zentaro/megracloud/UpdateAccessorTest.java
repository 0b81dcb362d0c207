package com.zentaro.megracloud;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentaro.testsupport.Completions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpdateAccessorTest extends Completions {

    private UpdateAccessor t;

    @Before
    public void setUp() {
        StandInCloud.reset();
        t = new UpdateAccessor(true);
    }

    /**
     * Returns the error if there is one, otherwise the downloaded bytes decoded as UTF-8 text.
     */
    private Object download(int index) {
        t.download(index, h, (e, d) -> done(e, d));
        Object[] r = await();
        return r[0] != null ? r[0] : new String((byte[]) r[1], StandardCharsets.UTF_8);
    }

    @Test
    public void setsTheCertificate() {
        t.setCertificate("-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n", h, e -> done(e));
        ok();
        // An empty certificate is rejected.
        t.setCertificate("", h, e -> done(e));
        assertEquals("Invalid certificate", await()[0]);
    }

    @Test
    public void listsNewerPackagesAndDownloadsOne() {
        // From version 100 there are two newer packages, 110 and 130, and index 1 is the later
        // one.
        t.info("PP-APP", 100, h, (e, l) -> done(e, l));
        List<UpdateInfoItem> l = ok();
        assertEquals(2, l.size());
        UpdateInfoItem p = l.get(1);
        assertEquals(Arrays.asList(1, "PowerPlug", true, 130L, "Schedules by sunset", "https://updates.example.com/pp-app-130.bin"),
                Arrays.asList(p.getIndex(), p.getProductName(), p.getPackageImportant(), p.getPackageVersion(), p.getPackageDescription(), p.getPackageAddress()));
        assertEquals(110L, l.get(0).getPackageVersion());
        assertEquals("PP-APP 130", download(1));
    }

    @Test
    public void refusesUnknownIndexes() {
        // No listing has been made yet, so index 0 is refused.
        assertEquals("Invalid package index", download(0));
        t.info("PP-APP", 130, h, (e, l) -> done(e, l));
        assertEquals(0, this.<List<?>>ok().size());
        // After a listing that returns nothing newer than 130, index 0 is still refused.
        assertEquals("Invalid package index", download(0));
    }
}
