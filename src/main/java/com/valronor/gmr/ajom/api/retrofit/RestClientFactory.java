/*
 * Creates Retrofit service proxies that all share one OkHttp client and one Jackson mapper. A
 * caller can set timeouts for a single request by adding CONNECT_TIMEOUT or READ_TIMEOUT headers;
 * the interceptor turns them into chain timeouts and strips them before the request is sent. The
 * scalars converter is registered before Jackson, so String and primitive bodies are handled as
 * plain text and all other types as JSON.
 */
package com.valronor.gmr.ajom.api.retrofit;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients of the app: one shared OkHttp client, methods returning Single, String
 * request bodies and JSON (Jackson) beans.
 */
public abstract class RestClientFactory {

    private static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    private static final String READ_TIMEOUT = "READ_TIMEOUT";

    /**
     * Built once, so every service shares its connection pool and the timeout interceptor.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .addInterceptor(RestClientFactory::applyTimeoutHeaders)
            .build();

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Each call builds a new Retrofit instance over the shared client; Retrofit requires the base
     * URL to end in "/".
     */
    public static <T> T buildClient(Class<T> service, String baseUrl, Context appContext) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HTTP_CLIENT)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(MAPPER))
                .build()
                .create(service);
    }

    /**
     * Applies the pseudo-headers CONNECT_TIMEOUT and READ_TIMEOUT (milliseconds) to this call and
     * removes them from the request.
     */
    private static okhttp3.Response applyTimeoutHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String connectTimeout = request.header(CONNECT_TIMEOUT);
        String readTimeout = request.header(READ_TIMEOUT);
        // Without either pseudo-header, the request passes through unchanged.
        if (connectTimeout == null && readTimeout == null) {
            return chain.proceed(request);
        }
        Interceptor.Chain timedChain = chain;
        if (connectTimeout != null) {
            // The value must be an integer number of milliseconds, with surrounding spaces
            // allowed; for example " 5000 " gives a 5 s connect timeout, while a non-numeric value
            // throws NumberFormatException from the interceptor.
            timedChain = timedChain.withConnectTimeout(Integer.parseInt(connectTimeout.trim()), TimeUnit.MILLISECONDS);
        }
        if (readTimeout != null) {
            timedChain = timedChain.withReadTimeout(Integer.parseInt(readTimeout.trim()), TimeUnit.MILLISECONDS);
        }
        // Each with* call returns a new chain, so the timeouts apply to this call only, and the
        // headers are removed so they never reach the server.
        return timedChain.proceed(request.newBuilder().removeHeader(CONNECT_TIMEOUT).removeHeader(READ_TIMEOUT).build());
    }
}
