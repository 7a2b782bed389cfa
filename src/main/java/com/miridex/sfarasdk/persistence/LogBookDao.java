/*
 * Declares the writes, the synced-flag update and the read of pending entries for log book
 * records, using RxJava Completable and Single results.
 */
package com.miridex.sfarasdk.persistence;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface LogBookDao {
    Completable addLogBookEntry(LogBookEntry logBookEntry);

    Completable updateSynced(String uuid, boolean synced);

    Single<List<LogBookEntry>> getLogBookEventsToBeSynced();
}
