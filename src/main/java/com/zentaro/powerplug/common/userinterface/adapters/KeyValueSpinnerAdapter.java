package com.zentaro.powerplug.common.userinterface.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zentaro.powerplug.common.userinterface.KeyValueSpinnerItem;

import java.util.Objects;

/**
 * Spinner adapter holding key and value pairs, with lookups by position, key or value.
 */
public class KeyValueSpinnerAdapter<Tk, Tv> extends ArrayAdapter<KeyValueSpinnerItem<Tk, Tv>> {

    public KeyValueSpinnerAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
    }

    public void add(Tk key, Tv value)
    {
        this.add(new KeyValueSpinnerItem<Tk, Tv>(key, value));
    }

    public Tk getKey(int position)
    {
        KeyValueSpinnerItem<Tk, Tv> item = this.getItem(position);
        return item.getKey();
    }

    public Tv getValue(int position)
    {
        KeyValueSpinnerItem<Tk, Tv> item = this.getItem(position);
        return item.getValue();
    }

    public int getPositionOfKey(Tk key)
    {
        // Keys are compared with equals, so an equal but separate key object is found too;
        // returns -1 when nothing matches.
        for(int i=0; i<this.getCount(); i++)
        {
            KeyValueSpinnerItem<Tk, Tv> item = this.getItem(i);
            if(Objects.equals(item.getKey(), key))
                return i;
        }
        return (-1);
    }

    public int getPositionOfValue(Tv value)
    {
        for(int i=0; i<this.getCount(); i++)
        {
            KeyValueSpinnerItem<Tk, Tv> item = this.getItem(i);
            // Compared with equals as the keys are; the first match wins when values repeat.
            if(Objects.equals(item.getValue(), value))
                return i;
        }
        return (-1);
    }
}
