/*
 * Carries a timestamp taken at construction and a data string that stays empty until set.
 */
package belvatix.tenement.lib;

/**
 * The time and data fields that HttpConnection posts.
 */
public class mServerParames {
	/**
	 * Epoch milliseconds at construction; no setter changes it afterwards.
	 */
	private String _time = String.valueOf(System.currentTimeMillis());
	private String _data = "";

	public String getTime() {
		return _time;
	}

	public void setData(String data) {
		_data = data;
	}

	public String getData() {
		return _data;
	}
}
