/*
 * String constants used as storage keys for values such as building code and name, account,
 * password, push setting, community and user ids, cached repair and feedback lists with their
 * search conditions, and staff details, plus identifiers for the notice, repair and visitor
 * features and their check and assignment variants. The fields are public static but not final, so
 * any code may reassign one and every later reader sees the new text.
 */
package belvatix.tenement.model;

public class Key {
	/**
	 * 楼栋G码
	 */
	public static String LGCODE = "lgcode";

	/**
	 * 楼栋名称
	 */
	public static String OBJECTNAME = "objectname";

	/**
	 * 账号
	 */
	public static String ACCOUNT = "account";
	
	/**
	 * 是否打开推送
	 */
	public static String PUSH = "push";

	/**
	 * 小区ID
	 */
	public static String COMMUNITYID = "communityid";

	/**
	 * ID
	 */
	public static String UID = "uid";
	/**
	 * 密码
	 */
	public static String PASSWORD = "password";
	/**
	 * 是否是主管
	 */
	public static String ISBOSS = "isBoos";
	/**
	 * 可修仓库
	 */
	public static String REPAIRS_LIST = "repairs_list";
	/**
	 * 报修的搜索条件
	 */
	public static String REPAIRS_SEARCH = "repairs_search";
	/**
	 * 个人信息仓库
	 */
	public static String REPAIRS_STAFF = "repairs_staff";

	/**
	 * 意见的搜索条件
	 */
	public static String ADVICES_SEARCH = "advices_search";

	/**
	 * 意见的缓存
	 */
	public static String ADVICES = "advices";

	/**
	 * 工程师id
	 */
	public static String STAFFID = "staff_Id";

	/**
	 * 工程师名称
	 */
	public static String STAFF_NAME = "staff_Name";

	/**
	 * 工程师
	 */
	public static String STAFF = "staff";

	/**
	 * 检查明细自能指派使用的
	 */
	public static String FLAG = "flag";

	/**
	 * 电子公告id
	 */
	public static String app_advice = "app_advice";

	/**
	 * Repair counterpart of app_advice, used alongside the repair check and assignment keys below.
	 */
	public static String app_repair = "app_repair";

	/**
	 * 电子公告检查
	 */
	public static String app_advice_check = "app_advice_check";
	/**
	 * 报修信息检查
	 */
	public static String app_repair_check = "app_repair_check";

	/**
	 * 电子公告指派
	 */
	public static String app_advice_zhipai = "app_advice_zhipai";

	/**
	 * 报修信息指派
	 */
	public static String app_repair_zhipai = "app_repair_zhipai";
	/**
	 * 访客记录
	 */
	public static String app_visitor = "app_visitor";
	/**
	 * 访客记录信息检查
	 */
	public static String app_visitor_check = "app_visitor_check";
}
