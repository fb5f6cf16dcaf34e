package avd.api.barcodes.twodimensional;

import avd.api.core.baseimplementation.BaseBarcode;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class represents a barcode MaxiCode entity.
 */
public class MaxiCode extends BaseBarcode {
    /**
     * Named static logger shared by every MaxiCode instance. Logging configuration matches on this
     * name.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogMaxiCode");

    /**
     * Class constructor.
     *
     * @param api API interface
     */
    public MaxiCode(IApiAdapter api){
        super(api);
        logger.info("Initialized an instance of MaxiCode entity");
    }

    /**
     * Gets value indicating whether MaxiCode code symbology is enabled.
     *
     * @return Returns value indicating whether MaxiCode code symbology is enabled.
     * @throws ApiScannerException
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode MaxiCode property enabled");
            // Only a stored value of exactly 1 reads as enabled. 0 and any other value read as
            // disabled. The number must match the one setEnabled writes.
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 4380) ==
                    1;
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            // Configuration failures become scanner exceptions with the same error code.
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables MaxiCode code symbology.
     *
     * @param enabled Value indicating whether MaxiCode code symbology is enabled
     * @throws ApiScannerException
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode MaxiCode property enabled");
            // Writes 1 for true and 0 for false, the values isEnabled tells apart.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4380,
                    (enabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set enabled to value {}", enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
}
