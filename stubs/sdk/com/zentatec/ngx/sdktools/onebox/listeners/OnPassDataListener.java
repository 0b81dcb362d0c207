package com.zentatec.ngx.sdktools.onebox.listeners;

/**
 * Stand-in for the map SDK's OnPassDataListener (the SDK can't be had): what the activity hosting
 * the place search gives it, the texts of its labels and where a picked place goes.
 */
public interface OnPassDataListener {

    /** The picked place, in degrees. */
    void onSetResultItemClick(double latitude, double longitude);

    /** The text of the string resource with that name. */
    String onGetString(String valueIn);
}
