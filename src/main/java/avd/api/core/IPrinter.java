package avd.api.core;

import avd.api.core.exceptions.ApiPrinterException;
import avd.api.core.imports.EnergyType;
import avd.api.core.imports.IConnectionListener;

/**
 * Printer component of a device. Contrast, supply position, supply type, energy type and online
 * mode are settings, changed only inside a beginSetSession/endSetSession pair. Contrast and supply
 * position are read as int but written as byte, so callers must narrow. Java bytes are signed, so
 * the writable range is -128 to 127 and (byte) 200 becomes -56. Supply type travels as the
 * SupplyType codes 2, 3 and 5. abortError and clearError carry the same description but are
 * separate methods. As an IConnectionListener, the printer is told when the connection opens.
 * Printer errors reach only listeners added through addPrinterErrorListener, which are separate
 * from connection and device error listeners.
 */
public interface IPrinter extends IComponentConfigurable, IConnectionListener {
    
    /**
     * Gets the current status of the printer.
     * @return the current status of the printer
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    
    int getStatus() throws ApiPrinterException;
    
    /**
     * Checks whether the printer is positioned onto a black mark or not.
     * @return true if printer is on a black mark
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    
    boolean isOnBlackMark() throws ApiPrinterException;
    
    /**
     * Checks whether the printer is in an error state or not.
     * @return true if printer is in an error state
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */

    boolean isInErrorState() throws ApiPrinterException;

    /**
     * Gets the model version of the printer.
     * @return the model version of the printer
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    
    String getModelVersion() throws ApiPrinterException;

    /**
     * Gets the contrast setting of the printer.
     * @return the contrast setting of the printer
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */

    int getContrast() throws ApiPrinterException;

    /**
     * Sets the contrast of the printer.
     * @param printerContrast the contrast setting to set
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    
    void setContrast(byte printerContrast) throws ApiPrinterException;

    /**
     * Gets the supply position of the printer.
     * @return the supply position of the printer
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    
    int getSupplyPosition() throws ApiPrinterException;

    /**
     * Sets the supply position of the printer.
     * @param position the supply position setting to set
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void setSupplyPosition(byte position) throws ApiPrinterException;

    /**
     * Gets the supply type of the printer.
     * @return the supply type of the printer
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    
    SupplyType getSupplyType() throws ApiPrinterException;

    /**
     * Sets the supply type of the printer.
     * @param supplyType the supply type setting to set
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void setSupplyType(SupplyType supplyType) throws ApiPrinterException;

    /**
     * Gets the energy type of the printer.
     * @return the energy type of the printer
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    EnergyType getEnergyType() throws ApiPrinterException;

    /**
     * Sets the energy type of the printer.
     * @param energyType the energy type setting to set
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void setEnergyType(EnergyType energyType) throws ApiPrinterException;
    
    /**
     * Gets a value indicating whether the printer changes to online mode from peeloff mode after a job is completed.
     * @return a value indicating whether the printer changes to online mode from peeloff mode after a job is completed
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    boolean isOnLineMode() throws ApiPrinterException;
    
    /**
     * Sets a value indicating whether the printer changes to online mode from peeloff mode after a job is completed.
     * @param b a value indicating whether the printer changes to online mode from peeloff mode after a job is completed to set
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void setIsOnLineMode(boolean b) throws ApiPrinterException;

    /**
     * Aborts all printing jobs.
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void abortAllJobs() throws ApiPrinterException;

    /**
     * Tries to recover the printer after an error has occurred.
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void abortError() throws ApiPrinterException;

    /**
     * Tries to recover the printer after an error has occurred.
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void clearError() throws ApiPrinterException;
    
    /**
     * Runs a feed label command.
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void feedLabel() throws ApiPrinterException;

    /**
     * Runs a black calibration command.
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void goToBlack() throws ApiPrinterException;

    /**
     * Re-synchronize printing start by ejecting the current label and measuring to the found gap from the current position.
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void resync() throws ApiPrinterException;
    
    /**
     * Aligns the printer's top of form to the leading edge of a black mark.
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void calibrateBlackMark() throws ApiPrinterException;

    /**
     * Sends an ASCII format string to the printer for printing.
     * @param filePath the path of the file to print
     * @param copies the number of copies to print
     * @param parameters the optional parameters of the print method
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void print(String filePath, int copies, String[] parameters) throws ApiPrinterException;

    /**
     * Add a listener for receiving notifications on printer error occurence.
     * @param callback callback function to add.
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void addPrinterErrorListener(final IErrorListener callback) throws ApiPrinterException;
    
    /**
     * Remove a listener from receiving notifications on printer errors.
     * @param callback callback function to remove.
     * @throws avd.api.core.exceptions.ApiPrinterException in case of communication problems
     */
    void removePrinterErrorListener (final IErrorListener callback) throws ApiPrinterException;
}
