/*
 * Gson factory that wraps the normal adapter of any List type so that a lone JSON value is read as
 * a one-element list. create takes the element type from the list's type argument, or Object for a
 * raw List, and pairs the delegate list adapter with the element adapter. SingleOrArrayAdapter
 * then peeks at the next token on each read, and leaves writing to the delegate unchanged.
 */
package com.torraro.retail.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets a List field read a single value as well as an array: the server sends one object where
 * there is only one element. An array, or null, is read as usual.
 */
public class ArrayAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!List.class.isAssignableFrom(type.getRawType())) {
            // Returning null tells Gson this factory does not handle the type, so other factories
            // are tried.
            return null;
        }
        Type elementType = Object.class;
        if (type.getType() instanceof ParameterizedType) {
            elementType = ((ParameterizedType) type.getType()).getActualTypeArguments()[0];
        }
        // getDelegateAdapter skips this factory, so the wrapped adapter is not wrapped again.
        TypeAdapter<T> listAdapter = gson.getDelegateAdapter(this, type);
        TypeAdapter<?> elementAdapter = gson.getAdapter(TypeToken.get(elementType));
        return (TypeAdapter<T>) new SingleOrArrayAdapter<>(listAdapter, elementAdapter);
    }

    private static class SingleOrArrayAdapter<L, E> extends TypeAdapter<L> {
        private final TypeAdapter<L> listAdapter;
        private final TypeAdapter<E> elementAdapter;

        SingleOrArrayAdapter(TypeAdapter<L> listAdapter, TypeAdapter<E> elementAdapter) {
            this.listAdapter = listAdapter;
            this.elementAdapter = elementAdapter;
        }

        @Override
        public void write(JsonWriter out, L value) throws IOException {
            listAdapter.write(out, value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public L read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.NULL) {
                return listAdapter.read(in);
            }
            // Example: for List<String> and the input "a", the string adapter reads "a" and the
            // result is ["a"].
            List<E> list = new ArrayList<>();
            list.add(elementAdapter.read(in));
            return (L) list;
        }
    }
}
