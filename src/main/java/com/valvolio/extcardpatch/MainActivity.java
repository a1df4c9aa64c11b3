/*
 * Puts a single Next button to work. Pressing it runs a background task that uses root to copy the
 * system permissions file into the app's own files directory, then has XmlTool patch that copy and
 * write it back. The text view then shows a success or failure message. SAVE_PATH is a static
 * field that is set in onCreate. It must be set before any task reads it.
 */
package com.valvolio.extcardpatch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import com.valvolio.extcardpatch.task.BackgroudCallbacks;
import com.valvolio.extcardpatch.task.BackgroudTask;

public class MainActivity extends Activity {
    private TextView tv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_one);
        // The copy is kept where only this app and root can write it, so no other app can swap it.
        XmlTool.SAVE_PATH = new File(getFilesDir(), "platform.xml").getPath();
        tv1 = findViewById(R.id.tv1);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroudTask task = new BackgroudTask(new BackgroudCallbacks() {
                    // Written by doWork and read later by onEnd, so the outcome carries between
                    // the two callbacks.
                    private boolean patched;

                    @Override
                    public void onStart(BackgroudTask bt) {
                    }

                    @Override
                    public void doWork(BackgroudTask bt) {
                        // XmlTool reads the copy at SAVE_PATH and puts the patched file back.
                        patched = RootShell.copyFile(XmlTool.SRC_PERMISSION,
                                DirTreeHelper.getPreviousDir(XmlTool.SAVE_PATH))
                                && XmlTool.editOutFileToOk();
                    }

                    @Override
                    public void onEnd(BackgroudTask bt) {
                        tv1.setText(patched ? R.string.layout_threen_tv1 : R.string.layout_threen_tv_fail);
                    }

                    @Override
                    public void onCancel(BackgroudTask bt) {
                    }
                }, true);
                // The progress text is set before start so that it is in place when the task
                // begins.
                task.setText(R.string.progress_info_one, MainActivity.this);
                task.start(MainActivity.this);
            }
        });
    }
}
