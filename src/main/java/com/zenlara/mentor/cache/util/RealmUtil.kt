package com.zenlara.mentor.cache.util

import com.zenlara.mentor.cache.exception.KeyDecryptingException
import com.zenlara.mentor.cache.security.DataSecurityKeyManager
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.CircleMessage
import com.zenlara.mentor.network.model.CircleRealmMessage
import com.zenlara.mentor.network.model.CircleUserProfile
import com.zenlara.mentor.network.model.CircleUserProfileRealm
import com.zenlara.mentor.network.model.RealmData
import com.zenlara.mentor.ui.BackgroundTaskListener
import com.zenlara.mentor.util.TextUtil
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.Sort
import org.apache.log4j.Logger

/**
 * Utility class to perform operation on Realm DataBase
 */
object RealmUtil {

    val logger: Logger = Logger.getLogger(RealmUtil::class.java.simpleName)!!

    /**
     * Get realm configuration
     * @return Realm configuration
     */
    val realmConfiguration: RealmConfiguration
        /**
         * A schema change wipes the stored data instead of migrating it. If the first build
         * throws, handleDatabaseCrashing runs and the name and key are read again for the second
         * build. An exception from the second build propagates to the caller.
         */
        @Throws(KeyDecryptingException::class)
        get() {
            val dataSecurityKeyManager = DataSecurityKeyManager.getInstance()
            return try {
                val realmConfig = RealmConfiguration.Builder()
                    .name(dataSecurityKeyManager.dataBaseName)
                    .deleteRealmIfMigrationNeeded()
                    .encryptionKey(dataSecurityKeyManager.nonEncryptedRealmKey)
                    .build()
                realmConfig
            } catch (e: Exception) {
                logger.error("Getting key failed ..", e)
                DataSecurityKeyManager.getInstance().handleDatabaseCrashing()
                logger.info(" creating new database ${dataSecurityKeyManager.dataBaseName}")
                val realmConfig = RealmConfiguration.Builder()
                    .name(dataSecurityKeyManager.dataBaseName)
                    .deleteRealmIfMigrationNeeded()
                    .encryptionKey(dataSecurityKeyManager.nonEncryptedRealmKey)
                    .build()
                realmConfig
            }

        }

    /**
     * Write data in realm
     * @param obj Realm data
     */
    fun writeToRealm(obj: RealmData) {
        // Each call starts its own thread and returns before the write happens, so writes from
        // separate calls have no ordering. The Realm instance is opened inside the thread because
        // Realm instances are confined to the thread that opened them.
        val thread = Thread(Runnable {
            try {
                val realmInstance = Realm.getInstance(realmConfiguration)
                realmInstance.use {
                    realmInstance.beginTransaction()
                    realmInstance.copyToRealmOrUpdate(obj)
                    realmInstance.commitTransaction()
                }
            } catch (e: Exception) {
                // Any failure, not only a decryption one, deletes the whole database and resets
                // the keys, so every cached item is lost, not just this object.
                logger.info("write to realm error, clean up ${e.localizedMessage}")
                cleanUpForDecryption()
            }
        })
        thread.start()
    }

    /**
     * Write circle message in realm
     * @param messages list of circle messages to be written
     * @param listener listener to be notified once circle messages are written to realm
     */
    fun writeCircleMessageToRealm(messages: List<CircleMessage>, listener: BackgroundTaskListener?) {
        // The models are converted on the caller's thread, before the background thread starts.
        val realmMessages = mutableListOf<CircleRealmMessage>()
        for (message in messages) {
            realmMessages.add(CircleRealmMessage(message))
        }
        val thread = Thread(Runnable {
            try {
                val realmInstance = Realm.getInstance(realmConfiguration)
                realmInstance.use {
                    // All messages go in one transaction.
                    realmInstance.beginTransaction()
                    for (message in realmMessages) {
                        realmInstance.copyToRealmOrUpdate(message)
                    }
                    realmInstance.commitTransaction()
                }
            } catch (e: Exception) {
                logger.info("write circle message to realm error, clean up ${e.localizedMessage}")
                cleanUpForDecryption()
            }
            // This runs on the background thread after success or failure, so completion does not
            // mean the messages were stored.
            listener?.onTaskComplete()
        })
        thread.start()
    }

    /**
     * Get activity messages for given circle id
     * @param cId Circle id
     * @return Activity messages
     */
    fun getCircleActivities(cId: String, uId: String): List<CircleMessage>? {
        try {
            val realmInstance = Realm.getInstance(realmConfiguration)
            // Conversion happens inside use because query results are only readable while the
            // instance is open.
            return realmInstance.use {
                val query = it.where(CircleRealmMessage::class.java).equalTo("circleId", cId)
                query.equalTo("isActivityMessage", true)
                // Newest first, and only messages whose toDriverIds contain uId are kept.
                val results = query.findAll().sort("messageTimestamp", Sort.DESCENDING)
                convertToCircleMessages(results, uId, false)
            }
        } catch (e: Exception) {
            logger.info("getCircleActivities error, clean up ${e.localizedMessage}")
            cleanUpForDecryption()
            return null
        }
    }

    /**
     * Get group messages for given circle id
     * @param cId Circle id
     * @return Group messages
     */
    fun getGroupMessages(cId: String): List<CircleMessage>? {
        try {
            val realmInstance = Realm.getInstance(realmConfiguration)
            return realmInstance.use {
                val query = realmInstance.where(CircleRealmMessage::class.java).equalTo("circleId", cId)
                query.equalTo("isGroupMessage", true)
                // Oldest first, with no recipient filtering.
                val results = query.findAll().sort("messageTimestamp", Sort.ASCENDING)
                convertToCircleMessages(results)
            }
        } catch (e: Exception) {
            logger.info("getGroupMessages error, clean up ${e.localizedMessage}")
            cleanUpForDecryption()
            return null
        }
    }

    /**
     * Get direct messages between current user and given user
     * @param cId Circle id
     * @param currentUserId Id of the user the messages are matched against
     * @return Direct messages
     */
    fun getDirectMessages(cId: String, currentUserId: String): List<CircleMessage>? {
        try {
            val realmInstance = Realm.getInstance(realmConfiguration)
            return realmInstance.use {
                val query = realmInstance.where(CircleRealmMessage::class.java).equalTo("circleId", cId)
                query.equalTo("isGroupMessage", false)
                query.equalTo("isActivityMessage", false)
                val results = query.findAll().sort("messageTimestamp", Sort.ASCENDING)
                // Keeps messages in either direction between the session user and currentUserId.
                // With session user A and currentUserId B: A to [B, C] is kept, B to [A] is kept,
                // C to [A, B] is dropped.
                convertToCircleMessages(results, currentUserId, true)
            }
        } catch (e: Exception) {
            logger.info("getDirectMessages error, clean up ${e.localizedMessage}")
            cleanUpForDecryption()
            return null
        }
    }

    /**
     * Write circle user profile to realm
     * @param profiles user profiles to be added in realm db
     * @param listener Listener to be notified when write task is complete
     */
    fun writeCircleUserProfileToRealm(profiles: List<CircleUserProfile>, listener: BackgroundTaskListener?) {
        val realmProfiles = mutableListOf<CircleUserProfileRealm>()
        for (userProfile in profiles) {
            realmProfiles.add(CircleUserProfileRealm(userProfile))
        }
        val thread = Thread(Runnable {
            try {
                val realmInstance = Realm.getInstance(realmConfiguration)
                realmInstance.use {
                    realmInstance.beginTransaction()
                    for (profile in realmProfiles) {
                        realmInstance.copyToRealmOrUpdate(profile)
                    }
                    realmInstance.commitTransaction()
                }
            } catch (e: Exception) {
                logger.info("write circle user profile to realm error, clean up ${e.localizedMessage}")
                cleanUpForDecryption()
            }
            listener?.onTaskComplete()
        })
        thread.start()
    }

    /**
     * Get circle user profile from db for given id
     * @param userId id to get user profile
     * @return user profile from db
     */
    fun getCircleUserProfile(userId: String): CircleUserProfile? {
        try {
            val realmInstance = Realm.getInstance(realmConfiguration)
            return realmInstance.use {
                val profiles = realmInstance.where(CircleUserProfileRealm::class.java)
                    .equalTo("userId", userId).findAll()
                // When several profiles share the id, the first result is returned. The return
                // inside use still closes the instance, because use closes it in a finally block.
                if (!profiles.isEmpty()) {
                    val profile = profiles[0]
                    return CircleUserProfile(profile!!)
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
            logger.info("get circle user profile error, clean up ${e.localizedMessage}")
            cleanUpForDecryption()
            return null
        }
    }

    /**
     * Get all circle user profiles from db
     * @return user profiles from db, or null if there are none
     */
    fun getCircleUserProfile(): List<CircleUserProfile>? {
        try {
            val realmInstance = Realm.getInstance(realmConfiguration)
            return realmInstance.use {
                val profiles = realmInstance.where(CircleUserProfileRealm::class.java)
                    .findAll()
                // Returns null rather than an empty list when no profile is stored.
                if (!profiles.isEmpty()) {
                    val userProfiles = mutableListOf<CircleUserProfile>()
                    for (profileRealm in profiles) {
                        userProfiles.add(CircleUserProfile(profileRealm))
                    }
                    return userProfiles
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
            logger.info("get circle user profile error, clean up ${e.localizedMessage}")
            cleanUpForDecryption()
            return null
        }
    }

    /**
     * Convert list of realm circle message to list of normal messages
     * @param realmMessages list of realm messages
     * @return list of normal messages
     */
    private fun convertToCircleMessages(realmMessages: List<CircleRealmMessage>): MutableList<CircleMessage> {
        val messages = mutableListOf<CircleMessage>()
        for (realmMessage in realmMessages) {
            messages.add(CircleMessage(realmMessage))
        }
        return messages
    }

    /**
     * Convert list of realm circle message to list of normal messages
     * @param realmMessages list of realm messages
     * @return list of normal messages
     */
    private fun convertToCircleMessages(realmMessages: List<CircleRealmMessage>, uId: String, checkFrom: Boolean): MutableList<CircleMessage> {
        val messages = mutableListOf<CircleMessage>()
        for (realmMessage in realmMessages) {
            val message = CircleMessage(realmMessage)
            if (checkFrom) {
                // fromDriverId and toDriverIds must be non-null; a null throws
                // NullPointerException into the caller's catch block.
                val valid = (message.fromDriverId!! == SessionManager.getInstance().userId && message.toDriverIds!!.contains(uId)) ||
                        (message.fromDriverId!! == uId && message.toDriverIds!!.contains(SessionManager.getInstance().userId))
                if (valid) {
                    messages.add(message)
                }
            } else {
                if (message.toDriverIds!!.contains(uId)) {
                    messages.add(message)
                }
            }

        }
        return messages
    }

    /**
     * Read data from realm
     * @param itemKey Key of realm data
     * @return data value
     */
    fun readFromRealm(itemKey: String): String {
        try {
            val realmInstance = Realm.getInstance(realmConfiguration)
            return realmInstance.use {
                val realmDataQuery = realmInstance.where(RealmData::class.java)
                realmDataQuery.equalTo("key", itemKey)
                val matchingData = realmDataQuery.findAll()
                // A missing key and a failed read both return an empty string, so callers cannot
                // tell them apart. When several entries share the key, the first one is used.
                if (matchingData.isNotEmpty()) {
                    return matchingData[0]!!.value
                } else {
                    return ""
                }
            }
        } catch (e: Exception) {
            logger.info("readFromRealm error, clean up ${e.localizedMessage}")
            cleanUpForDecryption()
            return ""
        }
    }

    /**
     * Delete circle messages from realm whose timestamp is less than equal to given time stamp
     * @param timeStamp the timestamp to compare circle messages
     */
    fun deleteCircleMessagesFromRealm(timeStamp: Long) {
        val thread = Thread(Runnable {
            try {
                val realmInstance = Realm.getInstance(realmConfiguration)
                realmInstance.use {
                    // executeTransaction commits on success and cancels the transaction if the
                    // block throws.
                    realmInstance.executeTransaction {
                        // The bound is inclusive: a message whose timestamp equals timeStamp is
                        // also deleted.
                        val messages = realmInstance.where(CircleRealmMessage::class.java)
                            .lessThanOrEqualTo("messageTimestamp", timeStamp).findAll()
                        messages.deleteAllFromRealm()
                    }
                }
            } catch (e: Exception) {
                logger.info("delete circle messages error, clean up ${e.localizedMessage}")
                cleanUpForDecryption()
            }
        })
        thread.start()
    }

    /**
     * delete data from realm
     * @param id data id
     */
    fun deleteDataFromRealm(id: String) {
        val thread = Thread(Runnable {
            try {
                val realmInstance = Realm.getInstance(realmConfiguration)
                realmInstance.use {
                    realmInstance.executeTransaction {
                        // Every entry stored under this key is deleted, not only the first.
                        val data = realmInstance.where(RealmData::class.java).equalTo("key", id).findAll()
                        data.deleteAllFromRealm();
                    }
                }
            } catch (e: Exception) {
                logger.info("delete data error, clean up ${e.localizedMessage}")
                cleanUpForDecryption()
            }
        })
        thread.start()
    }

    /**
     * Clean up for decryption error/exception
     */
    private fun cleanUpForDecryption() {
        // Realm.deleteRealm requires every instance for this configuration to be closed, so the
        // instance is closed first. Any exception is swallowed here and handleDatabaseCrashing is
        // called instead, so this never throws to the callers' catch blocks.
        try {
            val realmInstance = Realm.getInstance(realmConfiguration)
            realmInstance.close()
            Realm.deleteRealm(realmConfiguration)
            val dataSecurityKeyManager = DataSecurityKeyManager.getInstance()
            dataSecurityKeyManager.resetKeyManger()
        } catch (e: Exception) {
            logger.error("cleanUpForDecryption Clean Up Error:${e.localizedMessage} partial: ${TextUtil.getPartialExceptionLog(e, 3)}")
            DataSecurityKeyManager.getInstance().handleDatabaseCrashing()
        }
    }
}
