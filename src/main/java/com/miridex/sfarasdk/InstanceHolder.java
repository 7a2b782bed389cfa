/*
 * Declares only a shared lock object and a volatile static slot for an instance.
 */
package com.miridex.sfarasdk;

public class InstanceHolder {

    public static final Object lock = new Object();

    public volatile static InstanceHolder instance;

}
