/*
 * Persists per-item "show" flags and a touch marker in a private SharedPreferences file, and
 * copies or compares strings between a Bundle and that file. The constructor only stores the
 * context and bundle; init replaces them and creates the one Editor that every write goes through.
 * The setXxxIsShow methods and markTouchFw stage a value and commit at once. copyString and
 * putBoolean only stage, so their changes stay pending until commit or any committing setter runs.
 * The static coordinate, screen size and URL fields are shared by all instances.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Wraps the "solravio_fw_sp" preferences file plus a Bundle of incoming values. init must run before
 * any get or set, because prefs and editor are only created there.
 */
public class FloatPrefs {
		
	private Context context;	
	private SharedPreferences prefs; 
	private SharedPreferences.Editor editor;
	private Bundle bundle;
	public static int touchX=0;
	public static int touchY=0;
	public static int rawX=0;
	public static int rawY=0;
	public static int screenWidth=0;
	public static int screenHeight=0;
	private String prefsName="solravio_fw_sp";
	
	/**
	 * Static URLs shared across instances; ViewClickListener opens ltUrl for the first extension
	 * item and kfUrl for the second, and shows a tip instead when the chosen one is empty.
	 */
	public static String ucUrl="";
	public static String ltUrl="";
	public static String gfUrl="";
	public static String kfUrl="";
	
	public String ucDisplayTimeKey="uc_display_time";
	public String ltDisplayTimeKey="lt_display_time";
	public String gfDisplayTimeKey="gf_display_time";
	public String kfDisplayTimeKey="kf_display_time";
	public String ext1DisplayTimeKey="ext1_display_time";
	public String ext2DisplayTimeKey="ext2_display_time";
	
	/**
	 * Keys under which each menu item's show flag is stored; every isXxxShow getter returns false
	 * for a key that was never written.
	 */
	public String ucIsShowKey="uc_display_isShow";
	public String ltIsShowKey="lt_display_isShow";
	public String gfIsShowKey="gf_display_isShow";
	public String kfIsShowKey="kf_display_isShow";
	public String ext1IsShowKey="ext1_display_isShow";
	public String ext2IsShowKey="ext2_display_isShow";
	public String isShowMessageKey="IsShowMessage";//是否显示最新消息

	private String touchFwKey = "isTouchFW";
	
	public FloatPrefs(Context context,Bundle bundle){
		this.context=context;
		this.bundle=bundle;
	}
	
	/**
	 * Commit writes synchronously, so isTouchFw returns true from here on, also after the process
	 * restarts, since the flag lives in the preferences file.
	 */
	public void markTouchFw(){
		this.editor.putBoolean(this.touchFwKey, true);
		this.editor.commit();
	}
	
	public void init(Context context , Bundle bundle){
		this.context=context;
		this.bundle=bundle;
		// One editor is kept and reused for every write.
		this.prefs=this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.editor=this.prefs.edit();
	}
	
	/**
	 * Every setter commits the shared editor, so anything staged earlier by copyString or
	 * putBoolean is persisted along with this flag.
	 */
	public void setUcIsShow(Boolean isShow){
		this.editor.putBoolean(this.ucIsShowKey, isShow);
		this.editor.commit();
	}

	/**
	 * Stages the Bundle's string under the same key without committing; it reaches the file only
	 * at the next commit.
	 */
	public void copyString(String key){
		this.editor.putString(key, this.bundle.getString(key));
	}
	
	public void putBoolean(String key, Boolean value){
		this.editor.putBoolean(key, value);
	}
	
	/**
	 * Returns false until markTouchFw has been called at least once.
	 */
	public Boolean isTouchFw(){
		return this.prefs.getBoolean(this.touchFwKey,false);
	}
	
	/**
	 * True when the Bundle string and the stored string are the same reference or equal, with a
	 * missing stored key read as "". Example: stored "a", bundle "a" gives true; nothing stored,
	 * bundle "x" compares "x" with "" and gives false.
	 */
	public Boolean isSameValue(String key){
		if((this.bundle.getString(key)==this.prefs.getString(key, ""))||(this.bundle.getString(key).equals(this.prefs.getString(key, "")))){
			return true;
		}
		return false;
	}
	
	public void setLtIsShow(Boolean isShow)
	{
		this.editor.putBoolean(this.ltIsShowKey, isShow);
		this.editor.commit();
	}

	public Boolean isUcShow(){
		return this.prefs.getBoolean(this.ucIsShowKey, false);
	}

	public void setGfIsShow(Boolean isShow){
		this.editor.putBoolean(this.gfIsShowKey, isShow);
		this.editor.commit();
	}

	public Boolean isLtShow(){
		return this.prefs.getBoolean(this.ltIsShowKey, false);
	}

	public void setKfIsShow(Boolean isShow){
		this.editor.putBoolean(this.kfIsShowKey, isShow);
		this.editor.commit();
	}

	public Boolean isGfShow(){
		return this.prefs.getBoolean(this.gfIsShowKey, false);
	}

	public void setExt1IsShow(Boolean isShow){
		this.editor.putBoolean(this.ext1IsShowKey, isShow);
		this.editor.commit();
	}

	public Boolean isKfShow(){
		return this.prefs.getBoolean(this.kfIsShowKey, false);
	}

	public void setExt2IsShow(Boolean isShow){
		this.editor.putBoolean(this.ext2IsShowKey, isShow);
		this.editor.commit();
	}

	public Boolean isExt1Show(){
		return this.prefs.getBoolean(this.ext1IsShowKey, false);
	}

	public Boolean isExt2Show(){
		return this.prefs.getBoolean(this.ext2IsShowKey, false);
	}
	
	/**
	 * Flushes whatever copyString and putBoolean staged; the commit result is not checked.
	 */
	public void commit(){
		this.editor.commit();
	}
}
