/*
 * Pairs a causing exception with an error code, without logging.
 */
package avd.api.core.exceptions;

public class ApiPrinterException extends ApiException {

	private static final long serialVersionUID = 1L;
	
	public ApiPrinterException(Exception e, int errorCode) {
		super(e, errorCode);
	}

}
