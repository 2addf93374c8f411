package com.android.internal.util;

/**
 * Stand-in for the hidden framework interface that Fresco 0.9 links against; the android-all jar
 * that the app runs on under Robolectric lacks it.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
