/*
 * Runs one form-encoded HTTP POST off the calling thread, reads the whole reply body as text and
 * posts it to the handler. Every result, success or failure, is sent as a Message whose Bundle
 * holds "status" (the caller's tag) and "data" (the body text or a failure JSON). The order is
 * fixed: encode, post, read, send, then shut the client down.
 */
package belvatix.tenement.lib;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpConnectionRunable implements Runnable {
	
	/**
	 * Receives the result Message and is the only way results leave this thread.
	 */
	private HttpConnectionHandler _handler;
	private ArrayList<NameValuePair> _params;
	private String _url;
	/**
	 * Echoed back unchanged as "status" so the receiver can tell requests apart.
	 */
	private String _tag;
	
	public HttpConnectionRunable(HttpConnectionHandler handler,String url,ArrayList<NameValuePair> params,String tag){
		this._handler = handler;
		this._params = params;
		this._url = url;
		this._tag = tag;
	}

	@Override
	public void run() {
		try{
		      // Encodes the pairs as an application/x-www-form-urlencoded body, for example
		      // time=..&data=..
		      HttpEntity requestHttpEntity = new UrlEncodedFormEntity(_params);
		      
		      HttpPost httpPost = new HttpPost(_url);
		      Log.d("UU", _url);
		      httpPost.setEntity(requestHttpEntity);
		      
		      HttpClient httpClient = new DefaultHttpClient();
		      // This changes the process-wide default SSL socket factory, not only this client, so
		      // it affects every later HTTPS connection that uses the default factory.
		      SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		      
		      HttpResponse response = httpClient.execute(httpPost);
		      
		      // The reply is read fully before the connection manager is shut down, because
		      // shutting down first would close the content stream.
		      responseAction(response);
		      httpClient.getConnectionManager().shutdown();
		    }
		    catch (Exception e)
		    {
		      e.printStackTrace();
		      // The callback still answers, with a failure status and the error as its message.
		      Message msg = new Message();
		      // Both paths use the same "status" and "data" keys, so the receiver needs no
		      // separate error branch.
		      msg.getData().putString("status",_tag);
		      msg.getData().putString("data",failure(e));
		      _handler.sendMessage(msg);
		    }

	}
	
	public void responseAction(HttpResponse response){
		HttpEntity httpEntity;
		// A null response returns without sending any Message, so the callback never fires for it.
		if (response == null) return;
		httpEntity = response.getEntity();
		
		String result = "";
		
	    try
	    {
	      InputStream inputStream = httpEntity.getContent();
	      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	      String line = "";
	      // readLine strips line terminators, so a body of "a\nb" arrives as "ab"; this is
	      // harmless for JSON but not for line-based text.
	      while ((line = reader.readLine()) != null)
	        result = result + line;
	    } 
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      result = failure(e);
	    }
	    
	    // A read error midway replaces any text already read with the failure JSON.
	    Bundle b = new Bundle();
		b.putString("status",_tag);
		b.putString("data",result);
	    Message msg = new Message();
	    msg.setData(b);
	    _handler.sendMessage(msg);
	}

	/** What the callback gets when the request or its reading fails: status 1, the error as message. */
	private static String failure(Exception e) {
		// quote escapes the error text into a JSON string, so an IOException gives
		// {"status":1,"message":"java.io.IOException: ..."}, which mServerRequest parses as code
		// 1.
		return "{\"status\":1,\"message\":" + JSONObject.quote(e.toString()) + "}";
	}
}
