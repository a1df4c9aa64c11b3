/*
 * Drives MainActivity's Next button end to end under Robolectric. The device's file system is a
 * folder named by the DEVICE_ROOT environment variable. Before each test that folder gets a fresh
 * stock platform.xml from stubs/device. The tests check the patched file, the status text and
 * where the working copy went.
 */
package com.valvolio.extcardpatch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PERMISSIONS = "system/etc/permissions/platform.xml";
    private final File device = new File(System.getenv("DEVICE_ROOT"), PERMISSIONS);

    @Before
    public void setUp() throws Exception {
        // REPLACE_EXISTING overwrites the file patched by an earlier test, so each test starts
        // from the stock file.
        Files.copy(new File("stubs/device", PERMISSIONS).toPath(), device.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Activity setup runs onCreate, which replaces this path with one in the app's files
        // directory. The final assertion of nextPatchesTheDevice relies on that and finds nothing
        // here.
        XmlTool.SAVE_PATH = new File(Environment.getExternalStorageDirectory(), "platform.xml").getPath();
    }

    private String pressNext() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView tv1 = (TextView) activity.findViewById(R.id.tv1);
        activity.findViewById(R.id.next).performClick();
        // Polls at most 100 times, 100 ms apart, which is about ten seconds. Each pass idles the
        // main looper so that work posted back from the task, such as onEnd, gets to run and set
        // the text.
        for (int i = 0; i < 100 && tv1.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        return tv1.getText().toString();
    }

    @Test
    public void nextPatchesTheDevice() throws Exception {
        String status = pressNext();

        assertTrue(new String(Files.readAllBytes(device.toPath()), "UTF-8").contains("<group gid=\"media_rw\"/>"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.layout_threen_tv1), status);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "platform.xml").exists());
    }

    @Test
    public void nextFailsWithNoPlatformXmlOnTheDevice() throws Exception {
        // With no source file the root copy fails, so the patch step is skipped and the failure
        // string is expected.
        device.delete();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.layout_threen_tv_fail), pressNext());
    }
}
