package com.solvodor.miniprog.libs.org.greenrobot.eventbus.a;

import com.solvodor.miniprog.libs.org.greenrobot.eventbus.l;

/**
 * Declares accessor a() returning a Class, b() returning an l array, and c() returning another a.
 */
public abstract interface a { public abstract Class<?> a();

  public abstract l[] b();

  public abstract a c();
}
