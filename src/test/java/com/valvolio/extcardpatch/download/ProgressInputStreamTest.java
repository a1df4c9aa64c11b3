/*
 * Checks that ProgressInputStream reports download progress to a NotificationProgress as bytes are
 * read. The notification shows 50 and "50%" halfway through and is removed at the end. A percent
 * is reported only when it rises, so each value from step to 100 is heard once.
 */
package com.valvolio.extcardpatch.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressInputStreamTest {
    /**
     * Used both as the icon and as the notification id, as the lookup by ICON shows.
     */
    private static final int ICON = android.R.drawable.stat_sys_download;
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Reads a stream of length bytes a byte at a time and gives the percents heard.
    private List<Integer> download(int length) throws IOException {
        final List<Integer> heard = new ArrayList<Integer>();
        // The subclass records each percent it hears and then lets the normal notification update
        // run.
        NotificationProgress progress = new NotificationProgress() {
            @Override
            public void onProgree(int notifyId, int percent) {
                heard.add(percent);
                super.onProgree(notifyId, percent);
            }
        };
        progress.showNotify(context, ICON, "Downloading", "file.bin");
        InputStream in = new ProgressInputStream(new ByteArrayInputStream(new byte[length]), progress,
                length, ICON);

        // Reads one byte at a time up to the midpoint, so the expected progress is exactly 50.
        for (int i = 0; i < length / 2; i++)
            in.read();
        Notification shown = shadowOf(manager).getNotification(ICON);
        assertEquals(50, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("50%", shown.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());

        while (in.read() != -1)
            ;
        // Reading to the end of the stream cancels the notification.
        assertNull(shadowOf(manager).getNotification(ICON));
        return heard;
    }

    private static List<Integer> percents(int step) {
        List<Integer> expected = new ArrayList<Integer>();
        // For example, step 2 gives 2, 4, … 100, which is fifty values.
        for (int p = step; p <= 100; p += step)
            expected.add(p);
        return expected;
    }

    @Test
    public void notificationFollowsEachRisingPercentAndGoesAt100() throws Exception {
        // With 50 bytes each byte is 2%, so each 2% step is heard. With 250 bytes each byte is
        // 0.4%, so a whole percent is crossed only every 2 or 3 bytes, and each value from 1 to
        // 100 is still heard once with no repeats.
        assertEquals(percents(2), download(50));
        assertEquals(percents(1), download(250));
    }
}
