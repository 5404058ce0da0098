/*
 * Holds one news item read from a JSON object: its title, date, author, page link and up to three
 * thumbnail links, which the getters return.
 */
package com.b305831.sl010.Model;

import org.json.JSONObject;

/**
 * 新闻
 */
public class HomeInfo {
    private String title;
    private String date;
    private String author;
    private String url;
    private String thumb1;
    private String thumb2;
    private String thumb3;

    public void setParseResponse(JSONObject response) {
        // optString gives "" for a missing key, so an item without thumbnail_pic_s03 has an empty
        // thumb3 rather than null. The author comes from the author_name key.
        title = response.optString("title");
        date = response.optString("date");
        author = response.optString("author_name");
        url = response.optString("url");
        thumb1 = response.optString("thumbnail_pic_s");
        thumb2 = response.optString("thumbnail_pic_s02");
        thumb3 = response.optString("thumbnail_pic_s03");
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb1() {
        return thumb1;
    }

    public String getThumb2() {
        return thumb2;
    }

    public String getThumb3() {
        return thumb3;
    }
}
