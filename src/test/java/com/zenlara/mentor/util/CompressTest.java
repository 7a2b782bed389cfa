/*
 * Builds a folder with one file at its top and one in a subfolder, zips it with Compress.zipAll,
 * then reads every entry of the zip back and compares names and texts with what was written.
 */
package com.zenlara.mentor.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompressTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Feedback logs and failed trips are sent as a zip of a folder, subfolders included. */
    @Test
    public void zipsEveryFileOfTheFolder() throws IOException {
        File src = tmp.newFolder("mentor-logs");
        write(new File(src, "mentor.log"), "first");
        File sub = new File(src, "trip1");
        sub.mkdirs();
        write(new File(sub, "trip.bin"), "second");
        // The test never creates the "out" folder under the temporary root, so it expects zipAll
        // to produce the zip there anyway.
        File zip = new File(tmp.getRoot(), "out/feedback.zip");

        new Compress().zipAll(src.getAbsolutePath(), zip.getAbsolutePath());

        Map<String, String> entries = new HashMap<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            // Collections.list turns the entries' Enumeration into a list; each entry is stored as
            // its name mapped to its UTF-8 text.
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                entries.put(entry.getName(), new String(
                        zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("mentor.log", "first");
        expected.put("trip1/trip.bin", "second");
        // Comparing whole maps requires exactly these two entries: names relative to the source
        // folder with "/" between levels, and no entry for the folder itself or for the subfolder.
        assertEquals(expected, entries);
    }

    /**
     * Writes the text as UTF-8, and try-with-resources closes the stream even if the write fails.
     */
    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
