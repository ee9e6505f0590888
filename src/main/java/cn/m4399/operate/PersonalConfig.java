package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The personal index's settings: header, more links, game circle and strategy.
 */
public class PersonalConfig {
    private final JSONObject config;
    private final JSONObject circle;
    private final JSONObject strategy;

    public PersonalConfig(JSONObject config) {
        this.config = config;
        circle = section(config, "circle");
        strategy = section(config, "strategy");
    }

    private static JSONObject section(JSONObject config, String key) {
        JSONObject section = config.optJSONObject(key);
        return section != null ? section : new JSONObject();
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
        return circle.optString("name");
    }

    public String getCircleAction() {
        return circle.optString("action");
    }

    public String getCircleUrl() {
        return circle.optString("url");
    }

    public String getStrategyAction() {
        return strategy.optString("action");
    }

    public String getStrategyUrl() {
        return strategy.optString("url");
    }
}
