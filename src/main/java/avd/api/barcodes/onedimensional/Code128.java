package avd.api.barcodes.onedimensional;

import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a barcode Code128.
 */
public class Code128 extends OneDimensionalBarcode {

    /**
     * Found by the fixed name "ApiLogCode128"; static, so all Code128 instances log through it.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogCode128");

    /**
     * Constructs a Code128 instance with valid IApiAdapter instance.
     * 
     * @param api
     *            the instance of IApiAdapter to be used to retrieve data and send commands.
     */
    public Code128(IApiAdapter api) {
        super(api);
        logger.info("Initialized an instance of Code128 entity");
    }

    // <editor-fold defaultstate="collapsed" desc="CODE128 PROPERTIES">

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        // Code128 enable and length IDs share the low byte 0x08. Only a stored 1 reads as enabled;
        // any other value returns false.
        try {
            logger.info("Retrieving the value of barcode Code128 property enabled");
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1108) == 1;
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Must write the same 0x1108 ID that isEnabled reads; true is sent as 1 and false as 0.
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code128 property enabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1108, enabled ? (byte) 1 : 0);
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
        // Read from 0x1308 with no unsigned masking, so the result is whatever number the adapter
        // yields for that byte.
        try {
            logger.info("Retrieving the value of barcode Code128 property length1");
            int length1 = api.getByteParameter(CommandCategory.Scanner, 0x1308);
            logger.debug("Retrieved length1 value {}", length1);
            return length1;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Narrowed to one byte without a range check: 256 is sent as 0, and 130 as -126.
     */
    @Override
    public void setLength1(int length1) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code128 property length1");
            api.setByteParameter(CommandCategory.Scanner, 0x1308, (byte) length1);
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
            logger.info("Retrieving the value of barcode Code128 property length2");
            int length2 = api.getByteParameter(CommandCategory.Scanner, 0x1408);
            logger.debug("Retrieved length2 value {}", length2);
            return length2;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    @Override
    public void setLength2(int length2) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code128 property length2");
            api.setByteParameter(CommandCategory.Scanner, 0x1408, (byte) length2);
            logger.debug("Sent request to set length2 to value {}", length2);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the ISBT 128 barcode status.
     * 
     * @return true if the ISBT 128 barcode is enabled; otherwise, false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isIsbt128Enabled() throws ApiScannerException {
        // ISBT 128 status is read from 0x110A, beside the Code128 enable flag at 0x1108 and UCC
        // EAN 128 at 0x1109. Exactly 1 means enabled.
        try {
            logger.info("Retrieving the value of barcode Code128 property isbt128Enabled");
            boolean isbt128Enabled = api.getByteParameter(CommandCategory.Scanner, 0x110A) == 1;
            logger.debug("Retrieved isbt128Enabled value {}", isbt128Enabled);
            return isbt128Enabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies the ISBT 128 barcode status.
     * 
     * @param isbt128Enabled
     *            the value to set the ISBT 128 barcode status to. Set to true to enable it, or false to disable it.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setIsbt128Enabled(boolean isbt128Enabled) throws ApiScannerException {
        // Writes only 0x110A; this call sends nothing to the Code128 enable flag or to UCC EAN
        // 128, which are separate parameters.
        try {
            logger.info("Sending request to set the value of barcode Code128 property isbt128Enabled");
            api.setByteParameter(CommandCategory.Scanner, 0x110A, isbt128Enabled ? (byte) 1 : 0);
            logger.debug("Sent request to set isbt128Enabled to value {}", isbt128Enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Retrieves the UCC EAN 128 barcode status.
     * 
     * @return true if the UCC EAN 128 barcode is enabled; otherwise false.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while retrieving the value of the property from scanner.
     */
    public boolean isUccEan128Enabled() throws ApiScannerException {
        // UCC EAN 128 uses 0x1109 for both read and write; a value other than 1 reads as disabled.
        try {
            logger.info("Retrieving the value of barcode Code128 property uccEan128Enabled");
            boolean uccEan128Enabled = api.getByteParameter(CommandCategory.Scanner, 0x1109) == 1;
            logger.debug("Retrieved uccEan128Enabled value {}", uccEan128Enabled);
            return uccEan128Enabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Specifies the UCC EAN 128 barcode status.
     * 
     * @param uccEan128Enabled
     *            the value to set the UCC EAN 128 barcode status to. Set to true to enable it, or false to disable it.
     * @throws avd.api.core.exceptions.ApiScannerException
     *             the exception occurred while updating the value of the property on scanner.
     */
    public void setUccEan128Enabled(boolean uccEan128Enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Code128 property uccEan128Enabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1109, uccEan128Enabled ? (byte) 1 : 0);
            logger.debug("Sent request to set uccEan128Enabled to value {}", uccEan128Enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
    //</editor-fold>
}
