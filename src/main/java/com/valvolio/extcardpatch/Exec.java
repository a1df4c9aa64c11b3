/*
 * Runs a shell command as root by starting su, writing the command to its standard input and
 * collecting the shell's output and errors as UTF-8 text. A single shared instance is made lazily.
 * Each call uses a new su process. Each call waits until both output streams are fully read and
 * the process has exited.
 */
package com.valvolio.extcardpatch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public class Exec {
    private static Exec instance;

    /**
     * Synchronized so that two threads racing on the first call cannot create two instances.
     */
    public static synchronized Exec getInstance() {
        if (instance == null)
            instance = new Exec();
        return instance;
    }

    public int execute(String cmd, StringBuffer out) {
        return execute(cmd, out, null);
    }

    // Runs cmd in a root shell; 0 when it succeeded, -1 when it failed or su could not start.
    public int execute(String cmd, StringBuffer out, final StringBuffer err) {
        try {
            final Process process = Runtime.getRuntime().exec("su");
            // Standard error is drained on its own thread while the calling thread drains standard
            // output. If the process fills one pipe while only the other is being read, it could
            // block forever.
            Thread errReader = new Thread() {
                @Override
                public void run() {
                    read(process.getErrorStream(), err);
                }
            };
            errReader.start();
            OutputStream in = process.getOutputStream();
            in.write((cmd + "\n").getBytes("UTF-8"));
            // Closing stdin ends the shell's input, so su exits after running the single command
            // instead of waiting for more.
            in.close();
            read(process.getInputStream(), out);
            // Joining before waitFor makes sure err holds all of the error text by the time the
            // caller sees the result.
            errReader.join();
            return process.waitFor() == 0 ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The stream is read to its end even when to is null, so the process is never left blocked on
     * a full pipe. An IOException is printed and stops the read, keeping any text already
     * appended.
     */
    private static void read(InputStream stream, StringBuffer to) {
        try {
            Reader reader = new InputStreamReader(stream, "UTF-8");
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                if (to != null)
                    to.append(buf, 0, n);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
