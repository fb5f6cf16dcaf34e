package avd.api.core.baseimplementation;

import avd.api.core.IConnection;
import avd.api.core.IDevice;
import avd.api.core.IErrorListener;
import avd.api.core.IPrinter;
import avd.api.core.IScanner;
import avd.api.core.ITriggerPressListener;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiDeviceException;
import avd.api.core.imports.ButtonState;
import avd.api.core.imports.ButtonType;
import avd.api.core.imports.CallbackType;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.DeviceParameter;
import avd.api.core.imports.FeedButtonMode;
import avd.api.core.imports.IApiAdapter;
import avd.api.core.imports.OffsetSizeKeeper;
import avd.api.core.imports.TriggerMode;
import avd.sdk.CompanionAPI;

import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class BaseDevice, a class storing references to other loosely coupled library objects and implementing most
 * interface methods of IDevice.
 */
public class BaseDevice implements IDevice {

    private static Logger logger = LoggerFactory.getLogger("ApiLogBaseDevice");

    /**
     * CopyOnWriteArrayList lets the native callbacks iterate while listeners are added or removed,
     * without ConcurrentModificationException. Duplicates are allowed, so the same listener added
     * twice is notified twice.
     */
    private CopyOnWriteArrayList<IErrorListener> errorCallbackList;
    /**
     * Registered with the adapter only while errorCallbackList holds at least one listener.
     */
    private CompanionAPI.CDCallback errorCallback;

    private CopyOnWriteArrayList<ITriggerPressListener> triggerPressCallbackList;
    private CompanionAPI.CDCallback triggerPressCallback;

    /**
     * Protected member, a reference to the instance of class implementing low-level API functionality
     */
    protected IApiAdapter api;

    /**
     * Protected member, a reference to the instance of class implementing interface IPrinter, class is passed to
     * public constructor of this class in constructor parameter printerClass, if printer of a proper type can't be
     * instantiated, an instance of BasePrinter class instance is referenced
     */
    protected IPrinter printer;

    /**
     * Protected member, a reference to the instance of class implementing interface IScanner, class is passed to
     * public constructor of this class in constructor parameter scannerClass, if scanner of a proper type can't be
     * instantiated, an instance of BaseScanner is referenced
     */
    protected IScanner scanner;

    /**
     * Protected member, a reference to the instance of class implementing interface IConnection, the one passed
     * as constructor parameter connection
     */
    protected IConnection connection;

    /**
     * Public constructor
     *
     * @param connection  a reference to the instance of connection implementing IConnection
     * @param printerClass  the class implementing interface IPrinter
     * @param scannerClass  the class implementing interface IScanner
     */
    public BaseDevice(final IConnection connection, Class<?> printerClass, Class<?> scannerClass) {

        // A null connection throws NullPointerException here, before any field is set. The adapter
        // taken from the connection is shared with the printer and scanner built below.
        api = connection.getApi();
        this.connection = connection;

        logger.info("Initializing the instance of device entity with provided connection entity, name of printer class" +
                " and name of scanner class.");
        try {
            // Reflection needs a public constructor taking exactly one IApiAdapter. Any failure
            // falls back to BasePrinter without a log entry. That covers a null class, a missing
            // constructor, an exception thrown inside the constructor, or a class that does not
            // implement IPrinter, since the cast is inside the try.
            printer = (IPrinter) printerClass.getDeclaredConstructor(IApiAdapter.class).newInstance(api);
        } catch (Exception e) {
            printer = new BasePrinter(api);
        }

        try {
            // Same fallback rule as the printer: any failure to build the given scanner class
            // silently yields a BaseScanner on the same adapter.
            scanner = (IScanner) scannerClass.getDeclaredConstructor(IApiAdapter.class).newInstance(api);
        } catch (Exception e) {
            scanner = new BaseScanner(api);
        }

        // This logs the instances actually chosen, so a fallback shows up here as BasePrinter or
        // BaseScanner.
        logger.debug("Initializing an instance with api {}, connection {}, printer class {} and scanner class {}",
                api, this.connection, printer, scanner);

        /*
          Creates a new List of listeners for device errors.
          Callback resolves the error text and passes it with the error code to every listener.
         */
        errorCallbackList = new CopyOnWriteArrayList<>();
        // Created once per device but not registered yet. It is registered when the first error
        // listener is added or on onConnectionEstablished. deregisterCallback must receive this
        // same instance.
        errorCallback = new CompanionAPI.CDCallback() {
            @Override
            public void NotifyCallback(Object returnData) {

                logger.info("Device error callback has been raised and caught by the device entity");

                // The cast holds because this callback is only registered for OnSystemError. Any
                // other payload type would throw ClassCastException inside the callback.
                CompanionAPI.CDCallbackErrorData errorData = (CompanionAPI.CDCallbackErrorData) returnData;
                logger.debug("Device error callback informs of error {}", errorData.nError);
                String errorText;
                try {
                    // If the text lookup fails, listeners are still notified with the fallback
                    // text and the original error code.
                    errorText = api.getErrorText(errorData.nError);
                } catch (ApiConfigurationException e) {
                    errorText = "Failed to retrieve error description.";
                }
                logger.debug("String text for connection error is {}", errorText);
                // Iteration runs over a snapshot of the list, so listeners added or removed
                // meanwhile do not disturb it. A listener that throws stops delivery to the
                // listeners after it.
                for (IErrorListener callback : errorCallbackList) {
                    callback.onErrorReceived(errorText, errorData.nError);
                }
            }
        };

        /*
          Creates a new List of listeners for trigger and feed button presses.
          Callback determines the button type and it's actual state, pressed or released.
         */

        triggerPressCallbackList = new CopyOnWriteArrayList<>();
        triggerPressCallback = new CompanionAPI.CDCallback() {

            @Override
            public void NotifyCallback(Object returnData) {

                logger.info("Device trigger or button press callback has been raised and caught by the device entity");
                CompanionAPI.CDCallbackButtonData buttonData = (CompanionAPI.CDCallbackButtonData) returnData;

                // Only offset 0 is reported as the trigger; every other offset is reported as the
                // feed button. Only state 1 counts as pressed; any other value is reported as
                // released.
                ButtonType buttonType = buttonData.nButtonOffset == 0 ? ButtonType.Trigger : ButtonType.FeedButton;
                ButtonState buttonState = buttonData.bButtonState == 1 ? ButtonState.Pressed : ButtonState.Released;

                logger.debug("Callback reports button state {} for button type {}", buttonState, buttonType);

                for (ITriggerPressListener callback : triggerPressCallbackList) {
                    callback.onTriggerPressReceived(buttonType, buttonState);
                }
            }
        };

        /*
          Adds device, printer and scanner as connection listeners
         */
        this.connection.addConnectionListener(this);
        // Printer and scanner are added whatever class was chosen above, fallback included, so
        // they receive the same connection notifications as this device.
        this.connection.addConnectionListener(printer);
        this.connection.addConnectionListener(scanner);
    }

    /**
     * Method called by a connection entity as a way of notifying all it's members about acquired link to a device
     *
     * @see IConnection
     * @see IDevice
     */
    @Override
    public void onConnectionEstablished() {

        /*
          Checks whether any listener is registered to retrieve trigger press notifications
          and if so - registers the trigger press callback again.
         */

        if (!triggerPressCallbackList.isEmpty()) {
            // Registration is redone only when listeners are kept, since a new link needs it
            // again. A failure is logged, not thrown, so the error callback below is still
            // attempted.
            try {
                logger.info("Registering instance of device as a listener to trigger press callbacks");
                api.registerCallback(triggerPressCallback, CallbackType.OnTriggerPress);
            } catch (ApiConfigurationException e) {
                logger.error("Failed to register the trigger press callback, error code {}", e.getErrorCode());
            }
        }

        /*
          Checks whether any listener is registered to retrieve error notifications
          and if so - registers the error callback again.
         */
        if (!errorCallbackList.isEmpty()) {
            // Same rule as above: only re-registered when error listeners exist, and a failure is
            // only logged.
            try {
                logger.info("Registering instance of device as a listener to error callbacks");
                api.registerCallback(errorCallback, CallbackType.OnSystemError);
            } catch (ApiConfigurationException e) {
                logger.error("Failed to register the device error callback, error code {}", e.getErrorCode());
            }
        }
    }

    /**
     * Method responsible for resetting the device entity's configuration
     *
     * @throws ApiDeviceException
     */
    @Override
    public void resetConfiguration() throws ApiDeviceException {
        try {
            logger.info("Sending command resetConfiguration to device entity");
            // Each accessor rewraps ApiConfigurationException as ApiDeviceException and keeps the
            // error code, so callers see one exception type per entity.
            api.sendSimpleCommand(CommandCategory.Device, 5376, (byte) 0);
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property, holding the feed button mode. Property getter.
     *
     * @return FeedButtonMode current feed button mode
     *
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see FeedButtonMode
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public FeedButtonMode getFeedButtonMode() throws ApiDeviceException {
        try {
            logger.info("Retrieving the value of device property feedButtonMode");
            // The parameter number 6144 appears literally here, in setFeedButtonMode and in
            // loadSettings. All three must change together.
            FeedButtonMode feedButtonMode = FeedButtonMode.getFeedButtonMode(
                    api.getByteParameter(CommandCategory.Device, 6144));
            logger.debug("Retrieved feedButtonMode value {}", feedButtonMode);
            return feedButtonMode;
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property, holding the feed button mode. Property setter.
     *
     * @param feedButtonMode the feed button mode to set
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see FeedButtonMode
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public void setFeedButtonMode(FeedButtonMode feedButtonMode) throws ApiDeviceException {
        try {
            logger.info("Sending request to set the value of device property feedButtonMode");
            // A null mode throws NullPointerException, which is not wrapped. The value is narrowed
            // to a byte, keeping only the low 8 bits; for example, 200 becomes -56.
            api.setByteParameter(CommandCategory.Device, 6144, (byte) feedButtonMode.getValue());
            logger.debug("Sent request to set feedButtonMode to value {}", feedButtonMode);
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property, holding feature/status flags value of the device. Property getter.
     *
     * @return int the status flags of the device
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public int getStatus() throws ApiDeviceException {
        try {

            logger.info("Retrieving the value of device property status");
            // Read as unsigned 16 bits, so the result is 0 to 65535 and is never negative.
            int status = api.getUnsignedShortParameter(CommandCategory.Device, DeviceParameter.STATUS);
            logger.debug("Retrieved status value {}", status);
            return status;
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property holding the device's buzzer volume. Property getter.
     *
     * @return int current buzzer volume
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public int getSoundVolume() throws ApiDeviceException {
        try {
            logger.info("Retrieving the value of device property soundVolume");
            int soundVolume = api.getByteParameter(CommandCategory.Device, DeviceParameter.SOUND_VOLUME);
            logger.debug("Retrieved soundVolume value {}", soundVolume);
            return soundVolume;
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property holding the device's buzzer volume. Property setter.
     *
     * @param soundVolume buzzer volume to set
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public void setSoundVolume(int soundVolume) throws ApiDeviceException {
        try {

            logger.info("Sending request to set the value of device property soundVolume");
            // There is no range check. The cast keeps only the low 8 bits, so 256 is sent as 0 and
            // 300 as 44.
            api.setByteParameter(CommandCategory.Device, DeviceParameter.SOUND_VOLUME, (byte) soundVolume);
            logger.debug("Sent request to set soundVolume to value {}", soundVolume);
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property, returning a string holding the device's model name. Property getter.
     *
     * @return String device's model name
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public String getModelName() throws ApiDeviceException {
        try {
            logger.info("Retrieving the value of device property modelName");
            String modelName = api.getStringParameter(CommandCategory.Device, DeviceParameter.MODEL_NAME);
            logger.debug("Retrieved modelName value {}", modelName);
            return modelName;
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property, returning a string holding the device's model version. Property getter.
     *
     * @return String device's model version
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public String getModelVersion() throws ApiDeviceException {
        try {
            logger.info("Retrieving the value of device property modelVersion");
            String modelVersion = api.getStringParameter(CommandCategory.Device, DeviceParameter.MODEL_VERSION);
            logger.debug("Retrieved modelVersion value {}", modelVersion);
            return modelVersion;
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property, returning a string holding the CDIL version reported by the low-level API.
     *
     * @return String Version of cdil api
     * @see BaseDevice
     */
    @Override
    public String getCdilVersion() {
        logger.info("Retrieving the value of device property cdilVersion");
        String cdilVersion = api.getCdilVersion();
        logger.debug("Retrieved cdilVersion value {}", cdilVersion);
        return cdilVersion;
    }


    /**
     * Property, returning a string listing the device hardware components designators.
     *
     * @return String device's hardware components designators
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public String getComponents() throws ApiDeviceException {
        try {
            logger.info("Retrieving the value of device property components");
            String components = api.getStringParameter(CommandCategory.Device, DeviceParameter.DEVICE_COMPONENTS);
            logger.debug("Retrieved modelVersion value {}", components);
            return components;
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property getter for retrieving battery level status
     *
     * @return int, battery level
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public int getBatteryLevel() throws ApiDeviceException {
        try {
            logger.info("Retrieving the value of device property batteryLevel");
            int batteryLevel = api.getByteParameter(CommandCategory.Device, DeviceParameter.BATTERY_LEVEL);
            logger.debug("Retrieved batteryLevel value {}", batteryLevel);
            return batteryLevel;
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Property getter for retrieving battery voltage.
     *
     * @return int, battery voltage
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public int getBatteryVoltage() throws ApiDeviceException {
        try {
            logger.info("Retrieving the value of device property batteryVoltage");
            int batteryVoltage = api.getUnsignedShortParameter(CommandCategory.Device, DeviceParameter.BATTERY_VOLTAGE);
            logger.debug("Retrieved batteryVoltage value {}", batteryVoltage);
            return batteryVoltage;
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Triggering function property implementation; getter
     *
     * @return TriggerMode, current trigger mode value
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see TriggerMode
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public TriggerMode getTriggerMode() throws ApiDeviceException {
        try {
            logger.info("Retrieving the value of device property triggerMode");
            TriggerMode triggerMode = TriggerMode.getTriggerMode(
                    api.getByteParameter(CommandCategory.Device, DeviceParameter.TRIGGER_MODE));
            logger.debug("Retrieved triggerMode value {}", triggerMode);
            return triggerMode;
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Triggering function property implementation; setter.
     *
     * @param triggerMode a value of TriggerMode
     * @throws ApiDeviceException
     * @see BaseDevice
     * @see TriggerMode
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public void setTriggerMode(TriggerMode triggerMode) throws ApiDeviceException {
        try {
            logger.info("Sending request to set the value of device property triggerMode");
            // A null mode throws NullPointerException, which is not wrapped. The value is narrowed
            // to a byte, keeping only the low 8 bits.
            api.setByteParameter(CommandCategory.Device, DeviceParameter.TRIGGER_MODE, (byte) triggerMode.getValue());
            logger.debug("Sent request to set feedButtonMode to value {}", triggerMode);
        } catch (ApiConfigurationException e) {
            throw new ApiDeviceException(e, e.getErrorCode());
        }
    }

    /**
     * Method allowing to add an anonymous class implementing interface ITriggerPressListener to the vector of
     * ITriggerPressListener implementers, receiving callbacks whenever the device notifies a trigger button pressing
     * event.
     *
     * @param callback Anonymous class implementing the ITriggerPressListener
     * @throws ApiDeviceException
     * @see ITriggerPressListener
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public void addTriggerPressListener(ITriggerPressListener callback) throws ApiDeviceException {

        logger.debug("addTriggerPressListener method invoked, callback is {} ", callback);
        // A null listener is silently ignored, so it is never stored or notified.
        if (callback == null) {
            return;
        }
        logger.info("Adding listener to device trigger press notifications");
        // The first listener registers the native callback before being added. If registration
        // fails, the list stays empty and the next add retries.
        if (triggerPressCallbackList.isEmpty()) {
            try {
                logger.info("Registering instance of device as a listener to trigger press callbacks");
                api.registerCallback(triggerPressCallback, CallbackType.OnTriggerPress);
            } catch (ApiConfigurationException e) {
                throw new ApiDeviceException(e, e.getErrorCode());
            }
        }
        triggerPressCallbackList.add(callback);
    }

    /**
     * Method allowing removal of an anonymous class implementing ITriggerPressListener interface from the internal
     * vector of ITriggerPressListener listeners.
     *
     * @param callback Anonymous class implementing the ITriggerPressListener
     * @throws ApiDeviceException
     * @see ITriggerPressListener
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public void removeTriggerPressListener(ITriggerPressListener callback) throws ApiDeviceException {

        logger.debug("removeTriggerPressListener method invoked, callback is {} ", callback);
        // With no listeners there is nothing to deregister, so the method returns early.
        if (triggerPressCallbackList.isEmpty()) {
            return;
        }
        logger.info("Removing listener from device trigger press notifications");
        // Only the first occurrence is removed. A null, unknown or duplicate-registered listener
        // leaves the list non-empty or unchanged.
        triggerPressCallbackList.remove(callback);
        // The last removal deregisters the callback. If that throws, the listener is already gone
        // and the list is empty, so a later add registers again.
        if (triggerPressCallbackList.isEmpty()) {
            try {
                logger.info("Deregistering instance of device as a listener to trigger press callbacks");
                api.deregisterCallback(triggerPressCallback);
            } catch (ApiConfigurationException e) {
                throw new ApiDeviceException(e, e.getErrorCode());
            }
        }
    }

    /**
     * Method allowing to add an anonymous class implementing interface IErrorListener to the vector of
     * IErrorListener implementers, receiving callbacks whenever the device notifies any kind of event which
     * can be defined as an error.
     *
     * @param callback Anonymous class implementing the IErrorListener
     * @throws ApiDeviceException
     * @see IErrorListener
     * @see BaseDevice
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public void addDeviceErrorListener(IErrorListener callback) throws ApiDeviceException {

        logger.debug("addDeviceErrorListener method invoked, callback is {} ", callback);
        // A null listener is silently ignored.
        if (callback == null) {
            return;
        }
        // Registration happens before the add, so a failed registration leaves the list empty and
        // a later add retries.
        if (errorCallbackList.isEmpty()) {
            try {
                logger.info("Registering instance of device as a listener to error callbacks");
                api.registerCallback(errorCallback, CallbackType.OnSystemError);
            } catch (ApiConfigurationException e) {
                throw new ApiDeviceException(e, e.getErrorCode());
            }
        }
        errorCallbackList.add(callback);
    }

    /**
     * Method allowing removal of an anonymous class implementing IErrorListener interface from the internal vector of
     * IErrorListener listeners.
     *
     * @param callback Anonymous class implementing the IErrorListener
     * @throws ApiDeviceException
     * @see IErrorListener
     * @see ApiConfigurationException
     * @see ApiDeviceException
     */
    @Override
    public void removeDeviceErrorListener(IErrorListener callback) throws ApiDeviceException {

        logger.debug("removeDeviceErrorListener method invoked, callback is {} ", callback);

        // With no listeners there is nothing to deregister, so the method returns early.
        if (errorCallbackList.isEmpty()) {
            return;
        }

        logger.info("Removing listener from device error notifications");
        errorCallbackList.remove(callback);

        // Deregistration follows the last removal. On failure the listener is already removed, as
        // with trigger listeners.
        if (errorCallbackList.isEmpty()) {
            try {
                logger.info("Deregistering instance of device as a listener to error callbacks");
                api.deregisterCallback(errorCallback);
            } catch (ApiConfigurationException e) {
                throw new ApiDeviceException(e, e.getErrorCode());
            }
        }
    }

    /**
     * Method returning a protected member holding the referene to the instance of the class implementing low-level API
     *
     * @return IApiAdapter
     */
    @Override
    public IApiAdapter getApi() {
        return api;
    }

    /**
     * Method returning a protected member holding the references to the instance of the class implementing IPrinter
     *
     * @return IPrinter
     */
    @Override
    public IPrinter getPrinter() {
        return printer;
    }

    /**
     * Method returning a protected member holding the references to the instance of the class implementing IScanner
     *
     * @return IScanner
     */
    @Override
    public IScanner getScanner() {
        return scanner;
    }

    /**
     * Method returning a protected member holding the references to the instance of the class implementing IConnection
     *
     * @return IConnection
     */
    @Override
    public IConnection getConnection() {
        return connection;
    }

    /**
     * Method responsible for triggering retrieval of all storeable device entity properties.
     *
     * @throws ApiConfigurationException
     */
    @Override
    public void loadSettings() throws ApiConfigurationException {

        logger.info("Retrieving values of all storeable properties of device entity");

        // Single-byte entries are trigger mode, feed button mode and volume; the three string
        // parameters reserve 128 bytes each. Status, battery level and battery voltage are not
        // part of this list.
        OffsetSizeKeeper[] deviceParameters = {
                new OffsetSizeKeeper(DeviceParameter.TRIGGER_MODE, 1),
                new OffsetSizeKeeper(6144, 1),
                new OffsetSizeKeeper(DeviceParameter.SOUND_VOLUME, 1),
                new OffsetSizeKeeper(DeviceParameter.DEVICE_COMPONENTS, 128),
                new OffsetSizeKeeper(DeviceParameter.MODEL_NAME, 128),
                new OffsetSizeKeeper(DeviceParameter.MODEL_VERSION, 128)
        };

        // All listed parameters are requested in one call for the Device category only.
        api.loadParametersFromDevice(CommandCategory.Device, deviceParameters);
    }

    /**
     * Method responsible for technically forcing a complete reload of all parameters. All stored parameter values
     * contained in C level for the Device entity and it's child entities are erased.
     *
     * @see IApiAdapter
     */
    @Override
    public void unloadAllSettings() {
        logger.info("Unloading all stored parameter values for the instance of device and its components");
        // With no argument, parameters for every category are erased, which includes printer and
        // scanner.
        api.eraseDeviceParameters();
    }

    /**
     * Method responsible forcing a complete reload of all parameters. All stored parameter values contained in C
     * level for the Device entity are erased.
     *
     * @see IApiAdapter
     */
    @Override
    public void unloadSettings() {
        logger.info("Unloading stored parameter values for the instance of device entity");
        // Only the Device category is erased; printer and scanner values are kept.
        api.eraseDeviceParameters(CommandCategory.Device);
    }

    /**
     * Method responsible for indicating that a sequence of properties is being set. The sending of request to config
     * parameters persisting at C level is deferred until the set session is finished.
     *
     * @see IApiAdapter
     */
    @Override
    public void beginSetSession() {
        logger.info("Starting set session before sending set parameter request to the device");
        // Only Device parameters are deferred. Setters such as setSoundVolume or setTriggerMode
        // called after this are held until endSetSession.
        api.beginSetSession(CommandCategory.Device);
    }

    /**
     * Method responsible for indicating that sequence of properties setting is ended. The request for setting
     * parameters is being sent to config parameters persisting at C level.
     *
     * @throws ApiConfigurationException
     */
    @Override
    public void endSetSession() throws ApiConfigurationException {
        logger.info("Ending set session and sending set parameter request to the device");
        // This must follow beginSetSession, because the deferred Device parameters are sent only
        // here.
        api.endSetSession(CommandCategory.Device);
    }
}
