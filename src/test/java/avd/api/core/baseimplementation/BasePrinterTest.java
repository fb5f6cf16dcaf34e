/*
 * Tests the printer through BaseDevice, using a Printer6140. It writes settings in a set session
 * and reads them back, and checks that printer commands appear in the Device6140 log in the order
 * they were sent. It also prints a template and checks its error codes. Templates are registered
 * through ResourceManager under an alias, and print fills the {field} placeholders from name=value
 * arguments.
 */
package avd.api.core.baseimplementation;

import avd.DeviceTestBase;
import avd.api.core.SupplyType;
import avd.api.core.exceptions.ApiPrinterException;
import avd.api.core.imports.EnergyType;
import avd.api.core.imports.ResourceMediaType;
import avd.api.printers.Printer6140;
import avd.api.resources.ResourceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BasePrinterTest extends DeviceTestBase {

    /**
     * TemporaryFolder gives each test a new directory for the template and the resource path, and
     * deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsPrinterSettingsOnTheDevice() throws Exception {
        Printer6140 printer = (Printer6140) device.getPrinter();
        // BlackMark and PR01 are what the device reports before this test changes anything.
        printer.loadSettings();
        assertEquals(SupplyType.BlackMark, printer.getSupplyType());
        assertEquals("PR01", printer.getModelVersion());

        // All thirteen setters below are sent together at endSetSession; unloading and loading
        // again then proves that each value round-trips through the device.
        printer.beginSetSession();
        printer.setContrast((byte) 4);
        printer.setSupplyType(SupplyType.NonIndex);
        printer.setSupplyPosition((byte) 7);
        printer.setEnergyType(EnergyType.High);
        printer.setIsOnLineMode(true);
        printer.setSpeed((byte) 2);
        printer.setVerticalAdjust((byte) -3);
        printer.setHorizontalAdjust((byte) 5);
        // (byte) 200 and (byte) 150 are stored as -56 and -106, yet the getters return 200 and
        // 150, so these distances are read back unsigned, while the vertical adjust of -3 is read
        // back signed.
        printer.setBackFeedDistance((byte) 200);
        printer.setIsOnBackFeed(true);
        printer.setOverFeedDistance((byte) 150);
        printer.setIsOnOverFeed(true);
        printer.setMaxLabelLength((byte) 60);
        printer.endSetSession();
        printer.unloadSettings();
        printer.loadSettings();

        assertEquals(4, printer.getContrast());
        assertEquals(SupplyType.NonIndex, printer.getSupplyType());
        assertEquals(7, printer.getSupplyPosition());
        assertEquals(EnergyType.High, printer.getEnergyType());
        assertTrue(printer.isOnLineMode());
        assertEquals(2, printer.getSpeed());
        assertEquals(-3, printer.getVerticalAdjust());
        assertEquals(5, printer.getHorizontalAdjust());
        assertEquals(200, printer.getBackFeedDistance());
        assertTrue(printer.isOnBackFeed());
        assertEquals(150, printer.getOverFeedDistance());
        assertTrue(printer.isOnOverFeed());
        assertEquals(60, printer.getMaxLabelLength());
        assertEquals(0, printer.getStatus());
        assertFalse(printer.isOnBlackMark());
        assertFalse(printer.isInErrorState());
    }

    @Test
    public void commandsReachThePrinter() throws Exception {
        BasePrinter printer = (BasePrinter) device.getPrinter();
        printer.feedLabel();
        printer.abortAllJobs();
        printer.resync();
        printer.calibrateBlackMark();
        printer.goToBlack();
        assertTrue(printer.isOnBlackMark());
        // printerError(31) puts the printer in error state and clearError takes it out; after
        // error 32, abortError brings the status back to 0.
        device6140.printerError(31);
        assertTrue(printer.isInErrorState());
        printer.clearError();
        assertFalse(printer.isInErrorState());
        device6140.printerError(32);
        printer.abortError();
        assertEquals(0, printer.getStatus());

        // The device logs each command with its code, and the lines must appear consecutively in
        // this order, so a missing, extra or reordered command fails; the failure message shows
        // the full log.
        assertTrue(deviceOutput(), deviceOutput().contains(String.join("\n",
                "command printer 4352: blank label fed",
                "command printer 13568",
                "command printer 4608",
                "command printer 8960",
                "command printer 13312: on black mark",
                "command printer 4864: printer error cleared",
                "command printer 5120: printer error cleared")));
    }

    @Test
    public void printsATemplateAndReportsPrinterErrors() throws Exception {
        File template = folder.newFile("price.txt");
        // The names in braces are the placeholders filled from the name=value arguments given to
        // print.
        Files.writeString(template.toPath(), "ITEM {name}\nPRICE {price}");
        // newFolder creates the directory, which must exist for the resource path; the path is set
        // before the template is registered under the alias "price".
        ResourceManager.initializeResourcePath(folder.newFolder("resources").getPath());
        ResourceManager.registerResource(ResourceMediaType.Lnt, "price", template.getPath());
        LinkedBlockingQueue<String> errors = new LinkedBlockingQueue<>();
        device.getPrinter().addPrinterErrorListener((text, code) -> errors.add(code + " " + text));

        // Quantity 2 yields two label blocks, headed 1/2 and 2/2, each with both placeholders
        // replaced.
        device.getPrinter().print("price", 2, new String[] { "name=Apples", "price=1.20" });
        assertTrue(deviceOutput(), deviceOutput().contains(
                "label 1/2:\nITEM Apples\nPRICE 1.20\nlabel 2/2:\nITEM Apples\nPRICE 1.20\n"));

        // Error 30 reaches the printer error listener with its text and leaves the printer in
        // error state for the print attempts below.
        device6140.printerError(30);
        assertEquals("30 Printer out of paper.", next(errors));
        try {
            device.getPrinter().print("price", 1, new String[0]);
            fail("printed in error state");
        } catch (ApiPrinterException e) {
            // While the printer is in error state, print is refused with code 21.
            assertEquals(21, e.getErrorCode());
        }
        try {
            device.getPrinter().print("missing", 1, new String[0]);
            fail("printed an unknown alias");
        } catch (ApiPrinterException e) {
            // An alias that was never registered is refused with code 10; the printer error from
            // above is still set at this point.
            assertEquals(10, e.getErrorCode());
        }
    }
}
