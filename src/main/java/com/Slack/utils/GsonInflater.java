package com.Slack.utils;

import com.google.gson.Gson;

import java.io.Reader;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads and writes the wire and stored JSON with the app's Gson. Bad JSON throws Gson's unchecked
 * JsonParseException (JsonSyntaxException), which callers catch.
 */
@Singleton
public class GsonInflater {

    private final Gson gson;

    @Inject
    public GsonInflater(Gson gson) {
        this.gson = gson;
    }

    public <T> T inflate(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T inflate(Reader reader, Class<T> type) {
        return gson.fromJson(reader, type);
    }

    public String deflate(Object object) {
        return gson.toJson(object);
    }
}
