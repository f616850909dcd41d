package c.v;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Stand-in for the part of Kotlin's range helpers (kotlin.ranges.RangesKt) that the facade d_2
 * extends and calls, under the names d_2 uses. Each method hands on to kotlin-stdlib.
 */
public class g {
    /** coerceIn: value kept within [minimumValue, maximumValue]; min > max throws. */
    public static int d(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** coerceAtLeast */
    public static int b(int a, int b) {
        return RangesKt.coerceAtLeast(a, b);
    }

    /** coerceAtMost */
    public static int c(int a, int b) {
        return RangesKt.coerceAtMost(a, b);
    }

    /** downTo: from, from - 1, ..., to. */
    public static a_2 e(int from, int to) {
        return progression(RangesKt.downTo(from, to));
    }

    /** step: the same first element and direction, a new (positive) step size. */
    public static a_2 f(a_2 range, int step) {
        return progression(RangesKt.step(range, step));
    }

    /** until: base, base + 1, ..., width - 1. */
    public static c_2 g(int base, int width) {
        IntRange r = RangesKt.until(base, width);
        return new c_2(r.getFirst(), r.getLast());
    }

    private static a_2 progression(IntProgression p) {
        return new a_2(p.getFirst(), p.getLast(), p.getStep());
    }
}
