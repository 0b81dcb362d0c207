/*
 * Callback that delivers an error string and a list of GpsTrackerAuxApnItem entries.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface GpsTrackerAuxApnGetCompletion
{
	public void onAuxApnGetCompletion(String error, ArrayList<GpsTrackerAuxApnItem> apns);
}
