/*
 * Exercises SKWorldLayerManager under Robolectric by adding, downloading, removing and toggling
 * world layers. Each test checks the result in one of three places: the status the manager last
 * logged, the state ShadowSKWorldLayerManager records (tiles on disk per layer and the enabled
 * flag), or the arguments handed to the world-layer listener. Every test starts with the layer
 * "relief" added, and "roads" serves as a layer that is not yet added.
 */
package com.zentatec.ngx.map.worldlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.standin.ShadowSKWorldLayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SKWorldLayerManagerTest {

    private static final String URL = "https://tiles.example.org/{z}/{x}/{y}.png";
    /**
     * Top-left is the north-west corner (48.2, 11.5) and bottom-right the south-east corner (48.1,
     * 11.6); swapping the corners, as downloadWorldLayerChecksLayerZoomsAndRegion does, makes the
     * region invalid.
     */
    private static final SKBoundingBox MUNICH = new SKBoundingBox(new SKCoordinate(48.2, 11.5), new SKCoordinate(48.1, 11.6));
    private final SKWorldLayerManager manager = SKWorldLayerManager.getInstance();
    private Object[] downloaded;

    @Before
    public void setUp() {
        // Comes first in setUp so that data StandInCloud kept from an earlier test doesn't carry
        // over.
        StandInCloud.reset();
        manager.setMapView(new SKMapSurfaceView());
        // Stores the listener's four arguments; downloaded stays null until a download is
        // reported.
        manager.setWorldLayerListener((name, box, min, max) -> downloaded = new Object[] {name, box, min, max});
        manager.addWorldLayer(new SKWorldLayerSettings("relief", URL));
    }

    /** The status that the manager logged last. */
    private static String status() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SKWorldLayerManager");
        String msg = logs.get(logs.size() - 1).msg;
        // Keeps the text after the first '=', so "status=LAYER_PRESENT" gives "LAYER_PRESENT";
        // with no '=', indexOf gives -1 and the whole message is kept. An empty log list makes
        // get(-1) throw.
        return msg.substring(msg.indexOf('=') + 1);
    }

    @Test
    public void addWorldLayer() {
        // This STATUS_OK comes from the add in setUp; adding the same name again is refused.
        assertEquals("STATUS_OK", status());
        manager.addWorldLayer(new SKWorldLayerSettings("relief", URL));
        assertEquals("LAYER_PRESENT", status());
    }

    @Test
    public void downloadWorldLayerReportsTheRegionInGps() {
        manager.downloadWorldLayer("relief", MUNICH, 10, 12);
        assertEquals("STATUS_OK", status());
        // The tiles recorded for zooms 10 to 12 over the Munich box: one at zoom 10, two at 11 and
        // six at 12.
        assertEquals(1 + 2 + 6, ShadowSKWorldLayerManager.state().onDisk.get("relief").size());
        // The main looper is idled before downloaded is read, so the listener's report has
        // arrived.
        shadowOf(getMainLooper()).idle();
        SKBoundingBox box = (SKBoundingBox) downloaded[1];
        assertEquals("relief", downloaded[0]);
        assertEquals(48.2, box.getTopLeft().getLatitude(), 1e-5);
        assertEquals(11.5, box.getTopLeft().getLongitude(), 1e-5);
        assertEquals(48.1, box.getBottomRight().getLatitude(), 1e-5);
        assertEquals(11.6, box.getBottomRight().getLongitude(), 1e-5);
        assertEquals(10, downloaded[2]);
        assertEquals(12, downloaded[3]);
    }

    @Test
    public void getWorldLayerOnDisk() {
        manager.addWorldLayer(new SKWorldLayerSettings("roads", URL));
        assertEquals(0, manager.getWorldLayerOnDisk().length);
        manager.downloadWorldLayer("roads", MUNICH, 10, 10);
        assertArrayEquals(new String[] {"roads"}, manager.getWorldLayerOnDisk());
    }

    @Test
    public void removeWorldLayerData() {
        manager.downloadWorldLayer("relief", MUNICH, 10, 12);
        // With false the layer's tile set is emptied; with true, below, the layer is also left out
        // of getWorldLayerOnDisk.
        manager.removeWorldLayerData("relief", null, false);
        assertTrue(ShadowSKWorldLayerManager.state().onDisk.get("relief").isEmpty());
        manager.removeWorldLayerData("relief", null, true);
        assertEquals(0, manager.getWorldLayerOnDisk().length);
    }

    @Test
    public void removeWorldLayer() {
        manager.downloadWorldLayer("relief", MUNICH, 10, 10);
        manager.removeWorldLayer("relief", true);
        assertEquals("STATUS_OK", status());
        assertEquals(0, manager.getWorldLayerOnDisk().length);
        // The layer is gone after the first removal, so the second removal reports
        // LAYER_NOT_PRESENT.
        manager.removeWorldLayer("relief", true);
        assertEquals("LAYER_NOT_PRESENT", status());
    }

    @Test
    public void enableAndDisableWorldLayer() {
        manager.enableWorldLayer();
        assertTrue(ShadowSKWorldLayerManager.state().enabled);
        manager.disableWorldLayer();
        assertFalse(ShadowSKWorldLayerManager.state().enabled);
    }

    @Test
    public void addWorldLayerRefusesBadSettings() {
        // The cases run in order on the same manager: "b" gets ORDER_IDX_PRESENT only because "a",
        // added just before it, has the same value 3 in that position.
        Object[][] cases = {
                {new SKWorldLayerSettings("", URL), "INVALID_NAME"},
                {new SKWorldLayerSettings("a", URL, -2, 1, 1f, 0, 5, 4), "INVALID_ZOOM_LEVELS"},
                {new SKWorldLayerSettings("a", "tiles", -2, 1, 1f, 0, 1, 4), "INVALID_URL"},
                {new SKWorldLayerSettings("a", URL, -1, 1, 1f, 0, 1, 4), "INVALID_ORDER_IDX"},
                {new SKWorldLayerSettings("a", URL, 0, 1, 1.5f, 0, 1, 4), "INVALID_TRANSPARENCY"},
                {new SKWorldLayerSettings("a", URL, 0, -1, 1f, 0, 1, 4), "INVALID_INPUT"},
                {null, "WORLD_LAYER_ERROR"},
                {new SKWorldLayerSettings("a", URL, 3, 1, 1f, 0, 1, 4), "STATUS_OK"},
                {new SKWorldLayerSettings("b", URL, 3, 1, 1f, 0, 1, 4), "ORDER_IDX_PRESENT"}};
        for (Object[] c : cases) {
            manager.addWorldLayer((SKWorldLayerSettings) c[0]);
            assertEquals(c[1], status());
        }
    }

    @Test
    public void downloadWorldLayerChecksLayerZoomsAndRegion() {
        manager.downloadWorldLayer("roads", MUNICH, 10, 10);
        assertEquals("LAYER_NOT_PRESENT", status());
        manager.downloadWorldLayer("relief", MUNICH, 10, 18);
        assertEquals("INVALID_ZOOM_LEVELS", status());
        manager.downloadWorldLayer("relief", new SKBoundingBox(MUNICH.getBottomRight(), MUNICH.getTopLeft()), 10, 10);
        assertEquals("INVALID_INPUT", status());
        assertEquals(0, manager.getWorldLayerOnDisk().length);
    }

    @Test
    public void mercatorRoundTrip() {
        SKMapSurfaceView view = new SKMapSurfaceView();
        double[] m = view.gpsToMercator(new SKCoordinate(48.137154, 11.576124));
        // The expected values match spherical Web Mercator with radius 6378137 m; for example, x =
        // 11.576124 × π/180 × 6378137 ≈ 1288648.23.
        assertEquals(1288648.23, m[0], 0.01);
        assertEquals(6129702.78, m[1], 0.01);
        // The int casts drop 0.23 and 0.78 units, which at this latitude shift the result by under
        // 5e-6 degrees, inside the 1e-5 tolerance.
        SKCoordinate back = view.mercatorToGps((int) m[0], (int) m[1]);
        assertEquals(48.137154, back.getLatitude(), 1e-5);
        assertEquals(11.576124, back.getLongitude(), 1e-5);
    }
}
