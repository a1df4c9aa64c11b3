/*
 * Checks that editOutFileToOk reads the copy at SAVE_PATH, adds the media_rw group and writes the
 * result to the device file under DEVICE_ROOT. A file that already has the group is left alone,
 * and the call fails when nothing is at SAVE_PATH. Every test starts with a stock device file and
 * an empty temporary SAVE_PATH.
 */
package com.valvolio.extcardpatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlToolTest {
    private static final String PERMISSIONS = "system/etc/permissions/platform.xml";
    private final File stock = new File("stubs/device", PERMISSIONS);
    private final File device = new File(System.getenv("DEVICE_ROOT"), PERMISSIONS);
    private File saved;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Files.copy(stock.toPath(), device.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Only the path is set here and no file is created, so failsWithNoFileAtSavePath finds
        // nothing at SAVE_PATH.
        saved = new File(tmp.getRoot(), "platform.xml");
        XmlTool.SAVE_PATH = saved.getPath();
    }

    @Test
    public void addsMediaRwToWriteExternalStorageOnTheDevice() throws Exception {
        Files.copy(stock.toPath(), saved.toPath());

        assertTrue(XmlTool.editOutFileToOk());

        String patched = new String(Files.readAllBytes(device.toPath()), "UTF-8");
        int group = patched.indexOf("<group gid=\"media_rw\"/>");
        // The group must fall after WRITE_EXTERNAL_STORAGE and before the INTERNET entry that
        // follows it in the stub, which places it inside that permission's element.
        assertTrue(group > patched.indexOf("android.permission.WRITE_EXTERNAL_STORAGE"));
        assertTrue(group < patched.indexOf("android.permission.INTERNET"));
        // The saved copy and the device file end up with identical contents.
        assertEquals(patched, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void leavesAFileThatHasTheGroupAsItIs() throws Exception {
        Files.copy(stock.toPath(), saved.toPath());
        assertTrue(XmlTool.editOutFileToOk());
        byte[] once = Files.readAllBytes(saved.toPath());
        // The device file is reset to stock, so any write made by the second call would show up in
        // it.
        Files.copy(stock.toPath(), device.toPath(), StandardCopyOption.REPLACE_EXISTING);

        assertTrue(XmlTool.editOutFileToOk());

        assertArrayEquals(once, Files.readAllBytes(saved.toPath()));
        // The device file is still stock, so when the copy already has the group nothing is
        // written back.
        assertArrayEquals(Files.readAllBytes(stock.toPath()), Files.readAllBytes(device.toPath()));
    }

    @Test
    public void failsWithNoFileAtSavePath() {
        assertFalse(XmlTool.editOutFileToOk());
    }
}
