package avd.api.core;

import avd.api.core.exceptions.ApiConfigurationException;

/* <p>Represents a device component</p>
 * <p>A device component has its own settings which users can modify.
 * The settings can be modified only inside a set session - </p>
 */
public interface IComponentConfigurable {
    
    /**
     * Loads the settings of the component as read from the device.
     * @throws avd.api.core.exceptions.ApiConfigurationException 
     */
    void loadSettings() throws ApiConfigurationException;
    
    /** Unloads all the settings of the component from memory. */
    void unloadSettings();
    
    /** Begins a transaction to set the settings of the component. */
    void beginSetSession();
    
    /**
     * Ends the transaction to set the settings of the component.
     * @throws avd.api.core.exceptions.ApiConfigurationException
     */
    void endSetSession() throws ApiConfigurationException;
    
}
