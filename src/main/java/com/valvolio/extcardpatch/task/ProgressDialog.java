/*
 * AlertDialog whose view is built in code as a vertical layout. The layout holds a message
 * TextView, a main horizontal ProgressBar and a secondary bar hidden until enableSubProgress.
 * Every method writes straight to these views, so each must be called on the UI thread.
 * ProgressTask wraps them for that reason.
 */
package com.valvolio.extcardpatch.task;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends AlertDialog {
	private TextView mMessage;
	private ProgressBar mProgressBar;
	private ProgressBar mSubProgressBar;

	/**
	 * The task argument is not used.
	 */
	public ProgressDialog(Context context, ProgressTask<?, ?, ?> task) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mMessage = new TextView(context);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mSubProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The secondary bar takes no space until enableSubProgress makes it visible.
		mSubProgressBar.setVisibility(View.GONE);
		layout.addView(mMessage);
		layout.addView(mProgressBar);
		layout.addView(mSubProgressBar);
		setView(layout);
	}

	public void setMessage(int messageId) {
		mMessage.setText(messageId);
	}

	/**
	 * This overrides AlertDialog's message so the text goes to this layout's own TextView.
	 */
	@Override
	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}

	/**
	 * This sets the maximum and shows the bar in one step.
	 */
	public void enableSubProgress(int max) {
		mSubProgressBar.setMax(max);
		mSubProgressBar.setVisibility(View.VISIBLE);
	}

	public void setMax(int max) {
		mProgressBar.setMax(max);
	}

	public void setSubMax(int max) {
		mSubProgressBar.setMax(max);
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public void setSubProgress(int progress) {
		mSubProgressBar.setProgress(progress);
	}

	public void incrementProgressBy(int diff) {
		mProgressBar.incrementProgressBy(diff);
	}

	public void incrementSubProgressBy(int diff) {
		mSubProgressBar.incrementProgressBy(diff);
	}

	/**
	 * Adding the full max relies on ProgressBar clamping to max, so the bar ends up full whatever
	 * its current value.
	 */
	public void setProgressUpToMax() {
		mProgressBar.incrementProgressBy(mProgressBar.getMax());
	}

	public void setSubProgressUpToMax() {
		mSubProgressBar.incrementProgressBy(mSubProgressBar.getMax());
	}
}
