/*
 * Tests BluetoothConnector under Robolectric, whose shadow adapter and socket let it run without a
 * radio. The first test connects and takes the socket from the connector's static field. It then
 * has Device6140 serve the link through that socket's streams and checks the model name, scan
 * events, loss of the link and reconnecting. The second test makes every socket connect fail.
 */
package avd.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import avd.api.core.Connection;
import avd.api.core.ConnectionType;
import avd.api.core.baseimplementation.BaseDevice;
import avd.api.core.baseimplementation.BaseScanner;
import avd.api.core.exceptions.ApiCommunicationException;
import avd.api.core.imports.Api6140Imports;
import avd.api.printers.Printer6140;
import device6140.Device6140;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectorTest {

    @Test
    public void connectsReadsAndScansOverBluetooth() throws Exception {
        Connection connection = new Connection("00:11:22:33:44:55", ConnectionType.Bluetooth, new Api6140Imports());
        try {
            // While the shadow adapter is disabled, connecting fails with code 13.
            connection.connect();
            fail("connected with Bluetooth off");
        } catch (ApiCommunicationException e) {
            assertEquals(13, e.getErrorCode());
        }

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        connection.connect();
        // The field is read by reflection, and get(null) works because bluetoothSocket is static.
        Field socketField = BluetoothConnector.class.getDeclaredField("bluetoothSocket");
        socketField.setAccessible(true);
        ShadowBluetoothSocket socket = shadowOf((BluetoothSocket) socketField.get(null));
        Device6140 device6140 = new Device6140(new PrintStream(new ByteArrayOutputStream(), true));
        // The sink holds what the connector writes, so the device reads requests from it. The
        // feeder fills the socket's input, so the device's answers and events reach the connector.
        // serve blocks until the link closes, which is why it runs on a daemon thread.
        Thread serving = new Thread(() -> device6140.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder()));
        serving.setDaemon(true);
        serving.start();

        BaseDevice device = new BaseDevice(connection, Printer6140.class, BaseScanner.class);
        assertEquals("6140", device.getModelName());
        LinkedBlockingQueue<String> scans = new LinkedBlockingQueue<>();
        device.getScanner().addScanListener(scans::add);
        device6140.scan("BT-42");
        // Scan events arrive on another thread, so the test polls with a timeout instead of
        // reading at once.
        assertEquals("BT-42", scans.poll(5, TimeUnit.SECONDS));
        LinkedBlockingQueue<String> errors = new LinkedBlockingQueue<>();
        connection.addConnectionErrorListener((text, code) -> errors.add(text));
        // Closing the link from the device side makes the connection report the loss to its error
        // listeners.
        device6140.drop();
        assertEquals("Connection with the device lost.", errors.poll(5, TimeUnit.SECONDS));
        connection.connect();
        connection.disconnect();
    }

    /** The far end refuses the link: the socket's connect fails. */
    @Implements(BluetoothSocket.class)
    public static class RefusingSocket extends ShadowBluetoothSocket {
        @Implementation
        protected void connect() throws IOException {
            throw new IOException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingSocket.class)
    public void stopsAfterARefusedLink() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Start reports a refused connect with the same code 13 as a disabled adapter, and Stop
        // still runs after it.
        assertEquals(13, BluetoothConnector.Start("00:11:22:33:44:55"));
        BluetoothConnector.Stop();
    }
}
