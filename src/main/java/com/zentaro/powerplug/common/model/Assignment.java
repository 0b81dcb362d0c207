/*
 * Holds one sub-address and moves it through the shared name/value pair stream, closing the record
 * with an empty pair; Group decodes one Assignment for each "assignment" marker pair it reads.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Assignment {

    private String _subAddress = null;

    private static final String KEY_subAddress = "subaddress";

    public Assignment() {
    }

    /**
     * Reads pairs until the empty terminator and skips unknown names, so the sub-address stays
     * null when its key is absent.
     */
    public Assignment(ObjectInputStream decoder) throws IOException {
        this();
        if (decoder == null) throw new NullPointerException();
        NameValuePair nvp;
        while (true) {
            nvp = new NameValuePair(decoder);
            if (!nvp.hasData()) break;
            if (nvp.getName().equals(KEY_subAddress)) _subAddress = nvp.getValue();
        }
    }

    public void encode(ObjectOutputStream encoder) throws IOException {
        if (encoder == null) throw new NullPointerException();
        new NameValuePair(KEY_subAddress, _subAddress).encode(encoder);
        new NameValuePair().encode(encoder);
    }

    public String getSubAddress() {
        return _subAddress;
    }

    public void setSubAddress(String subAddress) {
        _subAddress = subAddress;
    }

}
