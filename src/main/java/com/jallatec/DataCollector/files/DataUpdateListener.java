/*
 * Callback run each time ObservableQueue is offered an item.
 */
package com.jallatec.DataCollector.files;

public interface DataUpdateListener {

    void onQueueDataChanged();
}
