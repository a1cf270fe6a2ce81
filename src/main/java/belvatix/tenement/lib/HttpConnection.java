/*
 * Builds a form POST carrying the time and data values from params and aims it at Base.URL plus
 * the endpoint path plus lgcode. It runs the request on a new thread, and the result comes back
 * through a handler that wraps the callback.
 */
package belvatix.tenement.lib;

import com.belvatix.uuwuye.base.Base;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnection {
	public static void createConnection(String lgcode,Server_API api,mServerParames params,HttpConnectionCallBack callback,String tag){
		HttpConnectionHandler handler = new HttpConnectionHandler(callback);
		
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(new BasicNameValuePair("time",params.getTime()));
		pairList.add(new BasicNameValuePair("data",params.getData()));
		
		// lgcode is appended straight after the path, so for paths ending in "/" it becomes the
		// resource id.
		HttpConnectionRunable runable = new HttpConnectionRunable(handler,Base.URL+api.getAPI()+lgcode,pairList,tag);
		new Thread(runable).start();
	}
}
