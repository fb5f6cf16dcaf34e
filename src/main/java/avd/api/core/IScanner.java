package avd.api.core;

import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.IConnectionListener;

/**
 * Scanner module of a device. Units differ between settings: the decode session timeout is in
 * milliseconds, the aim duration in seconds. Linear security level runs from 1 to 4 for
 * non-MicroPDF417 codes, and a higher value needs more matching reads before a barcode is
 * accepted. The mode travels as the ScanMode codes 0, 1 and 2. startScan does nothing while a
 * session is already running, and stopScan does nothing when none is. A stop is followed by a
 * Barcode Ready event. Calling disableAllBarcodes and then loadBaseSettings leaves only the common
 * barcodes enabled. loadBaseSettings throws ApiConfigurationException, unlike the other methods
 * here, which throw ApiScannerException. Settings change only inside a
 * beginSetSession/endSetSession pair.
 */
public interface IScanner extends IComponentConfigurable, IConnectionListener {

    /**
     * Gets the model version of the scanner module component.
     * @return the model version of the scanner module component
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */
    
    String getModelVersion() throws ApiScannerException;

    /**
     * Gets the scan mode of the scanner module component.
     * @return the scan mode of the scanner module component
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    ScanMode getMode() throws ApiScannerException;

    /**
     * Sets the scan mode of the scanner module component.
     * @param scanMode the scan mode setting of the scanner module component to set
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void setMode(ScanMode scanMode) throws ApiScannerException;

    /**
     * Gets the amount of time in milliseconds allowed for a laser scanner to scan before it times out.
     * @return the amount of time in milliseconds allowed for a laser scanner to scan before it times out
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    int getDecodeSessionTimeout() throws ApiScannerException;

    /**
     * Sets the amount of time in milliseconds allowed for a laser scanner to scan before it times out.
     * @param decodeSessionTimeout the amount of time in milliseconds allowed for a laser scanner to scan before it times out to set
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void setDecodeSessionTimeout(int decodeSessionTimeout) throws ApiScannerException;

    /**
     * Gets the aiming dot seconds for laser scan mode.
     * @return the aiming dot seconds for laser scan mode
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    int getAimDuration() throws ApiScannerException;

    /**
     * Sets the aiming dot seconds for laser scan mode.
     * @param aimDuration the aiming dot seconds for laser scan mode to set
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void setAimDuration(int aimDuration) throws ApiScannerException;

    /**
     * Gets the security level that will be used for matching consecutive linear
     * and Micro PDF417 barcodes. The higher the value (1 through 4 for non MicroPDF417)
     * the higher number of reads it will take to validate a barcode.
     * @return the security level that will be used for matching consecutive linear
     * and Micro PDF417 barcodes
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    int getLinearSecurityLevel() throws ApiScannerException;

    /**
     * Sets the security level that will be used for matching consecutive linear
     * and Micro PDF417 barcodes. The higher the value (1 through 4 for non MicroPDF417)
     * the higher number of reads it will take to validate a barcode.
     * @param securityLevel the security level that will be used for matching consecutive linear
     * and Micro PDF417 barcodes to set
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */
    
    void setLinearSecurityLevel(int securityLevel) throws ApiScannerException;

    /**
     * Makes a request to start a barcode scan session.
     * If a scan session is already running with success, then this function does nothing.
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void startScan() throws ApiScannerException;

    /**
     * Enables or disables the scanner mechanism.
     * @param enableScan a value indicating whether the scanner mechanism is enabled or disabled
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void enableScan(boolean enableScan) throws ApiScannerException;

    /**
     * Makes a request to stop a barcode scan session. If there is no session running,
     * this does nothing. The Barcode Ready event will follow.
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void stopScan() throws ApiScannerException;

    /**
     * Resets the configuration of the scanner component to its factory defaults. 
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void resetConfiguration() throws ApiScannerException;

    /**
     * Disables all barcode settings this means all types of barcodes are disabled for scanning.
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void disableAllBarcodes() throws ApiScannerException;

    /**
     * Enables only the most commonly used barcodes for scanning. This API is useful to
     * disable all other barcode settings before enabling only the most common ones.
     * @throws avd.api.core.exceptions.ApiConfigurationException in case of communication problems
     */
    void loadBaseSettings() throws ApiConfigurationException;

    /**
     * Add a listener for receiving notifications
     * when a scan event occurs.
     * @param callback callback function to add.
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void  addScanListener(final IScanListener callback) throws ApiScannerException ;
   
   /**
     * Remove a listener from receiving notifications
     * when a scan event occurs.
     * @param callback callback function to remove.
     * @throws avd.api.core.exceptions.ApiScannerException in case of communication problems
     */    
    void  removeScanListener(final IScanListener callback) throws ApiScannerException ;   
    
}
