package c.u.c;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Kotlin's one-argument function type (kotlin.jvm.functions.Function1) as the text
 * helpers take it; being one, it is handed on to kotlin-stdlib as is.
 */
public interface b_2<P1, R> extends Function1<P1, R> {
}
