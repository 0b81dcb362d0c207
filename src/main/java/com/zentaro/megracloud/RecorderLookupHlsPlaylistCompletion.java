/*
 * Callback interface receiving an error string together with a url string.
 */
package com.zentaro.megracloud;

public interface RecorderLookupHlsPlaylistCompletion {
    public void onLookupHlsPlaylistCompletion(String error, String url);
}
