package avd.api.core;

import avd.api.core.exceptions.ApiDeviceException;
import avd.api.core.imports.FeedButtonMode;
import avd.api.core.imports.IApiAdapter;
import avd.api.core.imports.IConnectionListener;
import avd.api.core.imports.TriggerMode;

/**
 * A device together with its printer, scanner and connection. Extending IConnectionListener lets
 * it be added through IConnection.addConnectionListener and be told when the link opens. Extending
 * IComponentConfigurable means its settings are read with loadSettings and may be changed only
 * between beginSetSession and endSetSession. unloadAllSettings covers every component, not just
 * this one. The CDIL version string is nine characters in hhXXXXYYY form: two for model type, four
 * for a ddmm date and three for minor version. getComponents joins names with '|'. Because
 * String.split takes a regular expression, split the result with "\\|", not "|". Every accessor
 * that talks to the device declares ApiDeviceException. getCdilVersion, getApi and the component
 * getters do not, so callers need no handler for them.
 */
public interface IDevice extends IComponentConfigurable, IConnectionListener {

    /**
     * Resets the configuration of the entire device to its respective factory defaults.
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */
    void resetConfiguration() throws ApiDeviceException;

    /**
     * Unloads the settings of all the device components from memory.
     */    
    void unloadAllSettings();
    
    /**
     * Gets the version of the supported CDIL in hhXXXXYYY format,
     * where hh is MY Model Type, XXXX is the ddmm date format,
     * and YYY is the Minor Version of the model supported
     * @return the CDIL version supported by the device

     */
    String getCdilVersion();

    /**
     * Gets the feed button mode of the device.
     * @return the mode setting of the feed button
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */
    FeedButtonMode getFeedButtonMode() throws ApiDeviceException;

    /**
     * Sets the feed button mode of the device.
     * @param feedButtonMode the mode setting of the feed button to set
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    void setFeedButtonMode(FeedButtonMode feedButtonMode) throws ApiDeviceException;

    /**
     * Gets the current status of the device.
     * @return the current status of the device
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    int getStatus() throws ApiDeviceException;

    /**
     * Gets the volume percentage for the device's buzzer.
     * @return the volume percentage for the device's buzzer
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    int getSoundVolume() throws ApiDeviceException;

    /**
     * Sets the volume percentage for the device's buzzer.
     * @param soundVolume the volume percentage for the device's buzzer to set
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    void setSoundVolume(int soundVolume) throws ApiDeviceException;

    /**
     * Gets the model name of the device.
     * @return the model name of the device
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    String getModelName() throws ApiDeviceException;

    /**
     * Gets the model version of the device.
     * @return the model version of the device
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    String getModelVersion() throws ApiDeviceException;

    /**
     * Gets the list of components found on the device separated by the '|' character.
     * @return the list of components found on the device
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    String getComponents() throws ApiDeviceException;

    /**
     * Gets the estimated battery level in percentage.
     * @return the estimated battery level in percentage
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    int getBatteryLevel() throws ApiDeviceException;

    /**
     * Gets the voltage reading of the battery.
     * @return the voltage reading of the battery
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    int getBatteryVoltage() throws ApiDeviceException;

    /**
     * Gets the trigger key mode setting of the device.
     * @return the trigger key mode setting of the device
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    TriggerMode getTriggerMode() throws ApiDeviceException;

    /**
     * Sets the trigger key mode of the device.
     * @param triggerMode the trigger key mode setting to set
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    void setTriggerMode(TriggerMode triggerMode) throws ApiDeviceException;

    /**
     * Add a listener for receiving notifications
     * when trigger key or rubber key keypress event occurs.
     * @param callback callback function to add.
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    void addTriggerPressListener(final ITriggerPressListener callback) throws ApiDeviceException;
    
    /**
     * Remove a listener from receiving notifications
     * when trigger or rubber key keypress event occurs.
     * @param callback callback function to remove.
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    void removeTriggerPressListener(final ITriggerPressListener callback) throws ApiDeviceException;

   /**
     * Add a listener for receiving notifications
     * when communication or device errors occur.
     * @param callback callback function to add.
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    void  addDeviceErrorListener(final IErrorListener callback) throws ApiDeviceException ;
   
   /**
     * Remove a listener from receiving notifications
     * when communication or device errors occur.
     * @param callback callback function to remove.
     * @throws avd.api.core.exceptions.ApiDeviceException in case of communication problems
     */    
    void  removeDeviceErrorListener(final IErrorListener callback) throws ApiDeviceException ;   
    
    /**
     * Gets the API adapter used by this mobility device instance
     * @return the API adapter used by this mobility device instance
     */
    IApiAdapter getApi();

    /**
     * Gets the printer component.
     * @return the printer component
     */
    IPrinter getPrinter();

    /**
     * Gets the scanner component.
     * @return the scanner component
     */
    IScanner getScanner();

    /**
     * Gets the manager of the device connection.
     * @return the connection manager
     */
    IConnection getConnection();

    
        
}
