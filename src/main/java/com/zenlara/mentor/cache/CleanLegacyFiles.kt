package com.zenlara.mentor.cache

import com.zenlara.mentor.EdMentorApp
import org.apache.log4j.Logger
import java.io.File

/**
 * Removes the offline files that older app versions kept in their internal folders
 * ("MentorAmazon/", "v2/"); cached data now lives in Realm.
 */
class CleanLegacyFiles {

    fun deleteAllOfflineFile() {
        val app = EdMentorApp.instance ?: return
        for (path in listOf(app.amazonLegacyInternalFolder, app.fleetLegacyInternalFolder)) {
            val folder = File(path)
            if (folder.exists() && !folder.deleteRecursively()) {
                log.warn("Could not delete all legacy offline files in $path")
            }
        }
    }

    companion object {
        private val log: Logger = Logger.getLogger(CleanLegacyFiles::class.java.simpleName)
    }
}
