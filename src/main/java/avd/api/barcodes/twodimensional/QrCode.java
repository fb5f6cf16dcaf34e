package avd.api.barcodes.twodimensional;

import avd.api.core.baseimplementation.BaseBarcode;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class represents a barcode QrCode entity.
 */
public class QrCode extends BaseBarcode {
    /**
     * Named static logger shared by every QrCode instance. Logging configuration matches on this
     * name.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogQrCode");

    /**
     * Class constructor.
     *
     * @param api API interface
     */
    public QrCode(IApiAdapter api){
        super(api);
        logger.info("Initialized an instance of QrCode entity");
    }

    /**
     * Gets value indicating whether QrCode code symbology is enabled.
     *
     * @return Returns value indicating whether QrCode code symbology is enabled.
     * @throws ApiScannerException
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode QrCode property enabled");
            // Only a stored value of exactly 1 reads as enabled. Any other value reads as
            // disabled.
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 4377) ==
                    1;
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            // Configuration failures are rethrown as scanner exceptions with the same error code.
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables QrCode code symbology.
     *
     * @param enabled Value indicating whether QrCode code symbology is enabled
     * @throws ApiScannerException
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode QrCode property enabled");
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4377,
                    (enabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set enabled to value {}", enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets the scanning mode.
     *
     * @return Returns the scanning mode.
     * @throws ApiScannerException
     */
    public InverseScanningMode getInverseMode() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode QrCode property inverseMode");
            // Uses its own parameter number, distinct from the one DataMatrix uses for inverse
            // scanning. A stored value outside 0 to 2 escapes as IllegalArgumentException,
            // unwrapped.
            InverseScanningMode inverseMode = InverseScanningMode.getInverseScanningMode(
                    api.getByteParameter(
                            CommandCategory.Scanner,
                            22528
                    )
            );
            logger.debug("Retrieved inverseMode value {}", inverseMode);
            return inverseMode;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets scanning mode.
     *
     * @param inverseMode The scanning mode.
     * @throws ApiScannerException
     */
    public void setInverseMode(InverseScanningMode inverseMode) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode QrCode property inverseMode");
            // inverseMode must not be null, or getValue throws NullPointerException before any
            // request is sent.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    22528,
                    (byte)inverseMode.getValue()
            );
            logger.debug("Sent request to set inverseMode to value {}", inverseMode);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets value indicating whether QrCodeMicro code symbology is enabled.
     *
     * @return Returns value indicating whether QrCodeMicro code symbology is enabled.
     * @throws ApiScannerException
     */
    public boolean isMicroEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode QrCode property microEnabled");
            // Micro QR has its own parameter. This class reads and writes it independently of the
            // main enable flag.
            boolean isMicroEnabled = api.getByteParameter(CommandCategory.Scanner, 4378) ==
                    1;
            logger.debug("Retrieved microEnabled value {}", isMicroEnabled);
            return isMicroEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables QrCodeMicro code symbology.
     *
     * @param microEnabled Value indicating whether QrCodeMicro code symbology is enabled
     * @throws ApiScannerException
     */
    public void setMicroEnabled(boolean microEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode QrCode property microEnabled");
            // Writes 1 or 0 to the number isMicroEnabled reads.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4378,
                    (microEnabled ? (byte) 1 : (byte) 0)
            );
            logger.debug("Sent request to set microEnabled to value {}", microEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
}
