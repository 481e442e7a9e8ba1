/*
 * CordovaInterfaceImpl for a fragment that forwards every onMessage call to the fragment that
 * created it and returns its result.
 */
package org.apache.cordova;

import android.app.Activity;

final class FragmentInterfaceImpl extends CordovaInterfaceImpl {
  final FragmentInitThread owner;

  FragmentInterfaceImpl(FragmentInitThread owner, Activity activity) {
    super(activity);
    this.owner = owner;
  }

  @Override
  public final Object onMessage(String id, Object data) {
    return owner.fragment.onMessage(id, data);
  }
}
