/*
 * Checks that ProgressTask shows a dialog with a message, a main bar and a secondary bar while
 * doInBackground runs. The dialog must go away both when the work returns and when the task is
 * cancelled. The task's background step sets every value, signals worked, then blocks on release
 * so the test can inspect the dialog mid-run.
 */
package com.valvolio.extcardpatch.task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressTaskTest {
    private final CountDownLatch worked = new CountDownLatch(1);
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * One task per test instance, and it can run only once. Each test therefore calls execute a
     * single time.
     */
    private final ProgressTask<Void, Void, Void> task =
            new ProgressTask<Void, Void, Void>(Robolectric.buildActivity(Activity.class).setup().get()) {
                @Override
                protected Void doInBackground(Void... params) {
                    setMessage("copying");
                    setMax(10);
                    setProgress(3);
                    // Turning on the sub-progress with a maximum of 5 is what makes the third view
                    // visible.
                    enableSubProgress(5);
                    incrementSubProgressBy(2);
                    worked.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        // cancel(true) interrupts the wait.
                    }
                    return null;
                }
            };

    /**
     * Waits at most 100 rounds of 50 ms, idling the main looper so that the dismissal posted after
     * the work ends can run.
     */
    private void idleUntilDismissed() throws InterruptedException {
        for (int i = 0; i < 100 && task.getFeProgressDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void dialogShowsTheProgressWhileRunningAndGoesWhenFinished() throws Exception {
        task.execute();
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();

        ProgressDialog dialog = task.getFeProgressDialog();
        assertTrue(dialog.isShowing());
        // The dialog's custom view has one container holding the message, the main bar and the sub
        // bar at children 0, 1 and 2.
        ViewGroup views = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("copying", ((TextView) views.getChildAt(0)).getText().toString());
        ProgressBar main = (ProgressBar) views.getChildAt(1);
        assertEquals(10, main.getMax());
        assertEquals(3, main.getProgress());
        ProgressBar sub = (ProgressBar) views.getChildAt(2);
        assertEquals(View.VISIBLE, sub.getVisibility());
        assertEquals(5, sub.getMax());
        assertEquals(2, sub.getProgress());

        // Releasing the latch lets doInBackground return, and the finished task should then close
        // the dialog.
        release.countDown();
        idleUntilDismissed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogGoesWhenCancelled() throws Exception {
        task.execute();
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        // The dialog is checked while the worker is still blocked on release.
        assertTrue(task.getFeProgressDialog().isShowing());

        // cancel(true) interrupts the wait in doInBackground, which then returns null.
        task.cancel(true);
        idleUntilDismissed();
        assertFalse(task.getFeProgressDialog().isShowing());
    }
}
