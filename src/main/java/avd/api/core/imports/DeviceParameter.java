package avd.api.core.imports;

/**
 * nSetting offsets for the Device category. Api6140Imports always reads BATTERY_VOLTAGE,
 * BATTERY_LEVEL and STATUS from the device and never caches them.
 */
public class DeviceParameter {
	
	/**
	 * Setting: The trigger operational mode. <br>
	 * Type: CDTYPE_BYTE. <br>
	 * Possible values: <br>
	 *   0 - Standard mode.<br>
	 *   1 - Alternative mode.<br>
	 * Default: 0.
	 */
	public static final int TRIGGER_MODE = 0x1100;
	/**
	 * Setting: The battery voltage of the device. <br>
	 * Type: CDTYPE_SHORT. <br>
	 * Possible values: <br>
	 * 0–1400.<br>
	 * Default: 471.
	 */
	public static final int BATTERY_VOLTAGE = 0x1200;
	/**
	 * Setting: What is the battery level of the device <br>
	 * Type: CDTYPE_SHORT. <br>
	 * Possible values: <br>
	 * 0–100.<br>
	 * Default: based on the current battery level.
	 */
	public static final int BATTERY_LEVEL = 0x1300;
	/**
	 * Setting: The model name of the device. <br>
	 * Type: CDTYPE_STRING. <br>
	 * Possible values: any value. <br>
	 * Default: based on the device.
	 */
	public static final int MODEL_NAME = 0x1500;
	/**
	 * Setting: The model version of the device. <br>
	 * Type: CDTYPE_STRING. <br>
	 * Possible values: any value. <br>
	 * Default: based on the device.
	 */
	public static final int MODEL_VERSION = 0x1600;
	
	/**
	 * Setting: A bitmask that specifies which components the device contains. <br>
	 * Type: CDTYPE_SHORT. <br>
	 * Possible values: any value. <br>
	 * Default: bitwise combined together:<br>
	 * 
	 * </br></br>DEVID_SCANNER – 0x1.<br>
	 * DEVID_PRINTER – 0x2.<br>
	 * DEVID_MSR – 0x4.<br>
	 * DEVID_SCALE – 0x8.<br>
	 * DEVID_CARDREADER – 0x1000.<br>
	 * DEVID_RFID – 0x100.<br>
	 * DEVID_GPS – 0x200.<br>
	 */
	public static final int DEVICE_COMPONENTS = 0x1400;
	
	/**
	 * Setting: The volume of the device beeper. <br>
	 * Type: CDTYPE_BYTE. <br>
	 * Possible values: <br>
	 * 0 - off, <br>
	 * 1 - low,  <br>
	 * 2 - medium, <br>
	 * 3 - high. <br>
	 * Default: 3. <br>
	 */
	public static final int SOUND_VOLUME = 0x1700 ;
	
	/** Setting: The current status of the device. <br>
	 * Type: CDTYPE_BYTE. <br>
	 * Possible values: any (0x0,1,2,3)<br>
	 * Default: STATUS_OFFLINE (0x0) or STATUS_ONLINE (0x2).*/
	
	public static final int STATUS = 0xFF12 ;
	
}
