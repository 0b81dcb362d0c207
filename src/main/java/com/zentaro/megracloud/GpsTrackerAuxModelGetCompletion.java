/*
 * Callback that delivers an error string and a list of GpsTrackerAuxModelItem entries.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface GpsTrackerAuxModelGetCompletion
{
	public void onAuxModelGetCompletion(String error, ArrayList<GpsTrackerAuxModelItem> models);
}
