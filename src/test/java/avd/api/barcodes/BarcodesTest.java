/*
 * Checks that enabling every barcode symbology inside one scanner set session reaches the device,
 * together with two symbology-specific settings, and that disableAllBarcodes turns all of them off
 * again. Each symbology object is built over the device's IApiAdapter, and values are read back
 * after unloadSettings.
 */
package avd.api.barcodes;

import avd.DeviceTestBase;
import avd.api.barcodes.onedimensional.Codabar;
import avd.api.barcodes.onedimensional.Code128;
import avd.api.barcodes.onedimensional.Code39;
import avd.api.barcodes.onedimensional.Code93;
import avd.api.barcodes.onedimensional.D2of5;
import avd.api.barcodes.onedimensional.Gs1;
import avd.api.barcodes.onedimensional.I2of5;
import avd.api.barcodes.onedimensional.Msi;
import avd.api.barcodes.onedimensional.Upc;
import avd.api.barcodes.onedimensional.UpcPreambleTransmissionMode;
import avd.api.barcodes.twodimensional.DataMatrix;
import avd.api.barcodes.twodimensional.Gs1Ext2D;
import avd.api.barcodes.twodimensional.MaxiCode;
import avd.api.barcodes.twodimensional.Pdf417;
import avd.api.barcodes.twodimensional.QrCode;
import avd.api.core.baseimplementation.BaseBarcode;
import avd.api.core.imports.IApiAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BarcodesTest extends DeviceTestBase {

    @Test
    public void symbologiesAreEnabledOnTheDeviceAndAllDisabledAtOnce() throws Exception {
        IApiAdapter api = device.getApi();
        List<BaseBarcode> barcodes = Arrays.asList(new Codabar(api), new Code128(api), new Code39(api),
                new Code93(api), new D2of5(api), new Gs1(api), new I2of5(api), new Msi(api), new Upc(api),
                new DataMatrix(api), new Gs1Ext2D(api), new MaxiCode(api), new Pdf417(api), new QrCode(api));
        // The setEnabled calls and the two settings below are held until endSetSession sends them
        // to the device together.
        device.getScanner().beginSetSession();
        for (BaseBarcode barcode : barcodes) {
            barcode.setEnabled(true);
        }
        // These are new instances, separate from those in the list, so the test also shows that
        // settings made through a second object go into the same session.
        Code39 code39 = new Code39(api);
        code39.setLength1(4);
        Upc upc = new Upc(api);
        upc.setUpcaPreambleMode(UpcPreambleTransmissionMode.CountryCodeAndSysChars);
        device.getScanner().endSetSession();
        // unloadSettings drops the values held on this side, so the checks below cannot pass on
        // the values just set and must read what the device kept.
        device.getScanner().unloadSettings();
        for (BaseBarcode barcode : barcodes) {
            assertTrue(barcode.getClass().getSimpleName(), barcode.isEnabled());
        }
        assertEquals(4, code39.getLength1());
        assertEquals(UpcPreambleTransmissionMode.CountryCodeAndSysChars, upc.getUpcaPreambleMode());

        // disableAllBarcodes is sent as one scanner command without a session; unloading again
        // makes every isEnabled read the device's new state.
        device.getScanner().disableAllBarcodes();
        device.getScanner().unloadSettings();
        for (BaseBarcode barcode : barcodes) {
            assertFalse(barcode.getClass().getSimpleName(), barcode.isEnabled());
        }
    }
}
