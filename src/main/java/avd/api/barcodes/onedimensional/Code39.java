package avd.api.barcodes.onedimensional;

import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a barcode Code39.
 */
public class Code39 extends OneDimensionalBarcode {

    /**
     * Found by the fixed name "ApiLogCode39" rather than by class; static and shared by all Code39
     * instances.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogCode39");

    /**
     * Constructs a Code39 instance with valid IApiAdapter instance.
     * 
     * @param api
     *            the instance of IApiAdapter to be used to retrieve data and send commands.
     */
    public Code39(IApiAdapter api) {
        // The adapter is kept by the base class and used by every property call. Each getter reads
        // the scanner again rather than a cached value.
        super(api);
        logger.info("Initialized an instance of Code39 entity");
    }

    //<editor-fold defaultstate="collapsed" desc="CODE39 PROPERTIES">

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        // Code39 IDs share the low byte 0x0B: enable 0x110B, lengths 0x130B and 0x140B, integrity
        // check 0x150B, check digit transmission 0x160B. Only a stored 1 reads as true.
        try {
            logger.info("Retrieving the value of barcode Code39 property enabled");
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 0x110B) == 1;
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            // The configuration failure is wrapped with its cause and error code, so callers see
            // only ApiScannerException.
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes 1 or 0 to 0x110B. isEnabled reads the same ID, so a change to one must be made to
     * both.
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code39 property enabled");
            api.setByteParameter(CommandCategory.Scanner, 0x110B, enabled ? (byte) 1 : 0);
            logger.debug("Sent request to set enabled to value {}", enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLength1() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Code39 property length1");
            // No unsigned masking is applied here; the int is whatever the adapter returns for
            // parameter 0x130B.
            int length1 = api.getByteParameter(CommandCategory.Scanner, 0x130B);
            logger.debug("Retrieved length1 value {}", length1);
            return length1;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Narrowed to one byte with no range check: 1000 is sent as -24, and any value from 128 to 255
     * arrives as a negative byte.
     */
    @Override
    public void setLength1(int length1) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code39 property length1");
            api.setByteParameter(CommandCategory.Scanner, 0x130B, (byte) length1);
            logger.debug("Sent request to set length1 to value {}", length1);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLength2() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Code39 property length2");
            int length2 = api.getByteParameter(CommandCategory.Scanner, 0x140B);
            logger.debug("Retrieved length2 value {}", length2);
            return length2;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Same narrowing as setLength1, on 0x140B; for example, 256 is sent as 0.
     */
    @Override
    public void setLength2(int length2) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code39 property length2");
            api.setByteParameter(CommandCategory.Scanner, 0x140B, (byte) length2);
            logger.debug("Sent request to set length2 to value {}", length2);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the Code39 prefix status.
     * 
     * @return true if the Code39 prefix setting is enabled; otherwise false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isPrefixAEnabled() throws ApiScannerException {
        // Prefix, CODE32 conversion and full ASCII use 0x4500, 0x4600 and 0x4700, outside the 0x0B
        // pattern. Any value other than 1 reads as disabled.
        try {
            logger.info("Retrieving the value of barcode Code39 property prefixAEnabled");
            boolean prefixAEnabled = api.getByteParameter(CommandCategory.Scanner, 0x4500) == 1;
            logger.debug("Retrieved prefixAEnabled value {}", prefixAEnabled);
            return prefixAEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies the Code39 prefix status on scanner.
     * 
     * @param prefixAEnabled
     *            the value to set the Code39 prefix status setting to. Set true to enable the Code39 prefix status; set
     *            false to disable the Code39 prefix status.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setPrefixAEnabled(boolean prefixAEnabled) throws ApiScannerException {
        // Writes only 0x4500; no other Code39 parameter is sent by this call.
        try {
            logger.info("Sending request to set the value of barcode Code39 property prefixAEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x4500, prefixAEnabled ? (byte) 1 : 0);
            logger.debug("Sent request to set prefixAEnabled to value {}", prefixAEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the Code39 full ASCII status.
     * 
     * @return true if Code39 full ASCII is enabled; otherwise false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isFullAsciiEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Code39 property fullAsciiEnabled");
            boolean fullAsciiEnabled = api.getByteParameter(CommandCategory.Scanner, 0x4700) == 1;
            logger.debug("Retrieved fullAsciiEnabled value {}", fullAsciiEnabled);
            return fullAsciiEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies the Code39 full ASCII status on scanner.
     * 
     * @param fullAsciiEnabled
     *            the value to set the Code39 full ASCII status setting to. Set true to enable Code39 full ASCII status;
     *            set false to disable Code39 full ASCII status.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setFullAsciiEnabled(boolean fullAsciiEnabled) throws ApiScannerException {
        // Writes 1 or 0 to 0x4700, the ID isFullAsciiEnabled reads; the two must stay equal.
        try {
            logger.info("Sending request to set the value of barcode Code39 property fullAsciiEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x4700, fullAsciiEnabled ? (byte) 1 : 0);
            logger.debug("Sent request to set fullAsciiEnabled to value {}", fullAsciiEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the Trioptic Code39 status.
     * 
     * @return true if Trioptic Code39 is enabled; otherwise false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isTrioptricEnabled() throws ApiScannerException {
        // Trioptic is read from 0x110C, beside the Code39 enable flag at 0x110B in the same
        // series. The two are separate parameters.
        try {
            logger.info("Retrieving the value of barcode Code39 property trioptricEnabled");
            boolean trioptricEnabled = api.getByteParameter(CommandCategory.Scanner, 0x110C) == 1;
            logger.debug("Retrieved trioptricEnabled value {}", trioptricEnabled);
            return trioptricEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies the Trioptic Code39 status on scanner.
     * 
     * @param trioptricEnabled
     *            the value to set the Trioptic Code39 status setting to. Set true to enable Trioptic Code39 status;
     *            set false to disable Trioptic Code39 status.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setTrioptricEnabled(boolean trioptricEnabled) throws ApiScannerException {
        // Changes only 0x110C. Code39 itself is turned on or off through setEnabled, and this call
        // sends nothing to 0x110B.
        try {
            logger.info("Sending request to set the value of barcode Code39 property trioptricEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x110C, trioptricEnabled ? (byte) 1 : 0);
            logger.debug("Sent request to set trioptricEnabled to value {}", trioptricEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the status of integrity check on Code39.
     * 
     * @return true if integrity check on Code39 is enabled; otherwise false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isIntegrityCheckEnabled() throws ApiScannerException {
        // Integrity check uses 0x150B in the same 0x0B series as the enable and length IDs; only a
        // stored 1 means enabled.
        try {
            logger.info("Retrieving the value of barcode Code39 property integrityCheckEnabled");
            boolean integrityCheckEnabled = api.getByteParameter(CommandCategory.Scanner, 0x150B) == 1;
            logger.debug("Retrieved integrityCheckEnabled value {}", integrityCheckEnabled);
            return integrityCheckEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies the status of integrity check on Code39.
     * 
     * @param integrityCheckEnabled
     *            the value to set the integrity check status setting to. Set true to enable integrity check status; set
     *            false to disable integrity check status.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setIntegrityCheckEnabled(boolean integrityCheckEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code39 property integrityCheckEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x150B, integrityCheckEnabled ? (byte) 1 : 0);
            logger.debug("Sent request to set integrityCheckEnabled to value {}", integrityCheckEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the Code39 to CODE32 status.
     * 
     * @return true if Code39 to CODE32 conversion is enabled; otherwise false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isConversionToCode32Enabled() throws ApiScannerException {
        // The local variable name differs, but the log text uses conversionToCode32Enabled,
        // matching the setter's log, so a search for it finds both.
        try {
            logger.info("Retrieving the value of barcode Code39 property conversionToCode32Enabled");
            boolean convertCode39ToCode32 = api.getByteParameter(CommandCategory.Scanner, 0x4600) == 1;
            logger.debug("Retrieved conversionToCode32Enabled value {}", convertCode39ToCode32);
            return convertCode39ToCode32;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies the Code39 to CODE32 status.
     * 
     * @param conversionToCode32Enabled
     *            the value to set the Code39 to CODE32 conversion status setting to. Set true to enable Code39 to CODE32
     *            conversion status; set false to disable Code39 to CODE32 conversion status.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setConversionToCode32Enabled(boolean conversionToCode32Enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code39 property conversionToCode32Enabled");
            // Writes 1 or 0 to 0x4600, the ID isConversionToCode32Enabled reads.
            api.setByteParameter(CommandCategory.Scanner, 0x4600, conversionToCode32Enabled ? (byte) 1 : 0);
            logger.debug("Sent request to set conversionToCode32Enabled to value {}", conversionToCode32Enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the check digits transmission for Code39 status.
     * 
     * @return true if transmit check digits is enabled; otherwise false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isCheckDigitsTransmissionEnabled() throws ApiScannerException {
        // Check digit transmission uses 0x160B, next to the integrity check at 0x150B. Each is
        // read and written on its own.
        try {
            logger.info("Retrieving the value of barcode Code39 property checkDigitsTransmissionEnabled");
            boolean checkDigitsTransmissionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x160B) == 1;
            logger.debug("Retrieved checkDigitsTransmissionEnabled value {}", checkDigitsTransmissionEnabled);
            return checkDigitsTransmissionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies the check digits transmission for Code39 status.
     * 
     * @param checkDigitsTransmissionEnabled
     *            the value to set the check digits transmission for Code39 status. Set true to enable check digits
     *            transmission for Code39 status; set false to disable check digits transmission status.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setCheckDigitsTransmissionEnabled(boolean checkDigitsTransmissionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code39 property checkDigitsTransmissionEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x160B, checkDigitsTransmissionEnabled ? (byte) 1 : 0);
            // The call spans two lines but logs the same message form as the other setters. It
            // runs only after a successful write.
            logger.debug("Sent request to set checkDigitsTransmissionEnabled to value {}",
                    checkDigitsTransmissionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
    //</editor-fold>
}
