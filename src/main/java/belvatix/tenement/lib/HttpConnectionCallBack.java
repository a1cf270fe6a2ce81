/*
 * Single-method listener that a request's outcome is delivered to, as a code string and a parsed
 * reply.
 */
package belvatix.tenement.lib;

public interface HttpConnectionCallBack {
	public void onResponse(String responsecode,mServerRequest responsedata);
}
