/*
 * Keeps key/value entries in insertion order and turns them into a JSON object string. Values can
 * be plain values, a nested mMutableDictionary, or an ArrayList of mMutableDictionary, and each
 * nested level is flattened by exactly one step. Entries are only ever appended, so repeated keys
 * reach toJSON more than once.
 */
package belvatix.tenement.lib;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mMutableDictionary {
	/**
	 * Holds only mDictonary items because SetValues is the only method that adds to it, which
	 * makes the cast in get hold.
	 */
	private ArrayList<Object> _list = new ArrayList<Object>();
	/**
	 * Duplicate keys are kept here, but toJSON's put overwrites them, so the last value for a key
	 * wins.
	 */
	public void SetValues(String key,Object value){
		mDictonary item = new mDictonary();
		item.setKey(key);
		item.setValue(value);
		_list.add(item);
	}
	
	public mDictonary get(int index){
		return (mDictonary)_list.get(index);
	}
	
	public int size(){
		return _list.size();
	}
	
	public String toJSON(){
		JSONObject jsonObj = new JSONObject();
		
		try {
			for(int i=0;i<_list.size();i++){
				mDictonary item =  get(i);
				
				// The ArrayList branch is tested first and casts each element to
				// mMutableDictionary, so a list of any other type throws ClassCastException at the
				// element cast.
				if(item.getValue() instanceof ArrayList){
					
					JSONArray itemlist = new JSONArray();
					ArrayList<mMutableDictionary> _itemList = (ArrayList<mMutableDictionary>)item.getValue();
					
					for(int j = 0;j<_itemList.size();j++){
						JSONObject sublistObj = new JSONObject();
						mMutableDictionary _itemlist_item = _itemList.get(j);
						
						for(int k=0;k<_itemlist_item.size();k++){
							mDictonary _itemlist_item_item = _itemlist_item.get(k);
							// Only the first level of each element is expanded; a dictionary
							// nested inside an element is put as the raw object, not converted.
							sublistObj.put(_itemlist_item_item.getKey(), _itemlist_item_item.getValue());
						}
						
						itemlist.put(sublistObj);
					}
					
					jsonObj.put(item.getKey(), itemlist);
				}else if(item.getValue() instanceof mMutableDictionary){
					mMutableDictionary _item_item = (mMutableDictionary)item.getValue();
					
					JSONObject _item_item_jsonObj = new JSONObject();
					
					for(int j = 0;j<_item_item.size();j++){
						mDictonary _item_item_item = _item_item.get(j);
						// Same one-level expansion as for list elements: deeper dictionaries
						// inside this one are not converted.
						_item_item_jsonObj.put(_item_item_item.getKey(), _item_item_item.getValue());
					}
					
					jsonObj.put(item.getKey(), _item_item_jsonObj);
				}else{
					jsonObj.put(item.getKey(), item.getValue());
				}

			}
		} catch (JSONException e) {
			// On a JSONException the object is returned with whatever entries were already put.
			e.printStackTrace();
		}
		
		return jsonObj.toString();
	}
	
	public mMutableDictionary init(String jsonStr){
		mMutableDictionary returnObj = new mMutableDictionary();
		
		try {
			new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return returnObj;
	}
}
