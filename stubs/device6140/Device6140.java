/*
 * A plain stand-in for the 6140 device, the handheld label printer with a barcode scanner that
 * this SDK drives and that is not here. It is not the device's firmware: it keeps settings, obeys
 * commands, writes printed labels to its output, and its console is the device's hardware.
 *
 *     java stubs/device6140/Device6140.java PORT
 *
 * listens on 127.0.0.1 (PORT 0 picks a free port and prints it) and serves one link at a time.
 * Console (standard input): scan TEXT, trigger, feed, printer-error N, error N, drop.
 *
 * The link is a line protocol in ASCII, each line ended by '\n'; numbers are decimal, values hex.
 * Requests from the companion library, each answered by one line, "OK ..." or "ERR code":
 *     SET category setting=hex [setting=hex ...]   stores the values (all or none)
 *     GET category setting [setting ...]           OK hex [hex ...]: the bytes the device holds
 *     CMD category command=hex                     obeys the command, hex its one-byte argument
 *     PRINT copies hex                             prints the label text, copies times
 *     RAW hex                                      takes raw data
 * Events from the device, at any time:
 *     EVT 1 code                                   printer error
 *     EVT 2 hex                                    scan data
 *     EVT 4 button state                           button 0 trigger, 1 feed button; state 1 pressed, 0 released
 *     EVT 5 code                                   device error
 * Categories: 0 device, 1 printer, 2 scanner.
 */
package device6140;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;

public class Device6140 {

    public static final int DEVICE = 0, PRINTER = 1, SCANNER = 2;

    /** Error codes the device answers with; the companion library has a text for each. */
    public static final int ERR_READ_ONLY = 20, ERR_PRINTER_STATE = 21, ERR_REQUEST = 22;

    private static final int FEED_BUTTON_MODE = DEVICE << 16 | 0x1800;
    private static final int PRINTER_STATUS = PRINTER << 16 | 0xFF11;
    private static final int BLACK_MARK = PRINTER << 16 | 0xFF13;
    private static final Set<Integer> READ_ONLY = Set.of(DEVICE << 16 | 0x1200, DEVICE << 16 | 0x1300,
            DEVICE << 16 | 0x1500, DEVICE << 16 | 0x1600, DEVICE << 16 | 0xFF12, PRINTER_STATUS, BLACK_MARK);
    private static final HexFormat HEX = HexFormat.of();

    private final PrintStream out;
    /** Settings set or changed, by category << 16 | setting; the others hold their defaults. */
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private boolean scanEnabled = true;
    private ServerSocket server;
    private InputStream linkIn;
    private OutputStream linkOut;

    /**
     * @param out where the device writes what it does: commands, labels, raw data
     */
    public Device6140(PrintStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Device6140 device = new Device6140(System.out);
        int port = device.listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("6140 stand-in listening on 127.0.0.1:" + port);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            String arg = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "scan": device.scan(arg); break;
                case "trigger": device.trigger(); break;
                case "feed": device.feed(); break;
                case "printer-error": device.printerError(Integer.parseInt(arg)); break;
                case "error": device.error(Integer.parseInt(arg)); break;
                case "drop": device.drop(); break;
                case "": break;
                default: System.out.println("commands: scan TEXT, trigger, feed, printer-error N, error N, drop");
            }
        }
        Thread.currentThread().join(); // the console is closed: go on serving links
    }

    /**
     * Listens on 127.0.0.1 and serves one link at a time on a thread of its own.
     * @param port the port, 0 for a free one
     * @return the port taken
     */
    public int listen(int port) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    serve(socket.getInputStream(), socket.getOutputStream());
                } catch (IOException e) {
                    // closed: the loop ends
                }
            }
        }, "device6140");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    /** Stops listening and drops the link. */
    public void close() throws IOException {
        server.close();
        closeLink();
    }

    /**
     * Serves one link until it closes: answers each request line.
     */
    public void serve(InputStream in, OutputStream linkOut) {
        synchronized (this) {
            this.linkIn = in;
            this.linkOut = linkOut;
            notifyAll();
        }
        out.println("link open");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                send(answer(line.split(" ")));
            }
        } catch (IOException e) {
            // the link broke
        }
        synchronized (this) {
            this.linkIn = null;
            this.linkOut = null;
        }
        out.println("link closed");
    }

    private synchronized String answer(String[] request) {
        try {
            switch (request[0]) {
                case "SET": return set(Integer.parseInt(request[1]), request);
                case "GET": {
                    StringBuilder answer = new StringBuilder("OK");
                    for (int i = 2; i < request.length; i++) {
                        answer.append(' ').append(HEX.formatHex(get(key(request[1], request[i]))));
                    }
                    return answer.toString();
                }
                case "CMD": {
                    String[] command = request[2].split("=");
                    return command(Integer.parseInt(request[1]), Integer.parseInt(command[0]));
                }
                case "PRINT": return print(Integer.parseInt(request[1]), request.length > 2 ? request[2] : "");
                case "RAW":
                    out.println("raw data: " + (request.length > 1 ? request[1] : ""));
                    return "OK";
                default: return "ERR " + ERR_REQUEST;
            }
        } catch (RuntimeException e) {
            return "ERR " + ERR_REQUEST;
        }
    }

    private static int key(String category, String setting) {
        int c = Integer.parseInt(category);
        if (c < DEVICE || c > SCANNER) {
            throw new IllegalArgumentException("category " + c);
        }
        return c << 16 | Integer.parseInt(setting);
    }

    private String set(int category, String[] request) {
        Map<Integer, byte[]> values = new HashMap<>();
        for (int i = 2; i < request.length; i++) {
            String[] pair = request[i].split("=");
            int key = key(request[1], pair[0]);
            if (READ_ONLY.contains(key)) {
                return "ERR " + ERR_READ_ONLY;
            }
            values.put(key, HEX.parseHex(pair[1]));
        }
        settings.putAll(values);
        out.println("set " + name(category) + " " + String.join(" ", Arrays.copyOfRange(request, 2, request.length)));
        return "OK";
    }

    private byte[] get(int key) {
        byte[] value = settings.get(key);
        return value != null ? value : defaultValue(key);
    }

    private static byte[] defaultValue(int key) {
        switch (key) {
            case DEVICE << 16 | 0x1200: return new byte[] { (byte) 471, (byte) (471 >> 8) }; // battery voltage
            case DEVICE << 16 | 0x1300: return new byte[] { 85 };                            // battery level
            case DEVICE << 16 | 0x1400: return "SCANNER|PRINTER".getBytes(StandardCharsets.US_ASCII);
            case DEVICE << 16 | 0x1500: return "6140".getBytes(StandardCharsets.US_ASCII);
            case DEVICE << 16 | 0x1600: return "PR01 1.2".getBytes(StandardCharsets.US_ASCII);
            case DEVICE << 16 | 0x1700: return new byte[] { 3 };                             // sound volume
            case DEVICE << 16 | 0xFF12: return new byte[] { 0, 0 };                          // status
            case PRINTER << 16 | 0x1100: return new byte[] { 2 };                            // supply type
            default: return new byte[] { 0 };
        }
    }

    private String command(int category, int command) {
        String done = "";
        switch (category << 16 | command) {
            case DEVICE << 16 | 5376:
                settings.clear();
                scanEnabled = true;
                done = "defaults restored";
                break;
            case PRINTER << 16 | 4864:
            case PRINTER << 16 | 5120:
                settings.remove(PRINTER_STATUS);
                done = "printer error cleared";
                break;
            case PRINTER << 16 | 13312:
                settings.put(BLACK_MARK, new byte[] { 1 });
                done = "on black mark";
                break;
            case PRINTER << 16 | 4352:
                done = "blank label fed";
                break;
            case SCANNER << 16 | 4608:
                settings.keySet().removeIf(key -> key >> 16 == SCANNER);
                done = "scanner defaults restored";
                break;
            case SCANNER << 16 | 4864:
                for (int symbology = 0x1101; symbology <= 0x111C; symbology++) {
                    settings.put(SCANNER << 16 | symbology, new byte[] { 0 });
                }
                done = "every symbology off";
                break;
            case SCANNER << 16 | 5120:
            case SCANNER << 16 | 5376:
                scanEnabled = command == 5120;
                done = scanEnabled ? "scanning enabled" : "scanning disabled";
                break;
            case SCANNER << 16 | 5632:
                done = "scan started";
                break;
            case SCANNER << 16 | 5888:
                done = "scan stopped";
                break;
            default:
                if (category < DEVICE || category > SCANNER) {
                    return "ERR " + ERR_REQUEST;
                }
        }
        out.println("command " + name(category) + " " + command + (done.isEmpty() ? "" : ": " + done));
        return "OK";
    }

    private String print(int copies, String hexLabel) {
        if (get(PRINTER_STATUS)[0] != 0) {
            out.println("print refused: printer in error state");
            return "ERR " + ERR_PRINTER_STATE;
        }
        String label = new String(HEX.parseHex(hexLabel), StandardCharsets.UTF_8);
        for (int copy = 1; copy <= copies; copy++) {
            out.println("label " + copy + "/" + copies + ":");
            out.println(label);
        }
        return "OK";
    }

    private static String name(int category) {
        return category == DEVICE ? "device" : category == PRINTER ? "printer" : "scanner";
    }

    /** Waits a little for a link that is being opened. */
    private synchronized boolean awaitLink() {
        long deadline = System.currentTimeMillis() + 2000;
        try {
            for (long left = 2000; linkOut == null && left > 0; left = deadline - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return linkOut != null;
    }

    private synchronized boolean send(String line) {
        if (!awaitLink()) {
            out.println("no link for: " + line);
            return false;
        }
        try {
            linkOut.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
            linkOut.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The scan window: sends the text as scan data while scanning is enabled. */
    public synchronized boolean scan(String text) {
        if (!scanEnabled) {
            out.println("scanning is disabled");
            return false;
        }
        return send("EVT 2 " + HEX.formatHex(text.getBytes(StandardCharsets.US_ASCII)));
    }

    /** The trigger: a press and a release. */
    public void trigger() {
        press(0);
    }

    /** The feed button: a press and a release in Forward mode, a label fed in Feed mode. */
    public synchronized void feed() {
        if (get(FEED_BUTTON_MODE)[0] == 1) {
            press(1);
        } else {
            out.println("feed button: blank label fed");
        }
    }

    private synchronized void press(int button) {
        send("EVT 4 " + button + " 1");
        send("EVT 4 " + button + " 0");
    }

    /** A printer fault: the printer status becomes code, and a printer error is sent. */
    public synchronized void printerError(int code) {
        settings.put(PRINTER_STATUS, new byte[] { (byte) code });
        send("EVT 1 " + code);
    }

    /** A device fault: a device error is sent. */
    public void error(int code) {
        send("EVT 5 " + code);
    }

    /** Closes the link. */
    public void drop() throws IOException {
        awaitLink();
        closeLink();
    }

    private void closeLink() throws IOException {
        InputStream in;
        OutputStream linkOut;
        synchronized (this) {
            in = this.linkIn;
            linkOut = this.linkOut;
            this.linkIn = null;
            this.linkOut = null;
        }
        if (in != null) {
            out.println("dropping the link");
            linkOut.close();
            in.close();
        }
    }
}
