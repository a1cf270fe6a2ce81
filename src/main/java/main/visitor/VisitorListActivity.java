/*
 * Shows a paged visitor list with pull-down refresh and pull-up load-more, and lets staff pass or
 * refuse a visitor through a bottom popup. InitData fetches the current _page from the endpoint
 * named by the Intent action, appends the rows and advances _page. Tapping a row records its index
 * and id in pos and id, dims the window and shows the popup. A popup choice calls Control, which
 * sends the new state and, on success, updates that row in place. The list, the adapter, the page
 * counter and the selected row are all shared between the network callbacks and the click
 * handlers.
 */
package main.visitor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.adapter.VistorAdapter;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.model.mVistor;

public class VisitorListActivity extends BaseActivity implements View.OnClickListener{
	
	TextView title,back;
	private PullToRefreshListView refreshListView;
    private ListView listView;
    private ArrayList<mVistor> vistors;
    private VistorAdapter adapter;
    
    //选中位置与页码
    int pos = 0;
    /**
     * Starts at 1 and advances only after a non-empty page has been appended, so a failed load
     * retries the same page.
     */
    private int _page = 1;
    //弹出的框
    WindowManager.LayoutParams lp; 
	private PopupWindow pop_control;
	private String id;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.visit_listview);
		// Kept so that the row click can lower the window alpha while the popup is shown.
		lp = getWindow().getAttributes();
		InitView();
		InitData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void InitView(){
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		back.setText("访客搜索");
		back.setOnClickListener(this);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.visit_list);
		// BOTH enables pull-down from the header and pull-up from the footer; onRefresh tells the
		// two apart.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(itemClickListener);
        vistors = new ArrayList<mVistor>();
		adapter = new VistorAdapter(VisitorListActivity.this,vistors);
        listView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
        	@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull clears the rows and resets to page 1 before loading; a footer pull
				// loads the current _page and appends to what is already shown.
				if(refreshListView.isHeaderShown()){
					//下拉刷新操作
					vistors.clear();
					adapter.notifyDataSetChanged();
					_page = 1;
					InitData();
				}else{
					InitData();
				}
			}
        	
        });
        
        View popView = getLayoutInflater().inflate(R.layout.pop_actionsheet, null);  
        // The popup is built once and reused for every row, so its click listeners are set up only
        // here.
        pop_control = ShowPopWindow(popView, lp);
        
		TextView tv_cancel = (TextView) popView.findViewById(R.id.txt_cancel);
		TextView tv_pass = (TextView) popView.findViewById(R.id.txt_pass);
		TextView tv_refuse = (TextView) popView.findViewById(R.id.txt_refuse);
		
		tv_cancel.setOnClickListener(this);
		tv_pass.setOnClickListener(this);
		tv_refuse.setOnClickListener(this);
        
	}
	
	
	private void InitData(){
		this.showLoadingView();
		// The caller chooses the endpoint through the Intent action, so this screen can list
		// whatever that action names.
		String api = getIntent().getAction();
		RequestParams params = new RequestParams();
		params.put(NetRestClient.COMMUNITYID, Base.LocalUser.getUid());
		params.put(NetRestClient.PAGE, _page);
		// Pages are 10 rows each, so page 3 asks for rows 21 to 30.
		params.put(NetRestClient.PER_PAGE, 10);
		final MyJsonHttpResponseHendler responseHandler = new MyJsonHttpResponseHendler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("Vistor", response.toString());
				try {
					// getString returns the text "null" for a JSON null, which the server uses to
					// signal that there are no more rows.
					if("null".equals(response.getString("data"))){
						hideLoadingView();
						refreshListView.onRefreshComplete();
						showToast(getResources().getString(R.string.nomoredata));
					}else{
						JSONArray data = response.getJSONArray("data");
						for(int i = 0; i < data.length(); i++){
							JSONObject oj = data.getJSONObject(i);
							mVistor vistor = new mVistor();
							vistor.setCreateTime(oj.getString("createtime"));
							vistor.setID(oj.getString("id"));
							vistor.setName(oj.getString("name"));
							vistor.setPhone(oj.getString("mobile"));
							vistor.setState(oj.getString("state"));
							vistor.setUserAddress(oj.getString("address"));
							vistor.setUserid(oj.getString("userid"));
							vistor.setUserName(oj.getString("username"));
							vistor.setUserPhone(oj.getString("usermobile"));
							String starttime = oj.getString("starttime");
							String endtime = oj.getString("endtime");
							// Both times must be at least 10 characters long: a start of the form
							// YYYY-MM-DD... plus an end of ...-MM-DD... give "YYYY-MM-DD~MM-DD".
							String validTime = starttime.substring(0, 10)+"~"+endtime.substring(5, 10);
							vistor.setValidTime(validTime);
							vistor.setVisitTime(oj.getString("visittime"));
							vistors.add(vistor);
						}
						_page++;
						hideLoadingView();
						refreshListView.onRefreshComplete();
						adapter.notifyDataSetChanged();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					hideLoadingView();
					refreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			}
			
		};
		
		NetRestClient.get(this, api, params, responseHandler);
		
	}
	
	AdapterView.OnItemClickListener itemClickListener = new	AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			// Positions include the list's header row, so subtracting one maps a tap to its index
			// in vistors.
			pos = position - 1;
			// Saved for the popup buttons, which act on the last row tapped.
			id = vistors.get(position - 1).getID();
			pop_control.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	};
	
	/**
	 * Sends the new state for one visitor and, once the server answers, writes that state into the
	 * row at pos and redraws the list.
	 */
	private void Control(String id, final String state){
		Server_API api = Server_API.UU_TENEMENT_API_VISITOR_CONTROL;
		RequestParams params = new RequestParams();
		params.put("state", state);
		MyJsonHttpResponseHendler controlRes = new MyJsonHttpResponseHendler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("UU", response.toString());
				try {
					String msg = response.getString("message");
					showToast(msg);
					// pos is read when the reply arrives, so it refers to whichever row was tapped
					// most recently at that moment.
					mVistor mVistors = vistors.get(pos);
					mVistors.setState(state);
					vistors.set(pos, mVistors);
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		};
		// The visitor id is passed next to the endpoint so that it addresses that visitor's
		// resource.
		NetRestClient.put(api, id, params, controlRes);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.onBackPressed();
			break;
		case R.id.right:
			//搜索
			startActivity(new Intent(this, VisitSearchActivity.class));
			break;
		case R.id.txt_pass:
			// "1" is the state sent for pass and "2" the state sent for refuse; the popup closes
			// at once without waiting for the reply.
			Control(id, "1");
			pop_control.dismiss();
			break;
		case R.id.txt_refuse:
			Control(id, "2");
			pop_control.dismiss();
			break;
		case R.id.txt_cancel:
			pop_control.dismiss();
			break;
		}
	}
	
}
