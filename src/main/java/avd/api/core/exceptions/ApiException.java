package avd.api.core.exceptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception to be thrown when a problem of some nature occurs when using native Api.
 * 
 */
public class ApiException extends Exception {

	private static Logger logger = LoggerFactory.getLogger("ApiLogException");

	private static final long serialVersionUID = 1L;

	/**
	 * Value, describing the error.
	 */
	private int errorCode;
	
	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Constructor, which sets the only errorCode of the exception and logs it.
	 * 
	 * @param errorCode - Int which indicates the reason for exception.
	 */
	public ApiException(int errorCode) {
		// Delegates with a null cause, then logs. The two-argument constructor never logs, so only
		// code-only exceptions reach the log.
		this(null, errorCode);
		logger.error("An exception has been created with error code {}", 
				errorCode);
	}
	
	/**
	 * Exception constructor, which accepts a Java exception and an error code.
	 * 
	 * @param e - Java exception, which occurred.
	 * @param errorCode - Int value which determines the type of error.
	 */
	public ApiException(Exception e, int errorCode) {
		// A null cause is accepted; getCause() then returns null.
		super(e);
		this.errorCode = errorCode;
	}

}
