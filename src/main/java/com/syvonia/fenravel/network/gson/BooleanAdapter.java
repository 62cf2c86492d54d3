/*
 * Reads JSON into a Boolean leniently for Gson: null becomes false, and any other value is read as
 * text and parsed with Boolean.valueOf. Writing passes the Boolean straight to JsonWriter.
 */
package com.syvonia.fenravel.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readBoolean(reader);
    }

    @Override
    public void write(JsonWriter writer, Object boolValue) throws IOException {
        writeBoolean(writer, (Boolean) boolValue);
    }

    public void writeBoolean(JsonWriter writer, Boolean boolValue) throws IOException {
        writer.value(boolValue);
    }

    public Boolean readBoolean(JsonReader reader) throws IOException {
        Boolean value = false;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return false;
        } else {
            try {
                // Boolean.valueOf ignores letter case, so "TRUE" gives true while "1" or "yes"
                // give false; if nextString throws, value stays false.
                String boolStr = reader.nextString();
                value = Boolean.valueOf(boolStr);
            } catch (Exception e) {

            }
            return value;
        }
    }
}
