/*
 * Lenient Long reader for Gson: null, an empty string or text that parseLong rejects all give 0,
 * and quoted or bare numbers are both read. Writing hands the Long to JsonWriter.
 */
package com.syvonia.fenravel.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readLong(reader);
    }

    @Override
    public void write(JsonWriter writer, Object longValue) throws IOException {
        writeLong(writer, (Long) longValue);
    }

    public void writeLong(JsonWriter writer, Long longValue) throws IOException {
        writer.value(longValue);
    }

    public Long readLong(JsonReader reader) throws IOException {
        Long value = 0l;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return value;
        } else {
            String longStr = reader.nextString();
            if ("".equals(longStr)) {
                return value;
            }

            try {
                // parseLong rejects decimals and values past Long.MAX_VALUE, so 1.5 or
                // 9223372036854775808 print a stack trace and yield 0L.
                value = Long.parseLong(longStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
    }
}
