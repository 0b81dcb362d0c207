package com.zentaro.megracloud;

import java.io.Serializable;

/**
 * Represents a {@link PowerPlugAuxModelItem} object managed by the cloud and used to display or store data managed by the cloud.
 *
 * An instance of this class holds immutable data received from the cloud. A list of instances of this class is passed to {@link PowerPlugAuxModelGetCompletion}.
 */
public class PowerPlugAuxModelItem implements Serializable
{
	
	/**
	 * Explicitly set so that serialized instances stay compatible while the field layout is
	 * unchanged. Changing the fields without updating this value can break reading of stored
	 * objects.
	 */
	private static final long serialVersionUID = 1L;
	
	private String _identifier;
    private String _description;
    /**
     * The number of sockets the model offers, stored exactly as passed in.
     */
    private int _socketCount;
    
    public PowerPlugAuxModelItem(String identifier,
                                 String description,
                                 int socketCount) {
        _identifier = identifier;
        _description = description;
        _socketCount = socketCount;
    }
    
    public String getIdentifier() { return _identifier; }
    
    public String getDescription() { return _description; }
    
    public int getSocketCount() { return _socketCount; }
    
}
