/*
 * Carries only a numeric error code, and the base constructor logs it on creation.
 */
package avd.api.core.exceptions;

/**
 * Represents configuration errors.
 */
public class ApiConfigurationException extends ApiException{

	private static final long serialVersionUID = 1L;
	
	public ApiConfigurationException(int errorCode) {
		super(errorCode);
	}
}
