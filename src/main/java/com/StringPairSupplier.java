/*
 * Holds a name and a value, and each toSingle call wraps them in a new Payload emitted as a
 * Single's one item; name can be changed, and later calls pick up the change.
 */
package com;

import io.reactivex.rxjava3.core.Single;

public final class StringPairSupplier implements Supplier<Payload> {
    public String name;
    public final String value;

    public StringPairSupplier(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final Single<Payload> toSingle() {
        return Single.just(new Payload(this.name, this.value));
    }
}
