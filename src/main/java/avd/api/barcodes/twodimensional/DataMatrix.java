/*
 * Reads and writes three DataMatrix scanner settings, each stored as one byte parameter under
 * CommandCategory.Scanner through the api adapter inherited from BaseBarcode. Getters fetch the
 * byte by its parameter ID and decode it: the enabled flag is a comparison with 1, and the two
 * modes go through the enum lookup methods. Setters encode booleans as 1 or 0 and enums as their
 * integer value cast to byte, using the same ID as the matching getter. Every adapter
 * configuration failure is rethrown as ApiScannerException. The class keeps no state of its own,
 * so its methods can be called in any order.
 */
package avd.api.barcodes.twodimensional;

import avd.api.core.baseimplementation.BaseBarcode;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class represents a barcode DataMatrix entity.
 */
public class DataMatrix extends BaseBarcode {
    /**
     * One static logger under a fixed name is shared by every instance, so messages from all
     * DataMatrix objects appear under the same logger.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogDataMatrix");

    /**
     * Class constructor.
     *
     * @param api API interface
     */
    public DataMatrix(IApiAdapter api){
        super(api);
        logger.info("Initialized an instance of DataMatrix entity");
    }

    /**
     * Gets value indicating whether DataMatrix code symbology is enabled.
     *
     * @return Returns value indicating whether DataMatrix code symbology is enabled.
     * @throws ApiScannerException
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode DataMatrix property enabled");
            // Only a stored byte of exactly 1 reads as enabled; 0, 2 or any other value yields
            // false.
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 4379) ==
                    1;
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            // Wrapping keeps the original exception as the cause and copies its error code, so
            // callers only need to handle ApiScannerException.
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Enables/disables DataMatrix code symbology.
     *
     * @param enabled Value indicating whether DataMatrix code symbology is enabled
     * @throws ApiScannerException
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode DataMatrix property enabled");
            // True is written as 1 and false as 0, the same ID and encoding that isEnabled reads
            // back.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    4379,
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
    public InverseScanningMode getInverseScanning() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode DataMatrix property inverseScanning");
            // The lookup maps 0, 1 and 2 to RegularOnly, InversedOnly and RegularAndInversed. Any
            // other byte throws IllegalArgumentException, which is not caught here and reaches the
            // caller unwrapped.
            InverseScanningMode inverseScanning = InverseScanningMode.getInverseScanningMode(
                    api.getByteParameter(
                            CommandCategory.Scanner,
                            22016
                    )
            );
            logger.debug("Retrieved inverseScanning value {}", inverseScanning);
            return inverseScanning;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets scanning mode.
     *
     * @param inverseScanning The scanning mode.
     * @throws ApiScannerException
     */
    public void setInverseScanning(InverseScanningMode inverseScanning) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode DataMatrix property inverseScanning");
            // getValue is only 0 to 2, so the byte cast loses nothing. A null mode fails with
            // NullPointerException before any request is sent.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    22016,
                    (byte)inverseScanning.getValue()
            );
            logger.debug("Sent request to set inverseScanning to value {}", inverseScanning);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Gets the mirror decoding mode.
     *
     * @return Returns the mirror decoding mode.
     * @throws ApiScannerException
     */
    public MirrorDecodingMode getMirrorDecoding() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode DataMatrix property mirrorDecodingMode");
            // 0, 1 and 2 decode to Never, Always and AutoDetect. Any other byte throws an
            // unwrapped IllegalArgumentException.
            MirrorDecodingMode mirrorDecodingMode = MirrorDecodingMode.getMirrorDecodingMode(
                    api.getByteParameter(
                            CommandCategory.Scanner,
                            22272
                    )
            );
            logger.debug("Retrieved mirrorDecodingMode value {}", mirrorDecodingMode);
            return mirrorDecodingMode;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Sets the mirror decoding mode.
     *
     * @param mirrorDecoding The mirror decoding mode.
     * @throws ApiScannerException
     */
    public void setMirrorDecoding(MirrorDecodingMode mirrorDecoding) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode DataMatrix property mirrorDecoding");
            // This parameter ID must match the one in getMirrorDecoding, or the two methods would
            // address different settings.
            api.setByteParameter(
                    CommandCategory.Scanner,
                    22272,
                    (byte)mirrorDecoding.getValue()
            );
            logger.debug("Sent request to set mirrorDecoding to value {}", mirrorDecoding);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
}
