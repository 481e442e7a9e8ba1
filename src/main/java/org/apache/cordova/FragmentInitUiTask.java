/*
 * Runs fragment.init through the owner thread; a second run does nothing, since init returns once
 * appView exists.
 */
package org.apache.cordova;

/**
 * Goes on with a CordovaFragment's start on the UI thread once FragmentInitThread has read the
 * configuration: builds the web view.
 */
final class FragmentInitUiTask implements Runnable {
    final FragmentInitThread owner;

    FragmentInitUiTask(FragmentInitThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.init();
    }
}
