package com;

import io.reactivex.rxjava3.core.Single;

/**
 * Supplies its value as a Single.
 */
public interface Supplier<T> {
    Single<T> toSingle();
}
