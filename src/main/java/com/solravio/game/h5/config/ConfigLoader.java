/*
 * Reads the UTF-8 properties asset into a GameConfig. If the asset is missing or unreadable, the
 * error is printed and every getter returns its default.
 */
package com.solravio.game.h5.config;

import android.content.Context;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取assets中的游戏配置
 */
public class ConfigLoader {
	public static final String CONFIG_FILE = "solravio_game.properties";

	public static GameConfig load(Context context) {
		Properties values = new Properties();
		try {
			values.load(new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new GameConfig(values);
	}
}
