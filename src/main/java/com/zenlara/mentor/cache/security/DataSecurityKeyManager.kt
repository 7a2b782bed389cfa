/*
 * Singleton that keeps all of its state in the default preferences under three entries: the
 * current database name, the current Base64 key and the set of abandoned names. Every public
 * member is @Synchronized on the one instance, so a value created and stored on first read is not
 * created twice within the process. handleDatabaseCrashing moves the current name into the
 * abandoned set and clears both entries, so the next reads of dataBaseName and
 * nonEncryptedRealmKey create new ones. deleteOldNotUsedDatabases later deletes each abandoned
 * Realm and keeps in the set the names it could not delete, for another try.
 */
package com.zenlara.mentor.cache.security

import android.preference.PreferenceManager
import android.util.Base64
import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.cache.exception.KeyDecryptingException
import io.realm.Realm
import io.realm.RealmConfiguration
import org.apache.log4j.Logger
import java.security.SecureRandom

/**
 * Keeps the name of the database and its 64-byte key. Both are generated once and kept in the
 * preferences. After a crash of the database a new name and key are used, and the old databases
 * are deleted on the next start.
 */
class DataSecurityKeyManager private constructor() {

    private val logger = Logger.getLogger(DataSecurityKeyManager::class.java.simpleName)
    /**
     * The preferences are fetched once, when getInstance first builds the instance.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(EdMentorApp.context)

    val dataBaseName: String
        @Synchronized get() {
            var name = preferences.getString(DATABASE_NAME_KEY, null)
            if (name == null) {
                // The name has the form mentor_<current ms>.realm, so each name created after a
                // crash differs from the previous one.
                name = "mentor_" + System.currentTimeMillis() + ".realm"
                // apply writes to disk later, but the in-memory preferences change at once, so the
                // next read returns this name.
                preferences.edit().putString(DATABASE_NAME_KEY, name).apply()
            }
            return name
        }

    val nonEncryptedRealmKey: ByteArray
        @Synchronized @Throws(KeyDecryptingException::class)
        get() {
            val storedKey = preferences.getString(REALM_KEY_KEY, null)
            if (storedKey == null) {
                val key = ByteArray(KEY_LENGTH)
                SecureRandom().nextBytes(key)
                // NO_WRAP keeps the stored Base64 text on one line, and decoding uses the same
                // flag.
                preferences.edit().putString(REALM_KEY_KEY, Base64.encodeToString(key, Base64.NO_WRAP)).apply()
                return key
            }
            val key = try {
                Base64.decode(storedKey, Base64.NO_WRAP)
            } catch (e: IllegalArgumentException) {
                // Malformed Base64 in preferences turns into KeyDecryptingException.
                // resetKeyManger clears the stored key so a new one is made on the next read.
                throw KeyDecryptingException("The database key can't be read", e)
            }
            // A key that decodes to the wrong length, such as 32 bytes, is also rejected.
            if (key.size != KEY_LENGTH) {
                throw KeyDecryptingException("The database key has ${key.size} bytes", null)
            }
            return key
        }

    /**
     * A new key is made on the next read.
     */
    @Synchronized
    fun resetKeyManger() {
        logger.warn("Reset the database key")
        preferences.edit().remove(REALM_KEY_KEY).apply()
    }

    /**
     * The current database can't be used any more: a new name and key are used from now on, and
     * the old database is deleted later by deleteOldNotUsedDatabases.
     */
    @Synchronized
    fun handleDatabaseCrashing() {
        // The set from getStringSet is copied because preferences must not be changed through the
        // set it returns.
        val oldNames = preferences.getStringSet(OLD_DATABASE_NAMES_KEY, emptySet())!!.toMutableSet()
        // Reading dataBaseName creates a name if none is stored, so a name is always added here.
        oldNames.add(dataBaseName)
        logger.warn("Database crashed, moving away from $dataBaseName")
        // All three changes go through one editor and are applied together.
        preferences.edit().putStringSet(OLD_DATABASE_NAMES_KEY, oldNames)
            .remove(DATABASE_NAME_KEY).remove(REALM_KEY_KEY).apply()
    }

    @Synchronized
    fun deleteOldNotUsedDatabases() {
        val oldNames = preferences.getStringSet(OLD_DATABASE_NAMES_KEY, emptySet())!!
        val notDeleted = mutableSetOf<String>()
        for (name in oldNames) {
            try {
                // A false result or an exception, such as a Realm that is still open, keeps the
                // name for the next call.
                if (!Realm.deleteRealm(RealmConfiguration.Builder().name(name).build())) {
                    notDeleted.add(name)
                }
            } catch (e: Exception) {
                logger.error("Failed to delete the old database $name: ${e.localizedMessage}")
                notDeleted.add(name)
            }
        }
        // The set is replaced with only the leftovers, so it becomes empty when every deletion
        // succeeded.
        preferences.edit().putStringSet(OLD_DATABASE_NAMES_KEY, notDeleted).apply()
    }

    companion object {
        private const val KEY_LENGTH = 64
        private const val DATABASE_NAME_KEY = "data_security_database_name"
        private const val REALM_KEY_KEY = "data_security_realm_key"
        private const val OLD_DATABASE_NAMES_KEY = "data_security_old_database_names"

        @Volatile
        private var currentInstance: DataSecurityKeyManager? = null

        @JvmStatic
        fun getInstance(): DataSecurityKeyManager {
            // The double-checked lock with @Volatile makes other threads see a fully built
            // instance and ensures only one is ever created.
            if (currentInstance == null) {
                synchronized(DataSecurityKeyManager::class.java) {
                    if (currentInstance == null) {
                        currentInstance = DataSecurityKeyManager()
                    }
                }
            }
            return currentInstance!!
        }
    }
}
