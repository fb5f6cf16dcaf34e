package avd.api.core.imports;

/**
 * This is a device event class, which allows to designate errors occurred
 * by caller's callback methods while device operates.
 * 
 */
public class CallbackType {

	/** Device error - for instance, mechanical jamming error could be like that */
	public static final int OnPrinterError = 0x0001 ;
	/** Scanner data reception event (firstly on generation of COMMAND_SIGSCAN
	 * event call the callback with this flag, and call it later with OnRawReceive
	 * flag to give the user the list of all scanned barcodes on the device. */
	public static final int OnScanData   = 0x0002 ;
	/** Communication event in which raw data is passed to the CDIL. */
	public static final int OnRawReceive = 0x0003 ;
	/** Device trigger press event */
	public static final int OnTriggerPress = 0x0004 ;
	/**
	 * System call error in native libraries, use the nError value
	 * to determine error.
	 */
	public static final int OnSystemError = 0x0005 ;
	/**
	 * A communication error, tells that the device is disconnected, use nError
	 * value to determine the error and suppose that communications are closed
	 * before this callback is called.
	 */
	public static final int OnConnectionError = 0x0006 ;
}
