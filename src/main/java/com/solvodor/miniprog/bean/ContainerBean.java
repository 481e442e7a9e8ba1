/*
 * Wraps a single AppBean, reachable both through accessors and directly through the public field.
 */
package com.solvodor.miniprog.bean;

public class ContainerBean {
    public AppBean appBean;

    public AppBean getAppBean() {
        return appBean;
    }

    public void setAppBean(AppBean appBean) {
        this.appBean = appBean;
    }
}
