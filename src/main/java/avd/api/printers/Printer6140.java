/*
 * Exposes one printer model's settings as typed getters and setters, each reading or writing a
 * single byte at a fixed offset in the Printer command category through the adapter passed to the
 * constructor. Numeric settings are returned as int, and on/off flags map to the bytes 0x01 and
 * 0x00. Each accessor turns an ApiConfigurationException from the adapter into an
 * ApiPrinterException that keeps the same error code. loadSettings asks the adapter to pull every
 * one-byte stored setting from the device in a single batch.
 */
package avd.api.printers;

import avd.api.core.baseimplementation.BasePrinter;
import avd.api.core.exceptions.ApiConfigurationException;
import avd.api.core.exceptions.ApiPrinterException;
import avd.api.core.imports.CommandCategory;
import avd.api.core.imports.IApiAdapter;
import avd.api.core.imports.OffsetSizeKeeper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top-level class providing access to printer entity.<br>
 * Defines all methods to logically and easily work with printer properties, including
 * getting and setting their values, and so forth.
 * 
 * @see BasePrinter
 *
 */
public class Printer6140 extends BasePrinter {
	/**
	 * One logger shared by all instances, keyed by a fixed name rather than by the class.
	 */
	private static Logger logger = LoggerFactory.getLogger("ApiLogPrinter6140");

	/**
	 * Constructor. Initializes the instance of this class with provided API
	 * adapter.
	 * 
	 * @param api Adapter object for this class
	 */
	public Printer6140(IApiAdapter api) {
		super(api);
		// modelVersion is a field inherited from BasePrinter and is set only after super(api) has
		// run.
		this.modelVersion = "PR01";
		logger.info("Initializing the instance of printer6140 entity with provided adapter.");
	}

	/**
	 * Reads the byte at offset 0x4100, the same offset that setMaxLabelLength writes and that
	 * loadSettings includes.
	 */
	public int getMaxLabelLength() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer 6140 property maxLabelLength");
			// The int comes from getByteParameter, whereas the two feed distance getters use
			// getUnsignedByteParameter for their offsets.
			int result = this.api.getByteParameter(CommandCategory.Printer, 0x4100);
			logger.debug("Retrieved maxLabelLength value {}", result);
			return result;
		} catch (ApiConfigurationException e) {
			// The configuration error is wrapped rather than rethrown, so callers only see
			// ApiPrinterException, with the adapter's error code kept as is.
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	/**
	 * The Java byte parameter limits the value to -128..127 before it reaches the adapter.
	 */
	public void setMaxLabelLength(byte value) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer 6140 property maxLabelLength");
			this.api.setByteParameter(CommandCategory.Printer, 0x4100, value);
			logger.debug("Sent request to set maxLabelLength to value {}", value);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	/**
	 * Offset 0x1700 is paired with setVerticalAdjust and is part of the loadSettings batch.
	 */
	public int getVerticalAdjust() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer 6140 property verticalAdjust");
			int result = this.api.getByteParameter(CommandCategory.Printer, 0x1700);
			logger.debug("Retrieved verticalAdjust value {}", result);
			return result;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	public void setVerticalAdjust(byte value) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer 6140 property verticalAdjust");
			this.api.setByteParameter(CommandCategory.Printer, 0x1700, value);
			logger.debug("Sent request to set verticalAdjust to value {}", value);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	/**
	 * Offset 0x1600 is paired with setHorizontalAdjust.
	 */
	public int getHorizontalAdjust() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer 6140 property horizontalAdjust");
			int result = this.api.getByteParameter(CommandCategory.Printer, 0x1600);
			logger.debug("Retrieved horizontalAdjust value {}", result);
			return result;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	public void setHorizontalAdjust(byte value) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer 6140 property horizontalAdjust");
			this.api.setByteParameter(CommandCategory.Printer, 0x1600, value);
			logger.debug("Sent request to set horizontalAdjust to value {}", value);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	public int getBackFeedDistance() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer 6140 property backFeedDistance");
			// This is read with getUnsignedByteParameter, but setBackFeedDistance takes a signed
			// byte. To store 200, pass (byte) 200, which is -56 in Java.
			int result = this.api.getUnsignedByteParameter(CommandCategory.Printer, 0x2100);
			logger.debug("Retrieved backFeedDistance value {}", result);
			return result;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	/**
	 * The same offset 0x2100 is written here that getBackFeedDistance reads through the unsigned
	 * getter.
	 */
	public void setBackFeedDistance(byte value) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer 6140 property backFeedDistance");
			this.api.setByteParameter(CommandCategory.Printer, 0x2100, value);
			logger.debug("Sent request to set backFeedDistance to value {}", value);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	/**
	 * Offset 0x1500 holds speed and is also in the loadSettings list.
	 */
	public int getSpeed() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer 6140 property speed");
			int result = this.api.getByteParameter(CommandCategory.Printer, 0x1500);
			logger.debug("Retrieved speed value {}", result);
			return result;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	public void setSpeed(byte value) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer 6140 property speed");
			this.api.setByteParameter(CommandCategory.Printer, 0x1500, value);
			logger.debug("Sent request to set speed to value {}", value);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	/**
	 * Like getBackFeedDistance, this reads unsigned, while setOverFeedDistance writes a signed
	 * byte to offset 0x2300.
	 */
	public int getOverFeedDistance() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer 6140 property overFeedDistance");
			int result = this.api.getUnsignedByteParameter(CommandCategory.Printer, 0x2300);
			logger.debug("Retrieved overFeedDistance value {}", result);
			return result;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	public void setOverFeedDistance(byte value) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer 6140 property overFeedDistance");
			this.api.setByteParameter(CommandCategory.Printer, 0x2300, value);
			logger.debug("Sent request to set overFeedDistance to value {}", value);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	public boolean isOnBackFeed() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer 6140 property onBackFeed");
			// Only a stored value of exactly 0x01 gives true. Zero or any other byte gives false.
			boolean result = this.api.getByteParameter(CommandCategory.Printer, 0x1800) == 0x01;
			logger.debug("Retrieved onBackFeed value {}", result);
			return result;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	public void setIsOnBackFeed(boolean isOnBackFeed) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer 6140 property onBackFeed");
			// true is written as 0x01 and false as 0x00, so isOnBackFeed reads the value back
			// unchanged.
			this.api.setByteParameter(CommandCategory.Printer, 0x1800, isOnBackFeed ? (byte) 0x01 : (byte) 0x00);
			logger.debug("Sent request to set onBackFeed to value {}", isOnBackFeed);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	public boolean isOnOverFeed() throws ApiPrinterException {
		try {
			logger.info("Retrieving the value of printer 6140 property onOverFeed");
			// Offset 0x2200 is read the same way as onBackFeed: only 0x01 counts as on.
			boolean result = this.api.getByteParameter(CommandCategory.Printer, 0x2200) == 0x01;
			logger.debug("Retrieved onOverFeed value {}", result);
			return result;
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	public void setIsOnOverFeed(boolean isOnOverFeed) throws ApiPrinterException {
		try {
			logger.info("Sending request to set the value of printer 6140 property onOverFeed");
			// Writes 0x01 or 0x00 to the flag byte that isOnOverFeed tests.
			this.api.setByteParameter(CommandCategory.Printer, 0x2200, isOnOverFeed ? (byte) 0x01 : (byte) 0x00);
			logger.debug("Sent request to set onOverFeed to value {}", isOnOverFeed);
		} catch (ApiConfigurationException e) {
			throw new ApiPrinterException(e, e.getErrorCode());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void loadSettings() throws ApiConfigurationException {
		logger.info("Retrieving values of all storeable properties of printer 6140 entity");
		// Each entry pairs an offset with a size of 1 byte. Thirteen entries are listed: the eight
		// offsets used by the accessors above, plus 0x1100, 0x1200, 0x3400, 0x3500 and 0x3800,
		// which this class has no accessors for.
		final OffsetSizeKeeper[] parametersToLoad = new OffsetSizeKeeper[]{
				new OffsetSizeKeeper(0x1100, 1),
				new OffsetSizeKeeper(0x1200, 1),
				new OffsetSizeKeeper(0x3400, 1),
				new OffsetSizeKeeper(0x3500, 1),
				new OffsetSizeKeeper(0x3800, 1),
				new OffsetSizeKeeper(0x1800, 1),
				new OffsetSizeKeeper(0x2100, 1),
				new OffsetSizeKeeper(0x2200, 1),
				new OffsetSizeKeeper(0x2300, 1),
				new OffsetSizeKeeper(0x1500, 1),
				new OffsetSizeKeeper(0x1600, 1),
				new OffsetSizeKeeper(0x1700, 1),
				new OffsetSizeKeeper(0x4100, 1)
		};
		// One adapter call loads the whole list. Any ApiConfigurationException passes straight to
		// the caller instead of being wrapped as the accessors do.
		this.api.loadParametersFromDevice(CommandCategory.Printer, parametersToLoad);
	}
}
