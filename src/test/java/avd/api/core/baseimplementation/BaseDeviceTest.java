/*
 * Tests BaseDevice against the device. It reads the device's info, writes settings in a set
 * session and reads them back, and restores the defaults. It also checks that button presses and
 * device errors reach their listeners, including after a reconnect.
 */
package avd.api.core.baseimplementation;

import avd.DeviceTestBase;
import avd.api.core.imports.FeedButtonMode;
import avd.api.core.imports.TriggerMode;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BaseDeviceTest extends DeviceTestBase {

    @Test
    public void readsInfoAndKeepsSettingsOnTheDevice() throws Exception {
        // loadSettings comes before the getters; the expected values are what the device reports
        // right after the connection opens.
        device.loadSettings();
        assertEquals("6140", device.getModelName());
        assertEquals("PR01 1.2", device.getModelVersion());
        assertEquals("SCANNER|PRINTER", device.getComponents());
        assertEquals(85, device.getBatteryLevel());
        assertEquals(471, device.getBatteryVoltage());
        assertEquals(0, device.getStatus());
        assertEquals("611012001", device.getCdilVersion());

        device.beginSetSession();
        device.setSoundVolume(1);
        device.setTriggerMode(TriggerMode.Alternative);
        device.setFeedButtonMode(FeedButtonMode.Forward);
        device.endSetSession();
        // unloadAllSettings drops the kept values, so the getters below show what endSetSession
        // actually wrote to the device.
        device.unloadAllSettings();
        assertEquals(1, device.getSoundVolume());
        assertEquals(TriggerMode.Alternative, device.getTriggerMode());
        assertEquals(FeedButtonMode.Forward, device.getFeedButtonMode());

        // resetConfiguration restores the device defaults; unloading and loading again refreshes
        // the kept values, so volume 3, Standard and Feed are seen.
        device.resetConfiguration();
        device.unloadSettings();
        device.loadSettings();
        assertEquals(3, device.getSoundVolume());
        assertEquals(TriggerMode.Standard, device.getTriggerMode());
        assertEquals(FeedButtonMode.Feed, device.getFeedButtonMode());
    }

    @Test
    public void buttonPressesAndDeviceErrorsReachListeners() throws Exception {
        LinkedBlockingQueue<String> presses = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<String> errors = new LinkedBlockingQueue<>();
        device.addTriggerPressListener((button, state) -> presses.add(button + " " + state));
        device.addDeviceErrorListener((text, code) -> errors.add(code + " " + text));

        device6140.trigger();
        assertEquals("Trigger Pressed", next(presses));
        assertEquals("Trigger Released", next(presses));
        // Feed button presses reach the trigger press listeners only in Forward mode; in Feed mode
        // a press feeds a label instead.
        device.setFeedButtonMode(FeedButtonMode.Forward);
        device6140.feed();
        assertEquals("FeedButton Pressed", next(presses));
        assertEquals("FeedButton Released", next(presses));
        // Error 40 has a known text, while 99 has none, so its listener receives the fallback text
        // shown below.
        device6140.error(40);
        assertEquals("40 Battery low.", next(errors));
        device6140.error(99);
        assertEquals("99 Failed to retrieve error description.", next(errors));
    }

    @Test
    public void listenersAreRegisteredAgainOnReconnect() throws Exception {
        LinkedBlockingQueue<String> presses = new LinkedBlockingQueue<>();
        device.addTriggerPressListener((button, state) -> presses.add(button + " " + state));
        // The listener was added before the disconnect and still receives the press afterwards, so
        // a reconnect registers the device callbacks again.
        connection.disconnect();
        connection.connect();
        assertEquals(85, device.getBatteryLevel()); // read from the device: the new link is served
        device6140.trigger();
        assertEquals("Trigger Pressed", next(presses));
    }
}
