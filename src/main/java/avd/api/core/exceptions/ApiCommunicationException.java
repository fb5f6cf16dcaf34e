/*
 * Wraps a communication error code in an ApiException, with or without a causing exception.
 */
package avd.api.core.exceptions;

/**
 * Represents communication device errors.
 *
 */
public class ApiCommunicationException extends ApiException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The code-only form goes through the base constructor that logs the code and leaves the cause
	 * null.
	 */
	public ApiCommunicationException(int errorCode) {
		super(errorCode);
	}
	
	public ApiCommunicationException(Exception e, int errorCode) {
		super(e, errorCode);
	}
}
