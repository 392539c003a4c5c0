package net.evnezo.trip.modules.utils.eventbus;

/**
 * An EventBus message: a code naming what happened and its data.
 */
public class Event<T> {

    private final int code;
    private final T data;

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
