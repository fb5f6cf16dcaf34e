package avd.api.core.exceptions;

/**
 * Represents errors for reading/writing to the device. 
 * 
 */
public class ApiDeviceException extends ApiException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Wraps the cause; this constructor path does not log the error code.
	 */
	public ApiDeviceException(Exception e, int errorCode) {
		super(e, errorCode);
	}

}
