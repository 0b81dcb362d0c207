/*
 * Read-only record of eight constructor values, each returned unchanged by its getter; nothing is
 * checked or converted, so the strings may be null.
 */
package com.zentaro.megracloud;

public class RecorderContractItem {
    private String _number;
    private String _tokenCharge;
    private int _type;
    private int _term;
    /**
     * The created, renewed and valid dates are independent longs; the class keeps no ordering rule
     * between them.
     */
    private long _dateCreated;
    private long _dateRenewed;
    private long _dateValid;
    private String _assignedHandle;

    public RecorderContractItem(String number, String tokenCharge, int type, int term, long dateCreated, long dateRenewed, long dateValid, String assignedHandle) {
        _number = number;
        _tokenCharge = tokenCharge;
        _type = type;
        _term = term;
        _dateCreated = dateCreated;
        _dateRenewed = dateRenewed;
        _dateValid = dateValid;
        _assignedHandle = assignedHandle;
    }

    public String getNumber() {
        return _number;
    }
    public String getTokenCharge() {
        return _tokenCharge;
    }
    public int getType() {
        return _type;
    }
    public int getTerm() {
        return _term;
    }
    public long getDateCreated() {
        return _dateCreated;
    }
    public long getDateRenewed() {
        return _dateRenewed;
    }
    public long getDateValid() {
        return _dateValid;
    }
    public String getAssignedHandle() {
        return _assignedHandle;
    }
}
