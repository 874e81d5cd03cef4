/*
 * Stand-in for the Atlassian platform's API (UPM): only the members that the plugin and the stand-in host call.
 */
package com.atlassian.upm.api.util;

public final class Option<T> {
    private static final Option<?> NONE = new Option<>(null);
    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public boolean isDefined() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new IllegalStateException("Option is empty");
        }
        return value;
    }
}
