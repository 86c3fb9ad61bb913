// Stand-in for a hidden Android interface that Fresco 0.13 (served, real) still loads and that
// Android SDK 35 no longer has; without it Fresco.initialize fails under Robolectric.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
