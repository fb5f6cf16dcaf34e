package avd.api.core.imports;

import avd.api.core.ConnectionType;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.sdk.CompanionAPI;

/**
 * Adapter between the library's entities and the native device library.
 * Every method which fails on the native side throws ApiConfigurationException
 * with the native error code.
 */
public interface IApiAdapter {

	/**
	 * Connects to the device.
	 * @param type - connection type value (see ConnectionType).
	 * @param address - address of the device.
	 * @throws ApiConfigurationException Exception
	 */
	void connectToDevice(int type, String address) throws ApiConfigurationException;

	/**
	 * Disconnects from the device and forgets the stored parameters.
	 * @throws ApiConfigurationException Exception
	 */
	void disconnectFromDevice() throws ApiConfigurationException;

	/**
	 * Sets a byte parameter of the device.
	 * @param parameterCategory - category of the parameter.
	 * @param parameterOffset - nSetting value of the parameter.
	 * @param value - value to set.
	 * @throws ApiConfigurationException Exception
	 */
	void setByteParameter(CommandCategory parameterCategory, int parameterOffset, byte value)
			throws ApiConfigurationException;

	/**
	 * Sets a short parameter of the device.
	 * @param parameterCategory - category of the parameter.
	 * @param parameterOffset - nSetting value of the parameter.
	 * @param value - value to set.
	 * @throws ApiConfigurationException Exception
	 */
	void setShortParameter(CommandCategory parameterCategory, int parameterOffset, short value)
			throws ApiConfigurationException;

	/**
	 * Sets an int parameter of the device.
	 * @param parameterCategory - category of the parameter.
	 * @param parameterOffset - nSetting value of the parameter.
	 * @param value - value to set.
	 * @throws ApiConfigurationException Exception
	 */
	void setIntParameter(CommandCategory parameterCategory, int parameterOffset, int value)
			throws ApiConfigurationException;

	/**
	 * Begins a set session: values set in the category are kept until endSetSession.
	 * @param commandType - category of the session.
	 */
	void beginSetSession(CommandCategory commandType);

	/**
	 * Ends a set session and sends the changed values of the category to the device.
	 * @param commandType - category of the session.
	 * @throws ApiConfigurationException Exception
	 */
	void endSetSession(CommandCategory commandType) throws ApiConfigurationException;

	/**
	 * Reads the given parameters from the device and stores them.
	 * @param commandType - category of the parameters.
	 * @param parameters - offsets and sizes of the parameters.
	 * @throws ApiConfigurationException Exception
	 */
	void loadParametersFromDevice(CommandCategory commandType, OffsetSizeKeeper[] parameters)
			throws ApiConfigurationException;

	/**
	 * @param parameterCategory - category of the parameter.
	 * @param parameterOffset - nSetting value of the parameter.
	 * @return the parameter's value as a signed byte.
	 * @throws ApiConfigurationException Exception
	 */
	int getByteParameter(CommandCategory parameterCategory, int parameterOffset)
			throws ApiConfigurationException;

	/**
	 * @param parameterCategory - category of the parameter.
	 * @param parameterOffset - nSetting value of the parameter.
	 * @return the parameter's value as an unsigned byte.
	 * @throws ApiConfigurationException Exception
	 */
	int getUnsignedByteParameter(CommandCategory parameterCategory, int parameterOffset)
			throws ApiConfigurationException;

	/**
	 * @param parameterCategory - category of the parameter.
	 * @param parameterOffset - nSetting value of the parameter.
	 * @return the parameter's value as an unsigned short.
	 * @throws ApiConfigurationException Exception
	 */
	int getUnsignedShortParameter(CommandCategory parameterCategory, int parameterOffset)
			throws ApiConfigurationException;

	/**
	 * @param parameterCategory - category of the parameter.
	 * @param parameterOffset - nSetting value of the parameter.
	 * @return the parameter's value as a string.
	 * @throws ApiConfigurationException Exception
	 */
	String getStringParameter(CommandCategory parameterCategory, int parameterOffset)
			throws ApiConfigurationException;

	/**
	 * Sends a command to the device.
	 * @param commandCategory - category of the command.
	 * @param command - the command.
	 * @param value - the command's argument.
	 * @throws ApiConfigurationException Exception
	 */
	void sendSimpleCommand(CommandCategory commandCategory, int command, byte value)
			throws ApiConfigurationException;

	/**
	 * Initializes the resources within the path of an existing directory.
	 * @param resourcePath - the directory.
	 * @throws ApiConfigurationException Exception
	 */
	void initializeResourcePath(String resourcePath) throws ApiConfigurationException;

	/**
	 * Saves the file at path as a resource under alias.
	 * @param type - type of the resource.
	 * @param alias - alias of the resource.
	 * @param path - path of the file.
	 * @throws ApiConfigurationException Exception
	 */
	void saveResourceInApi(ResourceMediaType type, String alias, String path) throws ApiConfigurationException;

	/**
	 * Throws unless a resource is kept under alias.
	 * @param type - type of the resource.
	 * @param alias - alias of the resource.
	 * @throws ApiConfigurationException Exception
	 */
	void checkResourceInApi(ResourceMediaType type, String alias) throws ApiConfigurationException;

	/**
	 * Removes the resource kept under alias.
	 * @param type - type of the resource.
	 * @param alias - alias of the resource.
	 * @throws ApiConfigurationException Exception
	 */
	void removeResourceFromApi(ResourceMediaType type, String alias) throws ApiConfigurationException;

	/**
	 * @param type - type of the resources.
	 * @return the aliases of the resources of that type.
	 * @throws ApiConfigurationException Exception
	 */
	String[] getResourceList(ResourceMediaType type) throws ApiConfigurationException;

	/**
	 * Registers a callback for a device event.
	 * @param callback - the callback.
	 * @param nEvent - the event type (see CallbackType).
	 * @throws ApiConfigurationException Exception
	 */
	void registerCallback(CompanionAPI.CDCallback callback, int nEvent) throws ApiConfigurationException;

	/**
	 * Deregisters a callback.
	 * @param callback - the callback.
	 * @throws ApiConfigurationException Exception
	 */
	void deregisterCallback(CompanionAPI.CDCallback callback) throws ApiConfigurationException;

	/**
	 * Forgets the stored parameters of a category.
	 * @param category - the category.
	 */
	void eraseDeviceParameters(CommandCategory category);

	/**
	 * Forgets all stored parameters.
	 */
	void eraseDeviceParameters();

	/**
	 * Prints the label template kept under alias.
	 * @param alias - alias of the template.
	 * @param quantity - number of copies.
	 * @param args - the template's field values.
	 * @throws ApiConfigurationException Exception
	 */
	void print(String alias, int quantity, String[] args) throws ApiConfigurationException;

	/**
	 * Discovers devices.
	 * @param typeOfConnection - type of connection to search.
	 * @param elementCount - most devices to return.
	 * @param timeout - time to search.
	 * @return the devices found.
	 */
	DeviceEntry[] discoverDevices(ConnectionType typeOfConnection, int elementCount, int timeout);

	/**
	 * @return the CDIL version of the native library.
	 */
	String getCdilVersion();

	/**
	 * @param errorCode - an error code.
	 * @return the text describing the error code.
	 * @throws ApiConfigurationException Exception
	 */
	String getErrorText(int errorCode) throws ApiConfigurationException;

	/**
	 * Sends raw data to the device.
	 * @param data - the data.
	 * @throws ApiConfigurationException Exception
	 */
	void sendRawData(byte[] data) throws ApiConfigurationException;
}
