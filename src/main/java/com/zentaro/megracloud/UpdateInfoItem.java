package com.zentaro.megracloud;

/**
 * An immutable record for one update package returned by info().
 */
public class UpdateInfoItem
{
    //Private data declaration
    private int _index;
    private String _productName;
    private boolean _packageImportant;
    private long _packageVersion;
    private String _packageDescription;
    private String _packageAddress;

    /**
    * Constructor
    * @param  index index of the update package
    * @param  productName product name
    * @param  packageImportant indicates if the update package is important
    * @param  packageVersion version of the update package
    * @param  packageDescription description of the update package
    * @param  packageAddress address of the update package
    */
    public UpdateInfoItem(int index, String productName, boolean packageImportant, long packageVersion, String packageDescription, String packageAddress) {
        //Assign values
        _index = index;
        _productName = productName;
        _packageImportant = packageImportant;
        _packageVersion = packageVersion;
        _packageDescription = packageDescription;
        _packageAddress = packageAddress;
    }

    public int getIndex()
    {
        return _index;
    }

    public String getProductName()
    {
        return _productName;
    }

    public boolean getPackageImportant()
    {
        return _packageImportant;
    }

    public long getPackageVersion()
    {
        return _packageVersion;
    }

    public String getPackageDescription()
    {
        return _packageDescription;
    }

    public String getPackageAddress()
    {
        return _packageAddress;
    }
}
