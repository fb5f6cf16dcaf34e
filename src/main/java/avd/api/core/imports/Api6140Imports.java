package avd.api.core.imports;

import avd.api.core.ConnectionType;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.sdk.CompanionAPI;
import avd.sdk.CompanionAPIException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Intermediate class which is responsible for communication with native DLL,
 * inside of which it's importing methods from.
 * 
 */
public class Api6140Imports implements IApiAdapter {
	
	/**
	 * Stays -1 until connectToDevice succeeds; every native call passes this id, so calls made
	 * before connecting send -1.
	 */
	int deviceId = -1;
	
	/**
	 * Key for a (category, offset) pair in the hash-based caches; equals and hashCode must stay
	 * consistent with each other.
	 */
	private static class ParameterKey {
		
		public final CommandCategory category;
		public final int offset;
		
		public ParameterKey(CommandCategory category, int offset) {
			this.category = category;
			this.offset = offset;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Both methods depend only on category and offset, so equal keys always hash alike.
			// Example: Device (0) with offset 0x1300 gives 31*1*31+0 = 961, then 31*961+4864 =
			// 34655.
			result = prime * result * prime + category.getValue();
			result = prime * result + offset;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ParameterKey other = (ParameterKey) obj;
			if (category != other.category)
				return false;
			if (offset != other.offset)
				return false;
			return true;
		}
	}
	
	/// Parameters which are never cached and are always read from the device.
	private static Set<ParameterKey> parametersToGetAlways = new HashSet<>();
	
	static {
		// These values are never stored in parametersToGet, so every get goes to the device.
		parametersToGetAlways.add(new ParameterKey(CommandCategory.Device, DeviceParameter.BATTERY_LEVEL));
		parametersToGetAlways.add(new ParameterKey(CommandCategory.Device, DeviceParameter.BATTERY_VOLTAGE));
		parametersToGetAlways.add(new ParameterKey(CommandCategory.Device, DeviceParameter.STATUS));
		parametersToGetAlways.add(new ParameterKey(CommandCategory.Printer, 65299));
		parametersToGetAlways.add(new ParameterKey(CommandCategory.Printer, 65297));
	}

	/// Stores already obtained or set device parameters in the following format:
	/// [commandType, nSetting] -> corresponding value as a byte array
	private Map<ParameterKey, byte[]> parametersToGet =  new HashMap<>();
    
    /// Parameters which should be set without actually calling SetParameter,
    /// but instead stored here until endSetSession of their command category
    /// is called (then the stored parameters of that category are committed
    /// to the device and removed from this map).
    /// The format goes as follows:
    /// [commandType, nSetting] -> value to be assigned to the device.
	private Map<ParameterKey, byte[]> parametersToSet = new HashMap<>();
    
    /// Set of command categories, for which beginSetSession has been called,
    /// so that setByteParameter-alike methods only store the values in parametersToSet.
    /// After endSetSession was invoked, the entry for the current command type gets
	/// erased to reflect the ending of calling setByteParameter-alike methods sequence.
    private Set<CommandCategory> sessionIsOn = new HashSet<>();
	
	@Override
	public void connectToDevice(int type, String address) throws ApiConfigurationException {
		try {
			deviceId = CompanionAPI.Connect(type, address);
		}
		catch (CompanionAPIException exception) {
			// The error code arrives as the exception message; a non-numeric message throws
			// NumberFormatException instead.
			int errorValue = Integer.valueOf(exception.getMessage());
			throw new ApiConfigurationException(errorValue);
		}
	}

	@Override
	public void disconnectFromDevice() throws ApiConfigurationException {
		// The caches are cleared only when disconnect returns 0; on a nonzero code the cached
		// values stay.
		int errorCode = CompanionAPI.Disconnect(deviceId);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
		// Clears both the read cache and any values buffered in open sessions.
		eraseDeviceParameters();
	}
	
	/**
	 * Sets the value of a certain device parameter (@parameterOffset) and of
	 * currently specified group (@parameterCategory)
	 * to the desired value.
	 *
	 * @param parameterCategory - Current category of parameters, which should be changed
	 *     (one of CommandCategory constants).
     * @param parameterOffset - nSetting value, the current parameter depends on;
     *     (one of DeviceParameter|PrinterParameter|ScannerParameter).
     * @param bytesValue - Byte array value to which the desired parameter will be set to.
     * @throws ApiConfigurationException Exception
	 */
	private void setSingleParameter(CommandCategory parameterCategory,
			int parameterOffset, byte[] bytesValue) throws ApiConfigurationException {
		CompanionAPI.CDParameter temp = new CompanionAPI.CDParameter();
		temp.nSetting = parameterOffset;
		// One-byte values travel in bValue, longer ones in values.
		if (bytesValue.length == 1) {
			temp.bValue = bytesValue[0];
		}
		else {
			temp.values = bytesValue;
		}
		temp.nReturnLength = 0;
		temp.returnValues = null;
		CompanionAPI.CDParameter[] tempArray = { temp };
		int errorCode = CompanionAPI.SetParameter(deviceId, 1, parameterCategory.getValue(), tempArray);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
		ParameterKey parameterKey = new ParameterKey(parameterCategory, parameterOffset);
		// Runs only after the device accepted the value, so a failed set leaves the previous
		// cached value.
		if (!parametersToGetAlways.contains(parameterKey)) {
			parametersToGet.put(parameterKey, bytesValue);
		}
	}

	@Override
	public void setByteParameter(CommandCategory parameterCategory,
			int parameterOffset, byte value) throws ApiConfigurationException {
		byte[] bytesValue = { value };
		// While a session is open for this category, the value is only buffered. A later set of
		// the same offset replaces the earlier one.
		if (sessionIsOn.contains(parameterCategory)) {
			parametersToSet.put(new ParameterKey(parameterCategory, parameterOffset), bytesValue);
		}
		else {
			setSingleParameter(parameterCategory, parameterOffset, bytesValue);
		}
	}

	@Override
	public void setShortParameter(CommandCategory parameterCategory,
			int parameterOffset, short value) throws ApiConfigurationException {
		// Little-endian: 0x1234 becomes {0x34, 0x12}, the order getUnsignedShortParameter reads
		// back.
		byte[] bytesValue = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(value).array();
		if (sessionIsOn.contains(parameterCategory)) {
			parametersToSet.put(new ParameterKey(parameterCategory, parameterOffset), bytesValue);
		}
		else {
			setSingleParameter(parameterCategory, parameterOffset, bytesValue);
		}
	}
	
	@Override
	public void setIntParameter(CommandCategory parameterCategory, int parameterOffset, int value)
			throws ApiConfigurationException {
		// Little-endian: 1 becomes {1, 0, 0, 0}.
		byte[] bytesValue = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
		if (sessionIsOn.contains(parameterCategory)) {
			parametersToSet.put(new ParameterKey(parameterCategory, parameterOffset), bytesValue);
		}
		else {
			setSingleParameter(parameterCategory, parameterOffset, bytesValue);
		}
	}

    /**
     * Tells the interop to enter the "Parameters setting" mode for it's internals -
     * now it will store all made settings in the parametersToSet container,
     * instead of committing the settings to the device directly.
     * 
	 * @param commandType - Command category, which routine sequence of calling
	 *     setByteParameter-alike methods will be initiated for
	 *     (one of CommandCategory constants).
     */
	@Override
	public void beginSetSession(CommandCategory commandType) {
		// Adding twice has no extra effect; a single endSetSession closes the session.
		sessionIsOn.add(commandType);
	}

    /**
     * Tells the interop to exit the "Parameters setting" mode for
     * the corresponding command category. After calling this method,
     * the interop will be triggered to commit all corresponding parameters
     * to the device and to clear the inner buffer for that command category.
     * @param commandType Command category to end setSession
     * @throws ApiConfigurationException Exception
     */
	@Override
	public void endSetSession(CommandCategory commandType) throws ApiConfigurationException {
		// The session closes before anything is sent, so it stays closed even if SetParameter
		// fails.
		sessionIsOn.remove(commandType);
		
		// This checks the buffer across all categories; the loop below skips the other categories.
		if (parametersToSet.isEmpty()) {
			return;
		}
		ArrayList<CompanionAPI.CDParameter> temp = new ArrayList<>();
		Set<ParameterKey> parametersToDelete = new HashSet<>();
		for (ParameterKey parameterToSet : parametersToSet.keySet()) {
			if (parameterToSet.category != commandType) {
				continue;
			}
			byte[] newValue = parametersToSet.get(parameterToSet);
			// Every buffered entry of this category leaves the buffer, including entries skipped
			// as unchanged.
			parametersToDelete.add(parameterToSet);
			// Values equal to the cached copy are not resent. Setting a cached {3} to 3 again
			// sends nothing.
			if (parametersToGet.containsKey(parameterToSet)
				&& Arrays.equals(parametersToGet.get(parameterToSet), newValue)) {
				continue;
			}
			CompanionAPI.CDParameter tempParameter = new CompanionAPI.CDParameter();
			tempParameter.nSetting = parameterToSet.offset;
			if (newValue.length == 1) {
				tempParameter.bValue = newValue[0];
			}
			else {
				tempParameter.values = newValue;
			}
			tempParameter.nReturnLength = 0;
			tempParameter.returnValues = null;
			temp.add(tempParameter);
			// The cache is updated before the native call; on failure these keys are removed again
			// below.
			if (!parametersToGetAlways.contains(parameterToSet)) {
				parametersToGet.put(parameterToSet, newValue);
			}
		}
		
		// Removed whether or not the send succeeds, so failed values are not retried by a later
		// endSetSession.
		parametersToSet.keySet().removeAll(parametersToDelete);
		
		if (temp.size() == 0) {
			return;
		}
		CompanionAPI.CDParameter[] tempArray = new CompanionAPI.CDParameter[temp.size()];
		temp.toArray(tempArray);
		// All changed parameters of the category go to the device in one SetParameter call.
		int errorCode = CompanionAPI.SetParameter(deviceId, tempArray.length, commandType.getValue(), tempArray);
		if (errorCode != 0) {
			// Drops every key of this session from the cache, unchanged ones included, so the next
			// get rereads them from the device.
			parametersToGet.keySet().removeAll(parametersToDelete);
			throw new ApiConfigurationException(errorCode);
		}
	}
	
	@Override
	public void loadParametersFromDevice(CommandCategory commandType, OffsetSizeKeeper[] parameters)
		throws ApiConfigurationException {
		// An empty request makes no native call.
		if (parameters.length == 0) {
			return;
		}
		CompanionAPI.CDParameter[] temp = new CompanionAPI.CDParameter[parameters.length];
		for (int i = 0; i < temp.length; ++i) {
			temp[i] = new CompanionAPI.CDParameter();
			temp[i].nSetting = parameters[i].getOffset();
			temp[i].bValue = 0;
			temp[i].values = null;
			// Each buffer gets the size the caller gave for that offset.
			temp[i].returnValues = new byte[parameters[i].getSize()];
		}
		int errorCode = CompanionAPI.GetParameter(deviceId, temp.length, commandType.getValue(), temp);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
		for (int i = 0; i < temp.length; ++i) {
			// Parameters in parametersToGetAlways are read here but never cached.
			ParameterKey parameterKey = new ParameterKey(commandType, temp[i].nSetting);
			if (!parametersToGetAlways.contains(parameterKey)) {
				parametersToGet.put(parameterKey, temp[i].returnValues);
			}
		}
	}
	
	/**
	 * Returns the cached value, or reads parameterLength bytes from the device and caches them. A
	 * cached array is returned whatever its length. Values still buffered in an open session are
	 * not seen here.
	 */
	private byte[] getParameterFromMap(ParameterKey parameter, int parameterLength)
		throws ApiConfigurationException {
		byte[] resultArray = null;
		if (parametersToGet.containsKey(parameter) && !parametersToGetAlways.contains(parameter)) {
			resultArray = parametersToGet.get(parameter);
		}
		else {
			CompanionAPI.CDParameter temp = new CompanionAPI.CDParameter();
			temp.nSetting = parameter.offset;
			temp.bValue = 0;
			temp.values = null;
			temp.returnValues = new byte[parameterLength];
			CompanionAPI.CDParameter[] tempArray = { temp };
			int errorCode = CompanionAPI.GetParameter(deviceId, 1, parameter.category.getValue(), tempArray);
			if (errorCode != 0) {
				throw new ApiConfigurationException(errorCode);
			}
			if (!parametersToGetAlways.contains(parameter)) {
				parametersToGet.put(parameter, temp.returnValues);
			}
			resultArray = temp.returnValues;
		}
		return resultArray;
	}
	
	@Override
	public int getByteParameter(CommandCategory parameterCategory, int parameterOffset)
			throws ApiConfigurationException {
		byte[] resultArray = getParameterFromMap(new ParameterKey(parameterCategory, parameterOffset), 1);
		// Sign-extends: byte 0xFF returns -1.
		return resultArray[0];
	}
	
	@Override
	public int getUnsignedByteParameter(CommandCategory parameterCategory, int parameterOffset)
			throws ApiConfigurationException {
		byte[] resultArray = getParameterFromMap(new ParameterKey(parameterCategory, parameterOffset), 1);
		// Maps the signed byte to 0..255: 0xFF gives 255 instead of -1.
		if (resultArray[0] < 0) {
			return resultArray[0] + 256;
		}
		return resultArray[0];
	}

	@Override
	public int getUnsignedShortParameter(CommandCategory parameterCategory, int parameterOffset)
			throws ApiConfigurationException {
		byte[] resultArray = getParameterFromMap(new ParameterKey(parameterCategory, parameterOffset), 2);
		int lowByte = resultArray[0] & 0xFF;
		int highByte = resultArray[1] & 0xFF;
		// Little-endian: {0x34, 0x12} gives 0x34 + (0x12 << 8) = 4660.
		return lowByte + (highByte << 8); 
	}
	
	@Override
	public String getStringParameter(CommandCategory parameterCategory, int parameterOffset)
			throws ApiConfigurationException {
		// Reads a 128-byte buffer. The text ends at the first NUL, or is the whole buffer if there
		// is none.
		byte[] resultArray = getParameterFromMap(new ParameterKey(parameterCategory, parameterOffset), 128);
		// Bytes above 0x7F decode to the replacement character under US-ASCII.
		String value = new String(resultArray, StandardCharsets.US_ASCII);
		int end = value.indexOf('\0');
		return end < 0 ? value : value.substring(0, end);
	}

	@Override
	public void sendSimpleCommand(CommandCategory commandCategory, int command, byte value)
			throws ApiConfigurationException {
		CompanionAPI.CDParameter temp = new CompanionAPI.CDParameter();
		temp.nSetting = command;
		temp.bValue = value;
		temp.values = null;
		temp.returnValues = null;
		CompanionAPI.CDParameter[] tempArray = { temp };
		int errorCode = CompanionAPI.SendCommand(deviceId, 1, commandCategory.getValue(), tempArray);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
	}

	@Override
	public void initializeResourcePath(String resourcePath) throws ApiConfigurationException {
		int errorCode = CompanionAPI.Initialize(resourcePath);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
	}

	@Override
	public void saveResourceInApi(ResourceMediaType type, String alias, String path)
			throws ApiConfigurationException {
		int errorCode = CompanionAPI.SaveResource(type.getValue(), alias, path);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
	}

	@Override
	public void checkResourceInApi(ResourceMediaType type, String alias)
			throws ApiConfigurationException {
		int errorCode = CompanionAPI.CheckResource(type.getValue(), alias);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
	}
	
	@Override
	public void removeResourceFromApi(ResourceMediaType type, String alias)
		throws ApiConfigurationException {
		int errorCode = CompanionAPI.RemoveResource(type.getValue(), alias);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
	}

	@Override
	public String[] getResourceList(ResourceMediaType type) throws ApiConfigurationException {
		CompanionAPI.CDResourceEntry[] resourceEntries = null;
		try {
			resourceEntries = CompanionAPI.GetResourceList(type.getValue());
		}
		catch (CompanionAPIException e) {
			int errorValue = Integer.valueOf(e.getMessage());
			throw new ApiConfigurationException(errorValue);
		}
		String[] resourceList = new String[resourceEntries.length];
		for (int i = 0; i < resourceEntries.length; ++i) {
			resourceList[i] = new String(resourceEntries[i].alias);
		}
		return resourceList;
	}
	
	@Override
	public void registerCallback(CompanionAPI.CDCallback callback, int nEvent)
		throws ApiConfigurationException {
		// Registration uses the current deviceId, so it needs a prior connect.
		int errorCode = callback.RegisterCallback(nEvent, deviceId);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
	}
	
	@Override
	public void deregisterCallback(CompanionAPI.CDCallback callback) throws ApiConfigurationException {
		int errorCode = callback.DeregisterCallback();
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
	}
	
	@Override
	public void eraseDeviceParameters(CommandCategory category) {
		Set<ParameterKey> parametersToDelete = new HashSet<>();
		for (ParameterKey parameter : parametersToGet.keySet()) {
			if (parameter.category == category) {
				parametersToDelete.add(parameter);
			}
		}
		// Keys are collected first and removed afterwards, because removing from the map while
		// iterating its keySet would fail.
		parametersToGet.keySet().removeAll(parametersToDelete);
	}
	
	@Override
	public void eraseDeviceParameters() {
		// sessionIsOn is left as is, so an open session keeps buffering after this.
		parametersToGet.clear();
		parametersToSet.clear();
	}
	
	@Override
	public void print(String alias, int quantity, String[] args) throws ApiConfigurationException {
		int errorCode = CompanionAPI.Print(deviceId, alias, quantity, args);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
	}

	@Override
	public DeviceEntry[] discoverDevices(ConnectionType typeOfConnection, int elementCount, int timeout) {
		return null;
	}

	@Override
	public String getCdilVersion() {
		return CompanionAPI.GetComponentVersion(1);
	}
	
	@Override
	public String getErrorText(int errorCode) throws ApiConfigurationException {
		try {
			return CompanionAPI.GetErrorText(errorCode);
		}
		catch (CompanionAPIException e) {
			int errorValue = Integer.valueOf(e.getMessage());
			throw new ApiConfigurationException(errorValue);
		}
	}

	@Override
	public void sendRawData(byte[] data) throws ApiConfigurationException {
		// The whole array length is sent as the byte count.
		int errorCode = CompanionAPI.RawSend(deviceId, data.length, data);
		if (errorCode != 0) {
			throw new ApiConfigurationException(errorCode);
		}
	}
}
