/*
 * Generic abstract base whose protected field, null by default, holds the a instance.
 */
package com.solvodor.miniprog.libs.org.greenrobot.eventbus.util;

public abstract class b<T> {

	protected a a = null;

}
