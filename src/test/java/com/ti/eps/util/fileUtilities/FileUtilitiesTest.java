/*
 * Exercises FileCopy, CreateTempDir and FileAccess inside a JUnit temp folder. Copying covers a
 * whole tree, a file copied into an existing folder, missing parents, and the exact messages for a
 * missing source and for a folder copied onto a file. Two FileAccess objects on the same path must
 * share one edit lock and one use count through helper files beside the document (doc_LCCEDT,
 * doc_LCCUSE, doc_LCCMUT). The last test runs FileAccess's main in the temp folder through
 * MainRunner and checks its printed lines.
 */
package com.ti.eps.util.fileUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.MainRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

class FileUtilitiesTest
{
    @TempDir
    Path dir;

    @Test
    void copiesFilesAndFolderTrees() throws Exception
    {
        Path src = dir.resolve("src");
        Files.createDirectories(src.resolve("sub/deeper"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        Files.writeString(src.resolve("sub/deeper/b.txt"), "beta");

        // dst does not exist yet, so the copy creates it and every level below it.
        FileCopy.copy(src.toFile(), dir.resolve("dst").toFile());
        assertEquals("alpha", Files.readString(dir.resolve("dst/a.txt")));
        assertEquals("beta", Files.readString(dir.resolve("dst/sub/deeper/b.txt")));

        // a file copied onto an existing folder lands inside it; a missing parent is created
        FileCopy.copy(src.resolve("a.txt").toFile(), dir.resolve("dst/sub").toFile());
        assertEquals("alpha", Files.readString(dir.resolve("dst/sub/a.txt")));
        FileCopy.copy(src.resolve("a.txt").toFile(), dir.resolve("new/parent/c.txt").toFile());
        assertEquals("alpha", Files.readString(dir.resolve("new/parent/c.txt")));

        // The folder is made outside the test folder, so it is removed here, and delete succeeds
        // only because the folder is still empty.
        File tmp = CreateTempDir.create("work");
        assertTrue(tmp.isDirectory() && tmp.getName().startsWith("work") && tmp.list().length == 0);
        tmp.delete();
    }

    @Test
    void missingSourceAndFolderOntoFileAreReported() throws Exception
    {
        File missing = dir.resolve("nothing.txt").toFile();
        IOException e = assertThrows(IOException.class, () -> FileCopy.copy(missing, dir.resolve("x").toFile()));
        // The whole message is compared, so any change to its wording breaks this test.
        assertEquals("The source " + missing + " does not exist.", e.getMessage());

        Path file = Files.writeString(dir.resolve("f.txt"), "x");
        // The source folder is the test folder itself, which already holds f.txt.
        e = assertThrows(IOException.class, () -> FileCopy.copy(dir.toFile(), file.toFile()));
        assertEquals("Cannot copy the folder " + dir + " onto the file " + file + ".", e.getMessage());
    }

    @Test
    void editLocksAndUseCountsAreSharedThroughHelperFiles() throws Exception
    {
        // The helper file names come from this path with the extension dropped: doc.edc gives
        // doc_LCCEDT and the others.
        String path = Files.writeString(dir.resolve("doc.edc"), "x").toString();
        FileAccess a = new FileAccess(path);
        FileAccess b = new FileAccess(path);

        assertTrue(a.setEditLock());
        // The second object is refused while the first holds the lock, yet hasEditLock on it
        // reports true: it tells whether anyone holds the lock, not whether the caller does.
        assertFalse(b.setEditLock(), "the lock is already held");
        assertTrue(b.hasEditLock());
        assertTrue(Files.exists(dir.resolve("doc_LCCEDT")));
        a.releaseEditLock();
        assertFalse(b.hasEditLock());

        a.addUse();
        b.addUse();
        // Each object adds one to the same shared count, 1 + 1 = 2.
        assertEquals(2, a.useCount());
        b.releaseUse();
        a.releaseUse();
        assertEquals(0, b.useCount());
        // After two releases the count is back at 0, and the count file and the mutex file are
        // both gone.
        assertFalse(Files.exists(dir.resolve("doc_LCCUSE")), "the last user removes the count file");
        assertFalse(Files.exists(dir.resolve("doc_LCCMUT")), "the mutex is released");

        // A folder path is rejected when the object is built, not at first use.
        IOException e = assertThrows(IOException.class, () -> new FileAccess(dir.toString()));
        assertEquals(dir + " is not an existing file.", e.getMessage());
    }

    @Test
    @DisabledOnOs(OS.WINDOWS) // there the main's path is a fixed system location
    void mainRunsInTheCurrentFolder() throws Exception
    {
        // "C:\LCC\bobo.txt" is one relative file name here
        String out = MainRunner.run(dir, FileAccess.class);
        assertTrue(out.contains("access2.useCount() = 3"), out);
        // The two lines must be adjacent: the first attempt takes the lock and the second, by the
        // same object, is refused.
        assertTrue(out.contains("access1.setEditLock() = true\naccess1.setEditLock() = false"), out);
        // main must release every use it added, so its last line reports a count of 0.
        assertTrue(out.trim().endsWith("access1.useCount() = 0"), out);
        assertTrue(Files.exists(dir.resolve("C:\\LCC\\bobo.txt")));
    }
}
