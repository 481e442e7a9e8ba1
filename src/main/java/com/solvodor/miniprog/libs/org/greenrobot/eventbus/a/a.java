package com.solvodor.miniprog.libs.org.greenrobot.eventbus.a;

import org.greenrobot.eventbus.SubscriberMethod;

/**
 * Declares accessor a() returning a Class, b() returning a SubscriberMethod array, and c() returning another a.
 */
public abstract interface a { public abstract Class<?> a();

  public abstract SubscriberMethod[] b();

  public abstract a c();
}
