/*
 * Holds one key and an untyped value, each set and read on its own; callers cast the value
 * themselves.
 */
package belvatix.tenement.lib;

public class mDictonary {
	private String _key;
	private Object _value;

	public void setKey(String key) {
		_key = key;
	}

	public String getKey() {
		return _key;
	}

	public void setValue(Object value) {
		_value = value;
	}

	public Object getValue() {
		return _value;
	}
}
