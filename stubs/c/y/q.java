package c.y;

import java.io.IOException;

import kotlin.text.StringsKt;

/**
 * Stand-in for Kotlin's Appendable helpers (kotlin.text, appendElement), handing on to
 * kotlin-stdlib.
 */
public class q {
    /** appendElement: appends mapper(value), or value itself (a CharSequence, a Char or its toString()). */
    public static <T> void e(Appendable appendable, T value, c.u.c.b_2<? super T, ? extends CharSequence> mapper) throws IOException {
        StringsKt.appendElement(appendable, value, mapper);
    }
}
