package com;

/**
 * A name and its value.
 */
public final class Payload {
    public final String name;
    public final String value;

    public Payload(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
