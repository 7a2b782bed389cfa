/*
 * Stand-in for the HERE SDK (not to be had here): the language of search answers.
 */
package com.here.sdk.core;

public enum LanguageCode {
    EN_US
}
