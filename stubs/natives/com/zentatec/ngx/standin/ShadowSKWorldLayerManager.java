package com.zentatec.ngx.standin;

import static com.zentatec.ngx.map.worldlayer.SKWorldLayerSettings.SKWorldLayerStatus.*;

import com.zentaro.megracloud.standin.StandInCloud;
import com.zentatec.ngx.map.worldlayer.SKWorldLayerManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the map engine's natives of SKWorldLayerManager (library ngnative): Robolectric
 * binds these methods in place of them. The engine's layers and the tiles it keeps on disk live in
 * memory, in StandInCloud; a download records the region's tiles for each zoom, then calls the
 * manager back by the class and method name that it registered, as the engine does.
 */
@Implements(SKWorldLayerManager.class)
public class ShadowSKWorldLayerManager {

    /** The deepest zoom level that the engine serves. */
    private static final int MAX_ZOOM = 22;

    /** The Mercator world's width in metres, 2 pi R. */
    private static final double WORLD = 2 * Math.PI * 6378137;

    /** The engine's state. */
    public static final class WorldLayers {
        /** Each added layer: name to {order, min zoom, max zoom}. */
        final Map<String, int[]> layers = new HashMap<String, int[]>();
        /** Each layer's tile store on disk: name to tiles ("zoom/x/y") with their ids. */
        public final Map<String, Map<String, Integer>> onDisk = new LinkedHashMap<String, Map<String, Integer>>();
        public boolean enabled;
        int nextTileId = 1;
    }

    @RealObject
    private SKWorldLayerManager manager;

    /** The registered callback: its class path ("a/b/C") and method name. */
    private String callbackClass;
    private String callbackName;

    /** The engine's state, kept until StandInCloud.reset(). */
    public static WorldLayers state() {
        synchronized (StandInCloud.LOCK) {
            return StandInCloud.state(WorldLayers.class, WorldLayers::new);
        }
    }

    /** Replaces the static initializer, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int setworldlayerdownloadcallback(final String nameSpace, final String nameCallback) {
        callbackClass = nameSpace;
        callbackName = nameCallback;
        return STATUS_OK.getValue();
    }

    @Implementation
    protected int addworldlayer(final String uniqueName, final String serverURL, final int order, final int cache,
                                final float transp, final int zoomAdjust, int minZoom, int maxZoom) {
        synchronized (StandInCloud.LOCK) {
            WorldLayers s = state();
            if (StandInCloud.isEmpty(uniqueName)) return INVALID_NAME.getValue();
            if (s.layers.containsKey(uniqueName)) return LAYER_PRESENT.getValue();
            if (serverURL == null || !serverURL.matches("[A-Za-z][A-Za-z0-9+.-]*://.+")) return INVALID_URL.getValue();
            // -2 places the layer after the others.
            if (order < 0 && order != -2) return INVALID_ORDER_IDX.getValue();
            for (int[] layer : s.layers.values()) {
                if (order >= 0 && layer[0] == order) return ORDER_IDX_PRESENT.getValue();
            }
            if (!(transp >= 0 && transp <= 1)) return INVALID_TRANSPARENCY.getValue();
            if (minZoom < 0 || minZoom > maxZoom || maxZoom > MAX_ZOOM) return INVALID_ZOOM_LEVELS.getValue();
            if (cache < 0) return INVALID_INPUT.getValue();
            s.layers.put(uniqueName, new int[] {order, minZoom, maxZoom});
            return STATUS_OK.getValue();
        }
    }

    @Implementation
    protected int downloadworldlayer(final String uniqeName, final int topLeftCornerX, final int topLeftCornerY,
                                     final int bottomRightCornerX, final int bottomRightCornerY,
                                     final int minTileZoom, final int maxTileZoom) {
        synchronized (StandInCloud.LOCK) {
            WorldLayers s = state();
            int[] layer = s.layers.get(uniqeName);
            if (layer == null) return LAYER_NOT_PRESENT.getValue();
            if (minTileZoom < layer[1] || minTileZoom > maxTileZoom || maxTileZoom > layer[2]) {
                return INVALID_ZOOM_LEVELS.getValue();
            }
            // Mercator y grows northwards: the top-left corner has the smaller x and the larger y.
            if (topLeftCornerX >= bottomRightCornerX || topLeftCornerY <= bottomRightCornerY) return INVALID_INPUT.getValue();
            Map<String, Integer> tiles = s.onDisk.computeIfAbsent(uniqeName, name -> new LinkedHashMap<String, Integer>());
            for (int z = minTileZoom; z <= maxTileZoom; z++) {
                // Tile rows count from the north edge, columns from the west edge.
                for (int y = tile(-topLeftCornerY, z); y <= tile(-bottomRightCornerY, z); y++) {
                    for (int x = tile(topLeftCornerX, z); x <= tile(bottomRightCornerX, z); x++) {
                        tiles.computeIfAbsent(z + "/" + x + "/" + y, key -> s.nextTileId++);
                    }
                }
            }
        }
        try {
            Method callback = Class.forName(callbackClass.replace('/', '.'), false, manager.getClass().getClassLoader())
                    .getDeclaredMethod(callbackName, String.class, int.class, int.class, int.class, int.class, int.class, int.class);
            callback.setAccessible(true);
            callback.invoke(manager, uniqeName, topLeftCornerX, topLeftCornerY, bottomRightCornerX, bottomRightCornerY,
                            minTileZoom, maxTileZoom);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("world layer callback failed", e);
        }
        return STATUS_OK.getValue();
    }

    /** The tile index, at zoom z, of a Mercator coordinate measured from the world's centre. */
    private static int tile(final int metres, final int z) {
        int n = 1 << z;
        return (int) Math.max(0, Math.min(n - 1, Math.floor((metres + WORLD / 2) / WORLD * n)));
    }

    @Implementation
    protected int removeworldlayer(final String uniqueName, final boolean fromDabase) {
        synchronized (StandInCloud.LOCK) {
            WorldLayers s = state();
            if (s.layers.remove(uniqueName) == null) return LAYER_NOT_PRESENT.getValue();
            if (fromDabase) s.onDisk.remove(uniqueName);
            return STATUS_OK.getValue();
        }
    }

    /** Removes the listed tiles, or all with none listed; removeDatabase also drops the layer's store. */
    @Implementation
    protected int removeworldlayerdata(final String uniqueName, final int[] tileIds, final boolean removeDatabase) {
        synchronized (StandInCloud.LOCK) {
            WorldLayers s = state();
            Map<String, Integer> tiles = s.onDisk.get(uniqueName);
            if (tiles == null && !s.layers.containsKey(uniqueName)) return LAYER_NOT_PRESENT.getValue();
            if (tiles != null) {
                if (tileIds == null || tileIds.length == 0) tiles.clear();
                else for (int id : tileIds) tiles.values().remove(id);
            }
            if (removeDatabase) s.onDisk.remove(uniqueName);
            return STATUS_OK.getValue();
        }
    }

    /** The layers with a tile store on disk. */
    @Implementation
    protected String[] getworldlayerondisk() {
        synchronized (StandInCloud.LOCK) {
            return state().onDisk.keySet().toArray(new String[0]);
        }
    }

    @Implementation
    protected void enableworldlayer(final boolean enable) {
        synchronized (StandInCloud.LOCK) {
            state().enabled = enable;
        }
    }
}
