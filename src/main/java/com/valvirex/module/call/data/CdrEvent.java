package com.valvirex.module.call.data;

/**
 * A call detail record report from the engine; the call module takes no field of it.
 */
public class CdrEvent {
}
