/*
 * Static file helpers: a move made of a byte copy followed by deleting the source, a name
 * transform that drops the segment between the first two periods, and a recursive delete that
 * removes children before their parent.
 */
package com.jallatec.DataCollector.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class FileUtil {

    private static Logger LOG = Logger.getLogger(FileUtil.class.getSimpleName());

    public static void moveFile(File src, File dst) throws IOException {
        // A null or missing source returns without error, so moving an already-moved file does
        // nothing.
        if(src == null || !src.exists()) return;

        LOG.info("Moving " + src.getPath() + " --> " + dst.getPath());
        copyFile(src, dst);
        src.delete();
    }

    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. The nested finally blocks
                // close the output and then the input, even when a read or write throws.
                while ((len = inStream.read(buf)) > 0){
                    outStream.write(buf, 0, len);
                }
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    public static String getUserIdlessFileName(String src) {
        int firstPeriod = src.indexOf(".");
        // Example: "trip.user42.csv" gives "trip" + ".csv" = "trip.csv". With fewer than two
        // periods one index is -1, and substring throws.
        int secondPeriod = src.indexOf(".", firstPeriod + 1);
        return src.substring(0, firstPeriod) + src.substring(secondPeriod);
    }

    /**
     * Deletes the file/folder and all its contents (same as running rm -r)
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if(fileOrDirectory == null || !fileOrDirectory.exists()){
            return;
        }

        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null && children.length > 0) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }


        // Children are deleted first because a directory must be empty before delete can remove
        // it.
        fileOrDirectory.delete();
    }

}
