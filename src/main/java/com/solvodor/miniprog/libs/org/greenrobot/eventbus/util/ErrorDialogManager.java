package com.solvodor.miniprog.libs.org.greenrobot.eventbus.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

public final class ErrorDialogManager
{
  public static b<?> a = null;

  /**
   * Registers itself with the EventBus taken from the static ErrorDialogManager.a on create and on every
   * later resume, and unregisters on pause, so it is registered only while resumed.
   */
  public static class SupportManagerFragment extends Fragment
  {
    private EventBus a;
    private boolean b = false;

    public void onCreate(Bundle paramBundle)
    {
      super.onCreate(paramBundle);
      // Requires ErrorDialogManager.a to be set before this fragment is created, otherwise this
      // dereference throws a NullPointerException.
      this.a = ErrorDialogManager.a.a.a();
      this.a.register(this);
      // Marks that onCreate already registered, so the resume that follows skips a second
      // registration.
      this.b = true;
    }

    public void onPause()
    {
      this.a.unregister(this);
      super.onPause();
    }

    public void onResume()
    {
      super.onResume();
      // The first resume right after onCreate is already registered
      if (this.b)
      {
        this.b = false;
        return;
      }
      // Looks up the EventBus again on each resume, so a replacement of ErrorDialogManager.a.a between pause
      // and resume takes effect.
      this.a = ErrorDialogManager.a.a.a();
      this.a.register(this);
    }
  }
}
