package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * Stand-in for the map SDK's SKBoundingBox (the SDK can't be had): a region given by its top-left
 * and bottom-right corners.
 */
public class SKBoundingBox {

    private final SKCoordinate topLeft;

    private final SKCoordinate bottomRight;

    public SKBoundingBox(final SKCoordinate topLeft, final SKCoordinate bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public SKCoordinate getTopLeft() {
        return topLeft;
    }

    public SKCoordinate getBottomRight() {
        return bottomRight;
    }
}
