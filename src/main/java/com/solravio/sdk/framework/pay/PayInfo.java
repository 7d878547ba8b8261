/*
 * Holds a payment order and its role data as nine public string fields, converted to and from a
 * map with snake_case keys such as order_no and role_id.
 */
package com.solravio.sdk.framework.pay;

import java.util.HashMap;

/**
 * 支付信息，来自游戏的支付参数
 */
public class PayInfo {
	public String money;
	public String orderNo;
	public String orderName;
	public String orderExt;
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String serverId;
	public String serverName;

	/**
	 * A missing key leaves its field null; the map itself must not be null.
	 */
	public static PayInfo fromMap(HashMap<String, String> info) {
		PayInfo payInfo = new PayInfo();
		payInfo.money = info.get("money");
		payInfo.orderNo = info.get("order_no");
		payInfo.orderName = info.get("order_name");
		payInfo.orderExt = info.get("order_ext");
		payInfo.roleId = info.get("role_id");
		payInfo.roleName = info.get("role_name");
		payInfo.roleLevel = info.get("role_level");
		payInfo.serverId = info.get("server_id");
		payInfo.serverName = info.get("server_name");
		return payInfo;
	}

	/**
	 * All nine keys are always written, with null values for unset fields, so fromMap(toMap())
	 * restores the same fields.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("money", money);
		map.put("order_no", orderNo);
		map.put("order_name", orderName);
		map.put("order_ext", orderExt);
		map.put("role_id", roleId);
		map.put("role_name", roleName);
		map.put("role_level", roleLevel);
		map.put("server_id", serverId);
		map.put("server_name", serverName);
		return map;
	}
}
