package avd.api.core.imports;

/**
 * Interface that allows various components to be notified once the connection
 * to the device is established.
 */
public interface IConnectionListener {

	/**
	 * Called by the connection entity after it connected to the device.
	 */
	void onConnectionEstablished();
}
