package avd.api.core;

/**
 * <p>Represents the various modes of the scan module.</p>
 * <p>The scan module comprising the scanner can operate in momentary, <br/>
 * continuous or compatible modes.</p>
 */
public enum ScanMode {

    /**
     * The scan action is activated once the trigger key is pressed
     * and keeps scanning until the key is released.
     */
    Momentary (0),
    
    /**
     * The scan action is activated once the trigger key is pressed
     * and is stopped a predefined period of time.
     */
    Continuous (1),
    
    /**
     * The scan action is working like the momentary mode
     * but with special settings considering less key pressing.
     */
    Compatible (2);
    
    /**
     * The value corresponds to the scan modes in the imported CompanionAPI component.
     */
    private int companionApiConstantValue;

    /**
     * Returns the value of the associated numberic constant of the Companion API adapter.
     * @return the companionApiConstantValue
     */
    public int getValue() {
        // Must match the adapter's numbering for scan modes; getScanMode is the inverse mapping.
        return companionApiConstantValue;
    }
    
    /**
     * Initialize a new instance of a scan mode enumeration object.
     * @param companionApiConstantValue the numberic constant of the Companion API adapter 
     */
    private ScanMode(int companionApiConstantValue) {
        this.companionApiConstantValue = companionApiConstantValue;
    }
    
    /**
     * Gets the appropriate scan mode corresponding to the given value,
     * @param scanModeInteger the value representing the mode
     * @return the scan mode corresponding to the given value,
     */
    public static ScanMode getScanMode(int scanModeInteger) {
        
        // Accepts exactly 0, 1 and 2. Every other value, including negatives, throws
        // IllegalArgumentException rather than returning null. A new constant needs a matching
        // case here.
        switch (scanModeInteger) {
            // Check if scan mode is momentary.
            case 0:
                return Momentary;
             // Check if scan mode is continuous.
            case 1:
                return ScanMode.Continuous;
            // Check if scan mode is compatible.
            case 2:
                return ScanMode.Compatible;
            default:
                throw new IllegalArgumentException("Scanner mode is supplied wrong integer value");
        }        
    }
    
}
