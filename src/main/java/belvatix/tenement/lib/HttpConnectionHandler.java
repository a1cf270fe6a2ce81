/*
 * Delivers a reply posted as a Message to the stored callback: the bundle's "status" string
 * becomes the tag, and its "data" string is wrapped in an mServerRequest.
 */
package belvatix.tenement.lib;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the answer that HttpConnectionRunable posts back to the callback on this thread.
 */
public class HttpConnectionHandler extends Handler {
	private HttpConnectionCallBack _callback;

	public HttpConnectionHandler(HttpConnectionCallBack callback) {
		this._callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		String tag = msg.getData().getString("status");
		String data = msg.getData().getString("data");
		_callback.onResponse(tag, new mServerRequest(data));
	}
}
