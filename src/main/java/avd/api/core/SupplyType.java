package avd.api.core;

/**
 * <p>Represents the various type of label supply modes of the printer.</p>
 * <p>The label supply mode can take the values black mark, non-index or <br/>
 * non-index line mode.</p> 
 */
public enum SupplyType {

    /**
     * The supply positioning is done using black mark sensing.
     */
    BlackMark (2),
    
    /**
     * The supply positioning is done without index (black)sensing.
     */
    NonIndex (3),
    
    /**
    * The supply will feed label by label and stop when reach the print head.
    */
    NonIndexLineMode (5);
    
    /**
     * The value corresponds to the label supply modes in the imported CompanionAPI component.
     */
    private int companionApiConstantValue;

    /**
     * Returns the value of the associated numberic constant of the Companion API adapter.
     * @return the companionApiConstantValue
     */
    public int getValue() {
        // Must match the adapter's numbering for supply modes; getSupplyType is the inverse
        // mapping.
        return companionApiConstantValue;
    }
    
    /**
     * Initialize a new instance of a supply type enumeration object.
     * @param companionApiConstantValue the numberic constant of the Companion API adapter 
     */
    private SupplyType(int companionApiConstantValue) {
        this.companionApiConstantValue = companionApiConstantValue;
    }
    
    /**
     * Gets the appropriate supply type corresponding to the given value.
     * @param supplyTypeInteger the value representing the type
     * @return the supply type corresponding to the given value
     */
    public static SupplyType getSupplyType(int supplyTypeInteger) {
        
        // The codes are not contiguous: only 2, 3 and 5 are accepted, so 0, 1, 4 and every other
        // value throw IllegalArgumentException. A new constant needs a matching case here.
        switch (supplyTypeInteger) {
            // Check if supply type is black mark.
            case 2:
                return SupplyType.BlackMark;
             // Check if supply type is none index.
            case 3:
                return SupplyType.NonIndex;
            // Check if supply type is none index line mode.
            case 5:
                return SupplyType.NonIndexLineMode;
            default:
                throw new IllegalArgumentException("Printer supply type is supplied wrong integer value");
        }        
    }
    
}
