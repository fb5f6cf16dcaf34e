package avd.api.barcodes.onedimensional;

import avd.api.core.baseimplementation.BaseBarcode;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class representing Gs1 barcode.
 */
public class Gs1 extends BaseBarcode {
    /**
     * Gs1 extends BaseBarcode rather than OneDimensionalBarcode, so it has no length1 or length2
     * parameters. Its enable parameter ends in 0x12; the conversion parameter 0x5400 does not
     * follow that pattern.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogGs1");

    /**
     * Initializes private facade instance of API class.
     *
     * @param api private facade instance of API class.
     */
    public Gs1(IApiAdapter api) {
        super(api);
        logger.info("Initialized an instance of Gs1 entity");
    }

    /**
     * Gets enabled property value.
     *
     * @return enabled property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner.
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        // Any byte other than 1 reads as false. An ApiConfigurationException is wrapped in
        // ApiScannerException, keeping its error code.
        try {
            logger.info("Retrieving the value of barcode Gs1 property enabled");
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1112) == 1;
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets enabled property value.
     *
     * @param enabled the new enabled property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Gs1 property enabled");
            // Only 1 and 0 are ever written, matching the single value isEnabled treats as true.
            api.setByteParameter(CommandCategory.Scanner, 0x1112, enabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set enabled to value {}", enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Get upcEanConversionEnabled property value.
     *
     * @return upcEanConversionEnabled property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner
     */
    public boolean isUpcEanConversionEnabled() throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Gs1 property upcEanConversionEnabled");
            // Same rule as isEnabled: only a stored 1 means conversion is on, any other byte gives
            // false.
            boolean isUpcEanConversionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x5400) == 1;
            logger.debug("Retrieved upcEanConversionEnabled value {}", isUpcEanConversionEnabled);
            return isUpcEanConversionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Set upcEanConversionEnabled property value.
     *
     * @param upcEanConversionEnabled the new upcEanConversionEnabled property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    public void setUpcEanConversionEnabled(boolean upcEanConversionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Gs1 property upcEanConversionEnabled");
            // The write is not read back here; call isUpcEanConversionEnabled to see what the
            // scanner holds.
            api.setByteParameter(CommandCategory.Scanner, 0x5400, upcEanConversionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set upcEanConversionEnabled to value {}", upcEanConversionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
}
