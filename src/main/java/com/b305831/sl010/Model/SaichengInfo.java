/*
 * Holds one schedule row read from a JSON object, plus a round name that the caller sets
 * separately.
 */
package com.b305831.sl010.Model;

import org.json.JSONObject;

/**
 * 赛程：c1状态，c2日期，c3时间，c4T1主队，c4R比分，c4T2客队；name为所属轮次
 */
public class SaichengInfo {
    private String name;
    private String c1;
    private String c2;
    private String c3;
    private String c4T1;
    private String c4R;
    private String c4T2;

    /**
     * Only the six c fields come from JSON, and name is not touched here, so setName works before
     * or after parsing. Missing keys become "" through optString.
     */
    public void setParseResponse(JSONObject response) {
        c1 = response.optString("c1");
        c2 = response.optString("c2");
        c3 = response.optString("c3");
        c4T1 = response.optString("c4T1");
        c4R = response.optString("c4R");
        c4T2 = response.optString("c4T2");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getC4T1() {
        return c4T1;
    }

    public String getC4R() {
        return c4R;
    }

    public String getC4T2() {
        return c4T2;
    }
}
