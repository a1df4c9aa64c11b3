/*
 * Checks BackgroudTask's life cycle. onStart, doWork and onEnd run in that order. With the dialog
 * enabled, text, maximum and progress set from doWork appear in the dialog, and its negative
 * button cancels the work so that onCancel runs instead of onEnd and the dialog closes.
 */
package com.valvolio.extcardpatch.task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvolio.extcardpatch.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroudTaskTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A copy-on-write list, because callbacks add to it from the worker thread and the main thread
     * while the test thread reads it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private final CountDownLatch worked = new CountDownLatch(1);

    /**
     * With untilCancelled set, doWork spins after signalling worked until the user cancels. This
     * keeps the dialog open for inspection and makes cancellation the only way out.
     */
    private BackgroudCallbacks recorder(final boolean untilCancelled) {
        return new BackgroudCallbacks() {
            public void onStart(BackgroudTask bt) {
                calls.add("onStart");
            }

            public void doWork(BackgroudTask bt) {
                calls.add("doWork");
                // These updates are made from the worker thread, with the activity passed so the
                // dialog can be changed.
                bt.setText("working", activity);
                bt.setMax(10, activity);
                bt.setProgress(4, activity);
                worked.countDown();
                while (untilCancelled && !bt.isCancelByUser())
                    Thread.yield();
            }

            public void onEnd(BackgroudTask bt) {
                calls.add("onEnd");
            }

            public void onCancel(BackgroudTask bt) {
                calls.add("onCancel");
            }
        };
    }

    /**
     * Waits at most 100 rounds of 50 ms, idling the main looper each time so that callbacks posted
     * to it run.
     */
    private void idleUntilCalls(int count) throws InterruptedException {
        for (int i = 0; i < 100 && calls.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void callbacksRunInOrder() throws Exception {
        // With the one-argument constructor no dialog is checked. Only the order of the callbacks
        // matters here.
        new BackgroudTask(recorder(false)).start(activity);
        idleUntilCalls(3);

        assertEquals(Arrays.asList("onStart", "doWork", "onEnd"), calls);
    }

    @Test
    public void dialogShowsTheWorkAndItsStopButtonCancels() throws Exception {
        new BackgroudTask(recorder(true), true, true).start(activity);
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        // Idling applies the dialog updates that doWork posted before the test inspects the
        // dialog.
        shadowOf(getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("working", ((TextView) dialog.findViewById(R.id.progress_info)).getText().toString());
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.color_progressBar);
        assertEquals(10, bar.getMax());
        assertEquals(4, bar.getProgress());

        // The negative button sets the cancel flag. doWork then leaves its loop, and onCancel is
        // expected in place of onEnd.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntilCalls(3);

        assertEquals(Arrays.asList("onStart", "doWork", "onCancel"), calls);
        assertFalse(dialog.isShowing());
    }
}
