package avd.sdk;

/**
 * Thrown by the natives of {@link CompanionAPI} when a call fails.
 * Its message is the error code of the native library in decimal.
 */
public class CompanionAPIException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the error code in decimal
	 */
	public CompanionAPIException(String message) {
		super(message);
	}
}
