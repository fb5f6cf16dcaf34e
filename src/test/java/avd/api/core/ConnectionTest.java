/*
 * Exercises the Connection lifecycle against the device from DeviceTestBase. It covers
 * reconnecting and notifying connection listeners, connecting with ConnectionType.All to a
 * host:port address, reporting a dropped link, and failing on a port where nothing listens.
 */
package avd.api.core;

import avd.DeviceTestBase;
import avd.api.core.baseimplementation.BaseDevice;
import avd.api.core.baseimplementation.BaseScanner;
import avd.api.core.exceptions.ApiCommunicationException;
import avd.api.core.imports.Api6140Imports;
import avd.api.printers.Printer6140;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ConnectionTest extends DeviceTestBase {

    @Test
    public void connectsTellsListenersAndDisconnects() throws Exception {
        LinkedBlockingQueue<String> established = new LinkedBlockingQueue<>();
        // The listener is added while already connected, so the event expected here comes from the
        // reconnect below; next() proves the callback ran.
        connection.addConnectionListener(() -> established.add("established"));
        connection.disconnect();
        assertEquals(ConnectionState.Closed, connection.getState());

        connection.connect();
        assertEquals(ConnectionState.Open, connection.getState());
        assertEquals("established", next(established));
        assertEquals("6140", device.getModelName());
    }

    @Test
    public void allTakesWiFiForHostAndPort() throws Exception {
        connection.disconnect();
        Connection either = new Connection(address, ConnectionType.All, new Api6140Imports());
        either.connect();
        assertEquals("6140", new BaseDevice(either, Printer6140.class, BaseScanner.class).getModelName());
        either.disconnect();
    }

    @Test
    public void lostLinkReachesConnectionErrorListeners() throws Exception {
        LinkedBlockingQueue<String> errors = new LinkedBlockingQueue<>();
        connection.addConnectionErrorListener((text, code) -> errors.add(code + " " + text));
        device6140.drop();
        // A lost link reaches the listeners with code 0 and leaves the state Closed; the example
        // program relies on this event to stop waiting.
        assertEquals("0 Connection with the device lost.", next(errors));
        assertEquals(ConnectionState.Closed, connection.getState());
    }

    @Test
    public void connectWhereNothingListensFails() throws Exception {
        int freePort;
        // Binding port 0 and closing the socket at once yields a port that was free a moment ago,
        // so a connect there is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        Connection refused = new Connection("127.0.0.1:" + freePort, ConnectionType.WiFi, new Api6140Imports());
        try {
            refused.connect();
            fail("connected to a closed port");
        } catch (ApiCommunicationException e) {
            // The failed connect carries error code 2, and its text can still be read through the
            // adapter of the connection that failed.
            assertEquals(2, e.getErrorCode());
            assertEquals("Cannot connect to the device.", refused.getApi().getErrorText(e.getErrorCode()));
        }
        assertEquals(ConnectionState.Closed, refused.getState());
    }
}
