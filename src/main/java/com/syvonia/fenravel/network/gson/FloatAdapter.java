/*
 * Float counterpart of the Double reader: null, an empty string and unparseable text give 0f, and
 * quoted or bare numbers are both accepted. Writing passes the Float to JsonWriter as is.
 */
package com.syvonia.fenravel.network.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FloatAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readFloat(reader);
    }

    @Override
    public void write(JsonWriter writer, Object floatValue) throws IOException {
        writeFloat(writer, (Float) floatValue);
    }

    public void writeFloat(JsonWriter writer, Float floatValue) throws IOException {
        writer.value(floatValue);
    }

    public Float readFloat(JsonReader reader) throws IOException {
        Float value = 0f;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return value;
        } else {
            String floatStr = reader.nextString();
            if ("".equals(floatStr)) {
                return value;
            }

            try {
                // Out-of-range input does not throw: parseFloat("1e40") returns Infinity, which is
                // kept; only text that is not a number falls back to 0f.
                value = Float.parseFloat(floatStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
    }
}
