/*
 * Pairs a key with a value whose text is what toString returns, so anything that displays items by
 * toString shows the value while code reads the key.
 */
package com.zentaro.powerplug.common.userinterface;

public class KeyValueSpinnerItem<Tk, Tv> {
    private Tk _key;
    private Tv _value;

    public KeyValueSpinnerItem(Tk key, Tv value) {
        _key = key;
        _value = value;
    }

    @Override
    public String toString() {
        return _value.toString();
    }

    public Tk getKey() {
        return _key;
    }

    public Tv getValue() {
        return _value;
    }
}
