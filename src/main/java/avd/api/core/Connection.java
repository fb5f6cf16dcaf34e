package avd.api.core;

import avd.api.core.exceptions.ApiCommunicationException;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.imports.CallbackType;
import avd.api.core.imports.IApiAdapter;
import avd.api.core.imports.IConnectionListener;
import avd.sdk.CompanionAPI;

import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This entity represents the connection to the device.
 */
public class Connection  implements IConnection {
    
    /**
     * One static logger is shared by all Connection instances. It is named "ApiLogConnection"
     * rather than after the class, so logging configuration must target that name.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogConnection");

    /**
     * A list of the connection error callback method which allows multiple library
     * users to register their own callbacks.
     */
    private CopyOnWriteArrayList<IErrorListener> errorCallbackList;

    /**
     * A list of the connection callback method which allows multiple library
     * users to register their own callbacks.
     */
    private CopyOnWriteArrayList<IConnectionListener> connectionCallbackList;
    
    /**
     * A callback method used to handle connection errors.
     */
    private CompanionAPI.CDCallback errorCallback;
    
    /**
     *  Property representing the address of the device.
     */
    private String address;

    /**
     *  Property representing the type of the connection.
     */
    private ConnectionType type;

    /**
     *  Property representing the api used to connect to the device.
     */
    private IApiAdapter api;
    
    /**
     *  Property representing the state the connection.
     */
    private volatile ConnectionState state; 
    
    /**
     * Initializes a new instance of the connection entity with provided adapter, address and connection state.
     * @param address device address
     * @param type connection type
     * @param api api library adapter
     */
    public Connection(String address, ConnectionType type, IApiAdapter api) {
        
        logger.info("Initializing an instance of connection entity with provided adapter, address and connection state");
        
        // Assign the address of the device.
        this.address = address;
        
        // Assign connection type.
        this.type = type;
        
        // Assign api.
        this.api = api;
        
        // Set the connection property to closed by default.
        this.state = ConnectionState.Closed;
        
        logger.debug("Initializing an instance with api {}, address {}, connection type {} and connection state {}", this.api, this.address, this.type, this.state);

        // Instantiate a new error callback list.
        errorCallbackList = new CopyOnWriteArrayList<IErrorListener>();
        
        // Instantiate a new error callback instance.
        errorCallback = new CompanionAPI.CDCallback() {

            // The same callback instance is passed to registerCallback in connect() and to
            // deregisterCallback in disconnect(). It is created once here and never replaced, so
            // deregistration matches what was registered.
            @Override
            public void NotifyCallback(Object returnData) {
                // State becomes Closed before any listener runs, so a listener calling getState()
                // sees Closed. The callback is not deregistered here. disconnect() then does
                // nothing, because the state is not Open, and the next connect() registers this
                // same instance again.
                logger.info("Connection error callback has been raised and caught by the connection entity");
                // This callback is registered only for OnConnectionError, so returnData is cast
                // straight to CDCallbackErrorData. Any other payload type would throw
                // ClassCastException.
                String errorText;
                
                // Cast to the retrieved error data.
                CompanionAPI.CDCallbackErrorData errorData = (CompanionAPI.CDCallbackErrorData)returnData;        
                
                // Set the connection state.
                state = ConnectionState.Closed;         
                                
                logger.debug("Connection error callback informs of error {}", errorData.nError);
                
                // Error code 0 is treated as a lost link and gets fixed text. Any other code is
                // looked up through the adapter, and a failed lookup falls back to a fixed
                // message, so listeners are still called.
                try {                    
                    // Check whether this is a lost connection.
                    if (errorData.nError == 0) {
                        
                        // Assign the text.
                        errorText = "Connection with the device lost.";                        
                    } else {
                        
                        // Retrieve the description of the error.
                        errorText = api.getErrorText(errorData.nError);
                    }
                } catch (ApiConfigurationException e) {
                    // Set default error message.
                    errorText = "Failed to retrieve error description.";
                }
                
                logger.debug("String text for connection error is {}", errorText);
                
                // Raise the error event for each registered listener.
                // Note: CopyOnWriteArrayList<IErrorListener> allows safe
                // iteration without concurrent modification exception.
                for (IErrorListener callback : errorCallbackList) {
                    // Listeners also get the raw code, so they can tell 0 (lost link) from adapter
                    // errors. The loop walks a snapshot, so listeners added or removed during
                    // dispatch take effect from the next error. A listener that throws stops the
                    // remaining ones.
                    callback.onErrorReceived(errorText, errorData.nError);
                }
            }            
        };
        
        // Instantiate a new connection callback list.
        connectionCallbackList = new CopyOnWriteArrayList<IConnectionListener>();
    }

    /**
     * <p>Connect to the device.</p>
     * <p>A device error callback is automatically registered.</p>
     * @throws avd.api.core.exceptions.ApiCommunicationException 
     */
    @Override
    public void connect() throws ApiCommunicationException {
        
        // Any ApiConfigurationException from connecting or registering is rethrown as
        // ApiCommunicationException with the same error code.
        try {
            logger.info("Attempting to connect to the device");
            
            // Check whether the device is already open.
            if (this.state == ConnectionState.Open) {
                // When already open, nothing is redone and connection listeners are not notified
                // again.
                return;
            }
            
            // Connect to the device.
            api.connectToDevice(type.getValue(), address);
            
            // State becomes Open only after both connectToDevice and registerCallback have
            // returned without throwing. If either throws, the state stays as it was.
            logger.info("Re-registering existing instance of connection as a listener to error callbacks");
            
            // Register the error callback (callback type 6).
            api.registerCallback(errorCallback, CallbackType.OnConnectionError);
            
            // Set the connection state to opened.
            this.state = ConnectionState.Open;
            
            // Iterate through the list of all the registered
            // connection callbacks and raise the event.
            for (IConnectionListener connectionCallbackListener : connectionCallbackList) {
                // Listeners run on the caller's thread after the state is Open. A listener that
                // throws ends connect() with that exception and skips the remaining listeners.
                connectionCallbackListener.onConnectionEstablished();
            }
            
            logger.debug("Connect successful, state is now {} ", this.state);
            
        } catch (ApiConfigurationException e) {
            // Re-throw the exception as an ApiCommunicationException.
            throw new ApiCommunicationException(e, e.getErrorCode());
        }
    }

    /**
     * Disconnect from the device and de-register the error callback.
     * @throws avd.api.core.exceptions.ApiCommunicationException 
     */
    @Override
    public void disconnect() throws ApiCommunicationException {
        
        logger.debug("disconnect method invoked, state is now {} ", this.state);
        
        // Only disconnect if the connection is open.
        if (this.state == ConnectionState.Open) {
            // Deregistration comes before disconnectFromDevice. If either throws, the state stays
            // Open and the error is rethrown with the adapter's code. When the state is Closed,
            // including after an error callback, neither is called.
            try {
                logger.info("Attempting to disconnect from the device");
                
                // De-register the error callback function.
                api.deregisterCallback(errorCallback);

                // Disconnect from the device.
                api.disconnectFromDevice();

                // Set the connection state to closed.
                state = ConnectionState.Closed;

            } catch (ApiConfigurationException e) {
                // Re-throw the exception as an ApiCommunicationException.
                throw new ApiCommunicationException(e, e.getErrorCode());
            }            
        }
        
        // Also reached when nothing was done because the state was not Open.
        logger.debug("Disconnect successful, state is now {} ", this.state);
    }
    
    /**
     * @inheritDoc 
     */
    @Override
    public IApiAdapter getApi() {
        return api;
    }

    /**
     * @inheritDoc 
     */
    @Override
    public String getAddress() {
        return address;
    }

    /**
     * @inheritDoc 
     */
    @Override
    public ConnectionType getType() {
        return type;
    }

    /**
     * @inheritDoc 
     */
    @Override
    public ConnectionState getState() {
        // Volatile read. The error callback can switch this to Closed at any moment, so the value
        // is only a snapshot.
        return state;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void addConnectionListener(IConnectionListener callback) {
        logger.debug("addConnectionListener method invoked, callback is {} ", callback);
       
        // Check if the callback is now empty, return immediately.
        if (callback == null) {
            // Null is ignored rather than stored. Duplicates are not checked, so a listener added
            // twice is notified twice per connect.
            return;
        }
        
        logger.info("Adding listener to connection notifications");
        
        // Add the new callback to the pinboard.
        connectionCallbackList.add(callback);
    }
    
    /**
     * @inheritDoc
     */    
    @Override
    public void removeConnectionListener(IConnectionListener callback) {
        
        logger.debug("removeConnectionListener method invoked, callback is {} ", callback);
        
        // Check if the callback is now empty, return immediately.
        if (callback == null) {
            // Removes one occurrence, matched by equals, so a listener added twice stays
            // registered once.
            return;
        }
                
        logger.info("Removing listener to connection notifications");
        
        // Remove the new callback from the pinboard.
        connectionCallbackList.remove(callback);
    }

    /**
     * <p>Adds the callback function to the list of registered
     * callback functions.</p>
     * <p>When the error occurs on connection level all the registered
     * callback functions are invoked and the state of the connection
     * property is set to closed.</p>
     * @param callback callback function to add
     * @throws ApiCommunicationException 
     */    
    @Override
    public void addConnectionErrorListener(IErrorListener callback) throws ApiCommunicationException {
        
        logger.debug("addConnectionErrorListener method invoked, callback is {} ", callback);
        
        // Check if the callback is now empty, return immediately.
        if (callback == null) {
            // As with connection listeners, null is ignored and duplicates are kept, and each copy
            // is called on every error.
            return;
        }
        
        logger.info("Adding listener to connection error notifications");
        
        // Add the new callback to the pinboard.
        errorCallbackList.add(callback);
    }

    /**
     * <p>Remove the callback function from the list of
     * registered callback functions.</p>
     * @param callback callback function to remove
     * @throws ApiCommunicationException 
     */
    @Override
    public void removeConnectionErrorListener(IErrorListener callback) throws ApiCommunicationException {
        
        logger.debug("removeConnectionErrorListener method invoked, callback is {} ", callback);
        
        // Check if the callback has been registered.
        if (!errorCallbackList.contains(callback)) {
            // contains and remove both match by equals, so a null argument is simply not found and
            // returns here. Only the first matching occurrence is removed.
            return;
        }            

        logger.info("Removing listener from connection error notifications");

        // Now we can unhook it
        errorCallbackList.remove(callback);
    }        
    
}
