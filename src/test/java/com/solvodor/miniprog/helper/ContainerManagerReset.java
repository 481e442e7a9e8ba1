package com.solvodor.miniprog.helper;

/**
 * ContainerManager keeps its slots in statics, which outlive a test's application: each test
 * starts without them.
 */
public final class ContainerManagerReset {
    public static void reset() {
        ContainerManager.containerBeans = null;
        ContainerManager.containerClasses = null;
        ContainerManager.lifecycleCallbacks = null;
    }
}
