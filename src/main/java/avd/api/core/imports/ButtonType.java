package avd.api.core.imports;

/**
 * Enumeration class which represents which device button is causing the event -
 * trigger or feed button.
 *
 */
public enum ButtonType {
	/**
	 * Reordering changes ordinal() values.
	 */
	Trigger,
	FeedButton;
}
