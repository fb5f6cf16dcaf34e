package avd.api.core.imports;

/**
 * The class which represents the operational mode of the device feed button.
 */
public enum FeedButtonMode {

	/// A press of the feed button feeds a label.
	Feed (0),

	/// A press of the feed button goes to the trigger press listeners as ButtonType.FeedButton.
	Forward (1);

	/**
	 * This is a value of CompanionAPI constant, which will be used as feed button mode argument.
	 */
	private int companionApiConstantValue;

	/**
	 * Forward gives 1, and getFeedButtonMode(1) gives Forward back.
	 */
	public int getValue() {
		return companionApiConstantValue;
	}

	FeedButtonMode(int value) {
		this.companionApiConstantValue = value;
	}
	/**
	 * Method, which converts an int value of some feed button mode to the FeedButtonMode instance.
	 * @param value - int value of feed button mode.
	 * @return - instance of FeedButtonMode enum, which corresponds to given int value.
	 */
	public static FeedButtonMode getFeedButtonMode(int value) {
		// Only 0 and 1 convert back to a mode. Any other value throws IllegalArgumentException, so
		// a value from the device must be one of these constants.
		switch (value) {
			case 0:
				return Feed;
			case 1:
				return Forward;
			default:
				throw new IllegalArgumentException("Feed button mode is supplied wrong integer value");
		}
	}
}
