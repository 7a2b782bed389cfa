/*
 * Base AsyncTask that takes the list of cache fields returned by its background work and, on the
 * main thread, calls onCacheUpdated on every listener CachePolicyManager has registered for each
 * field. Subclasses supply the caching in doInBackground; this base version returns null, so
 * nothing is notified.
 */
package com.zenlara.mentor.network.tasks

import android.os.AsyncTask

import com.zenlara.mentor.cache.CachePolicyManager

import org.apache.log4j.Logger

open class AsyncTaskPostCacheListener : AsyncTask<Void?, Void?, List<CachePolicyManager.CacheField>?>() {
    protected val log: Logger = Logger.getLogger(AsyncTaskPostCacheListener::class.java.simpleName)!!

    override fun onPostExecute(fields: List<CachePolicyManager.CacheField>?) {
        super.onPostExecute(null)
        // Check to see what was cached
        if (fields != null && !fields.isEmpty()) {
            // Notify any listeners that the data is ready
            for (field in fields) {
                // Grab the listeners
                val listeners = CachePolicyManager.instance.cacheUpdateListeners[field]
                // A field with no registered listeners is skipped.
                if (listeners != null) {
                    // Notify the listeners
                    for (listener in listeners) {
                        listener.onCacheUpdated()
                    }
                }
            }
        }
    }

    override fun doInBackground(vararg params: Void?): List<CachePolicyManager.CacheField>? {
        return null
    }
}
