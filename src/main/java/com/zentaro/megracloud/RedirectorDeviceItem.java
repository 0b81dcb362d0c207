package com.zentaro.megracloud;

import java.io.Serializable;

/**
 * An immutable value holding one device from deviceGet. The fields are the only state, so the type
 * is Serializable with a fixed version.
 */
public class RedirectorDeviceItem  implements Serializable
{
    //Private data declaration
    private static final long serialVersionUID=1;
    private String _endpoint;
    private String _name;
    private String _class;

    /**
    * Constructor
    * @param  endpoint device endpoint
    * @param  name device name
    * @param  class_ device class
    */
    public RedirectorDeviceItem(String endpoint, String name, String class_)
    {
        //Assign values
        _endpoint=endpoint;
        _name=name;
        _class=class_;
    }

    public String getEndpoint()
    {
        return _endpoint;
    }

    public String getName()
    {
        return _name;
    }

    public String getClass_()
    {
        return _class;
    }
}
