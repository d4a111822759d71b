package c.a.a;

import com.annimon.stream.Collector;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

/**
 * Shrunk-name class: Lightweight-Stream-API's {@link Stream}, wrapping a real one.
 */
public final class d_2<T> {

    private final Stream<T> stream;

    private d_2(Stream<T> stream) {
        this.stream = stream;
    }

    /** of(Iterable) */
    public static <T> d_2<T> a(Iterable<? extends T> iterable) {
        return new d_2<>(Stream.of(iterable));
    }

    /** filter(Predicate) */
    public d_2<T> a(c.a.a.e.d_2<? super T> predicate) {
        return new d_2<>(stream.filter(predicate));
    }

    /** map(Function) */
    public <R> d_2<R> b(Function<? super T, ? extends R> mapper) {
        return new d_2<>(stream.map(mapper));
    }

    /** collect(Collector) */
    public <R, A> R a(Collector<? super T, A, R> collector) {
        return stream.collect(collector);
    }

    /** count() */
    public long j() {
        return stream.count();
    }
}
