/* Stand-in for the SDK's marker of classes that code shrinking keeps. */
package com.ralrelix.proguard;

public interface Keep {
}
