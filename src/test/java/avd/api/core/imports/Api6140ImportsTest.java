/*
 * Tests the 6140 import layer against device6140: raw data, error texts, which printer values are
 * cached and which are read each time, batched set sessions, and a refused session. Each test
 * checks either the values returned or the lines the device wrote to its output.
 */
package avd.api.core.imports;

import avd.DeviceTestBase;
import avd.api.core.IPrinter;
import avd.api.core.exceptions.ApiConfigurationException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class Api6140ImportsTest extends DeviceTestBase {

    @Test
    public void sendsRawDataAndTellsErrorTexts() throws Exception {
        IApiAdapter api = device.getApi();
        // The device logs RAW data as the hex it received, so 0x1b, 'A' (0x41) and 0 appear as
        // "1b4100".
        api.sendRawData(new byte[] { 0x1b, 'A', 0 });
        assertTrue(deviceOutput(), deviceOutput().contains("raw data: 1b4100\n"));
        assertEquals("Printer is in error state.", api.getErrorText(21));
        try {
            api.getErrorText(12345);
            fail("a text for an unknown code");
        } catch (ApiConfigurationException e) {
            assertEquals(6, e.getErrorCode());
        }
    }

    @Test
    public void cachesSettingsButReadsStatusesAlways() throws Exception {
        IPrinter printer = device.getPrinter();
        printer.setContrast((byte) 5);
        assertFalse(printer.isOnBlackMark());
        // The contrast still reads 5 after the reset, so getContrast answers from the cache
        // instead of asking the device.
        device.resetConfiguration();
        assertEquals("cached", 5, printer.getContrast());
        // printerError stores 30 as the device's printer status, and reading it back shows that
        // statuses skip the cache.
        device6140.printerError(30);
        assertEquals("read again", 30, printer.getStatus());
        printer.unloadSettings();
        assertEquals(0, printer.getContrast());
    }

    @Test
    public void setSessionSendsOnlyChangedValuesInOneCall() throws Exception {
        IPrinter printer = device.getPrinter();
        printer.setContrast((byte) 5);
        // Setting 5 again is not a change, so the session sends only the two changed values, in
        // one SET line, in either order.
        printer.beginSetSession();
        printer.setContrast((byte) 5);
        printer.setEnergyType(EnergyType.High);
        printer.setIsOnLineMode(true);
        printer.endSetSession();
        String output = deviceOutput();
        // Starts at the last "set printer" line, which is the one this session logged.
        String session = output.substring(output.lastIndexOf("set printer"));
        assertTrue(output, session.equals("set printer 13568=01 14336=01\n")
                || session.equals("set printer 14336=01 13568=01\n"));
        printer.setContrast((byte) 7);
        printer.beginSetSession();
        printer.endSetSession();
        printer.unloadSettings();
        assertEquals("the skipped value stays unsent", 7, printer.getContrast());
    }

    @Test
    public void refusedSetSessionLeavesNothingCached() throws Exception {
        IApiAdapter api = device.getApi();
        api.beginSetSession(CommandCategory.Device);
        api.setByteParameter(CommandCategory.Device, DeviceParameter.MODEL_NAME, (byte) 'X');
        try {
            // The device answers ERR 20 when a SET names a read-only setting, and it then stores
            // none of that line's values.
            api.endSetSession(CommandCategory.Device);
            fail("the device took a read-only setting");
        } catch (ApiConfigurationException e) {
            assertEquals(20, e.getErrorCode());
        }
        assertEquals("6140", device.getModelName());
    }
}
