package com.zentatec.ngx.map.worldlayer;

import com.zentatec.ngx.map.SKBoundingBox;

/**
 * Listener for finished world layer downloads, called on the main thread.
 *
 */
public interface SKWorldLayerDownloadListener {

    /**
     * A region of a world layer was downloaded.
     *
     * @param uniqueName  name of the world layer
     * @param boundingBox the downloaded region
     * @param minTileZoom lowest zoom level downloaded
     * @param maxTileZoom highest zoom level downloaded
     */
    void onWorldLayerDownloaded(String uniqueName, SKBoundingBox boundingBox, int minTileZoom, int maxTileZoom);
}
