/*
 * One name/value entry of the binary record format shared by all model classes: a boolean flag,
 * then name and value as writeUTF strings. A pair with a null name encodes as a single false flag
 * and marks the end of a record, which decoders detect through hasData.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class NameValuePair {

    private String _name = null;
    private String _value = null;

    public NameValuePair() {
        _name = null;
        _value = null;
    }

    public NameValuePair(String name, String value) {
        _name = name;
        _value = value;
    }

    public NameValuePair(ObjectInputStream decoder) throws IOException {
        _name = null;
        _value = null;

        boolean hasData = decoder.readBoolean();
        if (hasData) {
            _name = decoder.readUTF();
            _value = decoder.readUTF();
        }
    }

    public void encode(ObjectOutputStream encoder) throws IOException {
        if (_name == null) {
            encoder.writeBoolean(false);
        } else {
            encoder.writeBoolean(true);
            encoder.writeUTF(_name != null ? _name : "");
            // A null value becomes "", so a marker pair written with null is read back with value
            // "" rather than null.
            encoder.writeUTF(_value != null ? _value : "");
        }
    }

    public boolean hasData() {
        return _name != null;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

}
