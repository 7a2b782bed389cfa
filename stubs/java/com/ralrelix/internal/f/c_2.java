/* Stand-in for the SDK's obfuscated registration class, named only for its logger's tag. */
package com.ralrelix.internal.f;

public final class c_2 {
}
