package avd.api.core.baseimplementation;

import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.IApiAdapter;

/**
 * Abstract class BaseBarcode, a class holding basic and most crucial methods for configuring a specific barcode entity.
 * It exists mainly to provide setters and getters for basic barcode properties, common for all kinds of barcodes.
 * In it's nature it is similar to class BaseScanner, providing setters and getters in instance methods rather
 * then any direct access.
 */
public abstract class BaseBarcode {

    /**
     * Static constant, defining maximal allowed value for barcode entity property lengthUpperBound.
     *
     */
    public static final int LengthUpperBound = 99;

    /**
     * Static constant, defining maximal allowed value for barcode entity property supplementalModeUpperBound.
     *
     */
    public static final int SupplementalModeUpperBound = 12;

    /**
     * Static constant, defining maximal allowed value for barcode entity property supplementalRedundancyUpperBound.
     *
     */
    public static final int SupplementalRedundancyUpperBound = 20;

    /**
     * Static constant, defining minimal allowed value for barcode entity property supplementalRedundancyLowerBound.
     *
     */
    public static final int SupplementalRedundancyLowerBound = 2;

    /**
     * Protected member holding a helper handle for accessing raw low-level API functions.
     */
    protected IApiAdapter api;

    /**
     * Public constructor.
     *
     * @param api helper handle for accessing raw low-level API functions
     */
    public BaseBarcode(IApiAdapter api) {
        // The adapter is stored as given, with no null check, and every subclass call goes through
        // this reference. The bound constants above are not checked anywhere in this class. A
        // value outside LengthUpperBound, SupplementalModeUpperBound or the supplemental
        // redundancy range of 2 to 20 is only rejected if a subclass setter tests it.
        this.api = api;
    }

    /**
     * Abstract method returning whether the barcode entity is enabled.
     *
     * @return boolean, a flag showing whether the barcode entity is enabled or disabled
     * @throws ApiScannerException
     */
    public abstract boolean isEnabled() throws ApiScannerException;

    /**
     * Abstract method enabling or disabling the barcode entity.
     *
     * @param enabled boolean flag showing whether the barcode entity should be enabled or disabled
     * @throws ApiScannerException
     */
    public abstract void setEnabled(boolean enabled) throws ApiScannerException;
}
