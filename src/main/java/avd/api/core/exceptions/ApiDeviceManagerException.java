/*
 * Pairs a causing exception with an error code; this constructor path logs nothing.
 */
package avd.api.core.exceptions;

public class ApiDeviceManagerException extends ApiException {

	private static final long serialVersionUID = 1L;
	
	public ApiDeviceManagerException(Exception e, int errorCode) {
		super(e, errorCode);
	}
}
