/*
 * Pairs an object with the name under which it is exposed; both fields start null and change only
 * through the setters.
 */
package com.solvodor.miniprog.hostFramework.bean;

/**
 * An object exposed to the page's scripts under a name.
 */
public class NtJsInterface {
    private Object object;
    private String name;

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
