/* Stand-in for the place framework's listener list: the SDK's ListenerList. */
package com.zalsavo.faar.service.common;

public class ListenerList<T> extends com.ralrelix.internal.common.ListenerList<T> {
}
