/*
 * Parses a server reply string into a status (code and message) and an optional data payload. A
 * missing "status" key or unparseable text always produces code 1, so a caller can check
 * getStatus().getCode() without a null test. The payload is kept only when "data" holds an object
 * or an array; anything else leaves it null.
 */
package belvatix.tenement.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class mServerRequest {
	private mServerRequestStatus _status = null;
	private Object _data = null;
	
	public mServerRequest(String resData){
		try {
			JSONObject jsonobj = new JSONObject(resData);
			if(jsonobj.has("status")){
				// When "status" is present, "message" is required; without it getString throws,
				// and the outer catch turns that into code 1.
				setStatus(new mServerRequestStatus(jsonobj.getInt("status"),jsonobj.getString("message")));
			}else{
				setStatus(new mServerRequestStatus(1,"服务器返回参数不完整,缺少status信息"));
			}
			
			try {
				if(jsonobj.has("data")){
					// The value is turned back into text and re-tokenised to find its type:
					// "[1,2]" gives a JSONArray, while "abc" or JSON null gives neither, so _data
					// stays null.
					Object json = new JSONTokener(jsonobj.getString("data")).nextValue();
					
					if(json instanceof JSONObject){
						_data = jsonobj.getJSONObject("data");
					}else if (json instanceof JSONArray) {
					    _data = jsonobj.getJSONArray("data");
					}
				}
			}catch(Exception e){
				// The inner catch keeps a status that was already parsed even when the data cannot
				// be read.
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Non-JSON text, such as an empty body or an HTML error page, ends up here as code 1
			// with the parser's message.
			setStatus(new mServerRequestStatus(1,e.getMessage()));
		}
	}
	
	public void setStatus(mServerRequestStatus status){
		_status = status;
	}
	
	public mServerRequestStatus getStatus(){
		return _status;
	}
	
	
	public void setData(Object data){
		_data = data;
	}
	
	public Object getData(){
		return _data;
	}
}
