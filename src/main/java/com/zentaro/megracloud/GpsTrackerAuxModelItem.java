/*
 * Holds the per-model limits of a GPS tracker: an identifier and description plus four int caps
 * for geo fences and for SOS, family and whitelist contacts. Every private field is assigned only
 * in the constructor and read back through a getter, so values stay as built.
 */
package com.zentaro.megracloud;

public class GpsTrackerAuxModelItem {
    private String _identifier;
    private String _description;
    private int _limitGeoFences;
    private int _limitSosContacts;
    private int _limitFamilyContacts;
    private int _limitWhitelistContacts;
    
    /**
     * The four limits are adjacent ints taken by position, so swapped arguments compile without
     * error and only show up as wrong caps.
     */
    public GpsTrackerAuxModelItem(String identifier,
                                  String description,
                                  int limitGeoFences,
                                  int limitSosContacts,
                                  int limitFamilyContacts,
                                  int limitWhitelistContacts) {
        _identifier = identifier;
        _description = description;
        _limitGeoFences = limitGeoFences;
        _limitSosContacts = limitSosContacts;
        _limitFamilyContacts = limitFamilyContacts;
        _limitWhitelistContacts = limitWhitelistContacts;
    }
        
    public String getIdentifier() { return _identifier; }
    
    public String getDescription() { return _description; }
    
    public int getLimitGeoFences() { return _limitGeoFences; }
    
    public int getLimitSosContacts() { return _limitSosContacts; }
    
    public int getLimitFamilyContacts() { return _limitFamilyContacts; }
    
    public int getLimitWhitelistContacts() { return _limitWhitelistContacts; }
}
