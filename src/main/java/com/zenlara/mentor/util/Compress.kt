package com.zenlara.mentor.util

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Zips a folder (logs, trip files) into one file for upload.
 */
class Compress {

    /**
     * Writes every file under srcDir, at any depth, into the zip at zipFile; entry names are the
     * paths relative to srcDir. The zip's parent folders are created when missing. A missing
     * source folder gives an empty zip.
     */
    fun zipAll(srcDir: String, zipFile: String) {
        val source = File(srcDir)
        val target = File(zipFile)
        target.parentFile?.mkdirs()
        ZipOutputStream(FileOutputStream(target).buffered()).use { zip ->
            source.walkTopDown()
                .filter { it.isFile && it.canonicalPath != target.canonicalPath }
                .forEach { file ->
                    zip.putNextEntry(ZipEntry(file.relativeTo(source).invariantSeparatorsPath))
                    file.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
        }
    }
}
