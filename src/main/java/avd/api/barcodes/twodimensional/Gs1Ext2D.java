package avd.api.barcodes.twodimensional;

import avd.api.core.baseimplementation.BaseBarcode;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class represents a barcode Gs1Ext2D entity.
 */
public class Gs1Ext2D extends BaseBarcode {
    /**
     * Named static logger shared by every Gs1Ext2D instance. Logging configuration matches on this
     * name.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogGs1Ext2D");

    /**
     * Class constructor.
     *
     * @param api API interface
     */
    public Gs1Ext2D(IApiAdapter api){
        super(api);
        logger.info("Initialized an instance of Gs1Ext2D entity");
    }

    /**
     * Gets value indicating whether code is enabled.
     *
     * @return Returns value indicating whether the code is enabled.
     * @throws ApiScannerException
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Gs1Ext2D property enabled");
            // Only exactly 1 reads as true, and any other stored value reads as false. Every flag
            // getter in this class uses the same rule.
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 4370) ==
                    1;
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            // Configuration failures are rethrown as scanner exceptions that keep the original
            // error code. Every method here does the same.
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables the code.
     *
     * @param enabled Value indicating whether the code is enabled
     * @throws ApiScannerException
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Gs1Ext2D property enabled");
            // Writes 1 or 0 to the same parameter number isEnabled reads. Each getter/setter pair
            // below keeps its own shared number. If a pair's numbers drift apart, a write no
            // longer shows in the read.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4370,
                    (enabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set enabled to value {}", enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets value indicating whether CCAB is enabled.
     *
     * @return Returns value indicating whether CCAB is enabled.
     * @throws ApiScannerException
     */
    public boolean isCompositeCcAbEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Gs1Ext2D property compositeCcAbEnabled");
            // CCAB and CCC are separate flags on neighbouring parameter numbers. A copied method
            // pair that keeps the old number would make two properties alias one setting.
            boolean isCompositeCcAbEnabled = api.getByteParameter(CommandCategory.Scanner, 4374) ==
                    1;
            logger.debug("Retrieved compositeCcAbEnabled value {}", isCompositeCcAbEnabled);
            return isCompositeCcAbEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables CCAB.
     *
     * @param compositeCcAbEnabled Value indicating whether CCAB is enabled
     * @throws ApiScannerException
     */
    public void setCompositeCcAbEnabled(boolean compositeCcAbEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Gs1Ext2D property compositeCcAbEnabled");
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4374,
                    (compositeCcAbEnabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set compositeCcAbEnabled to value {}", compositeCcAbEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets value indicating whether CCC is enabled.
     *
     * @return Returns value indicating whether CCC is enabled.
     * @throws ApiScannerException
     */
    public boolean isCompositeCccEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Gs1Ext2D property compositeCccEnabled");
            // The CCC flag is read by the same 1-only rule, from the number setCompositeCccEnabled
            // writes.
            boolean isCompositeCccEnabled = api.getByteParameter(CommandCategory.Scanner, 4373) ==
                    1;
            logger.debug("Retrieved compositeCccEnabled value {}", isCompositeCccEnabled);
            return isCompositeCccEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables CCC.
     *
     * @param compositeCccEnabled Value indicating whether CCC is enabled
     * @throws ApiScannerException
     */
    public void setCompositeCccEnabled(boolean compositeCccEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Gs1Ext2D property compositeCccEnabled");
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4373,
                    (compositeCccEnabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set compositeCccEnabled to value {}", compositeCccEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets value indicating whether Expanded symbology is enabled.
     *
     * @return Returns value indicating whether Expanded symbology is enabled.
     * @throws ApiScannerException
     */
    public boolean isExpandedEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Gs1Ext2D property expandedEnabled");
            // Expanded has its own parameter. This class reads and writes it independently of the
            // main enable flag.
            boolean isExpandedEnabled = api.getByteParameter(CommandCategory.Scanner, 4372) ==
                    1;
            logger.debug("Retrieved expandedEnabled value {}", isExpandedEnabled);
            return isExpandedEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables Expanded.
     *
     * @param expandedEnabled Value indicating whether Expanded symbology is enabled
     * @throws ApiScannerException
     */
    public void setExpandedEnabled(boolean expandedEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Gs1Ext2D property expandedEnabled");
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4372,
                    (expandedEnabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set expandedEnabled to value {}", expandedEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets value indicating whether Limited is enabled.
     *
     * @return Returns value indicating whether Limited code symbology is enabled.
     * @throws ApiScannerException
     */
    public boolean isLimitedEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Gs1Ext2D property limitedeEnabled");
            // Limited has its own parameter. This class reads and writes it independently of the
            // main enable flag.
            boolean isLimitedEnabled = api.getByteParameter(CommandCategory.Scanner, 4371) ==
                    1;
            logger.debug("Retrieved limitedeEnabled value {}", isLimitedEnabled);
            return isLimitedEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables Limited.
     *
     * @param limitedEnabled Value indicating whether Limited symbology is enabled
     * @throws ApiScannerException
     */
    public void setLimitedEnabled(boolean limitedEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Gs1Ext2D property limitedEnabled");
            // Writes 1 for true and 0 for false, matching the value isLimitedEnabled tests.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4371,
                    (limitedEnabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set limitedEnabled to value {}", limitedEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
}
