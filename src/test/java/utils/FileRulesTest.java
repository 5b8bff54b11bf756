/*
 * Checks the rules in FileUtils, Encoder and FileHouseKeeping by calling them directly and, for
 * the folder rules, by creating real files under FileUtils.ROOT_DIR and deleting them before the
 * test ends. A folder name is a five-character left part of underscores and a number, followed by
 * an encoded cube name. The tests pin down how that pair is parsed, padded and scanned for the
 * highest number.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The name and folder rules that saving, listing and tidying cubes and workspaces rest on. */
class FileRulesTest {

    @Test
    void directoryNamesAreUnderscoresANumberAndAnEncodedName() {
        // The result is {name, number}, with the name still in its encoded form (the underscore is
        // kept).
        assertArrayEquals(new Object[]{"my_cube", 3}, FileUtils.isValidDirectoryName("____3my_cube"));
        assertArrayEquals(new Object[]{"x", 12}, FileUtils.isValidDirectoryName("___12x"));
        // In order, these names fail for: no name after the number; a number before the
        // underscores; no digits at all; a hyphen in the name; a letter where the number belongs.
        for (String bad : new String[]{"____3", "12___abc", "_____abc", "____1a-b", "____a1bc"}) {
            assertNull(FileUtils.isValidDirectoryName(bad), bad);
        }
    }

    @Test
    void aCubeFolderNeedsAllSixFaces() throws Exception {
        File dir = new File(FileUtils.ROOT_DIR, "____0Six");
        dir.mkdirs();
        // This creates faces _0 to _4 only; _5.png.txt below does not count as face _5.
        for (int f = 0; f < 5; f++) {
            new File(dir, "_" + f + ".png").createNewFile();
        }
        new File(dir, "_5.png.txt").createNewFile();
        new File(dir, "_1.png").delete();
        // Replaces the face file _1.png with a folder of the same name, which must not count as a
        // face.
        new File(dir, "_1.png").mkdir();
        assertFalse(FileUtils.isValidDirectory(dir.listFiles()), "a folder named _1.png is no face, _5 is missing");
        new File(dir, "_1.png").delete();
        new File(dir, "_1.png").createNewFile();
        new File(dir, "_5.png").createNewFile();
        assertTrue(FileUtils.isValidDirectory(dir.listFiles()));
        assertFalse(FileUtils.isValidDirectory(null));
        // A cube folder with no faces, two well-formed workspaces, a file with another extension
        // and a workspace whose name holds a hyphen.
        new File(FileUtils.ROOT_DIR, "____0No_faces").mkdirs();
        new File(FileUtils.ROOT_DIR, "Six.wsp").createNewFile();
        new File(FileUtils.ROOT_DIR, "A_b.wsp").createNewFile();
        new File(FileUtils.ROOT_DIR, "note.txt").createNewFile();
        new File(FileUtils.ROOT_DIR, "bad-name.wsp").createNewFile();
        assertTrue(Arrays.asList(FileUtils.getSavedCubesNames()).contains("Six"));
        assertFalse(Arrays.asList(FileUtils.getSavedCubesNames()).contains("No faces"));
        // Names come back decoded, so A_b.wsp is listed as "A b".
        assertTrue(Arrays.asList(FileUtils.getSavedWsNames()).containsAll(Arrays.asList("A b", "Six")));
        assertFalse(Arrays.asList(FileUtils.getSavedWsNames()).contains("bad-name"));
        assertFalse(Arrays.asList(FileUtils.getSavedWsNames()).contains("note"));
        assertEquals("a.b", FileUtils.removeExtension("a.b.wsp"));
        // Only a lowercase trailing ".wsp" is removed, and only once, so "a.b.wsp" keeps its inner
        // dot; a name without it gives null.
        assertNull(FileUtils.removeExtension("a.WSP"));
        assertNull(FileUtils.removeExtension("a"));
        // ROOT_DIR is shared with the other tests, so every file made here is removed.
        for (String name : new String[]{"____0Six", "____0No_faces", "Six.wsp", "A_b.wsp", "note.txt", "bad-name.wsp"}) {
            FileUtils.deleteFolder(new File(FileUtils.ROOT_DIR, name), true);
        }
    }

    @Test
    void encoderTurnsCubeNamesIntoFolderNamesAndBack() {
        // Encoding trims the name and turns inner spaces into underscores; decoding turns them
        // back.
        assertEquals("my_cube_2", Encoder.encode(" my cube 2 "));
        assertEquals("my cube 2", Encoder.decode("my_cube_2"));
        assertEquals("My Cube", Encoder.getValidName("  My Cube "));
        // Empty, blank, slashed, non-ASCII and null names are all refused by both calls.
        for (String bad : new String[]{"", "   ", "a/b", "caf\u00e9", null}) {
            assertNull(Encoder.getValidName(bad), String.valueOf(bad));
            assertNull(Encoder.encode(bad));
        }
        assertNull(Encoder.decode("a.b"));
        assertNull(Encoder.decode(""));
    }

    @Test
    void numberedFoldersOfACube() throws Exception {
        // The number is padded on the left with underscores to five characters: 7 gives "____7",
        // 123 gives "__123".
        assertEquals("____7", FileHouseKeeping.getLeftPart(7));
        assertEquals("__123", FileHouseKeeping.getLeftPart(123));
        // With no numbered folder for the name, the next path is number 1.
        assertEquals(FileUtils.ROOT_DIR + "/____1Fresh", FileHouseKeeping.getMaxPath("Fresh"));
        String root = FileUtils.ROOT_DIR;
        // ROOT_DIR is a mutable static; pointing it at a folder that does not exist checks
        // getMaxPath copes without the root, and finally restores it for the other tests.
        FileUtils.ROOT_DIR = root + "/not-yet";
        try {
            assertEquals(FileUtils.ROOT_DIR + "/____1Fresh", FileHouseKeeping.getMaxPath("Fresh"), "before the first save");
        } finally {
            FileUtils.ROOT_DIR = root;
        }
        new File(FileUtils.ROOT_DIR, "____4Fresh").mkdirs();
        new File(FileUtils.ROOT_DIR, "___12Fresh").mkdirs();
        new File(FileUtils.ROOT_DIR, "____9Fresher").mkdirs();
        // Only folders whose name part is exactly "Fresh" count, so ____9Fresher is ignored and
        // the highest is 12, not 4.
        assertEquals(12, FileHouseKeeping.getMax("Fresh"));
        for (String name : new String[]{"____4Fresh", "___12Fresh", "____9Fresher"}) {
            FileUtils.deleteFolder(new File(FileUtils.ROOT_DIR, name), true);
        }
    }
}
