/*
 * Tests the scanner through BaseDevice. It writes settings in a set session and reads them back,
 * checks the order of scanner commands in the device log, and checks that scans reach listeners
 * only while scanning is enabled.
 */
package avd.api.core.baseimplementation;

import avd.DeviceTestBase;
import avd.api.core.IScanner;
import avd.api.core.ScanMode;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BaseScannerTest extends DeviceTestBase {

    @Test
    public void keepsScannerSettingsAndObeysCommands() throws Exception {
        IScanner scanner = device.getScanner();
        scanner.beginSetSession();
        scanner.setMode(ScanMode.Continuous);
        scanner.setDecodeSessionTimeout(30);
        scanner.setAimDuration(4);
        scanner.setLinearSecurityLevel(2);
        scanner.endSetSession();
        // Unloading and then loading makes the getters below read the values back from the device.
        scanner.unloadSettings();
        scanner.loadSettings();
        assertEquals(ScanMode.Continuous, scanner.getMode());
        assertEquals(30, scanner.getDecodeSessionTimeout());
        assertEquals(4, scanner.getAimDuration());
        assertEquals(2, scanner.getLinearSecurityLevel());

        scanner.startScan();
        scanner.stopScan();
        scanner.disableAllBarcodes();
        // resetConfiguration returns the mode to Momentary; after only unloadSettings, getMode
        // already reports the device's value.
        scanner.resetConfiguration();
        scanner.unloadSettings();
        assertEquals(ScanMode.Momentary, scanner.getMode());
        assertTrue(deviceOutput(), deviceOutput().contains(String.join("\n",
                "command scanner 5632: scan started",
                "command scanner 5888: scan stopped",
                "command scanner 4864: every symbology off",
                "command scanner 4608: scanner defaults restored")));
    }

    @Test
    public void scansReachListenersWhileScanningIsEnabled() throws Exception {
        LinkedBlockingQueue<String> scans = new LinkedBlockingQueue<>();
        device.getScanner().addScanListener(scans::add);
        // scan returns whether the device delivered the code; while scanning is disabled it
        // returns false and nothing reaches the queue.
        assertTrue(device6140.scan("4006381333931"));
        assertEquals("4006381333931", next(scans));

        device.getScanner().enableScan(false);
        assertFalse(device6140.scan("lost"));
        device.getScanner().enableScan(true);
        assertTrue(device6140.scan("ABC-123"));
        assertEquals("ABC-123", next(scans));
    }
}
