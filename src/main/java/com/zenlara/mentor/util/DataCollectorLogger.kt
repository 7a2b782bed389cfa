package com.zenlara.mentor.util

import android.util.Log
import com.zenlara.mentor.EdMentorApp
import org.apache.log4j.Level
import org.apache.log4j.Logger
import org.apache.log4j.PatternLayout
import org.apache.log4j.RollingFileAppender
import java.io.File
import java.io.IOException

/**
 * The app's log4j setup: every logger writes to rolling files in EdMentorApp's logger folder,
 * and the paths used when those logs are zipped and sent with a feedback.
 */
object DataCollectorLogger {
    private const val LOG_FILE_NAME = "mentor.log"
    private const val LOG_ZIP_FILE_NAME = "mentor-log.zip"
    private const val LOG_PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p [%t] %c: %m%n"
    private const val MAX_FILE_SIZE = 1024L * 1024L
    private const val MAX_BACKUP_FILES = 5

    /**
     * Sends the root logger to "mentor.log" in the logger folder (1 MB per file, 5 older files
     * kept), at level INFO. Called once when the app starts; a second call replaces the appender.
     */
    fun configLog() {
        val folder = File(getPathName())
        folder.mkdirs()
        try {
            val appender = RollingFileAppender(
                PatternLayout(LOG_PATTERN),
                File(folder, LOG_FILE_NAME).absolutePath,
                true
            )
            appender.maximumFileSize = MAX_FILE_SIZE
            appender.maxBackupIndex = MAX_BACKUP_FILES
            val root = Logger.getRootLogger()
            root.removeAllAppenders()
            root.addAppender(appender)
            root.level = Level.INFO
        } catch (e: IOException) {
            Log.e("DataCollectorLogger", "Failed to open the log file in $folder", e)
        }
    }

    /**
     * The folder the log files are written to.
     */
    fun getPathName(): String = EdMentorApp.instance!!.loggerPath

    /**
     * The folder the log folder is copied into before it is zipped for a feedback.
     */
    fun getFeedBackDirectory(): String = EdMentorApp.instance!!.userFeedbackPath

    /**
     * The copy of the log folder inside the feedback folder (copyFolder keeps the folder's name).
     */
    fun getUserFeedbackLogsDirectory(): String =
        getFeedBackDirectory() + File.separator + File(getPathName()).name

    /**
     * The zip of the copied logs that is sent with a feedback.
     */
    fun getLoggerZipFileName(): String = getFeedBackDirectory() + File.separator + LOG_ZIP_FILE_NAME
}
