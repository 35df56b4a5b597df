/*
 * Builds the header as JSON from GlobalState, read fresh on each call.
 */
package com.wellevia.global.core.bean;

import com.google.gson.Gson;
import com.wellevia.global.core.state.GlobalState;

import java.util.LinkedHashMap;
import java.util.Map;

/** The SDK's request header: which game, device and session a request comes from. */
public class Header {

    public static String getHeaderJson() {
        GlobalState state = GlobalState.getInstance();
        // LinkedHashMap keeps key order, giving {"gameId":…,"deviceId":…,"sessionId":…}; plain
        // Gson drops any key whose value is null.
        Map<String, String> header = new LinkedHashMap<>();
        header.put("gameId", state.getGameId());
        header.put("deviceId", state.getDeviceId());
        header.put("sessionId", state.getSessionId());
        return new Gson().toJson(header);
    }
}
