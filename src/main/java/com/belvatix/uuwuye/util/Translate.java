/*
 * Maps numeric status and type codes from the server to Chinese display labels, and maps action
 * names to indexes.
 */
package com.belvatix.uuwuye.util;

public class Translate {

	/**
	 * 维修请求状态
	 * 
	 * @param state
	 * @return
	 */
	public static String StateforRepairs(String state) {
		// Integer.valueOf throws NumberFormatException for non-numeric input. A number outside 0
		// to 3 is returned unchanged as the original string, so "7" gives "7".
		int state_temp = Integer.valueOf(state);
		switch (state_temp) {
		case 0:
			state = "待处理";
			break;
		case 1:
			state = "处理中";
			break;
		case 2:
			state = "待回访";
			break;
		case 3:
			state = "已回访";
			break;
		}
		return state;
	}

	/**
	 * 投诉状态
	 * 
	 * @param state
	 * @return
	 */
	public static String StateforComplaint(String state) {
		int state_temp = Integer.valueOf(state);
		switch (state_temp) {
		case 0:
			state = "待处理";
			break;
		case 1:
			state = "处理中";
			break;
		case 2:
			state = "已处理";
			break;
		}
		return state;
	}

	/**
	 * 预约状态
	 * 
	 * @param state
	 * @return
	 */
	public static String StateforVisit(String state) {
		int state_temp = Integer.valueOf(state);
		switch (state_temp) {
		case 0:
			state = "待审核";
			break;
		case 1:
			state = "通过";
			break;
		case 2:
			state = "拒绝";
			break;
		}
		return state;
	}

	/**
	 * 投诉意见类型
	 * 
	 * @param state
	 * @return
	 */
	public static String TypeforAdvice(String state) {
		String typename;
		// Only codes 41 to 46 have labels; any other number gives a single space.
		int type = Integer.valueOf(state);
		switch (type) {
		case 41:
			typename = "安全秩序";
			break;
		case 42:
			typename = "清洁绿化";
			break;
		case 43:
			typename = "公共投诉";
			break;
		case 44:
			typename = "客服服务";
			break;
		case 45:
			typename = "APP使用";
			break;
		case 46:
			typename = "其他";
			break;
		default:
			typename = " ";
			break;
		}
		return typename;
	}

	/**
	 * Returns 0 for "repair", 1 for "advice" and -1 for anything else, null included, since the
	 * constant is the receiver of equals.
	 */
	public static int ActionIndex(String action){
		int index = -1;
		if("repair".equals(action)){
			index = 0;
		}else if("advice".equals(action)){
			index = 1;
		}
		return index;
	}
}
