package avd.api.core.imports;

/**
 * The class which represents the operational mode of the device trigger.
 */
public enum TriggerMode {

	/// Standard mode.
	Standard (0),

	/// Alternative mode.
	Alternative (1);

	/**
	 * This is a value of CompanionAPI constant, which will be used as trigger mode argument.
	 */
	private int companionApiConstantValue;

	public int getValue() {
		return companionApiConstantValue;
	}

	TriggerMode(int value) {
		this.companionApiConstantValue = value;
	}
	/**
	 * Method, which converts an int value of some trigger mode to the TriggerMode instance.
	 * @param value - int value of trigger mode.
	 * @return - instance of TriggerMode enum, which corresponds to given int value.
	 */
	public static TriggerMode getTriggerMode(int value) {
		// Only 0 and 1 convert. Any other value throws IllegalArgumentException and never falls
		// back to Standard, which is the value a configuration reset restores.
		switch (value) {
			case 0:
				return Standard;
			case 1:
				return Alternative;
			default:
				throw new IllegalArgumentException("Trigger mode is supplied wrong integer value");
		}
	}
}
