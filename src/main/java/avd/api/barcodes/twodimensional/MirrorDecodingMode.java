package avd.api.barcodes.twodimensional;

/**
 * The enumeration represents the list of mirror decoding modes.
 */
public enum MirrorDecodingMode {
    /**
     * Allows only regular images decoding.
     */
    Never(0),
    /**
     * Allows only mirror images decoding.
     */
    Always(1),
    /**
     * Allows both regular and mirror images decoding.
     */
    AutoDetect(2);

    /**
     * Gets integer value.
     *
     * @return Returns integer value.
     */
    public int getValue() {
        return constantValue;
    }

    /**
     * The code exchanged with the scanner. getValue returns this, not the ordinal. It must stay
     * within byte range for the setter's cast and must match the switch below.
     */
    private int constantValue;

    private MirrorDecodingMode(int constantValue) {
        this.constantValue = constantValue;
    }

    /**
     * Gets mirror decoding mode by the corresponding integer value.
     *
     * @param constantValue Integer value
     * @return Returns mirror decoding mode by the corresponding integer value.
     */
    public static MirrorDecodingMode getMirrorDecodingMode(int constantValue) {
        switch (constantValue) {
            case 0:
                return Never;
            case 1:
                return Always;
            case 2:
                return AutoDetect;
            // Any code other than 0, 1 or 2 is rejected, including one read back from the scanner.
            default: throw new IllegalArgumentException("Mirror Decoding Mode is supplied wrong integer value");
        }
    }
}
