/*
 * Holds one top-scorer row read from a JSON object, with every column kept as a string.
 */
package com.b305831.sl010.Model;

import org.json.JSONObject;

/**
 * 射手榜：c1排名，c2球员，c3球队，c4进球
 */
public class SheshouInfo {
    private String c1;
    private String c2;
    private String c3;
    private String c4;

    public void setParseResponse(JSONObject response) {
        // A missing key gives "" through optString, so after parsing a column may be empty but
        // never null.
        c1 = response.optString("c1");
        c2 = response.optString("c2");
        c3 = response.optString("c3");
        c4 = response.optString("c4");
    }

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public String getC3() {
        return c3;
    }

    public String getC4() {
        return c4;
    }
}
