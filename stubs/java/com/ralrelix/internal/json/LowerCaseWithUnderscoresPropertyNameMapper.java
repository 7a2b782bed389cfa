/* Stand-in for the SDK's snake_case property naming: Gson's LOWER_CASE_WITH_UNDERSCORES. */
package com.ralrelix.internal.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

public class LowerCaseWithUnderscoresPropertyNameMapper implements FieldNamingStrategy {
    @Override
    public String translateName(Field field) {
        return FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(field);
    }
}
