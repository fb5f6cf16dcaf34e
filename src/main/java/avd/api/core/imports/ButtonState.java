package avd.api.core.imports;

/**
 * Enumeration class which represents the state of a device button in an event -
 * pressed or released.
 *
 */
public enum ButtonState {
	/**
	 * Mark the press button down event type.
	 */
	Pressed,
	/**
	 * Mark the press button up event type.
	 */
	Released;
}
