package c.a.a;

import com.annimon.stream.Collector;
import com.annimon.stream.Collectors;
import com.annimon.stream.function.Supplier;

import java.util.Collection;

/**
 * Shrunk-name class: Lightweight-Stream-API's {@link Collectors} (its member used by the app).
 */
public final class b_2 {

    private b_2() {
    }

    /** toCollection(Supplier) */
    public static <T, R extends Collection<T>> Collector<T, ?, R> a(Supplier<R> collectionSupplier) {
        return Collectors.toCollection(collectionSupplier);
    }
}
