package avd.api.barcodes.onedimensional;

import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a barcode Codabar.
 */
public class Codabar extends OneDimensionalBarcode {

    /**
     * The logger is found by the fixed name "ApiLogCodabar", not by class, so logging
     * configuration must use that name. It is static and shared by every instance.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogCodabar");

    /**
     * Constructs a Codabar instance with valid IApiAdapter instance.
     * 
     * @param api
     *            the instance of IApiAdapter to be used to retrieve data and send commands.
     */
    public Codabar(IApiAdapter api) {
        // The adapter goes to the base class and is used by every property call below. Each getter
        // queries the scanner again rather than caching a value.
        super(api);
        logger.info("Initialized an instance of Codabar entity");
    }

    // <editor-fold defaultstate="collapsed" desc="CODABAR PROPERTIES">

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        // Reads parameter 0x1110 from the Scanner category. Only a stored value of exactly 1
        // counts as enabled; 0, 2 or any other value returns false.
        try {
            logger.info("Retrieving the value of barcode Codabar property enabled");
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1110) == 1;
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            // Adapter configuration failures are rethrown as ApiScannerException, keeping the
            // original as cause and its error code, so callers catch one type.
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes 1 to enable and 0 to disable on 0x1110, the same ID isEnabled reads; both must change
     * together.
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Codabar property enabled");
            // The int constant 0 fits in a byte, so the whole conditional is typed byte and needs
            // no second cast.
            api.setByteParameter(CommandCategory.Scanner, 0x1110, enabled ? (byte) 1 : 0);
            // Logged only when the adapter call returns normally; a failed write skips this line
            // and goes to the catch.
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
        // Length parameters reuse the enable ID's low byte 0x10, with high bytes 0x13 and 0x14.
        // The value is returned as the adapter gives it, with no masking to an unsigned range.
        try {
            logger.info("Retrieving the value of barcode Codabar property length1");
            int length1 = api.getByteParameter(CommandCategory.Scanner, 0x1310);
            logger.debug("Retrieved length1 value {}", length1);
            return length1;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * The int is narrowed to one byte with no range check: 300 is sent as 44, and 200 as the
     * signed byte -56.
     */
    @Override
    public void setLength1(int length1) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Codabar property length1");
            api.setByteParameter(CommandCategory.Scanner, 0x1310, (byte) length1);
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
            logger.info("Retrieving the value of barcode Codabar property length2");
            int length2 = api.getByteParameter(CommandCategory.Scanner, 0x1410);
            logger.debug("Retrieved length2 value {}", length2);
            return length2;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    @Override
    public void setLength2(int length2) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Codabar property length2");
            api.setByteParameter(CommandCategory.Scanner, 0x1410, (byte) length2);
            logger.debug("Sent request to set length2 to value {}", length2);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the CLSI editing feature status.
     * 
     * @return true if the CLSI editing feature is enabled; otherwise, false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isClsiEditingEnabled() throws ApiScannerException {
        // CLSI and NOTIS editing use 0x4300 and 0x4400, outside the 0x1x10 pattern of the other
        // Codabar settings. The same exact-1 rule applies.
        try {
            logger.info("Retrieving the value of barcode Codabar property clsiEditingEnabled");
            boolean isClsiEditingEnabled = api.getByteParameter(CommandCategory.Scanner, 0x4300) == 1;
            logger.debug("Retrieved clsiEditingEnabled value {}", isClsiEditingEnabled);
            return isClsiEditingEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies if the CLSI editing feature must be enabled or disabled.
     * 
     * @param clsiEditingEnabled
     *            the value to set the CLSI editing feature status to. Set to true to enable it, or false to disable it.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setClsiEditingEnabled(boolean clsiEditingEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Codabar property clsiEditingEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x4300, clsiEditingEnabled ? (byte) 1 : 0);
            logger.debug("Sent request to set clsiEditingEnabled to value {}", clsiEditingEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the NOTIS editing feature status.
     * 
     * @return true if the NOTIS editing feature is enabled; otherwise, false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isNotisEditingEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Codabar property notisEditingEnabled");
            boolean isNotisEditingEnabled = api.getByteParameter(CommandCategory.Scanner, 0x4400) == 1;
            logger.debug("Retrieved notisEditingEnabled value {}", isNotisEditingEnabled);
            return isNotisEditingEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies if the NOTIS editing feature must be enabled or disabled.
     * 
     * @param notisEditingEnabled
     *            the value to set the NOTIS editing feature status to. Set to true to enable it, or false to disable it.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setNotisEditingEnabled(boolean notisEditingEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Codabar property notisEditingEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x4400, notisEditingEnabled ? (byte) 1 : 0);
            logger.debug("Sent request to set notisEditingEnabled to value {}", notisEditingEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
    //</editor-fold>
}
