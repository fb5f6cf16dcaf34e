/*
 * Gives each test a new Device6140 on a free local port, an open Wi-Fi Connection to it, and a
 * BaseDevice built from that connection, then disconnects and closes the device after the test.
 * Subclasses read what the device printed through deviceOutput() and wait for listener events
 * through next().
 */
package avd;

import avd.api.core.Connection;
import avd.api.core.ConnectionType;
import avd.api.core.baseimplementation.BaseDevice;
import avd.api.core.baseimplementation.BaseScanner;
import avd.api.core.imports.Api6140Imports;
import avd.api.printers.Printer6140;
import device6140.Device6140;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the device stand-in in-process on 127.0.0.1, connects to it over Wi-Fi and wraps the
 * connection in a BaseDevice, as an app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {

    /**
     * Collects everything Device6140 prints; JUnit makes a new test instance for each test, so
     * output never carries over from one test to the next.
     */
    protected final ByteArrayOutputStream deviceOutput = new ByteArrayOutputStream();
    protected Device6140 device6140;
    protected String address;
    protected Connection connection;
    protected BaseDevice device;

    @Before
    public void connect() throws Exception {
        device6140 = new Device6140(new PrintStream(deviceOutput, true));
        // listen(0) lets the system pick a free port, and the returned port goes into the address,
        // which tests also use to open further connections.
        address = "127.0.0.1:" + device6140.listen(0);
        connection = new Connection(address, ConnectionType.WiFi, new Api6140Imports());
        connection.connect();
        device = new BaseDevice(connection, Printer6140.class, BaseScanner.class);
    }

    @After
    public void disconnect() throws Exception {
        connection.disconnect();
        device6140.close();
    }

    /** What the device wrote to its output so far. */
    protected String deviceOutput() {
        return deviceOutput.toString();
    }

    protected static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // Waits at most 5 seconds; poll returns null when no event came, and the assertion then
        // fails the test with "nothing arrived" instead of letting it hang.
        T item = queue.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing arrived", item);
        return item;
    }
}
