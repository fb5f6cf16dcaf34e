package avd.api.core.imports;

/**
 * A pair of a parameter's offset (nSetting value) and the size in bytes
 * of its value, used to load several parameters from the device at once.
 */
public class OffsetSizeKeeper {

	private int offset;
	private int size;

	/**
	 * @param offset nSetting value of the parameter
	 * @param size size of the parameter's value in bytes
	 */
	public OffsetSizeKeeper(int offset, int size) {
		this.offset = offset;
		this.size = size;
	}

	/**
	 * @return the nSetting value of the parameter
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @return the size of the parameter's value in bytes
	 */
	public int getSize() {
		return size;
	}
}
