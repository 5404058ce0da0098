// Stand-in for the news, football league and NBA servers that the app calls
// (http://v.juhe.cn/toutiao/index, http://op.juhe.cn/onebox/football/league and
// http://op.juhe.cn/onebox/basketball/nba), which can't be had here. An HTTP server on
// 127.0.0.1:80 (the hosts file named in the pom sends both host names there) that builds each answer
// from its own small data, chosen by the query: news by type, a league by its name. A missing key,
// an unknown type or an unknown league gets an error answer: error_code and status not 0, no result.
// With errorPage set, every request gets that page as HTML with status 502, as a failing gateway sends.
package juhe;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JuheServer {

    /** News by type: each row is {author, title}; an empty author stands for none. */
    public final Map<String, String[][]> news = new LinkedHashMap<>();
    /** Each league's four teams, then its three top scorers. */
    public final Map<String, String[][]> leagues = new LinkedHashMap<>();
    /** NBA games: {team 1, team 2, score, status}. */
    public final String[][] games = {{"湖人", "勇士", "VS", "0"}, {"凯尔特人", "热火", "87-80", "1"}, {"掘金", "太阳", "121-117", "2"}};

    /** When set, the page that answers every request in place of JSON. */
    public volatile String errorPage;

    private final HttpServer server;

    public JuheServer() throws IOException {
        news.put("tiyu", new String[][]{{"新浪体育", "中超联赛新赛季赛程发布"}, {"", "短道速滑世界杯中国队摘金"}, {"网易体育", "女排联赛半程回顾"}});
        news.put("top", new String[][]{{"人民网", "今日要闻速览"}});
        leagues.put("英超", new String[][]{{"热刺", "纽卡斯尔", "阿斯顿维拉", "曼联"}, {"孙兴慜", "伊萨克", "沃特金斯"}});
        leagues.put("西甲", new String[][]{{"皇家社会", "毕尔巴鄂", "皇家贝蒂斯", "比利亚雷亚尔"}, {"久保建英", "威廉姆斯", "莫拉莱斯"}});
        leagues.put("德甲", new String[][]{{"莱比锡", "法兰克福", "弗赖堡", "沃尔夫斯堡"}, {"奥蓬达", "马穆什", "格雷戈里奇"}});
        leagues.put("意甲", new String[][]{{"罗马", "拉齐奥", "亚特兰大", "佛罗伦萨"}, {"杜夫比", "卡斯特利亚诺斯", "雷特吉"}});
        leagues.put("法甲", new String[][]{{"里昂", "朗斯", "雷恩", "尼斯"}, {"拉卡泽特", "索托卡", "卡隆"}});
        leagues.put("中超", new String[][]{{"山东泰山", "天津津门虎", "浙江队", "河南队"}, {"克雷桑", "巴顿", "莱昂纳多"}});

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/toutiao/index", handler(this::news));
        server.createContext("/onebox/football/league", handler(this::league));
        server.createContext("/onebox/basketball/nba", handler(this::nba));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Answer {
        /** The result for this query, or null for an unknown type or league. */
        Object result(Map<String, String> query) throws Exception;
    }

    private HttpHandler handler(Answer answer) {
        return exchange -> {
            JSONObject body = new JSONObject();
            try {
                Map<String, String> query = query(exchange);
                boolean keyed = !query.getOrDefault("key", "").isEmpty();
                Object result = keyed ? answer.result(query) : null;
                int code = result != null ? 0 : keyed ? 10002 : 10001;
                body.put("reason", code == 0 ? "成功的返回" : code == 10001 ? "错误的请求KEY" : "查询不到结果");
                body.put("result", result == null ? JSONObject.NULL : result);
                body.put("error_code", code);
                body.put("status", code == 0 ? 0 : 1);
            } catch (Exception e) {
                throw new IOException(e);
            }
            String page = errorPage;
            byte[] bytes = (page != null ? page : body.toString()).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", page != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(page != null ? 502 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private JSONObject news(Map<String, String> query) throws Exception {
        String type = query.get("type");
        String[][] rows = news.get(type);
        if (rows == null) {
            return null;
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.length; i++) {
            String base = "http://img.example.com/" + type + "/" + i;
            data.put(new JSONObject().put("title", rows[i][1]).put("date", "2026-12-16 1" + i + ":00")
                    .put("author_name", rows[i][0]).put("url", "http://news.example.com/" + type + "/" + i + ".html")
                    .put("thumbnail_pic_s", base + "a.jpg").put("thumbnail_pic_s02", base + "b.jpg").put("thumbnail_pic_s03", base + "c.jpg"));
        }
        return new JSONObject().put("stat", "1").put("data", data);
    }

    private JSONObject league(Map<String, String> query) throws Exception {
        String[][] league = leagues.get(query.get("league"));
        if (league == null) {
            return null;
        }
        String[] teams = league[0];
        String[] scorers = league[1];
        JSONObject tabs = new JSONObject().put("jifenbang", "积分榜").put("sheshoubang", "射手榜");
        JSONObject views = new JSONObject();
        // Rounds 16 to 18: every team meets each other once
        int[][][] pairs = {{{0, 1}, {2, 3}}, {{0, 2}, {1, 3}}, {{0, 3}, {1, 2}}};
        for (int round = 0; round < 3; round++) {
            tabs.put("saicheng" + (round + 1), "第" + (16 + round) + "轮");
            JSONArray rows = new JSONArray();
            for (int[] pair : pairs[round]) {
                rows.put(new JSONObject().put("c1", "未开赛").put("c2", "12-" + (20 + 3 * round)).put("c3", pair[0] == 0 ? "20:00" : "22:00")
                        .put("c4T1", teams[pair[0]]).put("c4R", "VS").put("c4T2", teams[pair[1]]));
            }
            views.put("saicheng" + (round + 1), rows);
        }
        JSONArray table = new JSONArray();
        for (int i = 0; i < teams.length; i++) {
            int won = 11 - 2 * i, drawn = 2 + i, lost = 2 + i;
            table.put(new JSONObject().put("c1", "" + (i + 1)).put("c2", teams[i]).put("c41", "" + won).put("c42", "" + drawn)
                    .put("c43", "" + lost).put("c5", "" + (18 - 7 * i)).put("c6", "" + (3 * won + drawn)));
        }
        views.put("jifenbang", table);
        JSONArray goals = new JSONArray();
        for (int i = 0; i < scorers.length; i++) {
            goals.put(new JSONObject().put("c1", "" + (i + 1)).put("c2", scorers[i]).put("c3", teams[i]).put("c4", "" + (12 - 3 * i)));
        }
        views.put("sheshoubang", goals);
        return new JSONObject().put("key", query.get("league")).put("tabs", tabs).put("views", views);
    }

    private JSONObject nba(Map<String, String> query) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < games.length; i++) {
            String[] game = games[i];
            JSONObject row = new JSONObject().put("player1", game[0]).put("player2", game[1])
                    .put("player1logo", "http://img.example.com/nba/" + game[0] + ".png").put("player2logo", "http://img.example.com/nba/" + game[1] + ".png")
                    .put("score", game[2]).put("status", Integer.parseInt(game[3])).put("time", String.format("12-16 %02d:30", 8 + i))
                    .put("m_link1url", "http://nba.example.com/stats/" + i).put("m_link2url", "http://nba.example.com/video/" + i);
            list.put(new JSONObject().put("title", "12-16").put("tr", new JSONArray().put(row)));
        }
        return new JSONObject().put("title", "NBA赛程").put("list", list);
    }
}
