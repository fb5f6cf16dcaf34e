package avd.api.barcodes.onedimensional;

import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class representing Msi barcode.
 */
public class Msi extends OneDimensionalBarcode {
    /**
     * The logger name is the fixed string "ApiLogMsi". Enable, length and check digit transmission
     * IDs end in 0x11; the checksum settings 0x5200 and 0x5300 do not.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogMsi");

    /**
     * Initializes private facade instance of API class.
     *
     * @param api private facade instance of API class.
     */
    public Msi(IApiAdapter api) {
        super(api);
        logger.info("Initialized an instance of Msi entity");
    }

    /**
     * Gets enabled property value.
     *
     * @return enabled property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner.
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        // Only an exact 1 reads as enabled; any other byte gives false. An
        // ApiConfigurationException is rethrown as ApiScannerException keeping its error code, as
        // in every method of this class.
        try {
            logger.info("Retrieving the value of barcode Msi property enabled");
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1111) == 1;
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
            logger.info("Sending request to set the value of barcode Msi property enabled");
            // The debug line is logged only after the call returns, so its absence marks a write
            // that threw.
            api.setByteParameter(CommandCategory.Scanner, 0x1111, enabled ? (byte) 1 : (byte) 0);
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
            logger.info("Retrieving the value of barcode Msi property length1");
            // The value is returned as read, with no range applied; it is the narrowed byte, not
            // the int once passed to setLength1.
            int length1 = api.getByteParameter(CommandCategory.Scanner, 0x1311);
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
            logger.info("Sending request to set the value of barcode Msi property length1");
            // The cast keeps the low 8 bits with no range check: 300 is sent as 44 and 200 as -56.
            api.setByteParameter(CommandCategory.Scanner, 0x1311, (byte) length1);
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
            logger.info("Retrieving the value of barcode Msi property length2");
            // Reads the byte written by setLength2; no order against length1 is checked.
            int length2 = api.getByteParameter(CommandCategory.Scanner, 0x1411);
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
            logger.info("Sending request to set the value of barcode Msi property length2");
            // Narrowed the same way as length1, so 256 is sent as 0.
            api.setByteParameter(CommandCategory.Scanner, 0x1411, (byte) length2);
            logger.debug("Sent request to set length1 to value {}", length2);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets twoChecksumsEnabled property value.
     *
     * @return twoChecksumsEnabled property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner
     */
    public boolean isTwoChecksumsEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Msi property twoChecksumsEnabled");
            // Only a stored 1 means two checksums are enabled.
            boolean isTwoChecksumsEnabled = api.getByteParameter(CommandCategory.Scanner, 0x5200) == 1;
            logger.debug("Retrieved twoChecksumsEnabled value {}", isTwoChecksumsEnabled);
            return isTwoChecksumsEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets twoChecksumsEnabled property value.
     *
     * @param twoChecksumsEnabled the new twoChecksumsEnabled property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    public void setTwoChecksumsEnabled(boolean twoChecksumsEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Msi property twoChecksumsEnabled");
            // Written independently of mod10Mod11Enabled; the code sets no relation between the
            // two checksum settings, so each must be set on its own.
            api.setByteParameter(CommandCategory.Scanner, 0x5200, twoChecksumsEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set twoChecksumsEnabled to value {}", twoChecksumsEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets mod10Mod11Enabled property value.
     *
     * @return mod10Mod11Enabled property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner
     */
    public boolean isMod10Mod11Enabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Msi property mod10Mod11Enabled");
            // Same exact-1 rule; reading this does not consult twoChecksumsEnabled.
            boolean isMod10Mod11Enabled = api.getByteParameter(CommandCategory.Scanner, 0x5300) == 1;
            logger.debug("Retrieved mod10Mod11Enabled value {}", isMod10Mod11Enabled);
            return isMod10Mod11Enabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets mod10Mod11Enabled property value.
     *
     * @param mod10Mod11Enabled the new mod10Mod11Enabled property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    public void setMod10Mod11Enabled(boolean mod10Mod11Enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Msi property mod10Mod11Enabled");
            // Writes 1 or 0 to 0x5300 only; the value is not read back here.
            api.setByteParameter(CommandCategory.Scanner, 0x5300, mod10Mod11Enabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set mod10Mod11Enabled to value {}", mod10Mod11Enabled);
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
            logger.info("Retrieving the value of barcode Msi property checkDigitsTransmissionEnabled");
            // Only a stored 1 means check digits are transmitted.
            boolean isCheckDigitsTransmissionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1611) == 1;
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
            logger.info("Sending request to set the value of barcode Msi property checkDigitsTransmissionEnabled");
            // true is written as 1 and false as 0, so isCheckDigitsTransmissionEnabled reads back
            // exactly this value.
            api.setByteParameter(CommandCategory.Scanner, 0x1611, checkDigitsTransmissionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set enabled to value {}", checkDigitsTransmissionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
}
