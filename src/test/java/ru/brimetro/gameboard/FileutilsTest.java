/*
 * Plain JUnit tests of Fileutils' static helpers, using files in a TemporaryFolder. The path
 * helpers split at the last / and the last dot, so only the final extension counts and a dot in a
 * directory name is ignored. The file calls run one after another on the same folder: write, read,
 * list, measure, rename and delete.
 */
package ru.brimetro.gameboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Fileutils' path-name, listing and text-file calls. */
public class FileutilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pathNames() {
        assertEquals("a/d.x", Fileutils.extractFileDir("a/d.x/b.tar.gz"));
        assertEquals("", Fileutils.extractFileDir("b.txt"));
        assertEquals("b.tar.gz", Fileutils.extractShortFileName("a/d.x/b.tar.gz"));
        assertEquals("b.tar", Fileutils.extractShortFileNameBase("a/d.x/b.tar.gz"));
        assertEquals("README", Fileutils.extractShortFileNameBase("d.x/README"));
        assertEquals("gz", Fileutils.extractFileExtention("d.x/b.tar.gz"));
        assertEquals("", Fileutils.extractFileExtention("d.x/README"));
        assertEquals("a/b.csv", Fileutils.changeFileExtention("a/b.txt", "csv"));
        // An empty extension removes the dot as well.
        assertEquals("b", Fileutils.changeFileExtention("b.txt", ""));
    }

    @Test
    public void listingAndTextFiles() {
        String dir = tmp.getRoot().getPath();
        assertTrue(Fileutils.stringToFile("один\nдва", dir + "/a.TXT"));
        assertTrue(Fileutils.stringToFile("", dir + "/b.log"));
        // Lines are joined with no separator, so two lines read back as one word, and a missing
        // file gives "".
        assertEquals("одиндва", Fileutils.fileToString(dir + "/a.TXT"));
        assertEquals("", Fileutils.fileToString(dir + "/none.txt"));

        // The extension filter ignores case, so txt matches a.TXT; the flag chooses full paths
        // over short names.
        assertEquals(Collections.singletonList("a.TXT"), Fileutils.fileList(dir, "txt", false));
        assertEquals(Collections.singletonList(dir + "/b.log"), Fileutils.fileList(dir, "log", true));
        List<String> all = Fileutils.fileList(dir, "", false);
        Collections.sort(all);
        assertEquals(Arrays.asList("a.TXT", "b.log"), all);
        // Listing a path that is a file rather than a directory gives an empty list.
        assertTrue(Fileutils.fileList(dir + "/a.TXT", "", false).isEmpty());

        // There are 7 Cyrillic letters at 2 bytes each in UTF-8, plus the newline: 7 × 2 + 1 = 15.
        assertEquals(15, Fileutils.fileSize(dir + "/a.TXT"));
        assertTrue(Fileutils.fileRename(dir + "/a.TXT", dir + "/c.txt"));
        assertFalse(Fileutils.fileExists(dir + "/a.TXT"));
        assertTrue(Fileutils.fileOrDirDelete(dir + "/c.txt"));
        assertFalse(Fileutils.fileExists(dir + "/c.txt"));
    }
}
