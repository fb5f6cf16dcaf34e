/*
 * Keeps one static RFCOMM link, opened with the Serial Port Profile UUID, and buffers the bytes it
 * receives for a native layer. Start connects, opens both streams and launches a reader thread.
 * That thread appends each chunk to a shared growable buffer and then calls the native
 * NotifyDataAvailable. Read drains that buffer, Write sends straight to the socket, and Stop
 * interrupts the reader and closes the socket. All state is static and shared across calls, and
 * the two synchronized helpers guard the buffer between the reader thread and callers of Read.
 */
package avd.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothConnector {
	
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
	
	private static final String TAG = "BluetoothConnector";
	
	private static BluetoothSocket bluetoothSocket = null;
	
	private static InputStream inStream = null;
	
	private static OutputStream outStream = null;
	
	private static final int IN_BUFFER_SIZE = 800;
	
	private static byte []inBuffer = new byte[IN_BUFFER_SIZE];
	
	private static int inBufferBytesAvailable = 0;
	
	private static Thread workerThread = null;
	
	public static native void Init();
	
	private static native void NotifyDataAvailable();
	
	public static int Start(String address) {
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		// An ongoing discovery slows an RFCOMM connect, so it is cancelled first.
		btAdapter.cancelDiscovery();

		BluetoothDevice device = btAdapter.getRemoteDevice(address);
		try {
			bluetoothSocket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);

			bluetoothSocket.connect();

			inStream = bluetoothSocket.getInputStream();
			outStream = bluetoothSocket.getOutputStream();
		} catch (IOException e) {
			if (bluetoothSocket != null) {
				try {
					bluetoothSocket.close();
				} catch (IOException closeError) {
				}
				// Cleared so that a later Stop sees no open connection and does nothing.
				bluetoothSocket = null;
			}
			// error code reported to the native layer when the connection fails
			return 13;
		}

		// reads incoming data in the background and notifies the native layer
		workerThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					byte[] tmpBuffer = new byte[IN_BUFFER_SIZE];
					while (!Thread.currentThread().isInterrupted()) {
						// Blocks until data arrives. Interrupting the thread does not wake it, but
						// closing the socket in Stop makes it throw and leave the loop.
						int bytesRead = inStream.read(tmpBuffer);
						if (bytesRead < 0) {
							throw new IOException("end of stream");
						}
						if (bytesRead > 0) {
							appendBytesToInBuffer(tmpBuffer, bytesRead);
							NotifyDataAvailable();
						}
					}
				} catch (IOException e) {
					// Any failure other than one caused by Stop triggers one last notification,
					// with no new bytes added.
					if (!Thread.currentThread().isInterrupted()) {
						NotifyDataAvailable();
					}
				}
			}
		});
		
		workerThread.start();
		
		return 0;
	}
	
	public static void Stop() throws IOException {
		if (bluetoothSocket != null) {
			// The interrupt flag must be set before the close, so the reader's catch block skips
			// the final notification.
			workerThread.interrupt();
			workerThread = null;
			bluetoothSocket.close();
			bluetoothSocket = null;
		}
	}
	
	public static void Write(byte []data) throws IOException {
		outStream.write(data);
	}
	
	public static byte[] Read(int length) throws IOException {
		// The requested length is ignored: every buffered byte is returned at once, or null when
		// nothing is buffered.
		return readAvailableBytesFromInBuffer();
	}
	
	private static synchronized void appendBytesToInBuffer(byte[] srcBuffer, int srcLength) {
		int required = inBufferBytesAvailable + srcLength;
		if (required > inBuffer.length) {
			// The buffer at least doubles, for example 700 buffered plus 200 new needs 900, so it
			// grows to max(900, 1600) = 1600.
			inBuffer = Arrays.copyOf(inBuffer, Math.max(required, inBuffer.length * 2));
		}
		System.arraycopy(srcBuffer, 0, inBuffer, inBufferBytesAvailable, srcLength);
		inBufferBytesAvailable += srcLength;
	}
	
	private static synchronized byte[] readAvailableBytesFromInBuffer() {
		byte[] result = null;
		if (inBufferBytesAvailable > 0) {
			result = Arrays.copyOf(inBuffer, inBufferBytesAvailable);
			// Only the count is reset; the array keeps its grown size.
			inBufferBytesAvailable = 0;
		}
		return result;
	}
}
