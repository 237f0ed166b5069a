/*
 * Turns the video server's JSON into Java objects through Retrofit. getApi reads getBaseUrl at
 * call time and wraps it in a fresh client, so a changed property only reaches clients made after
 * the change.
 */
package com.ixdanex.snakvideoapp;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the VideoService for the video server. Its base URL is the setting "api.base.url" (a
 * system property).
 */
public class ApiClient {

    /**
     * The property is read on every call and never cached; the fallback applies only while it is
     * unset. Retrofit rejects a base URL whose path does not end in "/".
     */
    public static String getBaseUrl() {
        return System.getProperty("api.base.url", "http://media.example/");
    }

    /** Only @Expose fields are read, as VideoData expects. */
    public static VideoService getApi() {
        // A new Retrofit and Gson are built on each call, so no client is shared between callers.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .build()
                .create(VideoService.class);
    }
}
