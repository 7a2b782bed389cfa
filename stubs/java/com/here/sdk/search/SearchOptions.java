/*
 * Stand-in for the HERE SDK search (not to be had here): the language and the most places wanted.
 */
package com.here.sdk.search;

import com.here.sdk.core.LanguageCode;

public class SearchOptions {

    public LanguageCode languageCode;
    public Integer maxItems;
}
