package com.solvodor.miniprog.libs.org.greenrobot.eventbus.util;

import org.greenrobot.eventbus.EventBus;

public final class a
{
  EventBus a;

  /**
   * Returns the field when it is set and otherwise falls back to EventBus.getDefault().
   */
  final EventBus a()
  {
    if (this.a != null)
      return this.a;
    return EventBus.getDefault();
  }
}
