/*
 * Static holders for the last update response, its status code (starting at -11) and a device
 * token.
 */
package belvatix.tenement.model;

import com.umeng.update.UpdateResponse;

public class Gloal {

	/**
	 * 更新信息
	 */
	public static UpdateResponse updateInfo;

	/**
	 * 更新状态
	 */
	public static int updateStatus = -11;

	public static String device_token;

}
