/*
 * One short example of a caller of the SDK, on the plain JVM over Wi-Fi: it connects, reads
 * the device's info, prints two labels from a template, and shows the device's events until
 * Enter is pressed or the link is lost. The README has the command that runs it.
 *
 *     PrintAndScan HOST:PORT RESOURCE_DIR TEMPLATE_FILE [name=value ...]
 */
import avd.api.core.Connection;
import avd.api.core.ConnectionType;
import avd.api.core.baseimplementation.BaseDevice;
import avd.api.core.baseimplementation.BaseScanner;
import avd.api.core.imports.Api6140Imports;
import avd.api.core.imports.ResourceMediaType;
import avd.api.printers.Printer6140;
import avd.api.resources.ResourceManager;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class PrintAndScan {

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: PrintAndScan HOST:PORT RESOURCE_DIR TEMPLATE_FILE [name=value ...]");
            System.exit(2);
        }
        Connection connection = new Connection(args[0], ConnectionType.WiFi, new Api6140Imports());
        connection.connect();
        BaseDevice device = new BaseDevice(connection, Printer6140.class, BaseScanner.class);
        device.loadSettings();
        device.getPrinter().loadSettings();
        device.getScanner().loadSettings();
        System.out.println("Model:         " + device.getModelName() + " " + device.getModelVersion());
        System.out.println("Components:    " + device.getComponents());
        System.out.println("Battery level: " + device.getBatteryLevel() + "%");
        System.out.println("CDIL version:  " + device.getCdilVersion());

        ResourceManager.initializeResourcePath(args[1]);
        ResourceManager.registerResource(ResourceMediaType.Lnt, "label", args[2]);
        device.getPrinter().print("label", 2, Arrays.copyOfRange(args, 3, args.length));
        System.out.println("Printed two labels.");

        CountDownLatch done = new CountDownLatch(1);
        device.getScanner().addScanListener(data -> System.out.println("Scan: " + data));
        device.addTriggerPressListener((button, state) -> System.out.println("Button: " + button + " " + state));
        device.addDeviceErrorListener((text, code) -> System.out.println("Device error " + code + ": " + text));
        device.getPrinter().addPrinterErrorListener((text, code) -> System.out.println("Printer error " + code + ": " + text));
        connection.addConnectionErrorListener((text, code) -> {
            System.out.println("Connection error: " + text);
            done.countDown();
        });
        Thread enter = new Thread(() -> {
            try {
                System.in.read();
            } catch (java.io.IOException e) {
                // no console: wait for the link to go
            }
            done.countDown();
        });
        enter.setDaemon(true);
        enter.start();
        System.out.println("Listening to the device; press Enter to stop.");
        done.await();
        connection.disconnect();
        System.out.println("Disconnected.");
    }
}
