/*
 * Joins a directory and a name with exactly one separator between them, and gives a path's parent
 * directory, which is null when the path has none.
 */
package com.valvolio.extcardpatch;

import java.io.File;

public class DirTreeHelper {

    public static String appendPath(String parent, String name) {
        // A parent that already ends in the separator is used as it is, so "/a/" and "/a" both
        // give "/a/b".
        if (parent.endsWith(File.separator))
            return parent + name;
        return parent + File.separator + name;
    }

    public static String getPreviousDir(String path) {
        return new File(path).getParent();
    }
}
