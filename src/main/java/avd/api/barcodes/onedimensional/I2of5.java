package avd.api.barcodes.onedimensional;

import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class representing I2of5 barcode.
 */
public class I2of5 extends OneDimensionalBarcode {
    /**
     * The logger name is the fixed string "ApiLogI2of5". Enable, lengths, integrity check and
     * check digit transmission all use IDs ending in 0x0E; the EAN-13 conversion ID 0x4800 does
     * not.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogI2of5");

    /**
     * Initializes private facade instance of API class.
     *
     * @param api private facade instance of API class.
     */
    public I2of5(IApiAdapter api) {
        super(api);
        logger.info("Initialized an instance of I2of5 entity");
    }

    /**
     * Gets enabled property value.
     *
     * @return enabled property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner.
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        // Only an exact 1 reads as enabled; 0, 2 or any other byte gives false. Configuration
        // failures are rethrown as ApiScannerException with the same error code, and every method
        // in this class follows the same rule.
        try {
            logger.info("Retrieving the value of barcode I2of5 property enabled");
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 0x110E) == 1;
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
            logger.info("Sending request to set the value of barcode I2of5 property enabled");
            // The info line is logged before the call and the debug line only after it returns, so
            // the debug line appears only for writes that did not throw.
            api.setByteParameter(CommandCategory.Scanner, 0x110E, enabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set enabled to value {}", enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets length1 property value.
     *
     * @return length1 property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner.
     */
    @Override
    public int getLength1() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode I2of5 property length1");
            // The value is returned as read, with no range applied, so it reflects the narrowed
            // byte rather than the int once passed to setLength1.
            int length1 = api.getByteParameter(CommandCategory.Scanner, 0x130E);
            logger.debug("Retrieved length1 value {}", length1);
            return length1;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets length1 property value.
     *
     * @param length1 the new length1 property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    @Override
    public void setLength1(int length1) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode I2of5 property length1");
            // The cast drops all but the low 8 bits and nothing checks the range: 300 is sent as
            // 44 and 200 as -56.
            api.setByteParameter(CommandCategory.Scanner, 0x130E, (byte) length1);
            logger.debug("Sent request to set length1 to value {}", length1);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets length2 property value.
     *
     * @return length2 property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner.
     */
    @Override
    public int getLength2() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode I2of5 property length2");
            int length2 = api.getByteParameter(CommandCategory.Scanner, 0x140E);
            logger.debug("Retrieved length2 value {}", length2);
            return length2;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets length2 property value.
     *
     * @param length2 the new length2 property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    @Override
    public void setLength2(int length2) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode I2of5 property length2");
            // Narrowed like length1; neither setter checks that length1 and length2 are in any
            // order.
            api.setByteParameter(CommandCategory.Scanner, 0x140E, (byte) length2);
            logger.debug("Sent request to set length2 to value {}", length2);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets integrityCheckEnabled property value.
     *
     * @return integrityCheckEnabled property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner
     */
    public boolean isIntegrityCheckEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode I2of5 property integrityCheckEnabled");
            // Uses the same exact-1 rule as isEnabled.
            boolean isIntegrityCheckEnabled = api.getByteParameter(CommandCategory.Scanner, 0x150E) == 1;
            logger.debug("Retrieved integrityCheckEnabled value {}", isIntegrityCheckEnabled);
            return isIntegrityCheckEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets integrityCheckEnabled property value.
     *
     * @param integrityCheckEnabled the new integrityCheckEnabled property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    public void setIntegrityCheckEnabled(boolean integrityCheckEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode I2of5 property integrityCheckEnabled");
            // true is written as 1 and false as 0, the only values this setter stores.
            api.setByteParameter(CommandCategory.Scanner, 0x150E, integrityCheckEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set integrityCheckEnabled to value {}", integrityCheckEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets conversionToEan13Enabled property value.
     *
     * @return conversionToEan13Enabled property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner
     */
    public boolean isConversionToEan13Enabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode I2of5 property conversionToEan13Enabled");
            // This parameter sits at 0x4800, outside the 0x0E group used by the other I2of5
            // settings; reading it does not touch the enable flag.
            boolean isConversionToEan13Enabled = api.getByteParameter(CommandCategory.Scanner, 0x4800) == 1;
            logger.debug("Retrieved conversionToEan13Enabled value {}", isConversionToEan13Enabled);
            return isConversionToEan13Enabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets conversionToEan13Enabled property value.
     *
     * @param conversionToEan13Enabled the new conversionToEan13Enabled property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    public void setConversionToEan13Enabled(boolean conversionToEan13Enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode I2of5 property conversionToEan13Enabled");
            // The write is independent of setEnabled and setIntegrityCheckEnabled; no combination
            // of the three is checked here.
            api.setByteParameter(CommandCategory.Scanner, 0x4800, conversionToEan13Enabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set conversionToEan13Enabled to value {}", conversionToEan13Enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets checkDigitsTransmissionEnabled property value.
     *
     * @return checkDigitsTransmissionEnabled property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner
     */
    public boolean isCheckDigitsTransmissionEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode I2of5 property checkDigitsTransmissionEnabled");
            // Only a stored 1 means check digits are transmitted.
            boolean isCheckDigitsTransmissionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x160E) == 1;
            logger.debug("Retrieved checkDigitsTransmissionEnabled value {}", isCheckDigitsTransmissionEnabled);
            return isCheckDigitsTransmissionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets checkDigitsTransmissionEnabled property value.
     *
     * @param checkDigitsTransmissionEnabled the new checkDigitsTransmissionEnabled property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    public void setCheckDigitsTransmissionEnabled(boolean checkDigitsTransmissionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode I2of5 property checkDigitsTransmissionEnabled");
            // Writes 1 or 0 only; the value is not read back to confirm it took effect.
            api.setByteParameter(CommandCategory.Scanner, 0x160E, checkDigitsTransmissionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set checkDigitsTransmissionEnabled to value {}", checkDigitsTransmissionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
}
