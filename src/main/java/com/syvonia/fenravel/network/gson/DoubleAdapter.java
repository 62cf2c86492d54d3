/*
 * Reads JSON into a Double for Gson without failing on bad data: null, an empty string or
 * unparseable text all yield 0.0, and numbers may arrive quoted or bare. Writing hands the Double
 * to JsonWriter unchanged.
 */
package com.syvonia.fenravel.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readDouble(reader);
    }

    @Override
    public void write(JsonWriter writer, Object doubleValue) throws IOException {
        writeDouble(writer, (Double) doubleValue);
    }

    public void writeDouble(JsonWriter writer, Double doubleValue) throws IOException {
        writer.value(doubleValue);
    }

    public Double readDouble(JsonReader reader) throws IOException {
        Double value = 0d;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return value;
        } else {
            // nextString accepts both a JSON string and a JSON number, so "2.5" and 2.5 both
            // become 2.5, while "abc" prints a stack trace and stays 0.0.
            String doubleStr = reader.nextString();
            if ("".equals(doubleStr)) {
                return value;
            }

            try {
                value = Double.parseDouble(doubleStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
    }
}
