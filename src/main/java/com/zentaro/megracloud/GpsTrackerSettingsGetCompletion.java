package com.zentaro.megracloud;

/**
 * Retrieve the settings of a device
 */
public interface GpsTrackerSettingsGetCompletion {
    /**
     *
     * @param result Whether the request was successful
     * @param callMode Call mode, a FrontendGpsTrackerCtrlSettingsCallMode value
     * @param operationMode Operation mode, a FrontendGpsTrackerCtrlSettingsOperationMode value
     * @param profileColor Profile colour
     * @param profilePicture Profile picture
     */
    void onSettingsGetCompletion(String result,
                                 int callMode,
                                 int operationMode,
                                 int profileColor,
                                 String profilePicture);
    
}
