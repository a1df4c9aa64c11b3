package com.valvolio.extcardpatch;

import java.io.File;

public class RootShell {

    /**
     * execute only ever returns 0 or -1, so this is true exactly on success.
     */
    public static boolean exec(String cmd) {
        return Exec.getInstance().execute(cmd, null) >= 0;
    }

    // Copies src into destDir as root, on a writable /system, readable by all.
    public static boolean copyFile(String src, String destDir) {
        String dest = RootFile.quoteForShell(DirTreeHelper.appendPath(destDir, new File(src).getName()));
        exec("mount -o remount,rw /system");
        // Paths go inside single quotes so spaces survive the shell. chmod runs only after cp
        // succeeds, and the 644 mode lets the app read the root-owned copy.
        return exec("cp '" + RootFile.quoteForShell(src) + "' '" + dest + "' && chmod 644 '" + dest + "'");
    }
}
