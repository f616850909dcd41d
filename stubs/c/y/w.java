package c.y;

/**
 * Stand-in for the base class of Kotlin's text facade (kotlin.text.StringsKt), which the facade l
 * extends; l calls the helpers in q, u, m and t directly, so this holds nothing.
 */
public class w {
}
