package avd.api.barcodes.onedimensional;

/**
 * Modes of transmitting preamble with Upc barcodes.
 */
public enum UpcPreambleTransmissionMode {

    /**
     * None of preamble characters will be transmitted.
     */
    None(0),

    /**
     * Only the System Character will be transmitted.
     */
    SystemCharacter(1),

    /**
     * Both the Country Code and System Characters will be transmitted.
     */
    CountryCodeAndSysChars(2);

    /**
     * This is the byte exchanged with the scanner. Because it is explicit, reordering the
     * constants does not change what is sent.
     */
    private int constantValue;

    public int getValue() {
        return constantValue;
    }

    UpcPreambleTransmissionMode(int value) {
        constantValue = value;
    }

    /**
     * Maps an integer value to its mode.
     *
     * @param value Integer value
     * @return Instance of UpcPreambleTransmissionMode class based on provided integer value
     * @throws IllegalArgumentException if the value matches no mode
     */
    public static UpcPreambleTransmissionMode getUpcPreambleTransmissionMode(int value) {
        // This is the inverse of getValue. A new constant needs its own case here, or reading that
        // value back will throw.
        switch (value) {
            case 0:
                return None;
            case 1:
                return SystemCharacter;
            case 2:
                return CountryCodeAndSysChars;
            // Any other value is rejected rather than mapped to a default. This includes negative
            // numbers and values above 2.
            default:
                throw new IllegalArgumentException("Upc Preamble Transmission Mode is supplied wrong integer value");
        }
    }
}
