package com.zentatec.ngx.map.worldlayer;

import android.os.Handler;
import android.os.Looper;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.worldlayer.SKWorldLayerSettings.SKWorldLayerStatus;
import com.zentatec.ngx.util.SKLogging;

/**
 * The world layer manager
 *
 */
public final class SKWorldLayerManager {

    static {
        // The native methods below are bound from this library, so it must be loaded before any
        // instance is created or any native call is made.
        System.loadLibrary("ngnative");
    }

    /**
     * Lazily created by getInstance; read outside the lock in the first null check.
     */
    private static volatile SKWorldLayerManager instance = null;

    /**
     * May stay null; downloads then finish without any listener call.
     */
    private SKWorldLayerDownloadListener listener;

    /**
     * Must be set before downloadWorldLayer or a download callback arrives, since both convert
     * coordinates through it.
     */
    private SKMapSurfaceView mapView;

    /**
     * Posts listener calls to the main thread, because the native callback may arrive on another
     * thread.
     */
    private Handler handler;

    /**
     * Set the listener for world layer downloads.
     *
     * @param listener the listener to set
     */
    public final void setWorldLayerListener(final SKWorldLayerDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Set the map view.
     *
     * @param mapView the map view to set
     */
    public final void setMapView(final SKMapSurfaceView mapView) {
        this.mapView = mapView;
    }

    /**
     * Get the manager instance.
     *
     * @return the manager instance
     */
    public static SKWorldLayerManager getInstance() {
        // Double-checked creation: the outer check skips the lock once the instance exists, the
        // inner one keeps two threads from both constructing.
        if (instance == null) {
            synchronized (SKWorldLayerManager.class) {
                if (instance == null) {
                    instance = new SKWorldLayerManager();
                }
            }
        }
        return instance;
    }

    private SKWorldLayerManager() {
        // Registers this class and method name with native code, so renaming the class, its
        // package or worldlayerdownload breaks the callback.
        setworldlayerdownloadcallback("com/zentatec/ngx/map/worldlayer/SKWorldLayerManager", "worldlayerdownload");
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Enables the world layer
     */
    public final void enableWorldLayer() {
        enableworldlayer(true);
    }

    /**
     * Disables the world layer
     */
    public final void disableWorldLayer() {
        enableworldlayer(false);
    }

    /**
     * Adds a world layer
     *
     * @param settings SKWorldLayerSettings instance with all the params of the new world layer
     */
    public final void addWorldLayer(final SKWorldLayerSettings settings) {
        // Stays -1 when settings is null; no status has -1, so forInt logs it as
        // WORLD_LAYER_ERROR.
        int status = -1;
        if (settings != null) {
            // The argument order must match the native signature: name, URL, order, cache,
            // transparency, zoom adjust, min zoom, max zoom.
            status = addworldlayer(settings.getUniqueName(), settings.getTileServerURL(), settings.getOrderIDx(),
                    settings.getCacheSize(), settings.getTrasnparency(), settings.getZoomAadjust(),
                    settings.getMinZoomLevel(), settings.getMaxZoomLevel());
        }
        // The status is only logged, never returned, so callers cannot see a failed add.
        SKLogging.writeLog("SKWorldLayerManager", " @addWorldLayer called with SKWorldLayerStatus =" +
                SKWorldLayerStatus.forInt(status), 0);
    }

    /**
     * Removes a world layer
     *
     * @param uniqueName       Unique name for the layer that will be deleted
     * @param removeFromDabase set if to delete them from database also
     */
    public final void removeWorldLayer(final String uniqueName, final boolean removeFromDabase) {
        // As with add, the native status is only logged.
        int status = removeworldlayer(uniqueName, removeFromDabase);
        SKLogging.writeLog("SKWorldLayerManager", " @removeWorldLayer called with SKWorldLayerStatus =" +
                SKWorldLayerStatus.forInt(status), 0);
    }

    /**
     * Removes data from the world layer (tiles, database)
     *
     * @param uniqueName name of the world layer to delete the data
     * @param tileIds    the tile ids to be removed
     * @param removeDatabase if the database should be removed also
     */
    public final void removeWorldLayerData(final String uniqueName, final int[] tileIds, final boolean removeDatabase) {
        int status = removeworldlayerdata(uniqueName, tileIds, removeDatabase);
        SKLogging.writeLog("SKWorldLayerManager", " @removeWorldLayerData called with SKWorldLayerStatus =" +
                SKWorldLayerStatus.forInt(status), 0);
    }

    /**
     * @return returns the array with the names of the layers
     */
    public final String[] getWorldLayerOnDisk() {
        return getworldlayerondisk();
    }

    /**
     * Downloads a world layer
     *
     * @param uniqueName  Unique name
     * @param layerRegionBox area of the layer
     * @param minTileZoom LowestZoomLevel to download
     * @param maxTileZoom HighestZoomLevel to download
     */
    public final void downloadWorldLayer(final String uniqueName, final SKBoundingBox layerRegionBox, final int minTileZoom,
                                   final int maxTileZoom) {
        // Corners go to native code in mercator units; each double is truncated toward zero by the
        // int casts below.
        double[] topLeftCorner = mapView.gpsToMercator(layerRegionBox.getTopLeft());
        double[] bottomRightCorner = mapView.gpsToMercator(layerRegionBox.getBottomRight());

        // Argument order is x then y for top-left, then bottom-right, then the zoom range.
        int status = downloadworldlayer(uniqueName, (int) topLeftCorner[0], (int) topLeftCorner[1],
                (int) bottomRightCorner[0], (int) bottomRightCorner[1], minTileZoom, maxTileZoom);

        SKLogging.writeLog("SKWorldLayerManager", " @downloadWorldLayer called with SKWorldLayerStatus =" +
                SKWorldLayerStatus.forInt(status), 0);
    }

    /**
     * Native method to set the callback in the native part
     */
    private native int setworldlayerdownloadcallback(final String nameSpace, final String nameCallback);

    /**
     * Native method to add a world layer
     */
    private native int addworldlayer(final String uniqueName, final String serverURL, final int order, final int cache,
                                     final float transp, final int zoomAdjust, int minZoom, int maxZoom);

    /**
     * Native method to download a world layer
     */
    private native int downloadworldlayer(final String uniqeName, final int topLeftCornerX, final int topLeftCornerY,
                                          final int bottomRightCornerX, final int bottomRightCornerY,
                                          final int minTileZoom, final int maxTileZoom);

    /**
     * Native method to remove a world layer
     */
    private native int removeworldlayer(final String uniqueName, final boolean fromDabase);

    /**
     * Native method to remove a world layer data (tiles or db)
     */
    private native int removeworldlayerdata(final String uniqueName, final int[] tileIds, final boolean removeDatabase);

    /**
     * Native method to get the names of the saved layers
     */
    private native String[] getworldlayerondisk();

    /**
     * Native method to enable/disable the world layer
     */
    private native void enableworldlayer(final boolean enable);

    /**
     * Callback to be called from native
     */
    protected final void worldlayerdownload(final String uniqueName, final int topLeftCornerX, final int topLeftCornerY,
                                            final int bottomRightCornerX, final int bottomRightCornerY,
                                            final int minTileZoom,
                                            final int maxTileZoom) {
        // With no listener the coordinates are not converted and nothing is posted.
        if (listener != null) {
            // The constructor always sets handler, so this only guards against it being cleared.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Converted on the calling thread before posting, so the posted task needs no map
            // view.
            final SKCoordinate topLeftCorner = mapView.mercatorToGps(topLeftCornerX, topLeftCornerY);
            final SKCoordinate bottomRightCorner = mapView.mercatorToGps(bottomRightCornerX, bottomRightCornerY);
            final SKBoundingBox boundingBox = new SKBoundingBox(topLeftCorner, bottomRightCorner);

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the listener may change between posting and
                        // running on the main thread.
                        if (listener != null) {
                            SKLogging.writeLog("SKWorldLayerManager", "@onWorldLayerDownloadedcalled ",
                                    0);
                            listener.onWorldLayerDownloaded(uniqueName, boundingBox, minTileZoom, maxTileZoom);
                        } else {
                            SKLogging.writeLog("SKWorldLayerManager", "@onWorldLayerDownloaded NOT LISTENER SET  ",
                                    1);
                        }
                    }
                });
            }
        }
    }
}
