package c.v;

/**
 * Static facade that forwards every range helper to {@link g}.
 */
public final class d_2 extends g {
    /**
     * Each method only forwards its arguments unchanged to the same-named static in g, so results
     * and exceptions are those of g.
     */
    public static int d(int value, int minimumValue, int maximumValue) {
        return g.d(value, minimumValue, maximumValue);
    }

    public static a_2 e(int from, int to) {
        return g.e(from, to);
    }

    public static c_2 g(int base, int width) {
        return g.g(base, width);
    }

    public static int b(int a, int b) {
        return g.b(a, b);
    }

    public static int c(int a, int b) {
        return g.c(a, b);
    }

    public static a_2 f(a_2 range, int step) {
        return g.f(range, step);
    }
}
