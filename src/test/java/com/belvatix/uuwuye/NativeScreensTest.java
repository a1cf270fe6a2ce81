/*
 * Exercises the screens the app builds itself rather than in a WebView: the repair and complaint
 * detail, the staff and search result lists, and the visitor list. Each test opens an activity
 * with the Intent the app would send and feeds input through touch events, item clicks and popup
 * buttons. It then waits on the views or on the server's own record of the change. Static helpers
 * lay lists out and drag them to trigger paging.
 */
package com.belvatix.uuwuye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.db.SharedPrefsUtil;
import com.belvatix.uuwuye.util.WEB_API;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import main.advices.AdviceDetailsActivity;
import main.repair.RepairDetails2Activity;
import main.repair.RepairDetailsActivity;
import main.repair.RepairStaffActivity;
import main.repair.StaffList;
import main.visitor.VisitorListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import belvatix.tenement.lib.Server_API;
import belvatix.tenement.model.Key;
import belvatix.tenement.model.mStaff;
import belvatix.tenement.model.mVistor;
import wheelpicker.WheelView;

/** The native record detail, the search results and the visitor results. */
public class NativeScreensTest extends AppTest {

	/**
	 * One move step carries the whole distance, so WheelView turns it into rows at once and the
	 * list sees a single drag.
	 */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void repairDetailShowsTheRecordAssignsStaffAndChangesState() throws Exception {
		signIn("zhangsan", "123456");
		// Mounted storage lets the screen save its picture under the external storage folder
		// checked below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a zone where it is now 15:00 or later, which a 12-hour clock would write as 03
		int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// For example, at 03:00 UTC the offset is 12, giving GMT+12. At 00:00 UTC it is 15, beyond
		// 14, so GMT-9 is used, which is still 15:00 locally.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), Key.ISBOSS, true);
		// The action carries the record id, and FLAG true selects a repair, as the title check
		// shows; the next test's FLAG false gives a complaint.
		Intent open = new Intent().setAction("1").putExtra(Key.FLAG, true);
		RepairDetailsActivity detail = Robolectric.buildActivity(RepairDetailsActivity.class, open).setup().get();
		waitFor(() -> textOf(detail, R.id.rd_name).equals("姓名: 陈一"));
		assertEquals("报修查看", textOf(detail, R.id.title));
		assertEquals("地址: 1栋101", textOf(detail, R.id.rd_address));
		assertEquals("厨房水管漏水", textOf(detail, R.id.rd_content));
		assertFalse(shown(detail, R.id.rd_Warn_layout) || shown(detail, R.id.right_text));
		ImageView picture = detail.findViewById(R.id.rd_image);
		assertTrue(shown(detail, R.id.rd_image_layout));
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 16);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "UU_Drawable/repair1.png").exists());

		detail.findViewById(R.id.rd_staff).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		StaffList staffList = Robolectric.buildActivity(StaffList.class, pick.intent).setup().get();
		ListView staff = staffList.findViewById(R.id.common_listview);
		waitFor(() -> staff.getAdapter().getCount() == 3);
		// The third row picks the staff member whose name the screen then shows.
		shadowOf(staff).performItemClick(2);
		// Hands StaffList's result back to the detail screen, as the system would when StaffList
		// returns.
		shadowOf(detail).receiveResult(pick.intent, shadowOf(staffList).getResultCode(),
				shadowOf(staffList).getResultIntent());
		waitFor(() -> textOf(detail, R.id.rd_WarnName).equals("王五"));
		assertTrue(shown(detail, R.id.rd_Warn_layout) && shown(detail, R.id.right_text));
		assertEquals("指派人员: 王五", textOf(detail, R.id.rd_staff));

		detail.findViewById(R.id.right_text).performClick();
		View wheelPop = popup().getContentView();
		// Confirms the wheel's untouched first entry, which moves the record to state 2 on the
		// server.
		wheelPop.findViewById(R.id.wheel_ensure).performClick();
		waitFor(() -> shown(detail, R.id.rd_Finish_layout));
		assertEquals("张三", textOf(detail, R.id.rd_FinishName));
		assertEquals("2", get("/repairs/1").getString("State"));
		// Characters 11 and 12 hold the hour. Two-digit text compares like numbers, so a 12-hour
		// "03" sorts below "13".
		assertTrue(get("/repairs/1").getString("FinishTime").substring(11, 13).compareTo("13") >= 0);
		// null restores the JVM's original default zone.
		TimeZone.setDefault(null);

		// The same popup view is used again without tapping right_text.
		WheelView wheel = wheelPop.findViewById(R.id.wheel);
		// Dragging up two text sizes, 48 px, is exactly one row, so current item 0 becomes 1.
		drag(wheel, 200, 200 - 2 * wheel.TEXT_SIZE);
		assertEquals(1, wheel.getCurrentItem());
		wheelPop.findViewById(R.id.wheel_ensure).performClick();
		waitFor(() -> shown(detail, R.id.rd_Check_layout));
		assertEquals("张三", textOf(detail, R.id.rd_CheckName));
		assertFalse(shown(detail, R.id.right_text));
		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void complaintDetailEndsAtHandled() throws Exception {
		signIn("zhangsan", "123456");
		Intent open = new Intent().setAction("3").putExtra(Key.FLAG, false);
		RepairDetailsActivity detail = Robolectric.buildActivity(RepairDetailsActivity.class, open).setup().get();
		waitFor(() -> shown(detail, R.id.rd_Finish_layout));
		assertEquals("投诉查看", textOf(detail, R.id.title));
		assertEquals("已处理", textOf(detail, R.id.rd_text_Finish));
		assertEquals("赵六", textOf(detail, R.id.rd_FinishName));
		assertFalse(shown(detail, R.id.right_text) || shown(detail, R.id.rd_image_layout));
	}

	/**
	 * FLAG picks repairs or complaints, REPAIRS_SEARCH is on only when a staff member is given,
	 * and the action carries the query.
	 */
	private static RepairStaffActivity results(boolean repairs, String query, mStaff staff) {
		Intent intent = new Intent().setAction(query).putExtra(Key.FLAG, repairs)
				.putExtra(Key.REPAIRS_SEARCH, staff != null).putExtra(Key.REPAIRS_STAFF, staff);
		return Robolectric.buildActivity(RepairStaffActivity.class, intent).setup().get();
	}

	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.staff_list)).getRefreshableView();
	}

	/** Rows listed, less the list's header row. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - 1;
	}

	/** Lays the list out again at a new size, as the next frame would; a change its adapter was not told of throws here. */
	static void layOutAgain(ListView list) {
		// Growing by one pixel forces a fresh layout pass even though nothing else changed.
		list.layout(0, 0, list.getWidth() + 1, list.getHeight() + 1);
	}

	/** Lays the list out tall enough to show its end, and pulls up there. */
	static void pullUp(PullToRefreshListView pull) {
		// At 5000 px every row fits, so the list already sits at its end, and the 300 px upward
		// drag is the pull up.
		pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		pull.layout(0, 0, 480, 5000);
		drag(pull, 600, 300);
	}

	@Test
	public void searchResultsPageInAndReload() throws Exception {
		signIn("zhangsan", "123456");
		RepairStaffActivity results = results(true, "communityid=1001", null);
		PullToRefreshListView pull = results.findViewById(R.id.staff_list);
		waitFor(() -> rows(list(results)) == 10);
		// A search without a staff member hides the staff summary.
		assertFalse(shown(results, R.id.person_layout));
		pullUp(pull);
		// Page one gives 10 rows, and the second pull adds the remaining 2.
		waitFor(() -> rows(list(results)) == 12);
		// This pull goes past the last page; settle waits out its reply, which changes nothing
		// visible.
		pullUp(pull);
		settle();
		// past the last page a pull up asks nothing, so the pull down right after it is taken
		pullUp(pull);
		drag(pull, 100, 400);
		layOutAgain(list(results));
		// The pull-down reload replaces the 12 rows with page one's 10.
		waitFor(() -> rows(list(results)) == 10);

		// Position 2, counting the header row as 0, opens the web detail page with infoid 2
		// appended.
		shadowOf(list(results)).performItemClick(2);
		Intent detail = nextStarted(results);
		assertEquals(RepairDetails2Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals(WEB_API.getUrl(WEB_API.WEB_API_REPAIR_DETAIL) + "&infoid=2", detail.getAction());
	}

	@Test
	public void staffSearchShowsCountsAndStateTabs() throws Exception {
		signIn("zhangsan", "123456");
		mStaff lisi = new mStaff();
		lisi.setStaffId("2");
		lisi.setStaffName("李四");
		lisi.setPhone("13800000002");
		// With a staff member given, the screen shows that person's total and per-state tabs, and
		// the query filters to their id.
		RepairStaffActivity results = results(true, "communityid=1001&staffid=2", lisi);
		waitFor(() -> rows(list(results)) == 7 && textOf(results, R.id.sum).equals("共有\n7条"));
		assertEquals("李四", textOf(results, R.id.person_name));
		assertEquals("3\n处理中", textOf(results, R.id.person_rb2));
		assertEquals("2\n已回访", textOf(results, R.id.person_rb4));
		// The in-progress tab narrows the list to its three rows.
		results.findViewById(R.id.person_rb2).performClick();
		layOutAgain(list(results));
		waitFor(() -> rows(list(results)) == 3);

		mStaff zhaoliu = new mStaff();
		zhaoliu.setStaffId("4");
		// Only the id is set here; complaints show three state tabs, not four.
		RepairStaffActivity complaints = results(false, "communityid=1001&staffid=4", zhaoliu);
		waitFor(() -> rows(list(complaints)) == 2 && textOf(complaints, R.id.person_rb3).equals("1\n已处理"));
		assertFalse(shown(complaints, R.id.person_rb4));
		// Complaint rows open AdviceDetailsActivity instead of RepairDetails2Activity.
		shadowOf(list(complaints)).performItemClick(1);
		Intent detail = nextStarted(complaints);
		assertEquals(AdviceDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(WEB_API.getUrl(WEB_API.WEB_API_ADVICE_DETAIL) + "&infoid=2", detail.getAction());
	}

	@Test
	public void visitorResultsPageInAndTakeDecisions() throws Exception {
		signIn("zhangsan", "123456");
		// The visitor list opens on the raw API address, with the token and community already in
		// the query.
		String action = Server_API.UU_TENEMENT_API_VISITOR.getAPI() + "?access-token="
				+ Base.LocalUser.getLgcode() + "&communityid=1001";
		Activity visitors = Robolectric.buildActivity(VisitorListActivity.class, new Intent().setAction(action)).setup().get();
		PullToRefreshListView pull = visitors.findViewById(R.id.visit_list);
		waitFor(() -> rows(pull.getRefreshableView()) == 10);
		pullUp(pull);
		waitFor(() -> rows(pull.getRefreshableView()) == 12);
		pullUp(pull);
		// A pull past the last page gives the no-more-data toast instead of rows.
		waitFor(() -> "没有更多数据了".equals(toast()));

		ListView list = pull.getRefreshableView();
		shadowOf(list).performItemClick(1);
		popup().getContentView().findViewById(R.id.txt_pass).performClick();
		// Passing the first visitor must both toast success and set that entry's state to "1" in
		// the list.
		waitFor(() -> "操作成功".equals(toast()) && "1".equals(((mVistor) list.getAdapter().getItem(1)).getState()));
		shadowOf(list).performItemClick(2);
		popup().getContentView().findViewById(R.id.txt_refuse).performClick();
		waitFor(() -> "2".equals(((mVistor) list.getAdapter().getItem(2)).getState()));
		// A row built fresh from the adapter shows the refused label for state "2".
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("拒绝", ((TextView) row.findViewById(R.id.vistor_state)).getText().toString());
		// The server's own state filter confirms the change: visitor 1 is passed and visitor 2 is
		// not.
		String passed = read(action + "&state=1");
		assertTrue(passed.contains("\"id\":\"1\"") && !passed.contains("\"id\":\"2\""));
		// pull down: the cleared list lays out before page 1 comes back
		drag(pull, 100, 400);
		// The cleared list lays out before page one returns; the re-layout then checks that the
		// adapter was told of the reload.
		layOutAgain(list);
		waitFor(() -> rows(list) == 10);
	}
}
