/* Stand-in for Bugsnag's internal JSON stream (named b1 in this code base). */
package com.bugsnag.android;

import android.util.JsonWriter;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes JSON to a Writer. Objects that can write themselves implement {@link a}.
 */
public class b1 implements Closeable, Flushable {
    private final JsonWriter json;

    public b1(Writer out) {
        json = new JsonWriter(out);
    }

    public b1 beginObject() throws IOException {
        json.beginObject();
        return this;
    }

    public b1 endObject() throws IOException {
        json.endObject();
        return this;
    }

    public b1 beginArray() throws IOException {
        json.beginArray();
        return this;
    }

    public b1 endArray() throws IOException {
        json.endArray();
        return this;
    }

    public b1 name(String name) throws IOException {
        json.name(name);
        return this;
    }

    public b1 value(String value) throws IOException {
        json.value(value);
        return this;
    }

    public b1 value(long value) throws IOException {
        json.value(value);
        return this;
    }

    public b1 value(double value) throws IOException {
        json.value(value);
        return this;
    }

    public b1 value(boolean value) throws IOException {
        json.value(value);
        return this;
    }

    public b1 nullValue() throws IOException {
        json.nullValue();
        return this;
    }

    @Override
    public void flush() throws IOException {
        json.flush();
    }

    @Override
    public void close() throws IOException {
        json.close();
    }

    /** Something that writes itself to a {@link b1} (Bugsnag's Streamable). */
    public interface a {
        void toStream(b1 stream) throws IOException;
    }
}
