package avd.api.core.imports;

import avd.api.core.ConnectionType;

/* Structure that Describes a CDIL device fully.
 * <br/>It is a pair of two variables, which give enough information
 * to connect to the device in a future.
 */
public class DeviceEntry {

	/**
	 * Both fields can be changed through setters after construction.
	 */
	private ConnectionType typeOfConnection;
	private String deviceAddress;
	
	/**
	 * No validation; either argument may be null and stays so until a setter changes it.
	 */
	public DeviceEntry(ConnectionType typeOfConnection, String deviceAddress) {
		this.typeOfConnection = typeOfConnection;
		this.deviceAddress = deviceAddress;
	}

	/**
	 * @return the typeOfConnection
	 */
	public ConnectionType getTypeOfConnection() {
		return typeOfConnection;
	}

	/**
	 * @param typeOfConnection the typeOfConnection to set
	 */
	public void setTypeOfConnection(ConnectionType typeOfConnection) {
		this.typeOfConnection = typeOfConnection;
	}

	/**
	 * @return the deviceAddress
	 */
	public String getDeviceAddress() {
		return deviceAddress;
	}

	/**
	 * @param deviceAddress the deviceAddress to set
	 */
	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}
	
}
