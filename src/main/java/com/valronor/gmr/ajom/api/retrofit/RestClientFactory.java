package com.valronor.gmr.ajom.api.retrofit;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Single;
import io.reactivex.w;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.b0;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit clients of the app: one shared OkHttp client, methods returning {@code w<...>}
 * (Single), {@code b0} bodies, String request bodies and JSON (Jackson) beans.
 */
public abstract class RestClientFactory {

    private static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    private static final String READ_TIMEOUT = "READ_TIMEOUT";

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .addInterceptor(RestClientFactory::applyTimeoutHeaders)
            .build();

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T buildClient(Class<T> service, String baseUrl, Context appContext) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HTTP_CLIENT)
                .addCallAdapterFactory(new SingleCallAdapterFactory())
                .addConverterFactory(new ResponseBodyConverterFactory())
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
        if (connectTimeout == null && readTimeout == null) {
            return chain.proceed(request);
        }
        Interceptor.Chain timedChain = chain;
        if (connectTimeout != null) {
            timedChain = timedChain.withConnectTimeout(Integer.parseInt(connectTimeout.trim()), TimeUnit.MILLISECONDS);
        }
        if (readTimeout != null) {
            timedChain = timedChain.withReadTimeout(Integer.parseInt(readTimeout.trim()), TimeUnit.MILLISECONDS);
        }
        return timedChain.proceed(request.newBuilder().removeHeader(CONNECT_TIMEOUT).removeHeader(READ_TIMEOUT).build());
    }

    /**
     * Adapts methods returning {@code w<X>}: RxJava2's adapter makes the {@code Single<X>}, which is
     * then wrapped as a {@code w}.
     */
    private static final class SingleCallAdapterFactory extends CallAdapter.Factory {

        private final RxJava2CallAdapterFactory mRxFactory = RxJava2CallAdapterFactory.create();

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != w.class || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            final Type valueType = getParameterUpperBound(0, (ParameterizedType) returnType);
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> single = (CallAdapter<Object, Object>)
                    mRxFactory.get(new SingleType(valueType), annotations, retrofit);
            return new CallAdapter<Object, w<?>>() {
                @Override
                public Type responseType() {
                    return single.responseType();
                }

                @Override
                public w<?> adapt(Call<Object> call) {
                    return w.wrap((Single<?>) single.adapt(call));
                }
            };
        }
    }

    /**
     * The type {@code Single<valueType>}.
     */
    private static final class SingleType implements ParameterizedType {

        private final Type mValueType;

        SingleType(Type valueType) {
            mValueType = valueType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{mValueType};
        }

        @Override
        public Type getRawType() {
            return Single.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    /**
     * Hands a response body on unbuffered as {@code b0}, so streamed bodies stay streamed.
     */
    private static final class ResponseBodyConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return type == b0.class ? (Converter<ResponseBody, b0>) b0::new : null;
        }
    }
}
