package avd.api.core.imports;

/**
 * The class which represents the types of resources kept for the device.
 */
public enum ResourceMediaType {

	/// Label template, printed by its alias.
	Lnt (0),

	/// Font.
	Font (1),

	/// Graphic image.
	Graphic (2),

	/// Every type of resource, to list or check over all of them.
	All (3);

	/**
	 * This is a value of CompanionAPI constant, which will be used as resource type argument.
	 */
	private int companionApiConstantValue;

	public int getValue() {
		return companionApiConstantValue;
	}

	/**
	 * Values run 0 to 3 in declaration order. Unlike the mode enums, there is no lookup from int
	 * back to a type.
	 */
	ResourceMediaType(int value) {
		this.companionApiConstantValue = value;
	}
}
