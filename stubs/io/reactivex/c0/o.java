package io.reactivex.c0;

import io.reactivex.functions.Function;

/**
 * Shrunk-name interface: RxJava's {@link Function} ({@code R apply(T) throws Exception}).
 */
public interface o<T, R> extends Function<T, R> {
}
