/*
 * Immutable; the private constructor leaves the static create overloads as the only way to build
 * one.
 */
package com.valvirex.rxbus;

/**
 * One message on the RxBus: its id, up to two int arguments and an optional payload.
 */
public class BusEvent {
    private final int id;
    private final int arg1;
    private final int arg2;
    private final Object data;

    private BusEvent(int id, int arg1, int arg2, Object data) {
        this.id = id;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.data = data;
    }

    /**
     * Arguments that are not given default to 0 and data defaults to null, so a receiver cannot
     * tell an absent arg from an explicit 0.
     */
    public static BusEvent create(int id, int arg1) {
        return new BusEvent(id, arg1, 0, null);
    }

    public static BusEvent create(int id, Object data) {
        return new BusEvent(id, 0, 0, data);
    }

    public static BusEvent create(int id, int arg1, Object data) {
        return new BusEvent(id, arg1, 0, data);
    }

    public static BusEvent create(int id, int arg1, int arg2, Object data) {
        return new BusEvent(id, arg1, arg2, data);
    }

    public int getId() {
        return id;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints data with its own toString, or "null" when it is absent.
        return "BusEvent{id=" + id + ", arg1=" + arg1 + ", arg2=" + arg2 + ", data=" + data + "}";
    }
}
