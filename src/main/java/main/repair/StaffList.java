/*
 * Lets the user pick one staff member from a list loaded for the local user's community, and
 * returns the pick to the calling screen. FLAG chooses between the repair-staff and advice-staff
 * APIs. onCreate sets api before Initview, because Initview starts the request. A tap marks the
 * row in map, places the chosen mStaff under Key.STAFF with result code
 * RepairDetails2Activity.RD_RESULT, and finishes.
 */
package main.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.adapter.SelectAdapter;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.lib.mServerRequest;
import belvatix.tenement.model.Key;
import belvatix.tenement.model.mStaff;

public class StaffList extends BaseActivity {
	ArrayList<mStaff> lists;
	SelectAdapter adapter;
	/**
	 * Shared with SelectAdapter; after a tap it holds only the tapped position.
	 */
	HashMap<Integer, String> map;
	private ListView mListview;
	private Server_API api;
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		boolean flag = getIntent().getBooleanExtra(Key.FLAG,false);
		// api must be assigned here, before Initview calls InitHttpData, which reads it.
		api = flag ? Server_API.UU_TENEMENT_API_REPAIRS_STAFF : Server_API.UU_TENEMENT_API_ADVICES_STAFF;
		Initview();
		back = (TextView)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void Initview() {
		map = new HashMap<Integer, String>();
		mListview = (ListView) findViewById(R.id.common_listview);
		lists = new ArrayList<mStaff>();
		adapter = new SelectAdapter(this, lists, map);
		mListview.setAdapter(adapter);
		InitHttpData();
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 将选中的人员告诉主界面
				map.clear();
				// Clearing first keeps one marked entry, so a tap on row 2 leaves the map as {2}.
				map.put(position, "String");

				adapter.notifyDataSetChanged();
				Intent intent = new Intent(); 
				// This ListView has no header row, so position indexes lists directly.
				mStaff staff = lists.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Key.STAFF, staff);
				intent.putExtras(bundle);
				// The caller reads the staff from the result extras under Key.STAFF; finish
				// returns to it at once.
				setResult(RepairDetails2Activity.RD_RESULT, intent);
				finish();
			}
		});

	}

	private void InitHttpData() {
		RequestParams params = new RequestParams();
		// The community id sent is the local user's uid.
		params.put("communityid", Base.LocalUser.getUid());
		NetRestClient.get(this, api, params,
				new MyJsonHttpResponseHendler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						mServerRequest mServerRequest = new mServerRequest(response.toString());
						// Every code other than 1 is treated as success, and the data is expected
						// to be a JSON array of staff, or null when there is none.
						if (mServerRequest.getStatus().getCode() != 1) {
							JSONArray array = (JSONArray) mServerRequest.getData();

							// A null array skips the loop, leaving the list empty.
							for (int i = 0; array != null && i < array.length(); i++) {

								try {
									JSONObject object = (JSONObject) array.get(i);
									mStaff staff = new mStaff();
									// The server's ID fills both the id and the staffId fields.
									staff.setId(object.getString("ID"));
									staff.setStaffId(object.getString("ID"));
									staff.setStaffName(object.getString("RealName"));
									staff.setJobID(object.getString("JobID"));
									staff.setPhone(object.getString("Mobile"));
									lists.add(staff);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
							adapter.notifyDataSetChanged();
						} else {
							// Status code 1 shows the server message and adds no rows.
							showToast(mServerRequest.getStatus().getMsg());
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
