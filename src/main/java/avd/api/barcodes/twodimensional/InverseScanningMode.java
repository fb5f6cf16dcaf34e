package avd.api.barcodes.twodimensional;

/**
 * The enumeration represents the list of inverse scanning modes.
 */
public enum InverseScanningMode {
    /**
     * Scans only normal barcodes.
     */
    RegularOnly(0),
    /**
     * Scans only inversed barcode.
     */
    InversedOnly(1),
    /**
     * Scans both normal and inversed barcodes.
     */
    RegularAndInversed(2);

    /**
     * Gets integer value.
     *
     * @return Returns integer value.
     */
    public int getValue() {
        return constantValue;
    }

    /**
     * The code sent to and read from the scanner. getValue returns this, not the ordinal, so
     * constants may be reordered. Codes must stay within byte range for the setters' cast and must
     * match the switch below.
     */
    private int constantValue;

    private InverseScanningMode(int constantValue) {
        this.constantValue = constantValue;
    }

    /**
     * Gets inverse scanning mode by the corresponding integer value.
     *
     * @param constantValue Integer value
     * @return Returns inverse scanning mode by the corresponding integer value.
     */
    public static InverseScanningMode getInverseScanningMode(int constantValue) {
        switch (constantValue) {
            case 0:
                return RegularOnly;
            case 1:
                return InversedOnly;
            case 2:
                return RegularAndInversed;
            // Any code other than 0, 1 or 2 is rejected, including one read back from the scanner.
            default: throw new IllegalArgumentException("Inverse Scanning Mode is supplied wrong integer value");
        }
    }
}
