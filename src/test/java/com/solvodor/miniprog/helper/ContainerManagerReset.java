/*
 * Clears these statics before and after tests that use ContainerManager, so no slots and no cached
 * client carry into the next test.
 */
package com.solvodor.miniprog.helper;

import com.solvodor.miniprog.network.ApiClient;

import org.robolectric.util.ReflectionHelpers;

/**
 * ContainerManager keeps its slots in statics, and ApiClient the server address it was first
 * built with; both outlive a test's application (and its stub server): each test starts without
 * them.
 */
public final class ContainerManagerReset {
    public static void reset() {
        ContainerManager.containerBeans = null;
        ContainerManager.containerClasses = null;
        ContainerManager.lifecycleCallbacks = null;
        // The instance field is set through reflection, so the next use builds a new client.
        ReflectionHelpers.setStaticField(ApiClient.class, "instance", null);
    }
}
