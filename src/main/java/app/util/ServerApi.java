/*
 * Fetches one page of the server list over HTTP and parses its JSON into a ServerResult with Gson.
 * getInstance lazily creates one shared instance and does not use its Context argument.
 */
package app.util;

import android.content.Context;

import com.google.gson.Gson;
import com.wancms.sdk.domain.ServerResult;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ServerApi {
    /** SDK服务器地址，可用系统属性 wancms.server 改指 */
    public static final String SERVER = "http://sdk.acmegames.example/cdcloud/";
    public static ServerApi instance;

    public static synchronized ServerApi getInstance(Context context) {
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    /** 取开服列表的一页，type 1为已开服，0为即将开服 */
    public ServerResult getServers(String page, String type) throws Exception {
        // The base URL is read on every call, so a system property set by the tests takes effect
        // on the next request.
        URL url = new URL(System.getProperty("wancms.server", SERVER) + "getServers?page="
                + URLEncoder.encode(page, "UTF-8") + "&type=" + URLEncoder.encode(type, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // A timeout after 5 s or an error status throws out of getServers; the finally still
        // disconnects.
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(reader, ServerResult.class);
        } finally {
            connection.disconnect();
        }
    }
}
