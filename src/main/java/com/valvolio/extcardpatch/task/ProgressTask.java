/*
 * AsyncTask base that owns a ProgressDialog. The dialog is built in the constructor, shown in
 * onPreExecute, and closed by onFinished after the task completes or is cancelled. Every dialog
 * setter goes through runSafe. runSafe runs the change at once on the thread that built the task,
 * or posts it to the activity's UI thread from any other thread. Subclasses can therefore update
 * the dialog from doInBackground. The task should be constructed on the UI thread, because that
 * thread is recorded as the one allowed to touch the dialog directly. setTitle and setMessage
 * return this so calls can be chained before execute.
 */
package com.valvolio.extcardpatch.task;

import android.app.Activity;
import android.os.AsyncTask;

public abstract class ProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

  private Activity mActivity;
  private ProgressDialog mDialog;
  /**
   * This is the thread that ran the constructor, which runSafe compares against.
   */
  private Thread mUiThread;
  
  public ProgressTask(Activity activity) {
    mActivity = activity;
    mUiThread = Thread.currentThread();
    // Building the dialog here lets title, message and maximum be set before execute.
    mDialog = new ProgressDialog(mActivity,this);
    // Touching outside the dialog does not close it while the task runs.
    mDialog.setCanceledOnTouchOutside(false);
  }
  
  public Activity getActivity() {
    return mActivity;
  }
  
  public ProgressDialog getFeProgressDialog() {
    return mDialog;
  }
  
  /**
   * The resource is resolved through the activity at call time, then handled like a plain string.
   */
  public ProgressTask<Params, Progress, Result> setTitle(int resId) {
    return setTitle(mActivity.getString(resId));
  }
  
  public ProgressTask<Params, Progress, Result> setTitle(final String title) {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.setTitle(title);
        }
      }
    });
    return this;
  }
  
  public ProgressTask<Params, Progress, Result> setMessage(int resId) {
    return setMessage(mActivity.getString(resId));
  }
  
  public ProgressTask<Params, Progress, Result> setMessage(final String message) {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.setMessage(message);
        }
      }  
    });
    return this;
  }
  
  /**
   * This shows the secondary bar with the given maximum. Without this call, sub-progress updates
   * go to a hidden bar.
   */
  public void enableSubProgress(final int max) {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.enableSubProgress(max);
        }
      }  
    });
  }
  
  public void setMax(final int max) {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.setMax(max);
        }
      }  
    });
  }
  
  public void setSubMax(final int max) {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.setSubMax(max);
        }
      }  
    });
  }
  
  public void setProgress(final int progress) {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.setProgress(progress);
        }
      }  
    });
  }
  
  public void setSubProgress(final int progress) {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.setSubProgress(progress);
        }
      }  
    });
  }
  
  public void incrementProgressBy(final int diff) {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.incrementProgressBy(diff);
        }
      }  
    });
  }
  
  public void incrementSubProgressBy(final int diff) {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.incrementSubProgressBy(diff);
        }
      }  
    });
  }
  
  public void setProgressUpToMax() {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.setProgressUpToMax();
        }
      }  
    });
  }
  
  public void setSubProgressUpToMax() {
    runSafe(new Runnable() {
      public void run() {
        if (mDialog != null) {
          mDialog.setSubProgressUpToMax();
        }
      }  
    });
  }
  
  /**
   * This runs on the UI thread before doInBackground starts, so the dialog is visible for the
   * whole background phase.
   */
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    mDialog.show();
  }

  @Override
  protected void onPostExecute(Result result) {
    // Completion and cancellation both lead to onFinished, so the dialog closes either way.
    super.onPostExecute(result);
    onFinished();
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    onFinished();
  }
  
  /**
   * A subclass that overrides this should call super to keep the dismissal. Any exception from
   * dismiss is ignored, so finishing never throws from here.
   */
  protected void onFinished() {
    if (mDialog != null && mDialog.isShowing()) {
      try {
        mDialog.dismiss();
      } catch (Exception e) {
        // ignore
      }
    }
  }
  
  protected void runSafe(Runnable r) {
    // On the recorded thread the change happens synchronously. From any other thread it is queued,
    // so the caller returns before the dialog changes.
    if (Thread.currentThread() != mUiThread) {
      mActivity.runOnUiThread(r);
    } else {
      r.run();
    }
  }

}
