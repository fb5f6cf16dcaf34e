/*
 * Exposes the UPC and EAN family scanner settings as getter and setter pairs, each reading or
 * writing one byte parameter in the Scanner command category through the adapter passed to
 * BaseBarcode. Boolean settings are written as byte 1 for true and 0 for false, and read back as
 * true only when the stored byte is exactly 1. The two integer settings pass the adapter's value
 * straight through on read and narrow to a byte on write. The three preamble settings convert
 * between bytes and UpcPreambleTransmissionMode constants. Each method wraps an
 * ApiConfigurationException from the adapter in an ApiScannerException with the same error code,
 * and the class keeps no state of its own beyond the adapter.
 */
package avd.api.barcodes.onedimensional;

import avd.api.core.baseimplementation.BaseBarcode;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Set of commands to control Upc barcode settings.
 */
public class Upc extends BaseBarcode {

    /**
     * Static, so one logger serves every Upc instance; it is named by a fixed string rather than
     * by the class, so logging configuration must refer to "ApiLogUpc" to control this output.
     */
    private static Logger logger = LoggerFactory.getLogger("ApiLogUpc");

    /**
     * Hands the adapter to BaseBarcode; every getter and setter below reaches the scanner only
     * through that inherited api reference, so an instance is usable as soon as construction
     * returns.
     */
    public Upc(IApiAdapter api) {
        super(api);
        logger.info("Initialized an instance of Upc entity");
    }

    /**
     * Reads parameter 0x1101, the same address setEnabled writes, so the pair round-trips through
     * one scanner setting.
     */
    @Override
    public boolean isEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property enabled");
            // Only a stored value of exactly 1 counts as enabled; any other byte, for example 2,
            // reads as false rather than raising an error.
            boolean isEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1101) == 1;
            // Runs only when the adapter call returned normally, so an info line without a
            // matching debug line in the log marks a read that threw.
            logger.debug("Retrieved enabled value {}", isEnabled);
            return isEnabled;
        } catch (ApiConfigurationException e) {
            // The original exception is kept as the cause and its error code is copied, so callers
            // handle a single exception type while still seeing the adapter's failure code.
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1101, the address isEnabled reads.
     */
    @Override
    public void setEnabled(boolean enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property enabled");
            // True becomes byte 1 and false becomes byte 0, matching the getter's check for
            // exactly 1; writing any other value here would read back as false.
            api.setByteParameter(CommandCategory.Scanner, 0x1101, enabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set enabled to value {}", enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x1102, paired with setUpceEnabled; as with every boolean getter here, only
     * byte 1 yields true.
     */
    public boolean isUpceEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upceEnabled");
            boolean isUpceEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1102) == 1;
            logger.debug("Retrieved upceEnabled value {}", isUpceEnabled);
            return isUpceEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1102 with the same 1/0 encoding as the other boolean setters.
     */
    public void setUpceEnabled(boolean upceEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upceEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1102, upceEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set upceEnabled to value {}", upceEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x1103, the next address in the 0x11xx block used by the enable flags.
     */
    public boolean isUpce1Enabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upce1Enabled");
            boolean isUpce1Enabled = api.getByteParameter(CommandCategory.Scanner, 0x1103) == 1;
            logger.debug("Retrieved upce1Enabled value {}", isUpce1Enabled);
            return isUpce1Enabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1103; isUpce1Enabled reads the same address.
     */
    public void setUpce1Enabled(boolean upce1Enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upce1Enabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1103, upce1Enabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set upce1Enabled to value {}", upce1Enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x1104 and reports true only for a stored 1.
     */
    public boolean isEan8Enabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property ean8Enabled");
            boolean isEan8Enabled = api.getByteParameter(CommandCategory.Scanner, 0x1104) == 1;
            logger.debug("Retrieved ean8Enabled value {}", isEan8Enabled);
            return isEan8Enabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1104, the address isEan8Enabled reads.
     */
    public void setEan8Enabled(boolean ean8Enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property ean8Enabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1104, ean8Enabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set ean8Enabled to value {}", ean8Enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x1105 from the Scanner category.
     */
    public boolean isEan13Enabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property ean13Enabled");
            boolean isEan13Enabled = api.getByteParameter(CommandCategory.Scanner, 0x1105) == 1;
            logger.debug("Retrieved ean13Enabled value {}", isEan13Enabled);
            return isEan13Enabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1105 as 1 or 0, matching isEan13Enabled.
     */
    public void setEan13Enabled(boolean ean13Enabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property ean13Enabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1105, ean13Enabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set ean13Enabled to value {}", ean13Enabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x1106 and applies the same exact-1 test as the other flags.
     */
    public boolean isEanBooklandEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property eanBooklandEnabled");
            boolean isEanBooklandEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1106) == 1;
            logger.debug("Retrieved eanBooklandEnabled value {}", isEanBooklandEnabled);
            return isEanBooklandEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1106, the address isEanBooklandEnabled reads.
     */
    public void setEanBooklandEnabled(boolean eanBooklandEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property eanBooklandEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1106, eanBooklandEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set eanBooklandEnabled to value {}", eanBooklandEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * The three check-digit transmission flags live in a separate 0x16xx block, at 0x1601, 0x1602
     * and 0x1603; this getter reads 0x1601.
     */
    public boolean isUpcaCheckDigitsTransmissionEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upcaCheckDigitsTransmissionEnabled");
            boolean isUpcaCheckDigitsTransmissionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1601) == 1;
            logger.debug("Retrieved upcaCheckDigitsTransmissionEnabled value {}", isUpcaCheckDigitsTransmissionEnabled);
            return isUpcaCheckDigitsTransmissionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1601 as 1 or 0, the value isUpcaCheckDigitsTransmissionEnabled reads
     * back.
     */
    public void setUpcaCheckDigitsTransmissionEnabled(boolean upcaCheckDigitsTransmissionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upcaCheckDigitsTransmissionEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1601, upcaCheckDigitsTransmissionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set upcaCheckDigitsTransmissionEnabled to value {}", upcaCheckDigitsTransmissionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x1602, the middle address of the 0x16xx check-digit block.
     */
    public boolean isUpceCheckDigitsTransmissionEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upceCheckDigitsTransmissionEnabled");
            boolean isUpceCheckDigitsTransmissionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1602) == 1;
            logger.debug("Retrieved upceCheckDigitsTransmissionEnabled value {}", isUpceCheckDigitsTransmissionEnabled);
            return isUpceCheckDigitsTransmissionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1602, paired with isUpceCheckDigitsTransmissionEnabled.
     */
    public void setUpceCheckDigitsTransmissionEnabled(boolean upceCheckDigitsTransmissionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upceCheckDigitsTransmissionEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1602, upceCheckDigitsTransmissionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set upceCheckDigitsTransmissionEnabled to value {}", upceCheckDigitsTransmissionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x1603, the last address of the 0x16xx check-digit block.
     */
    public boolean isUpce1CheckDigitsTransmissionEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upce1CheckDigitsTransmissionEnabled");
            boolean isUpce1CheckDigitsTransmissionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1603) == 1;
            logger.debug("Retrieved upce1CheckDigitsTransmissionEnabled value {}", isUpce1CheckDigitsTransmissionEnabled);
            return isUpce1CheckDigitsTransmissionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1603 with the shared 1/0 boolean encoding.
     */
    public void setUpce1CheckDigitsTransmissionEnabled(boolean upce1CheckDigitsTransmissionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upce1CheckDigitsTransmissionEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1603, upce1CheckDigitsTransmissionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set upce1CheckDigitsTransmissionEnabled to value {}", upce1CheckDigitsTransmissionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Although placed after the check-digit methods, this flag sits in the 0x11xx block at 0x1107,
     * right after the 0x1106 Bookland flag.
     */
    public boolean isCouponCodeEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property couponCodeEnabled");
            boolean isCouponCodeEnabled = api.getByteParameter(CommandCategory.Scanner, 0x1107) == 1;
            logger.debug("Retrieved couponCodeEnabled value {}", isCouponCodeEnabled);
            return isCouponCodeEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x1107; isCouponCodeEnabled reads the same address.
     */
    public void setCouponCodeEnabled(boolean couponCodeEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property couponCodeEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x1107, couponCodeEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set couponCodeEnabled to value {}", couponCodeEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * The conversion and extension flags step through the addresses by 0x100, at 0x3100, 0x3200,
     * 0x3300 and 0x3400; this getter reads 0x3100.
     */
    public boolean isUpceToUpcaConversionEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upceToUpcaConversionEnabled");
            boolean isUpceToUpcaConversionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x3100) == 1;
            logger.debug("Retrieved upceToUpcaConversionEnabled value {}", isUpceToUpcaConversionEnabled);
            return isUpceToUpcaConversionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x3100, paired with isUpceToUpcaConversionEnabled.
     */
    public void setUpceToUpcaConversionEnabled(boolean upceToUpcaConversionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upceToUpcaConversionEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x3100, upceToUpcaConversionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set upceToUpcaConversionEnabled to value {}", upceToUpcaConversionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x3200 with the exact-1 test.
     */
    public boolean isUpce1ToUpcaConversionEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upce1ToUpcaConversionEnabled");
            boolean isUpce1ToUpcaConversionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x3200) == 1;
            logger.debug("Retrieved upce1ToUpcaConversionEnabled value {}", isUpce1ToUpcaConversionEnabled);
            return isUpce1ToUpcaConversionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x3200 as 1 or 0.
     */
    public void setUpce1ToUpcaConversionEnabled(boolean upce1ToUpcaConversionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upce1ToUpcaConversionEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x3200, upce1ToUpcaConversionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set upce1ToUpcaConversionEnabled to value {}", upce1ToUpcaConversionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x3300, the third address in the 0x100-step sequence.
     */
    public boolean isEan8ZerosExtensionEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property ean8ZerosExtensionEnabled");
            boolean isEan8ZerosExtensionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x3300) == 1;
            logger.debug("Retrieved ean8ZerosExtensionEnabled value {}", isEan8ZerosExtensionEnabled);
            return isEan8ZerosExtensionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x3300, the address isEan8ZerosExtensionEnabled reads.
     */
    public void setEan8ZerosExtensionEnabled(boolean ean8ZerosExtensionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property ean8ZerosExtensionEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x3300, ean8ZerosExtensionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set ean8ZerosExtensionEnabled to value {}", ean8ZerosExtensionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x3400, the last boolean setting in the 0x100-step sequence.
     */
    public boolean isEan8ToEan13ConversionEnabled() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property ean8ToEan13ConversionEnabled");
            boolean isEan8ToEan13ConversionEnabled = api.getByteParameter(CommandCategory.Scanner, 0x3400) == 1;
            logger.debug("Retrieved ean8ToEan13ConversionEnabled value {}", isEan8ToEan13ConversionEnabled);
            return isEan8ToEan13ConversionEnabled;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x3400 with the shared 1/0 encoding.
     */
    public void setEan8ToEan13ConversionEnabled(boolean ean8ToEan13ConversionEnabled) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property ean8ToEan13ConversionEnabled");
            api.setByteParameter(CommandCategory.Scanner, 0x3400, ean8ToEan13ConversionEnabled ? (byte) 1 : (byte) 0);
            logger.debug("Sent request to set ean8ToEan13ConversionEnabled to value {}", ean8ToEan13ConversionEnabled);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Unlike the boolean getters, this one returns the value at 0x3500 as the adapter gives it,
     * with no mapping or range check, so any value the scanner holds reaches the caller unchanged.
     */
    public int getSupplementalMode() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property supplementalMode");
            // Assigning the adapter's result to an int widens it without any interpretation, so no
            // value counts as invalid here.
            int supplementalMode = api.getByteParameter(CommandCategory.Scanner, 0x3500);
            logger.debug("Retrieved supplementalMode value {}", supplementalMode);
            return supplementalMode;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Accepts any int but stores only one byte at 0x3500, and does no validation before sending.
     */
    public void setSupplementalMode(int supplementalMode) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property supplementalMode");
            // The cast keeps only the low 8 bits: 300 is 0x12C, so it is sent as 0x2C (44), and
            // 256 is sent as 0; 200 becomes the Java byte -56.
            api.setByteParameter(CommandCategory.Scanner, 0x3500, (byte) supplementalMode);
            logger.debug("Sent request to set supplementalMode to value {}", supplementalMode);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x3600 and returns it unmapped, in the same way as getSupplementalMode.
     */
    public int getSupplementalRedundancy() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property supplementalRedundancy");
            int supplementalRedundancy = api.getByteParameter(CommandCategory.Scanner, 0x3600);
            logger.debug("Retrieved supplementalRedundancy value {}", supplementalRedundancy);
            return supplementalRedundancy;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes parameter 0x3600 after narrowing to a byte, so values outside the byte range wrap
     * just as in setSupplementalMode.
     */
    public void setSupplementalRedundancy(int supplementalRedundancy) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property supplementalRedundancy");
            api.setByteParameter(CommandCategory.Scanner, 0x3600, (byte) supplementalRedundancy);
            logger.debug("Sent request to set supplementalRedundancy to value {}", supplementalRedundancy);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * The byte at 0x3700 is mapped through UpcPreambleTransmissionMode: 0 gives None, 1 gives
     * SystemCharacter and 2 gives CountryCodeAndSysChars.
     */
    public UpcPreambleTransmissionMode getUpcaPreambleMode() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upcaPreambleMode");
            // A stored value outside 0 to 2 makes the mapping throw IllegalArgumentException; only
            // ApiConfigurationException is caught, so that exception reaches the caller unwrapped
            // rather than as an ApiScannerException.
            UpcPreambleTransmissionMode upcaPreambleMode = UpcPreambleTransmissionMode.getUpcPreambleTransmissionMode(api.getByteParameter(CommandCategory.Scanner, 0x3700));
            logger.debug("Retrieved upcaPreambleMode value {}", upcaPreambleMode);
            return upcaPreambleMode;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes the mode's numeric value to 0x3700, the address getUpcaPreambleMode reads.
     */
    public void setUpcaPreambleMode(UpcPreambleTransmissionMode upcaPreambleMode) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upcaPreambleMode");
            // The value is read from the argument before the adapter is called, so a null mode
            // throws NullPointerException and nothing is written; the values 0 to 2 fit in a byte,
            // so the cast changes nothing.
            api.setByteParameter(CommandCategory.Scanner, 0x3700, (byte) upcaPreambleMode.getValue());
            logger.debug("Sent request to set upcaPreambleMode to value {}", upcaPreambleMode);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x3800 through the same 0-to-2 mapping, so an unknown byte again surfaces as
     * an unwrapped IllegalArgumentException.
     */
    public UpcPreambleTransmissionMode getUpcePreambleMode() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upcePreambleMode");
            UpcPreambleTransmissionMode upcePreambleMode = UpcPreambleTransmissionMode.getUpcPreambleTransmissionMode(api.getByteParameter(CommandCategory.Scanner, 0x3800));
            logger.debug("Retrieved upcePreambleMode value {}", upcePreambleMode);
            return upcePreambleMode;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes the mode value to 0x3800; a null argument fails with NullPointerException before any
     * write.
     */
    public void setUpcePreambleMode(UpcPreambleTransmissionMode upcePreambleMode) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upcePreambleMode");
            api.setByteParameter(CommandCategory.Scanner, 0x3800, (byte) upcePreambleMode.getValue());
            logger.debug("Sent request to set upcePreambleMode to value {}", upcePreambleMode);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Reads parameter 0x4100, not the next 0x100 step after 0x3800, and maps it with the same
     * preamble conversion.
     */
    public UpcPreambleTransmissionMode getUpce1PreambleMode() throws ApiScannerException {
        try {
            logger.info("Retrieving the value of barcode Upc property upce1PreambleMode");
            UpcPreambleTransmissionMode upce1PreambleMode = UpcPreambleTransmissionMode.getUpcPreambleTransmissionMode(api.getByteParameter(CommandCategory.Scanner, 0x4100));
            logger.debug("Retrieved upce1PreambleMode value {}", upce1PreambleMode);
            return upce1PreambleMode;
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }

    /**
     * Writes the mode value to 0x4100, the address getUpce1PreambleMode reads, so the pair stays
     * consistent only while both use that address.
     */
    public void setUpce1PreambleMode(UpcPreambleTransmissionMode upce1PreambleMode) throws ApiScannerException {
        try {
            logger.info("Sending request to set the value of barcode Upc property upce1PreambleMode");
            api.setByteParameter(CommandCategory.Scanner, 0x4100, (byte) upce1PreambleMode.getValue());
            logger.debug("Sent request to set upce1PreambleMode to value {}", upce1PreambleMode);
        } catch (ApiConfigurationException e) {
            throw new ApiScannerException(e, e.getErrorCode());
        }
    }
}
