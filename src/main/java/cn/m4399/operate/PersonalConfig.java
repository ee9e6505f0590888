/*
 * Reads the personal index's settings from one JSON object. The welcome text and the more-links
 * are top-level strings; the circle's name, action and URL and the strategy's action and URL come
 * from their own sections. A missing field or section gives an empty string.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/** The personal index's settings: header, more links, game circle and strategy. */
public class PersonalConfig {
    private final JSONObject config;

    public PersonalConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * With no circle object, for example, getCircleUrl returns "" instead of failing. The config
     * passed to the constructor must not be null.
     */
    private String get(String section, String key) {
        JSONObject object = config.optJSONObject(section);
        return object != null ? object.optString(key) : "";
    }

    public String getWelcome() {
        return config.optString("welcome");
    }

    public String getMoreVideosUrl() {
        return config.optString("more_videos_url");
    }

    public String getMoreGamesUrl() {
        return config.optString("more_games_url");
    }

    public String getCircleName() {
        return get("circle", "name");
    }

    public String getCircleAction() {
        return get("circle", "action");
    }

    public String getCircleUrl() {
        return get("circle", "url");
    }

    public String getStrategyAction() {
        return get("strategy", "action");
    }

    public String getStrategyUrl() {
        return get("strategy", "url");
    }
}
