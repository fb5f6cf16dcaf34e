package avd.api.core.imports;

/**
 * The class which represents energy configuration of printings.
 * There can be two levels of printing energy:
 * Standard, High
 * and they reflect the energy used while printing.
 * This property is highly related to paper type used for the print.
 */
public enum EnergyType {

	/// No special energy settings for printer. 
	Standard (0),
	
	/// print will be occurred using high energy printer settings. 
	High (1);
	
	/**
	 * This is a value of CompanionAPI constant, which will be used as energy argument.
	 */
	private int companionApiConstantValue;

	/**
	 * Int passed to CompanionAPI as the energy argument.
	 */
	public int getValue() {
		return companionApiConstantValue;
	}
	
	EnergyType(int value) {
		this.companionApiConstantValue = value;
	}
	/**
	 * Method, which converts an int value of some energy type to the EnergyType instance.
	 * @param value - int value of energy type.
	 * @return - instance of EnergyType enum, which corresponds to given int value.
	 */
	public static EnergyType getEnergyType(int value) {
		// Reverse of getValue. Values other than 0 and 1 throw IllegalArgumentException, so a new
		// constant needs a case here.
		switch (value) {
			case 0:
				return Standard;
			case 1:
				return High;
			default:
				throw new IllegalArgumentException("Printer energy type is supplied wrong integer value");
		}
	}
}
