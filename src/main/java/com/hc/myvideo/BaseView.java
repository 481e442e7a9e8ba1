/*
 * Empty marker interface, typed by the presenter its view pairs with.
 */
package com.hc.myvideo;

public interface BaseView<T> {
}
