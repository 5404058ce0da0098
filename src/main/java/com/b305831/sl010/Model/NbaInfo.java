/*
 * Holds one NBA game read from a JSON object: both teams with their logo links, the score, a
 * numeric status, the start time and two links. Only setParseResponse writes the fields, and the
 * getters read them back.
 */
package com.b305831.sl010.Model;

import org.json.JSONObject;

/**
 * NBA比赛：status 0未开赛，1直播中，2已结束；m_link1url技术统计，m_link2url视频集锦
 */
public class NbaInfo {
    private String player1;
    private String player2;
    private String player1logo;
    private String player2logo;
    private String score;
    private int status;
    private String time;
    private String m_link1url;
    private String m_link2url;

    public void setParseResponse(JSONObject response) {
        // Absent keys become "" through optString, so after parsing none of these string getters
        // returns null.
        player1 = response.optString("player1");
        player2 = response.optString("player2");
        player1logo = response.optString("player1logo");
        player2logo = response.optString("player2logo");
        score = response.optString("score");
        // optInt gives 0 for a missing or non-numeric status, so such a game reads as not started.
        // A string "1" is coerced to 1.
        status = response.optInt("status");
        time = response.optString("time");
        m_link1url = response.optString("m_link1url");
        m_link2url = response.optString("m_link2url");
    }

    public String getPlayer1() {
        return player1;
    }

    public String getPlayer2() {
        return player2;
    }

    public String getPlayer1logo() {
        return player1logo;
    }

    public String getPlayer2logo() {
        return player2logo;
    }

    public String getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getM_link1url() {
        return m_link1url;
    }

    public String getM_link2url() {
        return m_link2url;
    }
}
