/*
 * Mutable pair of a numeric status code and message; mServerRequest uses code 1 for failures it
 * detects itself.
 */
package belvatix.tenement.lib;

public class mServerRequestStatus {
	private int _code = 0;
	private String _msg = "";
	
	public mServerRequestStatus(int code,String msg){
		_code = code;
		_msg = msg;
	}
	
	public void setCode(int code){
		_code = code;
	}
	
	public int getCode(){
		return _code;
	}
	
	public void setMsg(String msg){
		_msg = msg;
	}
	
	public String getMsg(){
		return _msg;
	}
}
