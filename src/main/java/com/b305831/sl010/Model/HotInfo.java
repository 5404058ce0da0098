/*
 * Holds one league name, written and read through a plain setter and getter.
 */
package com.b305831.sl010.Model;

/**
 * 热门联赛
 */
public class HotInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
