package avd.api.core.imports;

/**
 * The class which reflects currently processed parameters' section.
 * Some parameters related to device, some ones to printing operations,
 * some to scanning. This categorization is needed in order to straight
 * push the argument to specified part of program.
 *
 */
public enum CommandCategory {

    /// The section contains information about the device itself.
	Device  ((byte) 0),
	
    /// The section contains information about the device's printing capability.
	Printer ((byte) 1),
	
    /// The section contains information about the device's scanning capability.
	Scanner ((byte) 2);
	
	/**
	 * This is value of CompanionAPI constant, which is used as the command category argument
	 */
	private byte companionApiConstantValue;

	/**
	 * This byte is passed to CompanionAPI as the category argument and also feeds
	 * ParameterKey.hashCode.
	 */
	public byte getValue() {
		return companionApiConstantValue;
	}

	CommandCategory(byte value) {
		this.companionApiConstantValue = value;
	}
	
	/**
	 * Method, which converts an int value of some command category to the CommandCategory instance.
	 * @param value - int value of command category.
	 * @return - instance of command category enum, which corresponds to given int value.
	 */
	public static CommandCategory getCommandCategory(int value) {
		// Reverse of getValue. Anything but 0, 1 or 2 throws IllegalArgumentException, so a new
		// constant needs a case here.
		switch (value) {
			case 0:
				return Device;
			case 1:
				return Printer;
			case 2:
				return Scanner;
			default:
				throw new IllegalArgumentException("Command category is supplied wrong integer value");
		}
	}
}
