package c.u.d;

/**
 * Stand-in for Kotlin's String companion object (kotlin.jvm.internal.StringCompanionObject), the
 * receiver of the text helper c.y.t.i (CASE_INSENSITIVE_ORDER).
 */
public final class v {
    public static final v INSTANCE = new v();

    private v() {
    }
}
