/*
 * Declares one accessor, a(), that returns an instance of the sibling interface a.
 */
package com.solvodor.miniprog.libs.org.greenrobot.eventbus.a;

public abstract interface b { public abstract a a();
}
