/*
 * Models a filesystem entry as seen through shell commands, so paths the app process cannot read
 * itself can still be listed, created, renamed and removed. Entries are built by running "ls -l
 * -a" through Exec and parsing each output line: creatRootFileFromLs picks one of two column
 * layouts by whether the second token is a number, and both layouts end in the private full
 * constructor, which derives the path and marks the entry as existing. Placeholders for names not
 * yet on disk come from the two-argument constructor with exist false, and mkdir issues its
 * command only for those. Every path placed in a command passes through quoteForShell and sits
 * inside single quotes.
 */
package com.valvolio.extcardpatch;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The placeholder constructor leaves perms, owner, file, type and the rest at their defaults, so
 * for a name that does not exist yet getFile() returns null and getType() returns 0, which equals
 * TYPE_FILE.
 */
public class RootFile {
    /**
     * Sub-type codes taken from the first character of the ls mode string; FILE_UNKONOW covers any
     * character getFileSubType does not list.
     */
    public static final int FILE_BLOCK_DEVICE = 0;
    public static final int FILE_CHAR_DEVICE = 1;
    public static final int FILE_NORMAL = 99;
    public static final int FILE_PIPE = 3;
    public static final int FILE_SOCKET = 2;
    public static final int FILE_UNKONOW = 100;
    /**
     * TYPE_LINKS and TYPE_SUGAR_DIR both hold 2, so a type of 2 compares equal to either.
     */
    public static final int TYPE_DIR = 1;
    public static final int TYPE_FILE = 0;
    public static final int TYPE_LINKS = 2;
    public static final int TYPE_SUGAR_DIR = 2;
    private boolean exist;
    private File file;
    private boolean isLinks;
    private String linkTo;
    private long lastModify;
    private long length;
    private String name;
    private String owner;
    private String ownerGrp;
    private String parentPath;
    private String path;
    private String perms;
    private int subType;
    private int type;

    /**
     * "/" is built with fixed rwxrwxrwx permissions and root ownership instead of being read from
     * ls, because it has no parent directory to list; parentPath "/" plus name "/" makes the full
     * constructor yield path "/".
     */
    public static RootFile getRootFileForRootDir() {
        return new RootFile(File.separator, "rwxrwxrwx", "root",
                "root", File.separator, null, 0L, TYPE_DIR, FILE_NORMAL, 0L);
    }

    public static RootFile getNonExistRootFile(RootFile parentFile,
                                               String subName) {
        return new RootFile(parentFile, subName);
    }

    /**
     * The parent must be non-null since its path is read here; the child's path comes from
     * DirTreeHelper.appendPath, not from the separator rule of the full constructor.
     */
    private RootFile(RootFile parent, String subName) {
        this.exist = false;
        this.isLinks = false;
        this.name = subName;
        this.parentPath = parent.getPath();
        this.path = DirTreeHelper.appendPath(this.parentPath, subName);
    }

    private RootFile(String filename, String perms, String owner,
                     String ownerGrp, String parentPath, String linkTo, long length,
                     int type, int subType, long lastModify) {
        this.name = filename;
        this.perms = perms;
        this.owner = owner;
        this.ownerGrp = ownerGrp;
        this.linkTo = linkTo;
        this.lastModify = lastModify;
        this.length = length;
        this.type = type;
        this.subType = subType;
        this.parentPath = parentPath;
        // The separator is not doubled under the root: parent "/" with name "system" gives
        // "/system", while parent "/system" with name "etc" gives "/system/etc".
        if (parentPath.equals(File.separator)) {
            if (filename.equals(File.separator))
                this.path = File.separator;
            else
                this.path = File.separator + filename;
        } else {
            this.path = parentPath + File.separator + filename;
        }
        this.file = new File(this.path);

        this.exist = true;


        // An entry counts as a link exactly when the parser found a target; delete relies on this
        // flag.
        if (linkTo != null) {
            this.isLinks = true;
        } else
            this.isLinks = false;
    }

    // Escapes single quotes so the value can sit inside a single-quoted shell argument.
    static String quoteForShell(String value) {
        if (value == null)
            return null;
        // Each quote becomes close-quote, escaped quote, reopen-quote, so "it's" turns into
        // "it'\''s" and still forms one shell word inside the surrounding single quotes.
        return value.replace("'", "'\\''");
    }

    public boolean exist() {
        return exist;
    }

    public long length() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getPerms() {
        return perms;
    }

    public String getPath() {
        return path;
    }

    public File getFile() {
        return file;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public long lastModified() {
        return lastModify;
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerGrp() {
        return ownerGrp;
    }

    public boolean isLinkDir() {
        return isLinks;
    }

    public String getParent() {
        return parentPath;
    }

    public String getLinkTo() {
        return linkTo;
    }

    /**
     * Lists the directory above the link target and parses each line with that directory as
     * parent, returning the first entry whose full path equals linkTo exactly; null when the
     * command returns a negative code or no line matches.
     */
    public RootFile getLinkToRootFile() {
        String linkToParent = DirTreeHelper.getPreviousDir(linkTo);
        StringBuffer out = new StringBuffer();
        int ret = Exec.getInstance().execute("ls -l -a '" + quoteForShell(linkToParent) + "'", out);
        if (ret >= 0 && out != null) {
            String result = new String(out);
            String[] results = result.split("\n");
            if (results != null) {
                RootFile[] rfiles = new RootFile[results.length];
                for (int i = 0; i < results.length; i++) {
                    rfiles[i] = creatRootFileFromLs(results[i], linkToParent);
                    if (rfiles[i] != null && rfiles[i].getPath().equals(linkTo))
                        return rfiles[i];
                }
            }
        }
        return null;
    }

    /**
     * The path is recomputed from parent and name. A path that File can already see and read
     * returns true with no command; an entry that ls reported as existing but File cannot see
     * returns false; otherwise mkdir runs through Exec, and a negative return still counts as
     * success when stderr mentions "exists".
     */
    public boolean mkdir() {
        boolean rcb = true;
        String mdirPath = DirTreeHelper.appendPath(this.parentPath, this.name);
        File f = new File(mdirPath);
        if (!f.canRead() || !f.exists()) {
            if (this.exist)
                rcb = false;
            else {
                StringBuffer out = new StringBuffer();
                StringBuffer err = new StringBuffer();
                int ret = Exec.getInstance().execute("mkdir '" + quoteForShell(mdirPath) + "'", out, err);
                if (ret >= 0) {
                } else if (err.toString().contains("exists")) {
                } else {
                    rcb = false;
                }
            }
        }
        return rcb;
    }

    /**
     * Wraps the name in a placeholder so that mkdir sees exist false and actually issues the
     * command.
     */
    public boolean mkSubDir(String subName) {
        RootFile subRFile = new RootFile(this, subName);
        return subRFile.mkdir();
    }

    /**
     * Only an existing entry is moved. After a successful mv the name, path, parent and File are
     * re-derived from the new path, so "/sdcard/a.txt" yields name "a.txt" and parent "/sdcard";
     * permissions, size and type keep their old values.
     */
    public boolean renameTo(String fileNewPath) {
        boolean rename = false;
        if (exist) {
            int ret = Exec.getInstance().execute("mv '" + quoteForShell(this.path) + "' '" + quoteForShell(fileNewPath) + "'",
                    null);
            if (ret >= 0) {
                File nFile = new File(fileNewPath);
                this.name = nFile.getName();
                this.path = nFile.getPath();
                this.parentPath = nFile.getParent();
                this.file = nFile;
                rename = true;
            }
        }
        return rename;
    }

    /**
     * Returns true with no command when the entry does not exist, and false for links without
     * touching them. Other entries go through "rm -r", so a directory goes with its content, and
     * exist turns false only when RootShell reports success.
     */
    public boolean delete() {
        boolean deleted = true;
        if (exist) {
            if (isLinks) {
                deleted = false;
            } else {
                boolean ret = RootShell.exec("rm -r '" + quoteForShell(this.path) + "'");
                if (!ret)
                    deleted = false;
                else {
                    exist = false;
                }
            }
        }
        return deleted;
    }

    /**
     * Returns null for a TYPE_FILE entry or when the command returns a negative code, otherwise an
     * array, possibly empty. Lines that do not parse, such as the "total" header or blanks, come
     * back null and are skipped, as are the "." and ".." entries.
     */
    public RootFile[] listFiles() {
        RootFile[] files = null;
        if (type != TYPE_FILE) {
            StringBuffer out = new StringBuffer();
            int ret = Exec.getInstance().execute("ls -l -a '" + quoteForShell(this.path) + "'", out);
            if (ret >= 0 && out != null) {
                String result = new String(out);
                String[] results = result.split("\n");
                if (results != null) {
                    List<RootFile> rfiles = new ArrayList<RootFile>();
                    for (int i = 0; i < results.length; i++) {
                        RootFile rf = creatRootFileFromLs(results[i], this.path);
                        if (rf != null) {
                            String fname = rf.getName();
                            if (!fname.equals(".") && !fname.equals(".."))
                                rfiles.add(rf);
                        }
                    }
                    files = new RootFile[rfiles.size()];
                    return rfiles.toArray(files);
                }
            }
        }
        return files;
    }

    /**
     * When File reports a regular file, ls runs on that path and its whole output is parsed as one
     * line. Anything else, including paths the app process cannot stat, falls to listing the
     * parent and returning the entry whose name matches, or null.
     */
    public static RootFile creatRootFileFromFile(File f) {
        RootFile rf = null;
        StringBuffer out = new StringBuffer();
        int ret;
        if (f.isFile()) {
            ret = Exec.getInstance().execute("ls -l -a '" + quoteForShell(f.getPath()) + "'", out);
            if (ret >= 0 && out != null) {
                String result = new String(out);
                rf = creatRootFileFromLs(result, f.getParent());
            }
        } else {
            String parent;
            if (f.getPath().equals(File.separator)) {
                parent = File.separator;
            } else
                parent = f.getParent();

            String[] results = getLsResults(parent);
            if (results != null && results.length != 0) {

                RootFile[] rfs;
                if (f.getPath().equals(File.separator)) {
                    rfs = creatRootFilesFromLs(results, File.separator);
                } else
                    rfs = creatRootFilesFromLs(results, f.getParent());

                for (RootFile t : rfs) {
                    if (t.getName().equals(f.getName())) {
                        return t;
                    }
                }
            }
        }
        return rf;
    }

    /**
     * "/" is synthesized because creatRootFileFromFile would need a parent listing to find it.
     */
    public static RootFile creatRootFileFromPath(String path) {
        RootFile rfile = null;
        if (path.equals(File.separator)) {
            rfile = RootFile.getRootFileForRootDir();
        } else
            rfile = creatRootFileFromFile(new File(path));
        return rfile;
    }

    /**
     * Returns the matching child when the listing contains the name, a placeholder when the
     * listing worked but lacks it (ready for mkdir), and null when parentDir is a file or listing
     * failed.
     */
    public static RootFile getRootFile(RootFile parentDir,
                                       String filename) {
        RootFile rfile = null;
        if (parentDir.getType() != RootFile.TYPE_FILE) {
            RootFile[] files = parentDir.listFiles();
            if (files != null) {
                for (RootFile f : files) {
                    if (f.getName().equals(filename)) {
                        return f;
                    }
                }
                rfile = RootFile.getNonExistRootFile(parentDir, filename);
            }
        }
        return rfile;
    }

    /**
     * Returns null for null or empty input; otherwise unparseable lines and the dot entries are
     * dropped, and each kept name is logged with its line index.
     */
    public static RootFile[] creatRootFilesFromLs(
            String[] results, String parent) {
        if (results == null || results.length == 0)
            return null;
        RootFile[] rfiles = null;
        List<RootFile> tempFiles = new ArrayList<RootFile>();
        for (int i = 0; i < results.length; i++) {
            if (i == 8)
                Log.v("Root Execute", "Step here");
            RootFile rfile = creatRootFileFromLs(results[i], parent);
            if (rfile != null) {
                if (!rfile.getName().equals(".") && !rfile.getName().equals("..")) {
                    Log.v("Root Execute", "Process " + rfile.getName()
                            + " Index " + i);
                    tempFiles.add(rfile);
                }
            }
        }
        rfiles = new RootFile[tempFiles.size()];
        return tempFiles.toArray(rfiles);
    }

    /**
     * Returns null when the command returns a negative code, otherwise the raw output split into
     * lines, header included.
     */
    public static String[] getLsResults(String parent) {
        StringBuffer out = new StringBuffer();
        String[] results = null;
        int ret = Exec.getInstance().execute("ls -l -a '" + quoteForShell(parent) + "'", out);
        if (ret >= 0 && out != null) {
            String result = new String(out);
            results = result.split("\n");
        }
        return results;
    }

    /**
     * Blank lines and the "total N" header give null. Tokens are split on runs of spaces; a
     * numeric second token, the link count in "-rw-r--r-- 1 root root 512 ...", selects the
     * busybox layout, while "drwxr-xr-x root root 2014-03-01 10:15 etc" has owner "root" there and
     * goes to the normal layout.
     */
    public static RootFile creatRootFileFromLs(String str, String parent) {
        RootFile rf = null;
        if (TextUtils.isEmpty(str) || str.startsWith("total "))
            return rf;
        String[] strs = str.split("[ ]+");
        if (strs != null) {
            try {
                Integer.valueOf(strs[1]);
                rf = RootFile.creatRootFileFromBusyBoxLs(strs, parent);
            } catch (NumberFormatException e) {
                rf = RootFile.creatRootFileFromLsNormal(strs, parent);
            }
        }
        return rf;
    }

    /**
     * Column positions depend on the type: a regular file has size in column 3, date and time in 4
     * and 5 and its name from 6; directories, links and special files have date and time in 3 and
     * 4 and the name from 5. For "-rw-r--r-- root root 4096 2014-03-01 10:15 my file.txt" this
     * gives length 4096, time "2014-03-01 10:15" and name "my file.txt".
     */
    public static RootFile creatRootFileFromLsNormal(String[] strs,
                                                     String parent) {
        long len = 0;
        String lastModify = "1970-01-01 08:00";
        char c = strs[0].charAt(0);
        int type = RootFile.getFileType(c);
        int subType = RootFile.getFileSubType(c);
        int i;
        String perms = strs[0].substring(1);
        String owner = strs[1];
        String ownerGrp = strs[2];
        String linkTo = null;

        switch (subType) {
            case RootFile.FILE_NORMAL:
                switch (type) {
                    case RootFile.TYPE_FILE:
                        len = Long.valueOf(strs[3]);
                        lastModify = strs[4] + " " + strs[5];
                        i = 6;
                        break;
                    case RootFile.TYPE_DIR:
                        lastModify = strs[3] + " " + strs[4];
                        i = 5;
                        break;
                    case RootFile.TYPE_LINKS:
                        // For a link the target is the last token, so a target containing spaces
                        // keeps only its final word.
                        linkTo = strs[strs.length - 1];
                        lastModify = strs[3] + " " + strs[4];
                        i = 5;
                        break;
                    default:
                        i = 0;
                        break;
                }
                break;
            default:
                lastModify = strs[3] + " " + strs[4];
                i = 5;
                break;
        }

        String filename = strs[i];
        i = i + 1;

        // Names with spaces are rebuilt by joining the remaining tokens with single spaces,
        // stopping at "->" so a link's name excludes its target.
        for (; i < strs.length; i++) {
            if (strs[i].equals("->")) {
                break;
            }
            filename = filename + " " + strs[i];
        }
        RootFile rf;
        // The time is read in the device's default time zone; any text that does not fit this
        // pattern gives a timestamp of 0 instead of failing the entry.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            rf = new RootFile(filename, perms, owner, ownerGrp, parent,
                    linkTo, len, type, subType, sdf.parse(lastModify).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            rf = new RootFile(filename, perms, owner, ownerGrp, parent,
                    linkTo, len, type, subType, 0);
        }

        return rf;
    }

    /**
     * If the third token is also a number the line is handed unchanged to the normal parser. Any
     * exception there, including too few tokens, lands in the busybox branch: mode, link count,
     * owner, group, size and three date tokens, with the name from column 8. "-rw-r--r-- 1 root
     * sdcard_r 512 Mar 3 10:15 a b.txt" gives owner root, group sdcard_r, length 512 and name "a
     * b.txt".
     */
    public static RootFile creatRootFileFromBusyBoxLs(String[] strs,
                                                      String parent) {
        RootFile rf;
        try {
            Integer.valueOf(strs[2]);
            rf = RootFile.creatRootFileFromLsNormal(strs, parent);
        } catch (Exception e) {
            long len = 0;
            // The date columns of this layout are not read, so such entries always carry this
            // fixed time.
            String lastModify = "1970-01-01 08:00";
            char c = strs[0].charAt(0);
            int type = RootFile.getFileType(c);
            int subType = RootFile.getFileSubType(c);
            String perms = strs[0].substring(1);
            String owner = strs[2];
            String ownerGrp = strs[3];
            String linkTo = null;

            switch (subType) {
                case RootFile.FILE_NORMAL:
                    // Size is read only for regular files; a directory's size column is ignored
                    // and its length stays 0.
                    if (type == RootFile.TYPE_FILE)
                        len = Long.valueOf(strs[4]);
                    else if (type == RootFile.TYPE_LINKS)
                        linkTo = strs[strs.length - 1];
                    break;
                default:
                    if (type == RootFile.TYPE_LINKS)
                        linkTo = strs[strs.length - 1];
                    break;
            }
            int i = 8;
            String filename = strs[i];
            i = i + 1;

            for (; i < strs.length; i++) {
                if (strs[i].equals("->")) {
                    break;
                }
                filename = filename + " " + strs[i];
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            try {
                rf = new RootFile(filename, perms, owner, ownerGrp, parent,
                        linkTo, len, type, subType,
                        sdf.parse(lastModify).getTime());
            } catch (ParseException e1) {
                e1.printStackTrace();
                rf = new RootFile(filename, perms, owner, ownerGrp, parent,
                        linkTo, len, type, subType, 0);
            }
        }
        return rf;
    }

    /**
     * Only 'd' and 'l' change the type, so device nodes, pipes and sockets count as TYPE_FILE and
     * are told apart by their sub-type.
     */
    private static int getFileType(char c) {
        int type = TYPE_FILE;
        switch (c) {
            case 'd':
                type = TYPE_DIR;
                break;
            case 'l':
                type = TYPE_LINKS;
                break;
        }
        return type;
    }

    /**
     * Unknown mode characters give FILE_UNKONOW, which both parsers handle in the same branch as
     * device nodes.
     */
    private static int getFileSubType(char c) {
        int subType = FILE_UNKONOW;
        switch (c) {
            case 'c':
                subType = FILE_CHAR_DEVICE;
                break;
            case 's':
                subType = FILE_SOCKET;
                break;
            case 'p':
                subType = FILE_PIPE;
                break;
            case 'b':
                subType = FILE_BLOCK_DEVICE;
                break;
            case '-':
            case 'd':
            case 'l':
                subType = FILE_NORMAL;
                break;
        }
        return subType;
    }
}
