package avd.api.core;

/**
 * <p>Represents the type of the connection property of the device.</p>
 * <p>The connection type can either be bluetooth, wifi or both.</p>
 */
public enum ConnectionType {
    
    /**
     * The Bluetooth nework.
     */
    Bluetooth (0),
    
    /**
     * The Wi-Fi nerwork.
     */
    WiFi (1),
    
    /**
     * Both Bluetooth and Wi-Fi networks.
     */
    All (3);
    
     /**
     * The value corresponds to the connection types in the imported CompanionAPI component.
     */
    private int companionApiConstantValue;

    /**
     * Returns the value of the associated numberic constant of the Companion API adapter.
     * @return the companionApiConstantValue
     */
    public int getValue() {
        // Passed unchanged to connectToDevice in Connection.connect(), so it must match the
        // adapter's numbering.
        return companionApiConstantValue;
    }
    
    /**
     * Initialize a new instance of a connection type enumeration object.
     * @param companionApiConstantValue the numberic constant of the Companion API adapter 
     */
    private ConnectionType(int companionApiConstantValue) {
        this.companionApiConstantValue = companionApiConstantValue;
    }
    
    /**
     * Gets the appropriate connection type corresponding to the given value,
     * @param connectionTypeInteger the value representing the type
     * @return the connection type corresponding to the given value,
     */
    public static ConnectionType getConnectionType(int connectionTypeInteger) {
        
        // Only 0, 1 and 3 map to a type; 2 and every other value throw IllegalArgumentException.
        // This switch must stay in step with the constructor arguments above.
        switch (connectionTypeInteger) {
            // Check if connection type is bluetooth.
            case 0:
                return Bluetooth;
            // Check if connection type is wi-fi.
            case 1:
                return ConnectionType.WiFi;
            // Check if connection type is both.
            case 3:
                return ConnectionType.All;
            default:
                throw new IllegalArgumentException("Connection type is supplied wrong integer value");
        }
    }
    
}
