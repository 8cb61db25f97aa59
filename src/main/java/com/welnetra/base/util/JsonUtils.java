/*
 * Wraps one shared Gson instance that parses JSON into models and writes models back out. Its
 * registered factory hooks every type that implements PostDeserializable, so such objects get
 * doAfterDeserialize once Gson fills them, whether they are parsed at top level, inside a list or
 * as a field. Parse failures are logged and turned into null instead of being thrown.
 */
package com.welnetra.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.welnetra.base.debug.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public final class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Calls {@link PostDeserializable#doAfterDeserialize()} on every PostDeserializable Gson has
     * filled in, nested ones included.
     */
    private static final TypeAdapterFactory AFTER_DESERIALIZE = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson this factory does not handle the type, so ordinary types
            // fall through to the other adapters.
            if (!PostDeserializable.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // getDelegateAdapter skips this factory when it looks up the next adapter; asking the
            // Gson instance directly would return this wrapper again and recurse.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    // A JSON null reads as a null value, which gets no callback.
                    if (value != null) {
                        ((PostDeserializable) value).doAfterDeserialize();
                    }
                    return value;
                }
            };
        }
    };

    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(AFTER_DESERIALIZE).create();

    private JsonUtils() {
    }

    /**
     * A JSON object as a {@code clazz}; null for null or unreadable JSON.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /**
     * A JSON array as a list of {@code clazz}; null for null or unreadable JSON.
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // getParameterized builds the generic type List<clazz>, e.g. List<User>, which a plain
        // Class cannot express, so the elements become clazz instances rather than Gson's default
        // maps.
        return fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    private static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Logger.warn(TAG, e.toString());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
