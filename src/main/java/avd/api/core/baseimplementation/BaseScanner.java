package avd.api.core.baseimplementation;

import avd.api.core.IScanListener;
import avd.api.core.IScanner;
import avd.api.core.ScanMode;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiScannerException;
import avd.api.core.imports.CallbackType;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;
import avd.api.core.imports.OffsetSizeKeeper;
import avd.sdk.CompanionAPI;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class implementing {@link IScanner} interface.
 *
 */
public class BaseScanner implements IScanner {

	/**
	 * Named logger rather than class-based, so its output goes under "ApiLogBaseScanner" whatever
	 * subclass is running.
	 */
	private static Logger logger = LoggerFactory.getLogger("ApiLogBaseScanner");

	/**
	 * Adapter instance.
	 */
	protected IApiAdapter api;

	/**
	 * Scanner model version.
	 */
	protected String modelVersion;

	/**
	 * Copy-on-write, so the scan callback iterates a snapshot; adding or removing listeners during
	 * delivery is allowed.
	 */
	private CopyOnWriteArrayList<IScanListener> scanCallbackList;

	/**
	 * A single adapter-level callback fans out to all listeners. It is registered while the list
	 * is non-empty and deregistered when the list empties.
	 */
	private CompanionAPI.CDCallback scanCallback;

	/**
	 * Creates a class instance with specific adapter.
	 * @param api Adapter instance to be bound with.
	 */
	public BaseScanner(IApiAdapter api)
	{
		logger.info("Initializing the instance of scanner entity with provided adapter.");

		this.api = api;
		// Reported by getModelVersion unless a subclass assigns modelVersion.
		modelVersion = "SCDEFAULT";

		logger.debug("Initializing an instance with api {}", api);

		scanCallbackList = new CopyOnWriteArrayList<IScanListener>();
		scanCallback = new CompanionAPI.CDCallback() {

			public void NotifyCallback(Object returnData) {
				// Stays empty for payloads of zero or one byte, and listeners are still notified
				// with "".
				String scanResult = "";

				logger.info("Scanner scan data callback has been raised and caught by the scanner entity");

				// Assumes the OnScanData payload is CDCallbackScanData; a null bData would throw
				// NullPointerException below, before any listener runs.
				CompanionAPI.CDCallbackScanData scanData = (CompanionAPI.CDCallbackScanData)returnData;

				byte[] incoming = scanData.bData;
				// The last byte of the incoming data is dropped before decoding
				if (incoming.length > 1) {
					// For 5 incoming bytes this copies indices 0 to 3, so 4 bytes are decoded.
					byte[] outcoming = new byte[incoming.length - 1];
					System.arraycopy(incoming, 0, outcoming, 0, outcoming.length);
					try {
						// "ASCII" is an alias of US-ASCII, which every Java platform supports, so
						// the catch is not reached in practice. Bytes above 0x7F decode to the
						// replacement character.
						scanResult = new String(outcoming, "ASCII");
					} catch (UnsupportedEncodingException e) { }
					//do nothing
				}

				logger.debug("String text for scanned data is {}", scanResult);

				for (IScanListener callback : scanCallbackList) {
					callback.onScanReceived(scanResult);
				}
			}
		};
	}

	/**
	 * Re-registers the scan callback for listeners added earlier. A failure is only logged,
	 * leaving listeners in place but unfed.
	 */
	public void onConnectionEstablished() {
		if (!scanCallbackList.isEmpty()) {
			try {
				logger.info("Registering instance of scanner as a listener to scan data callbacks");

				api.registerCallback(scanCallback, CallbackType.OnScanData);
			} catch (ApiConfigurationException e) {
				logger.error("Failed to register the scan data callback, error code {}", e.getErrorCode());
			}
		}
	}

	/**
	 * Gets the model version of a scanner entity.
	 * @return Model version.
	 * @throws ApiScannerException Declared by the interface; not thrown here.
	 */
	public String getModelVersion() throws ApiScannerException {
		logger.info("Retrieving the value of scanner property modelVersion");

		logger.debug("Retrieved modelVersion value {}", modelVersion);

		return modelVersion;
	}

	/**
	 * Gets the value of scanner's operating mode.
	 * @return Scan mode.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public ScanMode getMode() throws ApiScannerException {
		try {
			logger.info("Retrieving the value of scanner property scanMode");

			ScanMode scanMode = ScanMode.getScanMode(api.getByteParameter(CommandCategory.Scanner, 8448));

			logger.debug("Retrieved scanMode value {}", scanMode);

			return scanMode;
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Sets a value of scanner's operating mode.
	 * @param scanMode Scan mode to be set.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void setMode(ScanMode scanMode) throws ApiScannerException {
		try {
			logger.info("Sending request to set the value of scanner property scanMode");

			// A null scanMode throws NullPointerException before sending. Only the low 8 bits of
			// getValue() are sent.
			api.setByteParameter(CommandCategory.Scanner, 8448, (byte)scanMode.getValue());

			logger.debug("Sent request to set scanMode to value {}", scanMode);
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Gets the value of timeout duration of scanner's active state.
	 * @return Duration.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public int getDecodeSessionTimeout() throws ApiScannerException {
		try {
			logger.info("Retrieving the value of scanner property decodeSessionTimeout");

			int decodeSessionTimeout = (api.getByteParameter(CommandCategory.Scanner, 8704));

			logger.debug("Retrieved decodeSessionTimeout value {}", decodeSessionTimeout);

			return decodeSessionTimeout;
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Sets a value of timeout duration of scanner's active state.
	 * @param decodeSessionTimeout Duration.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void setDecodeSessionTimeout(int decodeSessionTimeout) throws ApiScannerException {
		try {
			logger.info("Sending request to set the value of scanner property decodeSessionTimeout");

			// The int is narrowed to one byte: 300 is sent as 44, and 200 as the byte -56.
			api.setByteParameter(CommandCategory.Scanner, 8704, (byte)decodeSessionTimeout);

			logger.debug("Sent request to set decodeSessionTimeout to value {}", decodeSessionTimeout);
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Gets the value of aim duration.
	 * @return Duration.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public int getAimDuration() throws ApiScannerException {
		try {
			logger.info("Retrieving the value of scanner property aimDuration");

			int aimDuration = (api.getByteParameter(CommandCategory.Scanner, 8960));

			logger.debug("Retrieved aimDuration value {}", aimDuration);

			return aimDuration;
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Sets a value of aim duration.
	 * @param aimDuration Duration.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void setAimDuration(int aimDuration) throws ApiScannerException {
		try {
			logger.info("Sending request to set the value of scanner property aimDuration");

			// The same narrowing applies here: only the low 8 bits of aimDuration reach the
			// device.
			api.setByteParameter(CommandCategory.Scanner, 8960, (byte)aimDuration);

			logger.debug("Sent request to set aimDuration to value {}", aimDuration);
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Gets the value of security level.
	 * @return Security level.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public int getLinearSecurityLevel() throws ApiScannerException {
		try {
			logger.info("Retrieving the value of scanner property linearSecurityLevel");

			int linearSecurityLevel = (api.getByteParameter(CommandCategory.Scanner, 9216));

			logger.debug("Retrieved linearSecurityLevel value {}", linearSecurityLevel);

			return linearSecurityLevel;
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Sets a value of security level.
	 * @param linearSecurityLevel Security level setting to be set.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void setLinearSecurityLevel(int linearSecurityLevel) throws ApiScannerException {
		try {
			logger.info("Sending request to set the value of scanner property linearSecurityLevel");

			// The same narrowing applies here: only the low 8 bits of linearSecurityLevel reach
			// the device.
			api.setByteParameter(CommandCategory.Scanner, 9216, (byte)linearSecurityLevel);

			logger.debug("Sent request to set linearSecurityLevel to value {}", linearSecurityLevel);
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends start scanning command to scanner entity.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void startScan() throws ApiScannerException {
		try {
			logger.info("Sending command startScan to scanner entity");

			api.sendSimpleCommand(CommandCategory.Scanner, 5632, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends stop scanning command to scanner entity.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void stopScan() throws ApiScannerException {
		try {
			logger.info("Sending command stopScan to scanner entity");

			api.sendSimpleCommand(CommandCategory.Scanner, 5888, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends a reset configuration command to scanner entity.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void resetConfiguration() throws ApiScannerException {
		try {
			logger.info("Sending command resetConfiguration to scanner entity");

			api.sendSimpleCommand(CommandCategory.Scanner, 4608, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Sends a disable all barcodes command to scanner entity.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void disableAllBarcodes() throws ApiScannerException {
		try {
			logger.info("Sending command disableAllBarcodes to scanner entity");

			api.sendSimpleCommand(CommandCategory.Scanner, 4864, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Enables or disables scan.
	 * @param value - Flag indicating whether scan should be enabled or disabled.
	 * @throws ApiScannerException Thrown in case of sending command issues or
	 * if a scanner-specific error has occurred. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void enableScan(boolean value) throws ApiScannerException {
		// Enabling and disabling are two separate command codes, not one code with a flag
		// argument.
		int commandConstant = value ? 5120 : 5376;

		logger.info("Sending command enable scan with code {} to scanner entity", commandConstant);

		try {
			api.sendSimpleCommand(CommandCategory.Scanner, commandConstant, (byte)0);
		} catch (ApiConfigurationException e) {
			throw new ApiScannerException (e, e.getErrorCode());
		}
	}

	/**
	 * Registers a callback implementation in the service for receiving scan data.
	 * @param e The callback instance to be registered.
	 * @throws ApiScannerException Thrown in case of issues with scan data
	 * callback registration. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void addScanListener(IScanListener e) throws ApiScannerException {
		logger.debug("addScanListener method invoked, callback is {} ", e);

		// A null listener is ignored without error and never added.
		if (e == null) {
			return;
		}

		// The adapter callback is registered before the first listener is stored. If registration
		// throws, the listener is not added and a later add retries.
		if (scanCallbackList.isEmpty()) {
			try {
				logger.info("Registering instance of scanner as a listener to scan data callbacks");

				api.registerCallback(scanCallback, CallbackType.OnScanData);
			} catch (ApiConfigurationException ex) {
				throw new ApiScannerException (ex, ex.getErrorCode());
			}
		}

		// Duplicates are kept: a listener added twice receives each scan twice.
		scanCallbackList.add(e);
	}

	/**
	 * Removes a callback implementation from the service.
	 * @param e The callback instance to be removed. If a callback is not registered then
	 * nothing is performed.
	 * @throws ApiScannerException Thrown in case of issues with scan data
	 * callback removal. Value of errorCode will contain
	 * the corresponding error code.
	 */
	public void removeScanListener(IScanListener e) throws ApiScannerException {
		logger.debug("removeScanListener method invoked, callback is {} ", e);

		// With no listeners there is nothing registered, so the adapter is left alone.
		if (scanCallbackList.isEmpty()) {
			return;
		}

		logger.info("Removing listener from scanner scan data notifications");

		// Removes only the first matching entry; an unknown listener leaves the list as it was.
		scanCallbackList.remove(e);

		// Deregisters only after the last removal. If deregistration throws, the listener is
		// already gone from the list.
		if (scanCallbackList.isEmpty()) {
			try {
				logger.info("Deregistering instance of scanner as a listener to scan data callbacks");

				api.deregisterCallback(scanCallback);
			} catch (ApiConfigurationException ex) {
				throw new ApiScannerException (ex, ex.getErrorCode());
			}
		}
	}

	/**
	 * Loads the settings of generic scanner-specific property keepers.
	 * {@link BaseScanner#loadSettings()} delegates to this method.
	 * @throws ApiConfigurationException Thrown in case of sending command issues. Value
	 * of errorCode will contain the corresponding error code.
	 */
	public void loadBaseSettings() throws ApiConfigurationException {
		logger.info("Retrieving values of all basic storeable properties of generic scanner entity");

		// One byte each, for the four parameters that have setters in this class.
		OffsetSizeKeeper[] deviceParameters = {
					new OffsetSizeKeeper(8448, 1),
					new OffsetSizeKeeper(8704, 1),
					new OffsetSizeKeeper(8960, 1),
					new OffsetSizeKeeper(9216, 1)
			};

			api.loadParametersFromDevice(CommandCategory.Scanner, deviceParameters);
	}

	/**
	 * Loads the settings of generic scanner-specific property keepers.
	 * @throws ApiConfigurationException Thrown in case of sending command issues. Value
	 * of errorCode will contain the corresponding error code.
	 */
	public void loadSettings() throws ApiConfigurationException {
		// Kept separate so that a subclass overriding loadSettings can still load these four
		// parameters by calling loadBaseSettings.
		loadBaseSettings();
	}

	/**
	 * Resets the values of all property keepers.
	 */
	public void unloadSettings() {
		logger.info("Unloading stored parameter values for the instance of scanner entity");

		api.eraseDeviceParameters(CommandCategory.Scanner);
	}

	/**
	 * Opens set session.
	 */
	public void beginSetSession() {
		logger.info("Starting set session before sending set parameter request to the scanner");

		// Must be paired with endSetSession, which is where session errors are thrown.
		api.beginSetSession(CommandCategory.Scanner);
	}

	/**
	 * <p>Closes set session.</p>
	 * <p><i><b>Note:</b> throws an exception as Companion API method does.</i></p>
	 * @throws ApiConfigurationException Thrown in case of sending command issues.
	 * Value of errorCode will contain the corresponding error code.
	 */
	public void endSetSession() throws ApiConfigurationException {
		logger.info("Ending set session and sending set parameter request to the scanner");

		api.endSetSession(CommandCategory.Scanner);
	}
}
