/*
 * Tests ResourceManager's static registry of resources, kept by media type and alias under a
 * resource path. It covers registering, checking, listing and unregistering, and the error code
 * each failure carries. The registry and its path are static, so each test sets the path first,
 * and the second test resets it to the temporary root.
 */
package avd.api.resources;

import avd.api.core.imports.ResourceMediaType;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void registersChecksListsAndUnregistersResources() throws Exception {
        String path = folder.newFolder("resources").getPath();
        File template = folder.newFile("label.txt");
        Files.writeString(template.toPath(), "{name}");
        // newFile creates an empty file, and the font still registers.
        File font = folder.newFile("font.bin");
        ResourceManager.initializeResourcePath(path);
        assertEquals(path, ResourceManager.getResourcePath());

        ResourceManager.registerResource(ResourceMediaType.Lnt, "label", template.getPath());
        ResourceManager.registerResource(ResourceMediaType.Font, "small", font.getPath());
        assertTrue(ResourceManager.checkResource(ResourceMediaType.Lnt, "label"));
        // A check matches on media type too: "label" is registered as Lnt, not Font. All matches
        // any type, so "small", a Font, is found.
        assertFalse(ResourceManager.checkResource(ResourceMediaType.Font, "label"));
        assertTrue(ResourceManager.checkResource(ResourceMediaType.All, "small"));
        assertArrayEquals(new String[] { "label" }, ResourceManager.getResourceList(ResourceMediaType.Lnt));
        String[] all = ResourceManager.getResourceList(ResourceMediaType.All);
        // The All list is sorted first because the test leaves its order open.
        Arrays.sort(all);
        assertArrayEquals(new String[] { "label", "small" }, all);

        ResourceManager.unregisterResource(ResourceMediaType.Lnt, "label");
        assertFalse(ResourceManager.checkResource(ResourceMediaType.Lnt, "label"));
        // Unregistering also drops the alias from the All list.
        assertArrayEquals(new String[] { "small" }, ResourceManager.getResourceList(ResourceMediaType.All));
    }

    @Test
    public void failuresCarryTheirOwnCodes() throws Exception {
        // Each failure throws ApiResourceException with its own code: 9 for a missing directory,
        // 11 for a missing file and 10 for an unknown alias.
        try {
            ResourceManager.initializeResourcePath(new File(folder.getRoot(), "missing").getPath());
            fail("initialized a missing directory");
        } catch (ApiResourceException e) {
            assertEquals(9, e.getErrorCode());
        }
        ResourceManager.initializeResourcePath(folder.getRoot().getPath());
        // checkResource returns false for an unknown alias rather than throwing, unlike
        // unregisterResource below.
        assertFalse(ResourceManager.checkResource(ResourceMediaType.Lnt, "missing"));
        try {
            ResourceManager.registerResource(ResourceMediaType.Lnt, "label", new File(folder.getRoot(), "none").getPath());
            fail("registered a missing file");
        } catch (ApiResourceException e) {
            assertEquals(11, e.getErrorCode());
        }
        try {
            ResourceManager.unregisterResource(ResourceMediaType.Graphic, "missing");
            fail("unregistered a missing alias");
        } catch (ApiResourceException e) {
            assertEquals(10, e.getErrorCode());
        }
    }
}
