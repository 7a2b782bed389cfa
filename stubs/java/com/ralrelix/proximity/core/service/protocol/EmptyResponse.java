/* Stand-in for the proximity service's empty answer. */
package com.ralrelix.proximity.core.service.protocol;

public final class EmptyResponse {
}
