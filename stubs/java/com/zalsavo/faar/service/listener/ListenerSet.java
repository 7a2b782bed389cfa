/* Stand-in for the place framework's set of listeners of any kind: the SDK's ListenerList. */
package com.zalsavo.faar.service.listener;

public class ListenerSet extends com.ralrelix.internal.common.ListenerList<Object> {
}
