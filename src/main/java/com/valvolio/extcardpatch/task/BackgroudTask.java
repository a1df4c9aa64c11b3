/*
 * Runs one piece of background work with an optional progress dialog. start calls onStart on the
 * caller's thread. It can build an AlertDialog from progress_layout, and it runs doWork on a
 * single-thread executor. When doWork returns, completion is posted to the main looper of the
 * given Context. There the dialog is dismissed, and onEnd or onCancel runs depending on the cancel
 * flag. The setters post their view updates the same way, but only once start has built the
 * dialog. Before that, only setText has any effect, and it just stores the text.
 */
package com.valvolio.extcardpatch.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvolio.extcardpatch.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroudTask {

    private BackgroudCallbacks callbacks;

    /**
     * This guards start, so only the first call does anything.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * CancelByUser sets this flag. The completion step reads it to choose onCancel over onEnd, and
     * doWork can poll it through isCancelByUser.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);

    private boolean isDeamon = false;

    /**
     * This ensures onCancel runs at most once per start.
     */
    private boolean onCancelCalled = false;

    private Object tag;

    private Thread mainThread = null;

    private AlertDialog mDialog;

    private AlertDialog.Builder mBuilder;

    private ExecutorService threadPool;

    private TextView tv_msg;

    private ProgressBar pro_bar;

    /**
     * Text set before start is kept here, so the dialog shows it once it is built.
     */
    private String tv_text = "";

    private boolean showDlg;

    private boolean showStopBtn;

    /**
     * With this constructor showDlg and showStopBtn stay false, so no dialog is shown.
     */
    public BackgroudTask(BackgroudCallbacks callbacks) {
        this.callbacks = callbacks;
        // Each task gets its own executor. start shuts it down after submitting, so an instance
        // can run its work only once.
        this.threadPool = Executors.newSingleThreadExecutor();
    }

    public BackgroudTask(BackgroudCallbacks callbacks, boolean showDlg) {
        this.callbacks = callbacks;
        this.showDlg = showDlg;
        this.threadPool = Executors.newSingleThreadExecutor();
    }

    public BackgroudTask(BackgroudCallbacks callbacks, boolean showDlg, boolean showStopBtn) {
        this.callbacks = callbacks;
        this.showDlg = showDlg;
        this.showStopBtn = showStopBtn;
        this.threadPool = Executors.newSingleThreadExecutor();
    }

    public BackgroudTask(BackgroudCallbacks callbacks, boolean showDlg, boolean showStopBtn,
                         boolean showNotify) {
        this.callbacks = callbacks;
        this.showDlg = showDlg;
        this.showStopBtn = showStopBtn;
        this.threadPool = Executors.newSingleThreadExecutor();
    }

    public BackgroudTask(BackgroudCallbacks callbacks, boolean showDlg, boolean showStopBtn,
                         boolean showHideBtn, boolean showNotify) {
        this.callbacks = callbacks;
        this.showDlg = showDlg;
        this.showStopBtn = showStopBtn;
        this.threadPool = Executors.newSingleThreadExecutor();
    }

    public BackgroudCallbacks getCallback() {
        return callbacks;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setDeamon(boolean isDeamon) {
        this.isDeamon = isDeamon;
    }

    /**
     * parent is used to inflate and show the dialog, and its main looper receives the completion
     * step. This should therefore be called on the UI thread.
     */
    public void start(final Context parent) {
        if (started.get() == false) {
            started.set(true);
            onCancelCalled = false;
            // onStart runs synchronously, before the dialog appears and before any work starts.
            callbacks.onStart(this);
            if (showDlg) {
                View view = LayoutInflater.from(parent).inflate(R.layout.progress_layout, null);
                tv_msg = view.findViewById(R.id.progress_info);
                pro_bar = view.findViewById(R.id.color_progressBar);
                tv_msg.setText(tv_text);
                mBuilder = new AlertDialog.Builder(parent).setView(view);
                if (showStopBtn) {
                    // The stop button sets the cancel flag and interrupts the worker through
                    // CancelByUser. Pressing it also closes the dialog.
                    mBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CancelByUser(parent);
                        }
                    });
                }
                mDialog = mBuilder.show();
            }
            mainThread = new Thread() {
                @Override
                public void run() {
                    // doWork blocks the executor thread until it returns. The completion step
                    // below runs only afterwards, even when the task was cancelled.
                    callbacks.doWork(BackgroudTask.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }

                            // For example, if CancelByUser was called while doWork was running,
                            // onCancel runs here instead of onEnd.
                            if (!isCancelByUser()) {
                                callbacks.onEnd(BackgroudTask.this);
                            } else {
                                if (onCancelCalled == false) {
                                    callbacks.onCancel(BackgroudTask.this);
                                    onCancelCalled = true;
                                }
                            }
                        }
                    }, parent);
                }
            };
            mainThread.setDaemon(isDeamon);
            mainThread.setName("BackgroudTask Main Thread");
            threadPool.execute(mainThread);
            // The pool runs this one task, then its thread ends.
            threadPool.shutdown();
        }
    }

    public boolean isStarted() {
        return started.get();
    }

    /**
     * The text is always remembered. It is pushed to the visible TextView only when a dialog
     * exists.
     */
    public void setText(final String text, Activity act) {
        tv_text = text;

        if (mDialog != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_msg.setText(text);
                }
            });
        }
    }

    public void setText(final String text, Context act) {
        tv_text = text;

        if (mDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_msg.setText(text);
                }
            }, act);
        }
    }

    /**
     * The string is resolved now for tv_text, while the TextView is given the resource id itself.
     */
    public void setText(final int text, Context act) {
        tv_text = act.getString(text);

        if (mDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_msg.setText(text);
                }
            }, act);
        }
    }

    /**
     * Without a dialog this does nothing, and the title is not stored for later.
     */
    public void setDlgTitle(final String title, Context act) {
        if (mDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.setTitle(title);
                }
            }, act);
        }
    }

    public void setDlgTitle(final int title, Context act) {
        if (mDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.setTitle(title);
                }
            }, act);
        }
    }

    /**
     * mBuilder is set together with the dialog in start. pro_bar comes from the same inflated
     * layout.
     */
    public void enableProgress(final boolean isShow, Context act) {
        if (mBuilder != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        pro_bar.setVisibility(View.VISIBLE);
                    } else {
                        pro_bar.setVisibility(View.GONE);
                    }
                }
            }, act);
        }
    }

    public void setMax(final int max, Context act) {
        if (mBuilder != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pro_bar.setMax(max);
                }
            }, act);
        }
    }

    public void setProgress(final int progress, Context act) {
        if (mBuilder != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pro_bar.setProgress(progress);
                }
            }, act);
        }
    }

    public void incrementProgressBy(final int diff, Context act) {
        if (mBuilder != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pro_bar.incrementProgressBy(diff);
                }
            }, act);
        }
    }

    /**
     * This adds max to the current progress, and ProgressBar clamps the result. For example, with
     * max 100 and progress 40 it becomes 140, clamped to 100, so the bar shows full.
     */
    public void setProgressUpToMax(Context act) {
        if (mBuilder != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pro_bar.incrementProgressBy(pro_bar.getMax());
                }
            }, act);
        }
    }

    /**
     * If the pool has not terminated, shutdownNow interrupts the running doWork. doWork has to
     * react to the interrupt or poll isCancelByUser. Once the work has finished, only the flag is
     * set.
     */
    public void CancelByUser(Context context) {
        if (!threadPool.isTerminated()) {
            threadPool.shutdown();
            threadPool.shutdownNow();
        }
        isCanceled.set(true);
    }

    /**
     * This only sets the flag, with no interrupt, so doWork has to poll isCancelByUser to stop
     * early.
     */
    public void CancelByUser() {
        isCanceled.set(true);
    }

    public boolean isCancelByUser() {
        return isCanceled.get();
    }

    /**
     * The runnable is posted to the main looper of ctx and runs later. Any exception while posting
     * is swallowed, and the update is then dropped.
     */
    private void runOnUiThread(Runnable ru, Context ctx) {
        try {
            Handler mainHandler = new Handler(ctx.getMainLooper());
            mainHandler.post(ru);
        } catch (Exception e) {

        }
    }
}
