/*
 * Exercises RootFile against a real temporary folder. The tests cover listing with types, lengths
 * and symlink targets, creating, renaming and deleting through RootFile, and building a RootFile
 * for a name that does not exist.
 */
package com.valvolio.extcardpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listFilesGivesNamesTypesLengthAndLinkTarget() throws Exception {
        File dir = tmp.newFolder("card");
        // The space in the name checks that names reach the shell quoted.
        FileOutputStream out = new FileOutputStream(new File(dir, "my file.txt"));
        out.write("hello".getBytes());
        out.close();
        File sub = new File(dir, "sub");
        sub.mkdir();
        // A symbolic link to a directory, so the listing must report a link and also resolve it to
        // a directory.
        Files.createSymbolicLink(new File(dir, "link").toPath(), sub.toPath());

        Map<String, RootFile> byName = new HashMap<String, RootFile>();
        for (RootFile f : RootFile.creatRootFileFromPath(dir.getPath()).listFiles())
            byName.put(f.getName(), f);

        // Exactly three entries, a file, a directory and a link, so the listing leaves out "." and
        // "..".
        assertEquals(3, byName.size());
        assertEquals(RootFile.TYPE_FILE, byName.get("my file.txt").getType());
        // Five bytes, the length of "hello".
        assertEquals(5, byName.get("my file.txt").length());
        assertEquals(RootFile.TYPE_DIR, byName.get("sub").getType());
        RootFile link = byName.get("link");
        // The entry's type is the link type and not the directory type, while isLinkDir still
        // reports that the target is a directory.
        assertEquals(RootFile.TYPE_LINKS, link.getType());
        assertTrue(link.isLinkDir());
        assertEquals(sub.getPath(), link.getLinkTo());
        assertEquals(sub.getPath(), link.getLinkToRootFile().getPath());
    }

    @Test
    public void mkSubDirRenameToAndDeleteChangeTheDisk() throws Exception {
        File dir = tmp.newFolder("card");
        RootFile root = RootFile.creatRootFileFromPath(dir.getPath());

        assertTrue(root.mkSubDir("new dir"));
        assertTrue(new File(dir, "new dir").isDirectory());

        // Built from a parent RootFile and a child name, not by listing the directory again.
        RootFile made = RootFile.getRootFile(root, "new dir");
        File moved = new File(dir, "moved");
        assertTrue(made.renameTo(moved.getPath()));
        assertTrue(moved.isDirectory());
        assertFalse(new File(dir, "new dir").exists());

        // Deleting through made removes the renamed folder, so made's path follows renameTo.
        assertTrue(made.delete());
        assertFalse(moved.exists());
    }

    @Test
    public void getRootFileOfAnAbsentNameDoesNotExist() throws Exception {
        File dir = tmp.newFolder("card");
        RootFile absent = RootFile.getRootFile(RootFile.creatRootFileFromPath(dir.getPath()), "absent");

        assertFalse(absent.exist());
        // Even for a missing name, the path is still the parent joined with the name.
        assertEquals(new File(dir, "absent").getPath(), absent.getPath());
    }
}
