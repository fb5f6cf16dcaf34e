package avd.api.resources;

import avd.api.core.exceptions.ApiException;

/**
 * This is a public exception class inherited from ApiException class.<br>
 * It is thrown when an operation on device resources fails.
 *
 */
public class ApiResourceException extends ApiException {
	/**
	 * The serial version is fixed; change it only when the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs ApiResourceException wrapping an inner exception, along with
	 * the error code taken from it.
	 */
	public ApiResourceException(Exception inner, int code) {
		super(inner, code);
	}
}
