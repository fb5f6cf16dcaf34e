package avd.api.core.baseimplementation;

import avd.api.core.IErrorListener;
import avd.api.core.IPrinter;
import avd.api.core.SupplyType;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiPrinterException;
import avd.api.core.imports.CallbackType;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.EnergyType;
import avd.api.core.imports.IApiAdapter;
import avd.api.core.imports.OffsetSizeKeeper;
import avd.sdk.CompanionAPI;

import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class implementing {@link IPrinter} interface.
 *
 */
public class BasePrinter implements IPrinter {

	/**
	 * Named logger rather than class-based, so its output goes under the name "ApiLogBasePrinter"
	 * whatever subclass is running.
	 */
	private static Logger logger = LoggerFactory.getLogger("ApiLogBasePrinter");

	/**
	 * Adapter instance.
	 */
	protected IApiAdapter api;

	/**
	 * Printer model version.
	 */
	protected String modelVersion;

	/**
	 * Copy-on-write, so the callback thread iterates a snapshot; listeners added or removed during
	 * a notification neither throw ConcurrentModificationException nor change that round of
	 * delivery.
	 */
	private CopyOnWriteArrayList<IErrorListener> errorCallbackList;

	/**
	 * One adapter-level callback serves every listener. It is registered while the list is
	 * non-empty and deregistered when it empties.
	 */
	private CompanionAPI.CDCallback errorCallback;

	/**
	 * Creates a class instance with specific adapter.
	 * @param api Adapter instance to be bound with.
	 */
	public BasePrinter(IApiAdapter api)
	{
		logger.info("Initializing the instance of printer entity with provided adapter.");

		this.api = api;
		// Reported by getModelVersion unless a subclass assigns modelVersion.
		modelVersion = "PRDEFAULT";

		logger.debug("Initializing an instance with api {}", api);

		errorCallbackList = new CopyOnWriteArrayList<IErrorListener>();
		errorCallback = new CompanionAPI.CDCallback() {

			public void NotifyCallback(Object returnData) {
				String errorText;

				logger.info("Printer error callback has been raised and caught by the printer entity");

				// Assumes the adapter passes CDCallbackErrorData for OnPrinterError; any other
				// payload type throws ClassCastException here, before any listener is called.
				CompanionAPI.CDCallbackErrorData errorData = (CompanionAPI.CDCallbackErrorData)returnData;

				logger.debug("Printer error callback informs of error {}", errorData.nError);

				// A failed text lookup does not block delivery: listeners still receive the
				// numeric code, paired with the fallback text.
				try {
					errorText = api.getErrorText(errorData.nError);
				} catch (ApiConfigurationException e) {
					errorText = "Failed to retrieve error description.";
				}

				logger.debug("String text for connection error is {}", errorText);

				for(IErrorListener callback : errorCallbackList) {
					callback.onErrorReceived(errorText, errorData.nError);
				}
			}
		};
	}

	/**
	 * Re-registers the adapter callback for listeners added earlier. A failure is only logged: the
	 * listeners stay in the list but receive no errors until registration succeeds.
	 */
	public void onConnectionEstablished() {
		if (!errorCallbackList.isEmpty()) {
			try {
				logger.info("Registering instance of printer as a listener to error callbacks");

				api.registerCallback(errorCallback, CallbackType.OnPrinterError);
			} catch (ApiConfigurationException e) {
				logger.error("Failed to register the printer error callback, error code {}", e.getErrorCode());
			}
		}
	}

	/**
	 * Gets a status value from printer entity.
	 * @return Printer status.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public int getStatus() throws ApiPrinterException {
		logger.info("Retrieving the value of printer property status");

		try {
			// Read as unsigned, unlike the other properties here, which use getByteParameter;
			// isInErrorState treats any nonzero result as an error.
			int status = api.getUnsignedByteParameter(CommandCategory.Printer, 65297);

			logger.debug("Retrieved status value {}", status);

			return status;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Checks if the black mark sensor is over a mark
	 * @return True if the black mark is detected, false otherwise.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public boolean isOnBlackMark() throws ApiPrinterException {
		logger.info("Retrieving the value of printer property onBlackMark");

		try {
			// Only a value of exactly 1 counts as on a mark; 0 and any other value give false.
			boolean isOnBlackMark = (api.getByteParameter(CommandCategory.Printer, 65299) == 1);

			logger.debug("Retrieved onBlackMark value {}", isOnBlackMark);

			return isOnBlackMark;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Displays if the printer is in error state
	 * @return True if the printer is in error state, false otherwise.
	 * @throws ApiPrinterException Thrown in case of sending command issues. Value
	 * of errorCode will contain the corresponding error code.
	 */
	public boolean isInErrorState() throws ApiPrinterException {
		logger.info("Retrieving the value of printer property inErrorState");

		// Any nonzero status counts as an error. A failed read propagates as ApiPrinterException
		// and is never reported as false.
		boolean isInErrorState = (getStatus() != 0);

		logger.debug("Retrieved inErrorState value {}", isInErrorState);

		return isInErrorState;
	}

	/**
	 * Gets the model version of a printer entity.
	 * @return Model version.
	 * @throws ApiPrinterException Declared by the interface; not thrown here.
	 */
	public String getModelVersion() throws ApiPrinterException {
		logger.info("Retrieving the value of printer property modelVersion");

		logger.debug("Retrieved modelVersion value {}", modelVersion);

		return modelVersion;
	}

	/**
	 * Gets the value of printer's contrast.
	 * @return Contrast value
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public int getContrast() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer property contrast");

			// The same id, 13312, is used as a command code in goToBlack, but there it goes
			// through sendSimpleCommand, not a parameter call.
			int contrast = (api.getByteParameter(CommandCategory.Printer, 13312));

			logger.debug("Retrieved contrast value {}", contrast);

			return contrast;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sets a value of printer's contrast.
	 * @param contrast Contrast value to be set.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void setContrast(byte contrast) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer property contrast");

			// 13312 is also listed in loadSettings; keep the ids in step.
			api.setByteParameter(CommandCategory.Printer, 13312, contrast);

			logger.debug("Sent request to set contrast to value {}", contrast);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Gets a value of printer's supply position.
	 * @return Supply position.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public int getSupplyPosition() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer property supplyPosition");

			int supplyPosition = (api.getByteParameter(CommandCategory.Printer, 4608));

			logger.debug("Retrieved supplyPosition value {}", supplyPosition);

			return supplyPosition;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sets a value of printer's supply position.
	 * @param supplyPosition Supply position to be set.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void setSupplyPosition(byte supplyPosition) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer property supplyPosition");

			api.setByteParameter(CommandCategory.Printer, 4608, supplyPosition);

			logger.debug("Sent request to set supplyPosition to value {}", supplyPosition);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Gets a value of printer's supply type.
	 * @return Supply type.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public SupplyType getSupplyType() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer property supplyType");

			SupplyType supplyType = SupplyType.getSupplyType(api.getByteParameter(CommandCategory.Printer, 4352));

			logger.debug("Retrieved supplyType value {}", supplyType);

			return supplyType;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sets a value of printer's supply type.
	 * @param supplyType Supply type to be set.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void setSupplyType(SupplyType supplyType) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer property supplyType");

			// A null supplyType throws NullPointerException before anything is sent. The cast
			// keeps only the low 8 bits of getValue().
			api.setByteParameter(CommandCategory.Printer, 4352, (byte)supplyType.getValue());

			logger.debug("Sent request to set supplyType to value {}", supplyType);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Gets the printer's energy type.
	 * @return Energy type.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public EnergyType getEnergyType() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer property energyType");

			EnergyType energyType = EnergyType.getEnergyType(api.getByteParameter(CommandCategory.Printer, 13568));

			logger.debug("Retrieved energyType value {}", energyType);

			return energyType;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sets the printer's energy type.
	 * @param energyType Energy type to be set.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void setEnergyType(EnergyType energyType) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer property energyType");

			// 13568 doubles as the abortAllJobs command code, sent through sendSimpleCommand
			// rather than as a parameter.
			api.setByteParameter(CommandCategory.Printer, 13568, (byte)energyType.getValue());

			logger.debug("Sent request to set energyType to value {}", energyType);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Gets an on-line mode value from printer entity.
	 * @return Printer on-line mode.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public boolean isOnLineMode() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer property onLineMode");

			boolean onLineMode = (api.getByteParameter(CommandCategory.Printer, 14336) == 1);

			logger.debug("Retrieved onLineMode value {}", onLineMode);

			return onLineMode;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sets an on-line mode value to printer entity.
	 * @param newOnLineModeValue - On-line mode value to be set.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void setIsOnLineMode(boolean newOnLineModeValue) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer property onLineMode");

			// Writes 1 for true and 0 for false, the only encoding that isOnLineMode reads back as
			// true.
			api.setByteParameter(CommandCategory.Printer, 14336, newOnLineModeValue ? (byte)1 : 0);

			logger.debug("Sent request to set onLineMode to value {}", newOnLineModeValue);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends an abort command to printer entity.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void abortAllJobs() throws ApiPrinterException {
		try {
			logger.info("Sending command abortAllJobs to printer entity");

			// Every simple command in this class passes 0 as its byte argument.
			api.sendSimpleCommand(CommandCategory.Printer, 13568, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends an abort error command to printer entity.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void abortError() throws ApiPrinterException {
		try {
			logger.info("Sending command abortError to printer entity");

			api.sendSimpleCommand(CommandCategory.Printer, 5120, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends a clear error command to printer entity.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void clearError() throws ApiPrinterException {
		try {
			logger.info("Sending command clearError to printer entity");

			api.sendSimpleCommand(CommandCategory.Printer, 4864, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends a feed label command to printer entity.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void feedLabel() throws ApiPrinterException {
		try {
			logger.info("Sending command feedLabel to printer entity");

			api.sendSimpleCommand(CommandCategory.Printer, 4352, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends a go to black mark command to printer entity.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void goToBlack() throws ApiPrinterException {
		try {
			logger.info("Sending command goToBlack to printer entity");

			api.sendSimpleCommand(CommandCategory.Printer, 13312, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends a resync command to printer entity.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void resync() throws ApiPrinterException {
		try {
			logger.info("Sending command resync to printer entity");

			api.sendSimpleCommand(CommandCategory.Printer, 4608, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends a black mark calibration command to printer entity.
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void calibrateBlackMark() throws ApiPrinterException {
		try {
			logger.info("Sending command calibrateBlackMark to printer entity");

			api.sendSimpleCommand(CommandCategory.Printer, 8960, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends a print command to printer entity.
	 * @param printAlias An alias of a template for printing.
	 * @param jobQuantity a quantity of print jobs to be run
	 * @param templateArgs Template fields key value pairs
	 * @throws ApiPrinterException Thrown in case of sending command issues or
	 * if a printer-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void print(String printAlias, int jobQuantity, String[] templateArgs) throws ApiPrinterException {
		// templateArgs are passed through as given and are not logged.
		logger.info("Sending print request with alias {} and quantity {} to the printer",
				printAlias, jobQuantity);

		try {
			api.print(printAlias, jobQuantity, templateArgs);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException (e, e.getErrorCode());
		}
	}

	/**
	 * Registers a callback implementation in the service for receiving error events.
	 * @param e The callback instance to be registered.
	 * @throws ApiPrinterException Thrown in case of issues with error callback
	 * registration. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void addPrinterErrorListener(IErrorListener e) throws ApiPrinterException {
		logger.debug("addPrinterErrorListener method invoked, callback is {} ", e);

		// A null listener is ignored without error and never added to the list.
		if (e == null) {
			return;
		}

		// The adapter callback is registered before the first listener is stored. If registration
		// throws, the listener is not added, the list stays empty, and the next add tries to
		// register again.
		if (errorCallbackList.isEmpty()) {
			try {
				logger.info("Registering instance of printer as a listener to error callbacks");

				api.registerCallback(errorCallback, CallbackType.OnPrinterError);
			} catch (ApiConfigurationException ex) {
				throw new ApiPrinterException (ex, ex.getErrorCode());
			}
		}

		// Duplicates are kept: a listener added twice is notified twice and must be removed twice.
		errorCallbackList.add(e);
	}

	/**
	 * Removes a callback implementation from the service.
	 * @param e The callback instance to be removed. If a callback is not registered then
	 * nothing is performed.
	 * @throws ApiPrinterException Thrown in case of issues with error callback
	 * removal. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void removePrinterErrorListener(IErrorListener e) throws ApiPrinterException {
		logger.debug("removePrinterErrorListener method invoked, callback is {} ", e);

		// With no listeners there is nothing registered, so the adapter is not touched.
		if (errorCallbackList.isEmpty()) {
			return;
		}

		logger.info("Removing listener from printer error notifications");

		// Removes only the first matching entry; an unknown or null listener leaves the list
		// unchanged.
		errorCallbackList.remove(e);

		// Deregisters only when the last listener is gone. If deregistration throws, the listener
		// has already been removed, and a later add will call registerCallback again.
		if (errorCallbackList.isEmpty()) {
			try {
				logger.info("Deregistering instance of printer as a listener to error callbacks");

				api.deregisterCallback(errorCallback);
			} catch (ApiConfigurationException ex) {
				throw new ApiPrinterException (ex, ex.getErrorCode());
			}
		}
	}

	/**
	 * Loads the settings of all property keepers of class-specific printer entity.
	 * @throws ApiConfigurationException Thrown in case of sending command issues. Value
	 * of errorCode will contain the corresponding error code.
	 */
	public void loadSettings() throws ApiConfigurationException {
		logger.info("Retrieving values of all storeable properties of base printer entity");

		// One byte each, for exactly the five parameters with setters here. Status and black mark
		// are read-only and are not loaded.
		OffsetSizeKeeper[] deviceParameters = {
					new OffsetSizeKeeper(4352, 1),
					new OffsetSizeKeeper(4608, 1),
					new OffsetSizeKeeper(13312, 1),
					new OffsetSizeKeeper(13568, 1),
					new OffsetSizeKeeper(14336, 1)
				};

			api.loadParametersFromDevice(CommandCategory.Printer, deviceParameters);
	}

	/**
	 * Resets the values of all property keepers.
	 */
	public void unloadSettings() {
		logger.info("Unloading stored parameter values for the instance of printer entity");

		api.eraseDeviceParameters(CommandCategory.Printer);
	}

	/**
	 * Opens set session.
	 */
	public void beginSetSession() {
		logger.info("Starting set session before sending set parameter request to the printer");

		// Must be paired with endSetSession. This method declares no checked exception, so session
		// errors surface from endSetSession.
		api.beginSetSession(CommandCategory.Printer);
	}

	/**
	 * <p>Closes set session.</p>
	 * <p><i><b>Note:</b> throws an exception as Companion API method does.</i></p>
	 * @throws ApiConfigurationException Thrown in case of sending command issues.
	 * Value of errorCode will contain the corresponding error code.
	 */
	public void endSetSession() throws ApiConfigurationException {
		logger.info("Ending set session and sending set parameter request to the printer");

		api.endSetSession(CommandCategory.Printer);
	}
}
