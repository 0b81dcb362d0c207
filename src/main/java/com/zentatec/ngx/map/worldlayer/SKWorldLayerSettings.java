package com.zentatec.ngx.map.worldlayer;

/**
 * Class used as container for all the information regarding the world layer.
 *
 */
public class SKWorldLayerSettings {

	private String uniqueName;

	private String tileServerUrl;

	private int orderIdx;

	private int cacheSize;

	private float transparency;

	private int zoomAdjust;

	private int minZoomLevel;

	private int maxZoomLevel;

	/**
	 * Constructs a world layer object with the given attributes
	 * 
	 * @param name
	 *            layer name
	 * @param serverURL
	 *            server url where the server is located
	 */
	public SKWorldLayerSettings(final String name, final String serverURL) {

		this.uniqueName = name;
		this.tileServerUrl = serverURL;
		// Default order index is -2, used when no order is given.
		this.orderIdx = -2;
		// 50 * 1024 * 1024 = 52,428,800, the default cache size.
		this.cacheSize = 50 * 1024 * 1024;
		// Default 1.0f is the top of the documented 0.0f to 1.0f transparency range.
		this.transparency = 1.0f;
		this.zoomAdjust = 0;
		// Default zoom range is 1 to 17 inclusive.
		this.minZoomLevel = 1;
		this.maxZoomLevel = 17;

	}

	/**
	 * Constructs a world layer object with the given attributes
	 * 
	 * @param name
	 *            layer name
	 * @param serverURL
	 *            server url where the server is located
	 * @param order
	 *            layers order in the set of layers
	 * @param cacheSize
	 *            the max cache size for the layer tiles
	 * @param transparency
	 *            to set the transparency of the layer (0.0f - 1.0f)
	 * @param zoomAdjust
	 *            readjust the zoom factor how the tiles are loaded
	 * @param minZoom
	 *            minimum zoom where the layer is visible/shown
	 * @param maxZoom
	 *            maximum zoom where the layer is visible/shown
	 */
	public SKWorldLayerSettings(final String name, final String serverURL, final int order, final int cacheSize,
			final float transparency, final int zoomAdjust, final int minZoom, final int maxZoom) {

		// No values are checked here; invalid ones are reported by native code as a status such as
		// INVALID_ZOOM_LEVELS.
		this.uniqueName = name;
		this.tileServerUrl = serverURL;
		this.orderIdx = order;
		this.cacheSize = cacheSize;
		this.transparency = transparency;
		this.zoomAdjust = zoomAdjust;
		this.minZoomLevel = minZoom;
		this.maxZoomLevel = maxZoom;

	}

	/**
	 * Return unique name of the world layer
	 * 
	 * @return the uniqueName
	 */
	public String getUniqueName() {
		return uniqueName;
	}

	/**
	 * Set unique name of the world layer
	 * 
	 * @param uniqueName
	 *            the uniqueName to set
	 */
	public void setUniqueName(final String uniqueName) {
		this.uniqueName = uniqueName;
	}

	/**
	 * Returns the tile server URL
	 * 
	 * @return the tileServerUrl
	 */
	public String getTileServerURL() {
		return tileServerUrl;
	}

	/**
	 * Set the tile server URL
	 * 
	 * @param tileServerUrl
	 *            the tileServerURL to set
	 */
	public void setTileServerURL(final String tileServerUrl) {
		this.tileServerUrl = tileServerUrl;
	}

	/**
	 * Return the order index
	 * 
	 * @return the orderIdx
	 */
	public int getOrderIDx() {
		return orderIdx;
	}

	/**
	 * Set the order index
	 * 
	 * @param orderIdx
	 *            the orderIdx to set
	 */
	public void setOrderIDx(final int orderIdx) {
		this.orderIdx = orderIdx;
	}

	/**
	 * @return the cacheSize
	 */
	public int getCacheSize() {
		return cacheSize;
	}

	/**
	 * Set the cache size value
	 * 
	 * @param cacheSize
	 *            the cacheSize to set
	 */
	public void setCacheSize(final int cacheSize) {
		this.cacheSize = cacheSize;
	}

	/**
	 * Get the transparency value
	 * 
	 * @return the transparency
	 */
	public float getTrasnparency() {
		return transparency;
	}

	/**
	 * Set tha transparency value
	 * 
	 * @param trasnparency
	 *            the transparency to set
	 */
	public void setTrasnparency(final float trasnparency) {
		this.transparency = trasnparency;
	}

	/**
	 * Get the zoom adjust value
	 * 
	 * @return the zoomAadjust
	 */
	public int getZoomAadjust() {
		return zoomAdjust;
	}

	/**
	 * Set the zoom adjust value
	 * 
	 * @param zoomAdjust
	 *            the zoomAadjust to set
	 */
	public void setZoomAadjust(final int zoomAdjust) {
		this.zoomAdjust = zoomAdjust;
	}

	/**
	 * Get min zoom value
	 * 
	 * @return the minZoom
	 */
	public int getMinZoomLevel() {
		return minZoomLevel;
	}

	/**
	 * Set min zoom value
	 * 
	 * @param minZoomLevel
	 *            the minZoomLevel to set
	 */
	public void setMinZoomLevel(final int minZoomLevel) {
		this.minZoomLevel = minZoomLevel;
	}

	/**
	 * @return the maxZoom
	 */
	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}

	/**
	 * Set max zoom value
	 * 
	 * @param maxZoomLevel
	 *            the maxZoomLevel to set
	 */
	public void setMaxZoomLevel(final int maxZoomLevel) {
		this.maxZoomLevel = maxZoomLevel;
	}

	/**
	 * The statuses of the world layer operations
	 *
	 */
	public enum SKWorldLayerStatus {

		/** operation succeeded */
		STATUS_OK(0),
		/** SDK not initialized */
		UNINITIALIZED(1),
		/** world layer present (addWorldLayer) */
		LAYER_PRESENT(2),
		/** world layer not present (removeWorldLayer) */
		LAYER_NOT_PRESENT(3),
		/** invalid name */
		INVALID_NAME(4),
		/** invalid url */
		INVALID_URL(5),
		/** invalid layer order index */
		INVALID_ORDER_IDX(6),
		/** order index already present */
		ORDER_IDX_PRESENT(7),
		/** invalid transparency */
		INVALID_TRANSPARENCY(8),
		/** invalid zoom levels*/
		INVALID_ZOOM_LEVELS(9),
		/** other errors */
		WORLD_LAYER_ERROR(10),
		/** invalid input parameter */
		INVALID_INPUT(11);

		/**
		 * The numbers must match the status codes returned by native code.
		 */
		private int value;

		private SKWorldLayerStatus(final int value) {
			this.value = value;
		}

		/**
		 * @return the int value associated with the world layer status
		 */
		public final int getValue() {
			return value;
		}

		/**
		 * Method to get the value of converting a Status to an int value
		 * 
		 * @param numericValue
		 *            status int value
		 * @return SKWorldLayerStatus with enum value corresponding to the numericValue
		 */
		public static SKWorldLayerStatus forInt(final int numericValue) {
			// Linear search over twelve values; the first match wins, so values must stay
			// distinct.
			for (SKWorldLayerStatus type : SKWorldLayerStatus.values()) {
				if (type.value == numericValue) {
					return type;
				}
			}
			// Any code not listed, such as -1 from addWorldLayer with null settings, maps to the
			// generic error rather than null.
			return WORLD_LAYER_ERROR;
		}
	}
}
