/*
 * Callback interface receiving an error string and two long date values.
 */
package com.zentaro.megracloud;

public interface RecorderHistoryRangeCompletion {
    public void onHistoryRangeCompletion(String error, long dateStart, long dateEnd);
}
