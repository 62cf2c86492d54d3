/*
 * Lenient Integer reader for Gson: null, an empty string or text that parseInt rejects all give 0,
 * and the number may be quoted or bare. Writing hands the Integer to JsonWriter.
 */
package com.syvonia.fenravel.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readInteger(reader);
    }

    @Override
    public void write(JsonWriter writer, Object intValue) throws IOException {
        writeInteger(writer, (Integer) intValue);
    }

    public void writeInteger(JsonWriter writer, Integer intValue) throws IOException {
        writer.value(intValue);
    }

    public Integer readInteger(JsonReader reader) throws IOException {
        Integer value = 0;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return value;
        } else {
            String intStr = reader.nextString();
            if ("".equals(intStr)) {
                return value;
            }

            try {
                // parseInt takes only whole numbers in int range, so "12" gives 12, but 12.5 or
                // 3000000000 print a stack trace and yield 0.
                value = Integer.parseInt(intStr);
            } catch (Exception e) {
               e.printStackTrace();
            }
            return value;
        }
    }
}
