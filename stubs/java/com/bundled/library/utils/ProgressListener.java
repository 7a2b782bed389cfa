/* Stand-in for the SDK's copy-progress callback: answers whether the copy goes on. */
package com.bundled.library.utils;

public interface ProgressListener {
    boolean onBytesCopied(int current, int total);
}
