/*
 * Shows the details of one repair (Key.FLAG true) or one complaint (false) in native views, and
 * lets the user assign staff and change the state. onCreate picks the title and endpoints, builds
 * the views and the state picker, and then calls Update. Update fetches the record whose id is the
 * intent action, stores it in mRepairs and calls Initdata to fill the views. Initdata also shows
 * the progress sections that match the record's state. Assigning staff goes through StaffList,
 * onActivityResult and paidan, and a state change goes through upState. After either succeeds,
 * Update refetches the record and setResult reports RESULT_UP. FLAG and Up_flag are static, so all
 * instances share them.
 */
package main.repair;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.BaseActivity;
import com.belvatix.uuwuye.db.SharedPrefsUtil;
import com.belvatix.uuwuye.http.MyJsonHttpResponseHendler;
import com.belvatix.uuwuye.http.NetRestClient;
import com.belvatix.uuwuye.util.Anlyzing;
import com.belvatix.uuwuye.util.BitmapManager;
import com.belvatix.uuwuye.util.WindowUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.model.Key;
import belvatix.tenement.model.mRepair;
import belvatix.tenement.model.mStaff;

import wheelpicker.ArrayWheelAdapter;
import wheelpicker.WheelView;

public class RepairDetailsActivity extends BaseActivity implements
View.OnClickListener {

	private TextView title,back,txt_Finish,right_text;
	private ImageView image;
	private LinearLayout image_layout,layout_staff,
	layout_warn,layout_finish,layout_check;
	private TextView tv_name,
			tv_phone,
			tv_address,
			tv_time,
			tv_content,
			tv_recordName,
			tv_recordTime,
			tv_recordingName,
			tv_recordingTime,
			tv_WarnName,
			tv_WarnTime,
			tv_FinishName,
			tv_FinishTime,
			tv_CheckName,
			tv_CheckTime,
			tv_staff;
	/**
	 * Request code used when StaffList is opened from the staff row.
	 */
	static int RD_REQUEST = 0;
	static final int RD_RESULT = 1;
	static boolean FLAG;

	private boolean isBoss;
	private mRepair mRepairs;
	private BitmapManager bitmapManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_details);
		// lp has to be set before InitView, because InitPop passes it to ShowPopWindow, and the
		// click handlers dim the window through it.
		lp=getWindow().getAttributes();
		// Stored in a static field, so the last detail screen that was opened sets the mode for
		// every instance.
		FLAG = getIntent().getBooleanExtra(Key.FLAG, false);
		if(FLAG){
			Tx_title="报修查看";
			state_api=Server_API.UU_TENEMENT_API_REPAIRS_DETAIL;
			paidan_api=Server_API.UU_TENEMENT_API_REPAIRS_PAIDAN;
		}else {
			Tx_title="投诉查看";
			state_api=Server_API.UU_TENEMENT_API_ADVICES_DETAILS;
			paidan_api=Server_API.UU_TENEMENT_API_ADVICES_PAIDAN;
		}
		InitView();
		// mRepairs is still null at this point, so this call returns at once. The views are filled
		// when Update's response arrives.
		Initdata();
		Update();
	}

	Server_API state_api,paidan_api;
	private void paidan(String id, String staffid) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("staffid", staffid);
		NetRestClient.post(true, paidan_api, params,
				new MyJsonHttpResponseHendler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("UU", response.toString());
				try {
					showToast(response.getString("message"));
					// Refetches and reports a change only when Anlyzing.status accepts the
					// response.
					if (Anlyzing.status(response)) {
						Update();
						setResult(RepairActivity.RESULT_UP);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RD_RESULT:
			 mStaff mStaffs = (mStaff) data.getExtras().getSerializable(Key.STAFF);
			 // Needs mRepairs to be loaded, because the record id comes from it.
			 paidan(mRepairs.getId(),mStaffs.getStaffId());
			break;
		}
	}
	String Tx_title;
	private void InitView() {
		tv_name = (TextView) findViewById(R.id.rd_name);
		tv_phone = (TextView) findViewById(R.id.rd_phone);
		tv_address = (TextView) findViewById(R.id.rd_address);
		tv_time = (TextView) findViewById(R.id.rd_time);
		tv_content = (TextView) findViewById(R.id.rd_content);
		tv_staff = (TextView) findViewById(R.id.rd_staff);
		txt_Finish = (TextView) findViewById(R.id.rd_text_Finish);
		tv_staff.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.rd_image);
		image_layout = (LinearLayout) findViewById(R.id.rd_image_layout);
		tv_recordName = (TextView) findViewById(R.id.rd_RecordName);
		tv_recordTime = (TextView) findViewById(R.id.rd_RecordTime);
		tv_recordingName = (TextView) findViewById(R.id.rd_Recording_name);
		tv_recordingTime = (TextView) findViewById(R.id.rd_Recording_time);
		tv_WarnName = (TextView) findViewById(R.id.rd_WarnName);
		tv_WarnTime = (TextView) findViewById(R.id.rd_WarnTime);
		layout_warn=(LinearLayout) findViewById(R.id.rd_Warn_layout);
		
		tv_FinishName = (TextView) findViewById(R.id.rd_FinishName);
		tv_FinishTime = (TextView) findViewById(R.id.rd_FinishTime);
		layout_finish=(LinearLayout) findViewById(R.id.rd_Finish_layout);

		tv_CheckName = (TextView) findViewById(R.id.rd_CheckName);
		tv_CheckTime = (TextView) findViewById(R.id.rd_CheckTime);
		layout_check=(LinearLayout) findViewById(R.id.rd_Check_layout);
		//顶部栏的TextView
		title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_text);
		
		//返回
		back=(TextView) findViewById(R.id.back);
		//设置修改图标
		right_text.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.edit));
		right_text.setTextSize(0);
		right_text.setOnClickListener(this);
		
		back.setOnClickListener(this);
		title.setText(Tx_title);
		layout_staff = (LinearLayout) findViewById(R.id.rd_staff_layout);
		// Only a user marked as boss in shared preferences sees the staff assignment row.
		isBoss = SharedPrefsUtil.getValue(this, Key.ISBOSS, false);
		if (isBoss)
			layout_staff.setVisibility(View.VISIBLE);
		//初始化状态选择弹窗
		InitPop();
	}
	
	
	WindowManager.LayoutParams lp;
	/**
	 * 初始化数据
	 */
	private void Initdata() {
		// 详情尚未加载
		if (mRepairs == null)
			return;
		tv_name.setText("姓名: "+mRepairs.getUserName());
		tv_phone.setText("电话: "+mRepairs.getUserPhone());
		tv_address.setText("地址: "+mRepairs.getAddress());
		tv_time.setText("时间: "+mRepairs.getTime());
		tv_content.setText(mRepairs.getMatter());
		String str;
		// The server sends a missing staff name as the literal string "null", which is shown here
		// as a blank.
		if (mRepairs.getStaff().equals("null")) {
			str = " ";
		} else {
			str = mRepairs.getStaff();
		}
		tv_staff.setText("指派人员: " + str);
		// The image section and loader are set up only when the record has an image value other
		// than "null".
		if(!mRepairs.getImage().equals("null")){
			image_layout.setVisibility(View.VISIBLE);
			Log.e("PIC",mRepairs.getImage());
			bitmapManager = new BitmapManager(BitmapFactory.decodeResource(
					getResources(), R.drawable.loading));
			bitmapManager.loadBitmap(mRepairs.getImage(), image);
		}
		// 提交人
		tv_recordTime.setText(mRepairs.getRecordTime());
		tv_recordName.setText(mRepairs.getUserName());
		// 记录人
		tv_recordingTime.setText(mRepairs.getRecordTime());
		tv_recordingName.setText("系统");

		// Reset before each refresh. Only state 2 sets it again.
		Up_flag = false;
		// The state string is parsed as an integer, and a non-numeric value throws
		// NumberFormatException. State 0 allows staff assignment. State 1 shows the handling
		// section and the edit button. State 2 adds the finished section. State 3 adds the check
		// section and hides the edit button.
		switch (Integer.valueOf(mRepairs.getState())) {
		case 0:
			tv_staff.setClickable(true);
			tv_staff.setEnabled(true);
			break;
		case 1:
			right_text.setVisibility(View.VISIBLE);
			Visible_warn();
			break;
		case 2:
			right_text.setVisibility(View.VISIBLE);
			Up_flag = true;
			Visible_warn();
			Visible_finish();
			break;
		case 3:
			right_text.setVisibility(View.INVISIBLE);
			Visible_warn();
			Visible_finish();
			layout_check.setVisibility(View.VISIBLE);
			tv_CheckName.setText(mRepairs.getCheckName());
			tv_CheckTime.setText(mRepairs.getCheckTime());
			break;

		default:
			break;
		}

	}

	/**
	 * Shows the handling section. Complaints also relabel the finish text, and the staff row loses
	 * its drawables once the record is in progress.
	 */
	private void Visible_warn() {
		if(!FLAG)
			txt_Finish.setText("已处理");
		layout_warn.setVisibility(View.VISIBLE);
		tv_WarnName.setText(mRepairs.getWarnName());
		tv_WarnTime.setText(mRepairs.getWarnTime());
		tv_staff.setCompoundDrawables(null, null, null, null);
	}

	private void Visible_finish() {
		// For a complaint the only state change is to finished, so the edit button is hidden once
		// that section appears.
		if(!FLAG)
			right_text.setVisibility(View.INVISIBLE);
		layout_finish.setVisibility(View.VISIBLE);
		tv_FinishName.setText(mRepairs.getFinishName());
		tv_FinishTime.setText(mRepairs.getFinishTime());
	}

	static boolean Up_flag = false;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.menu_sec:
			Pop_addto.dismiss();
			// Dims the activity to 40% opacity while the state picker is shown.
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			Pop_state.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.wheel_ensure:
			upState();
			break;
		case R.id.rd_staff:
			intent = new Intent(this, StaffList.class);
			intent.putExtra(Key.FLAG, FLAG);
			// The result returns through onActivityResult with RD_RESULT, which leads to paidan.
			startActivityForResult(intent, RD_REQUEST);
			break;
		case R.id.right_text:
				lp.alpha = 0.4f;
				getWindow().setAttributes(lp);
				Pop_state.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 选择状态
	 */
	private PopupWindow Pop_state,Pop_addto;
	
	
	/**
	 * Repair records can go to one of two states, while complaints have only one option. upState
	 * turns the wheel index into a state number.
	 */
	private  String state[]={"待回访","已回访"};
	private  String aState[]={"已处理"};
	WheelView wv_state;

	private void InitPop(){
		View vState = getLayoutInflater().inflate(R.layout.pop_wheel, null);
		Pop_state = ShowPopWindow(vState, lp);
		wv_state=(WheelView) vState.findViewById(R.id.wheel);
		// The wheel text size is converted from 20 dip to pixels so it scales with screen density.
		int textSize = WindowUtil.dip2px(20);
        wv_state.TEXT_SIZE=textSize;
		TextView wheel_ensure=(TextView) vState.findViewById(R.id.wheel_ensure);
		TextView wheel_left=(TextView) vState.findViewById(R.id.wheel_left);
		wheel_left.setVisibility(View.VISIBLE);
		wheel_left.setText("修改状态");
		if(FLAG){
			wv_state.setAdapter(new ArrayWheelAdapter<String>(state));
		}else {
			wv_state.setAdapter(new ArrayWheelAdapter<String>(aState));
		}
		wheel_ensure.setOnClickListener(this);
	}
	
	
	/**
	 * 修改状态
	 */
	private void upState() {
		RequestParams params = new RequestParams();
		// The wheel index is offset by 2 to give the server state. For a repair, index 0 gives 2
		// (finished) and index 1 gives 3 (checked). For a complaint, index 0 always gives 2.
		int newState=wv_state.getCurrentItem()+2;
		params.put("State",newState );
		String key_time,key_uname;
		// State 2 sends FinishTime and FinishName, and any other state sends CheckTime and
		// CheckName. For example, index 1 gives state 3, so the current date and user name go
		// under CheckTime and CheckName.
		key_time=2==newState?"FinishTime":"CheckTime";
		key_uname=2==newState?"FinishName":"CheckName";
		params.put(key_time, Base.getDate());
		params.put(key_uname, Base.LocalUser.getUname());
		// A PUT to the detail endpoint, with the loaded record's id as the resource id.
		NetRestClient.put(state_api, 
				mRepairs.getId(), params,
				new MyJsonHttpResponseHendler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							showToast(response.getString("message"));
							// Closes the picker if it is still open, then refetches so the
							// progress sections match the new state.
							if (Pop_state.isShowing())
								Pop_state.dismiss();
							Update();
							setResult(RepairActivity.RESULT_UP);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("UU", response.toString());
					}
				});
	}

	/**
	 * 更新
	 */
	private void Update() {
		// The same detail endpoint that onCreate stores in state_api, chosen again from FLAG.
		Server_API api = FLAG ? Server_API.UU_TENEMENT_API_REPAIRS_DETAIL : Server_API.UU_TENEMENT_API_ADVICES_DETAILS;
		String token = Base.LocalUser.getLgcode();


		MyJsonHttpResponseHendler responseHandler = new MyJsonHttpResponseHendler(
				this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("UU", response.toString());
				// The response is parsed with the repair parser or the complaint parser, depending
				// on FLAG, and Initdata then refreshes the views.
				mRepairs = FLAG?Anlyzing.mRepairs(response):Anlyzing.mAdvices(response);
				Initdata();
			}
		};

		 // The intent action is the record id; the token follows as the access-token parameter.
		 String url = api.getAPI()+getIntent().getAction()+"?"+NetRestClient.parameter_access_token+"="+token;
		 // A GET request, with the access token passed in the query string rather than as request
		 // parameters.
		 NetRestClient.get(this,url, responseHandler);
		 Log.e("UU", "单: "+url);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


}
