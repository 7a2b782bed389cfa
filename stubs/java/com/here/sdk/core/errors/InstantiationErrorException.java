/*
 * Stand-in for the HERE SDK (not to be had here): an SDK object could not be made.
 */
package com.here.sdk.core.errors;

public class InstantiationErrorException extends Exception {
}
