package com.solvodor.miniprog.libs.org.greenrobot.eventbus.util;

import com.solvodor.miniprog.libs.org.greenrobot.eventbus.c;

public final class a
{
  c a;

  /**
   * Returns the field when it is set and otherwise falls back to c.a().
   */
  final c a()
  {
    if (this.a != null)
      return this.a;
    return c.a();
  }
}
