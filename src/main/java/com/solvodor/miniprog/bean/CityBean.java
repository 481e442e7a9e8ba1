/*
 * Holds only a city name, which getFieldIndexBy also returns as the index key.
 */
package com.solvodor.miniprog.bean;

import com.solvodor.miniprog.libs.me.yokeyword.indexablerv.e;

/**
 * A city of the city picker, indexed by its name.
 */
public class CityBean implements e {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getFieldIndexBy() {
        // A city with no name set gives a null index key.
        return name;
    }
}
