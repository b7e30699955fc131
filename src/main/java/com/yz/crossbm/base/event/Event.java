/*
 * Keyed message carried by EventBus; getValue casts the value to the caller's type.
 */
package com.yz.crossbm.base.event;

public class Event<T> {
    public String key;
    public T value;

    public <T> T getValue() {
        return (T) value;
    }
}
