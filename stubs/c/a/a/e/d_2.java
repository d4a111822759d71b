package c.a.a.e;

import com.annimon.stream.function.Predicate;

/**
 * Shrunk-name interface: Lightweight-Stream-API's {@link Predicate} ({@code boolean test(T)}).
 */
public interface d_2<T> extends Predicate<T> {
}
