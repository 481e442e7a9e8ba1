/*
 * Initialises a CordovaFragment off the UI thread: it builds the fragment's CordovaInterface,
 * restores any saved state, and parses the config XML into preferences, plugin entries and launch
 * URL.
 */
package org.apache.cordova;

import android.os.Bundle;

final class FragmentInitThread extends Thread {
  final CordovaFragment fragment;

  final Bundle savedState;

  FragmentInitThread(CordovaFragment fragment, Bundle savedState) {
    this.fragment = fragment;
    this.savedState = savedState;
  }

  @Override
  public final void run() {
    fragment.cordovaInterface = new FragmentInterfaceImpl(this, fragment.getActivity());
    if (savedState != null) {
      fragment.cordovaInterface.restoreInstanceState(savedState);
    }
    fragment.parser = new ConfigXmlParser();
    fragment.preferences = fragment.parser.getPreferences();
    fragment.parser.parse(fragment.getActivity().getResources().getXml(fragment.getConfigXml()));
    // The intent's extras are applied only after parse has filled the preferences.
    fragment.preferences.setPreferencesBundle(fragment.getActivity().getIntent().getExtras());
    fragment.pluginEntries = fragment.parser.getPluginEntries();
    fragment.launchUrl = fragment.parser.getLaunchUrl();
    // Posted last, so the UI task runs only after every fragment field above is assigned.
    fragment.getActivity().runOnUiThread(new FragmentInitUiTask(this));
  }
}
