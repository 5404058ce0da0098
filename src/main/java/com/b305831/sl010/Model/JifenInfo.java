/*
 * Holds one standings row read from a JSON object. Every column, numeric ones included, is kept as
 * the string the server sent.
 */
package com.b305831.sl010.Model;

import org.json.JSONObject;

/**
 * 积分榜：c1排名，c2球队，c41胜，c42平，c43负，c5净胜球，c6积分
 */
public class JifenInfo {
    private String c1;
    private String c2;
    private String c41;
    private String c42;
    private String c43;
    private String c5;
    private String c6;

    public void setParseResponse(JSONObject response) {
        // optString turns a missing key into "", so a row without c5 has an empty value rather
        // than null. No number is parsed, so a value such as "-3" passes through unchanged.
        c1 = response.optString("c1");
        c2 = response.optString("c2");
        c41 = response.optString("c41");
        c42 = response.optString("c42");
        c43 = response.optString("c43");
        c5 = response.optString("c5");
        c6 = response.optString("c6");
    }

    public String getC1() {
        return c1;
    }

    public String getC2() {
        return c2;
    }

    public String getC41() {
        return c41;
    }

    public String getC42() {
        return c42;
    }

    public String getC43() {
        return c43;
    }

    public String getC5() {
        return c5;
    }

    public String getC6() {
        return c6;
    }
}
