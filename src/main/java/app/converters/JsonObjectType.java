/*
 * Reusable TypeToken for JsonObject, so callers need not write an anonymous subclass.
 */
package app.converters;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class JsonObjectType extends TypeToken<JsonObject> { }
