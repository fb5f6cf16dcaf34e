/*
 * Its one constructor takes an ApiConfigurationException as cause plus a separate error code.
 */
package avd.api.core.exceptions;

public class ApiScannerException extends ApiException {

	private static final long serialVersionUID = 1L;
	
	public ApiScannerException(ApiConfigurationException e, int errorCode) {
		super(e, errorCode);
	}

}
