package avd.api.barcodes.twodimensional;

import avd.api.core.baseimplementation.BaseBarcode;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class represents a barcode Pdf417 entity.
 */
public class Pdf417 extends BaseBarcode {
    /**
     * Named static logger shared by every Pdf417 instance. Logging configuration matches on this
     * name.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogPdf417");

    /**
     * Class constructor.
     *
     * @param api API interface
     */
    public Pdf417(IApiAdapter api){
        super(api);
        logger.info("Initialized an instance of Pdf417 entity");
    }

    /**
     * Gets value indicating whether Pdf417 code symbology is enabled.
     *
     * @return Returns value indicating whether Pdf417 code symbology is enabled.
     * @throws ApiScannerException
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Pdf417 property enabled");
            // Only a stored value of exactly 1 reads as enabled. Any other value reads as
            // disabled. The same rule applies to every flag in this class.
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 4375) ==
                    1;
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            // Configuration failures are rethrown as scanner exceptions with the same error code.
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables Pdf417 code symbology.
     *
     * @param enabled Value indicating whether Pdf417 code symbology is enabled
     * @throws ApiScannerException
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Pdf417 property enabled");
            // Writes 1 or 0 to the number isEnabled reads. This touches only the main flag, not
            // the micro flag.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4375,
                    (enabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set enabled to value {}", enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets value indicating whether Pdf417Micro code symbology is enabled.
     *
     * @return Returns value indicating whether Pdf417Micro code symbology is enabled.
     * @throws ApiScannerException
     */
    public boolean isMicroEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Pdf417 property microEnabled");
            // Micro uses a separate parameter from the main enable flag. This class reads and
            // writes the two independently.
            boolean isMicroEnabled = api.getByteParameter(CommandCategory.Scanner, 4376) ==
                    1;
            logger.debug("Retrieved microEnabled value {}", isMicroEnabled);
            return isMicroEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables Pdf417Micro code symbology.
     *
     * @param microEnabled Value indicating whether Pdf417Micro code symbology is enabled
     * @throws ApiScannerException
     */
    public void setMicroEnabled(boolean microEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Pdf417 property microEnabled");
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4376,
                    (microEnabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set microEnabled to value {}", microEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets value indicating whether Code 128 emulation is enabled.
     *
     * @return Returns value indicating whether Code 128 emulation is enabled.
     * @throws ApiScannerException
     */
    public boolean isCode128EmulationEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Pdf417 property code128EmulationEnabled");
            // Code 128 emulation uses a parameter number outside the 43xx range of the enable
            // flags. It is still read as 1 meaning enabled.
            boolean isCode128EmulationEnabled = api.getByteParameter(CommandCategory.Scanner, 21760) ==
                    1;
            logger.debug("Retrieved code128EmulationEnabled value {}", isCode128EmulationEnabled);
            return isCode128EmulationEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables Code 128 emulation.
     *
     * @param code128EmulationEnabled Value indicating whether Code 128 emulation is enabled
     * @throws ApiScannerException
     */
    public void setCode128EmulationEnabled(boolean code128EmulationEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Pdf417 property code128EmulationEnabled");
            // Writes 1 or 0 to the number isCode128EmulationEnabled reads. Both must change
            // together.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    21760,
                    (code128EmulationEnabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set code128EmulationEnabled to value {}", code128EmulationEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
}
