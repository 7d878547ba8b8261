/*
 * Read-only view over the loaded properties. Each getter looks up one key. The string getters
 * default to "", except the adapter class, which is null when the key is absent.
 */
package com.solravio.sdk.m.controller;

import java.util.Properties;

/**
 * 渠道配置：渠道适配类、渠道参数和游戏地址所带的gid、pid、mid
 */
public class PlatformConfig {
	private final Properties values;

	public PlatformConfig(Properties values) {
		this.values = values;
	}

	public String getPlatformClass() {
		return values.getProperty("platform");
	}

	public String getmAppId() {
		return values.getProperty("m_app_id", "");
	}

	public String getmAppKey() {
		return values.getProperty("m_app_key", "");
	}

	/** 1为横屏 */
	public int getGameLand() {
		// A missing key gives 0. A value that is not an integer after trimming throws
		// NumberFormatException to the caller.
		return Integer.parseInt(values.getProperty("game_land", "0").trim());
	}

	public String getGid() {
		return values.getProperty("gid", "");
	}

	public String getPid() {
		return values.getProperty("pid", "");
	}

	public String getMid() {
		return values.getProperty("mid", "");
	}
}
