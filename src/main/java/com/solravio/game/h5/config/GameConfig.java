/*
 * Read-only view over the loaded properties, with a default for each absent key: empty strings for
 * app_id and game_url, and "0" for log_flag. The constructor is package-private, so only code in
 * this package can build one.
 */
package com.solravio.game.h5.config;

import java.util.Properties;

/**
 * 游戏配置：appId、游戏地址、日志开关
 */
public class GameConfig {
	private final Properties values;

	GameConfig(Properties values) {
		this.values = values;
	}

	public String getAppId() {
		return values.getProperty("app_id", "");
	}

	public String getGameUrl() {
		return values.getProperty("game_url", "");
	}

	/** "1"为打开日志 */
	public String getLogFlag() {
		return values.getProperty("log_flag", "0");
	}
}
