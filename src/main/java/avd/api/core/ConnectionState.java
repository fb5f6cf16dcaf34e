package avd.api.core;

/**
 * <p>Represents the state the connection property of the device.</p>
 * <p>The state of the connection can either be open or closed.</p>
 */
public enum ConnectionState {

    /**
     * The connection to the device is opened.
     */
    Open,
    
    /**
     * The connection to the device is closed.
     */
    Closed
    
}
