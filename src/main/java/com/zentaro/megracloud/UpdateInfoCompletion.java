/*
 * Receives update package entries, or a null list with an error.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface UpdateInfoCompletion
{
    //Interface method declarations
    void onInfoCompletion(String error, ArrayList<UpdateInfoItem> infoList);
}
