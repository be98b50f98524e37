/*
 * Callback that hands an asynchronous result, which may be null, back to the caller.
 */
package me.zendezo.woodhhs;

public interface Func<T> {
    void accept(T arg);
}
