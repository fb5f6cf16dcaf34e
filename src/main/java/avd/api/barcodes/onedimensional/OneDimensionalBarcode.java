package avd.api.barcodes.onedimensional;

import avd.api.core.baseimplementation.BaseBarcode;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.IApiAdapter;

/**
 * Base class representing any 1D barcode.
 */
public abstract class OneDimensionalBarcode extends BaseBarcode {

    /**
     * Initializes private facade instance of API class.
     *
     * @param api private facade instance of API class.
     */
    public OneDimensionalBarcode(IApiAdapter api) {
        // Each subclass maps length1 and length2 to its own parameter IDs and narrows them to one
        // byte. This base class holds no value and checks no range or order between the two
        // lengths.
        super(api);
    }

    /**
     * Gets length1 property value.
     *
     * @return length1 property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner.
     */
    public abstract int getLength1() throws ApiScannerException;

    /**
     * Sets length1 property value.
     *
     * @param length1 the new length1 property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    public abstract void setLength1(int length1) throws ApiScannerException;

    /**
     * Gets length2 property value.
     *
     * @return length2 property value.
     * @throws ApiScannerException upon an error occurred when retrieving value from the scanner.
     */
    public abstract int getLength2() throws ApiScannerException;

    /**
     * Sets length2 property value.
     *
     * @param length2 the new length2 property value.
     * @throws ApiScannerException upon an error occurred when sending command to the scanner.
     */
    public abstract void setLength2(int length2) throws ApiScannerException;
}
