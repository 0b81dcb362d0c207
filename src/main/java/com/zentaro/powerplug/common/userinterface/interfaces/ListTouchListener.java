package com.zentaro.powerplug.common.userinterface.interfaces;

/**
 * Callback interface for list touch events.
 */
public interface ListTouchListener
{
    /**
     * Notify view based on the touch event
     */
    void onPowerTouched(String subAddress);
}
