/*
 * Shows a paged, pull-to-refresh list of either repair records or advice records, chosen by the
 * boolean FLAG extra. With the REPAIRS_SEARCH extra, it also shows one staff member's header, with
 * per-state totals and state tabs. onCreate builds PATH from the chosen API, the local user's
 * access token and the intent's action string, and stores that as basePath. InitHttpData then
 * appends the page numbered by _page to the shared lists. Pull-down refresh and tab switches clear
 * lists and reset _page to 1, and a tab switch also rebuilds PATH from basePath. Tapping a row
 * opens a detail screen, passing its URL as the intent action.
 */
package main.repair;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.adapter.ListAdapter;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;
import com.belvatix.uuwuye.util.Anlyzing;
import com.belvatix.uuwuye.util.WEB_API;

import java.util.ArrayList;

import main.advices.AdviceDetailsActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.lib.mServerRequest;
import belvatix.tenement.model.Key;
import belvatix.tenement.model.mRepair;
import belvatix.tenement.model.mStaff;

/**
 * 维修人员以及咨询人员
 * @function 查看维修各种状态人员
 */
public class RepairStaffActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private PullToRefreshListView refreshListView; // 刷新加载控件id
	TextView title, back;
	boolean flag;
	int Page;
	String PATH;
	/**
	 * Number of the next page to request; it starts at 1 and grows by one only after a page that
	 * carried data.
	 */
	private int _page = 1;
	private ListView listView;
	private ArrayList<mRepair> lists;
	private ListAdapter adapter;
	private mStaff staffs;
	private TextView tv_sum, tv_name, tv_phone, tv_staff;
	private LinearLayout layout_head;
	private RadioGroup rg_state;
	private RadioButton rb, rb2, rb3, rb4;
	/**
	 * Query fragment for the selected tab, such as "&State=1", appended to basePath.
	 */
	private String rState;
	/**
	 * PATH as built in onCreate, without any State filter, kept so each tab switch starts from it.
	 */
	String basePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_person);
		// True selects repairs, false selects advices; the same flag also picks the title, adapter
		// mode, totals API, parser and detail screen.
		flag = getIntent().getBooleanExtra(Key.FLAG,false);
		PATH = flag ? Server_API.UU_TENEMENT_API_REPAIRS.getAPI(): Server_API.UU_TENEMENT_API_ADVICES.getAPI();
		// The intent's action string is appended raw as extra query text, so an action "a=b" gives
		// "...?<token param>=<code>&a=b".
		PATH+="?"+NetRestClient.parameter_access_token+"="+Base.LocalUser.getLgcode()+"&"+getIntent().getAction();
		basePath = PATH;
		// initView must run before init, because the tab listener that init attaches clears lists
		// and notifies the adapter, both created here.
		initView();
		InitHttpData();
		if(getIntent().getBooleanExtra(Key.REPAIRS_SEARCH, false)){
			init();
		}
	}

	private void init() {
		// The staff header is shown only for a search launch, which must carry an mStaff under
		// REPAIRS_STAFF.
		staffs = (mStaff)getIntent().getExtras().getSerializable(Key.REPAIRS_STAFF);
		tv_sum = (TextView)findViewById(R.id.sum);
		tv_name = (TextView)findViewById(R.id.person_name);
		tv_phone = (TextView)findViewById(R.id.person_phone);
		tv_staff = (TextView)findViewById(R.id.person_staff);
		layout_head = (LinearLayout)findViewById(R.id.person_layout);
		layout_head.setVisibility(View.VISIBLE);
		rg_state =  (RadioGroup)findViewById(R.id.person_rg);
		rb = (RadioButton)findViewById(R.id.person_rb);
		rb2 = (RadioButton)findViewById(R.id.person_rb2);
		rb3 = (RadioButton)findViewById(R.id.person_rb3);
		rb4 = (RadioButton)findViewById(R.id.person_rb4);
		// Advice records use only three states, so the fourth tab is hidden for them.
		if(!flag){
			rb4.setVisibility(View.GONE);
		}
		tv_name.setText(staffs.getStaffName());
		tv_phone.setText(staffs.getPhone());
		tv_staff.setText(staffs.getJobID());
		rg_state.setOnCheckedChangeListener(changeListener);
		InitStaff();
	}

	private void InitStaff() {
		// Asks for per-state record totals for the one staff member shown in the header.
		Server_API api = flag ?  Server_API.UU_TENEMENT_API_REPAIRS_GETTOTAL : Server_API.UU_TENEMENT_API_ADVICES_GETTOTAL;
		RequestParams params = new RequestParams();
		params.put("staffid", staffs.getStaffId());
		MyJsonHttpResponseHendler responseHandler = new MyJsonHttpResponseHendler(this){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("UU", "staff: "+response.toString());
				// Only status "0" updates the tabs; a missing key throws JSONException and leaves
				// any texts not yet set unchanged.
				if(response.optString("status").equals("0")){
					try {
						JSONObject obj = response.getJSONObject("data");
						// Each tab shows its count, a newline, then its state label.
						rb.setText(obj.getString("daichuli")+"\n待处理");
						rb2.setText(obj.getString("chulizhong")+"\n处理中");
						if(flag){
							rb3.setText(obj.getString("daihuifang")+"\n待回访");
							rb4.setText(obj.getString("yihuifang")+"\n已回访");
						}else{
							rb3.setText(obj.getString("yichuli")+"\n已处理");
						}

						tv_sum.setText("共有\n"+obj.getString("total")+"条");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}


			}
		};

		NetRestClient.get(this, api, params, responseHandler);
	}


	private void initView(){
		title = (TextView)findViewById(R.id.title);
		back = (TextView)findViewById(R.id.back);
		String str = flag ? "报修" : "投诉";
		title.setText(str);
		back.setOnClickListener(this);
		// 进行初始化事件的处理
		refreshListView = (PullToRefreshListView) findViewById(R.id.staff_list);

		// BOTH enables pull-down refresh and pull-up load more; InitHttpData narrows this when no
		// data remains.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		listView = refreshListView.getRefreshableView();
		// listview数据填充
		lists = new ArrayList<mRepair>();
		adapter = new ListAdapter(this, lists, flag);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// 为listview添加数据
		adapter.notifyDataSetChanged();

		// 下拉刷新监听
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A visible header means a pull-down, which reloads from page 1; otherwise
						// the footer pull loads the page _page already points to.
						if (refreshListView.isHeaderShown()) {
							// 刷新发布信息
							lists.clear();// 列表先清空,在下拉刷新
							adapter.notifyDataSetChanged();
							_page = 1;// 取到第一页的数据
							InitHttpData();
						} else { // 加载更多
							InitHttpData();
						}
					}
				});
	}

	private void InitHttpData() {
		RequestParams params = new RequestParams();
		// 对请求的参数进行设置
		params.put(NetRestClient.PAGE, _page); // 第几页
		// Pages hold 10 records.
		params.put(NetRestClient.PER_PAGE, 10); // 每页加载多少数据
		Log.d("PATH: ", PATH);
		// A tab switch makes PATH a new string, so a page asked for under an earlier tab is dropped.
		final String path = PATH;
		// 请求网络获得列表
		NetRestClient.get(this, PATH, params,
				new MyJsonHttpResponseHendler(this) {

					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (path != PATH)
							return;
						Log.d("UU", response.toString()); // 测试

						mServerRequest req = new mServerRequest(response
								.toString());
						// Status code 1 is an error: its message is shown and the list keeps its
						// current rows.
						if (req.getStatus().getCode() == 1) {
							showToast(req.getStatus().getMsg());
							refreshListView.onRefreshComplete(); // 表示完成
						} else if (req.getData() == null) {
							// 没有了啊！！！
							adapter.notifyDataSetChanged();
							refreshListView.onRefreshComplete();
							// An empty data field means no further pages, so pull-up is turned off
							// until a later response with data restores BOTH.
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							// After pages 1 and 2 have loaded, _page is 3, so the next pull-up
							// asks for page 3.
							_page++; // 加载下一页的数据
							// 对列表数据进行更新
							String resdata = req.getData().toString(); // 最终的数据
							// The parser matches the flag so that the list holds the record kind
							// the adapter was built for.
							if(flag){
								lists.addAll(Anlyzing.mRepairs(resdata));
							}else{
								lists.addAll(Anlyzing.mAdvices(resdata));
							}
							// 通知列表更新
							adapter.notifyDataSetChanged();
							refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							refreshListView.onRefreshComplete(); // 表示完成
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The tabs map in order to State=0 through State=3; picking the third tab makes PATH
			// basePath + "&State=2".
			switch (checkedId) {
			case R.id.person_rb:
				rState =  "&State=0";
				break;
			case R.id.person_rb2:
				rState =  "&State=1";
				break;
			case R.id.person_rb3:
				rState =  "&State=2";
				break;
			case R.id.person_rb4:
				rState =  "&State=3";
				break;
			default:
				break;
			}
			// A tab switch restarts paging from page 1 on a cleared list. PATH is rebuilt from
			// basePath, so it carries exactly one State parameter.
			lists.clear();
			adapter.notifyDataSetChanged();
			_page = 1;// 取到第一页的数据
			PATH =basePath+rState;
			InitHttpData();
		}
	};


	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent mIntent = new Intent();
			String url; 
			// The detail URL gets the tapped record's id as infoid, and the target activity
			// follows the flag.
			if(flag){
				url = WEB_API.getUrl(WEB_API.WEB_API_REPAIR_DETAIL);
				// Positions include the list's header row, so position-1 is the index into lists.
				url += "&infoid=" + lists.get(position-1).getId();
				mIntent.setClass(RepairStaffActivity.this,RepairDetails2Activity.class);
			}else{
				url = WEB_API.getUrl(WEB_API.WEB_API_ADVICE_DETAIL);
				url += "&infoid="+lists.get(position-1).getId();//信息的ID
				mIntent.setClass(RepairStaffActivity.this,AdviceDetailsActivity.class);
			}
			// The detail screen receives its URL as the intent action, not as an extra.
			mIntent.setAction(url);
			startActivity(mIntent);
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back view is handled; other clicks do nothing.
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
