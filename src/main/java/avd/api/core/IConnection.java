package avd.api.core;

import avd.api.core.exceptions.ApiCommunicationException;
import avd.api.core.imports.IApiAdapter;
import avd.api.core.imports.IConnectionListener;

/**
 * Connection to one device at one address with one type. In Connection, connect() does nothing
 * when already open, and disconnect() does nothing unless open. Null listeners are ignored on add.
 * Error listeners run after the state has become Closed and receive id 0 for a lost link.
 * Connection listeners run only on a move to Open, not on a repeated connect().
 */
public interface IConnection {
    
    /**
     * <p>Add a listener for receiving notifications on connection error occurence.</p>
     * @param callback callback function to add.
     * @throws avd.api.core.exceptions.ApiCommunicationException 
     */
    void addConnectionErrorListener(final IErrorListener callback) throws ApiCommunicationException;
    
    /**
     * <p>Remove a listener from receiving notifications on connection errors.</p>
     * @param callback callback function to remove.
     * @throws avd.api.core.exceptions.ApiCommunicationException 
     */
    void removeConnectionErrorListener (final IErrorListener callback) throws ApiCommunicationException;

    /**
     * Add a listener for receiving notifications once connection is established.
     * @param callback callback function to add.
     */
    void addConnectionListener (final IConnectionListener callback);
    
    /**
     * Remove a listener from receiving notifications once connection is established.
     * @param callback callback function to remove.
     */
    void removeConnectionListener (final IConnectionListener callback);
    
    /**
     * Connects to the device.
     * @throws ApiCommunicationException if connection cannot be established
     */
    void connect() throws ApiCommunicationException;
    
    /**
     * Disconnects from the device.
     * @throws ApiCommunicationException if connection cannot be disconnected.
     */
    void disconnect() throws ApiCommunicationException;
    
    /**
     * Returns the address of the device this entity is connecting to.
     * @return the address of the device this entity is connecting to.
     */
    String getAddress();
    
    /**
     * Returns the type of connection used by this entity.
     * @return the type of connection used by this entity.
     */
    ConnectionType getType();
    
    /**
     * Returns the current state of connection.
     * @return a value indicating whether the connection is open or closed.
     */
    ConnectionState getState();
    
    /**
     * Returns the API adapter used by this connection entity.
     * @return the API adapter used by this connection entity.
     */
    IApiAdapter getApi();
}
