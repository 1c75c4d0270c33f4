/*
 * Turns a JSON value into an Integer by trying booleans, then numbers, then text, and returns null
 * instead of throwing for anything it cannot read.
 */
package com.jalralor.showcase.exhibitor.renderengine;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Lenient Integer reading for the ColdFusion JSON: numbers ("1", 1.0, "1.0"), booleans
 * (true = 1, false = 0, also as text or "yes"/"no"); null, "" or anything unreadable gives null.
 */
public class RenderEngineIntegerDeserializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Objects and arrays are not read as numbers and give null, the same as a JSON null.
        if (json == null || json.isJsonNull() || !json.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean() ? 1 : 0;
        }
        if (primitive.isNumber()) {
            // The cast drops the fraction toward zero, so 1.9 gives 1 and -1.9 gives -1; values
            // beyond the int range give Integer.MAX_VALUE or MIN_VALUE.
            return (int) primitive.getAsDouble();
        }
        String text = primitive.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes")) {
            return 1;
        }
        if (text.equalsIgnoreCase("false") || text.equalsIgnoreCase("no")) {
            return 0;
        }
        try {
            // Parsing as a double accepts forms such as 1.0 or 1e2, which gives 100, and truncates
            // the same way as above.
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
