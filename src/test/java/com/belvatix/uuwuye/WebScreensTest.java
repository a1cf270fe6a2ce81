/*
 * Signs in a user, builds the web-backed screens one by one and checks the address each WebView
 * loads. It also checks what each followed link does: home links start the list screens, list and
 * search links open details, and a detail page's staff_list link starts StaffList for a result
 * that assigns the record on the server. listScreen, searchScreen and detailAssigns hold the steps
 * shared by repairs and advices. The signed-in user decides whether lists filter by community
 * (cid) or by staff (staffid).
 */
package com.belvatix.uuwuye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;

import com.belvatix.uuwuye.activity.mine.MineActivity;
import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.base.MainActivity;
import com.belvatix.uuwuye.util.WEB_API;

import main.advices.AdviceActivity;
import main.advices.AdviceDetailsActivity;
import main.advices.AdviceSearchActivity;
import main.repair.RepairActivity;
import main.repair.RepairDetails2Activity;
import main.repair.RepairSearchActivity;
import main.repair.StaffList;
import main.visitor.VisitSearchActivity;
import main.visitor.VisitorActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home page and the web lists, searches and details with their assignment. */
public class WebScreensTest extends AppTest {

	/**
	 * Use this only where an activity must have started: nextStarted gives null otherwise, which
	 * would throw here.
	 */
	private static String started(Activity activity) {
		return nextStarted(activity).getComponent().getClassName();
	}

	@Test
	public void homeLinksOpenTheScreensAndBackTwiceLeaves() throws Exception {
		signIn("zhangsan", "123456");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home page carries the user's sign-in code as its access token.
		assertEquals(server.getUrl() + "/web/home.html?access-token=" + Base.LocalUser.getLgcode(),
				web(home).getLastLoadedUrl());
		String[] links = { "repair_list.html", "advice_list.html", "visitor_list.html", "user_home.html" };
		Class<?>[] screens = { RepairActivity.class, AdviceActivity.class, VisitorActivity.class, MineActivity.class };
		for (int i = 0; i < links.length; i++) {
			follow(home, WEB_API.getUrl(links[i]));
			assertEquals(screens[i].getName(), started(home));
		}
		// From here Robolectric refuses to start activities the manifest cannot resolve, so the
		// notice link passes only if it starts no activity at all.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		follow(home, WEB_API.getUrl("notice.html"));
		assertNull(nextStarted(home));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press warns, restarts home with FLAG_ACTIVITY_CLEAR_TOP and finishes this
		// instance.
		assertEquals("再按一次退出程序", toast());
		Intent restart = nextStarted(home);
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(home.isFinishing());
		// Standard launch mode: the intent builds a new home screen, which takes the second press.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		// A second of main-looper time passes before the second press, which finishes without
		// another toast or start.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
		assertTrue(again.isFinishing());
		assertNull(nextStarted(again));
	}

	/** A list page: loaded for the user's community, a detail link opens once until shown again. */
	private void listScreen(Class<? extends Activity> screen, String page, String detailPage,
			Class<?> detail, Class<?> search) throws Exception {
		signIn("zhangsan", "123456");
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		Activity list = controller.get();
		// cid=1001 is the signed-in user's uid, so a user with list permissions sees the whole
		// community.
		assertEquals(WEB_API.getUrl(page) + "&cid=1001", web(list).getLastLoadedUrl());
		String link = WEB_API.getUrl(detailPage) + "&infoid=2";
		// The first follow of a detail link starts the detail with the link as its action.
		// Following it again loads it in the list's own WebView instead, until a pause and resume
		// lets it start the detail once more.
		follow(list, link);
		Intent opened = nextStarted(list);
		assertEquals(detail.getName(), opened.getComponent().getClassName());
		assertEquals(link, opened.getAction());
		follow(list, link);
		assertNull(nextStarted(list));
		assertEquals(link, web(list).getLastLoadedUrl());
		controller.pause().resume();
		follow(list, link);
		assertEquals(detail.getName(), started(list));
		// The right_text view opens the matching search screen.
		list.findViewById(R.id.right_text).performClick();
		assertEquals(search.getName(), started(list));
	}

	@Test
	public void repairList() throws Exception {
		listScreen(RepairActivity.class, WEB_API.WEB_API_REPAIR_LIST, WEB_API.WEB_API_REPAIR_DETAIL,
				RepairDetails2Activity.class, RepairSearchActivity.class);
	}

	@Test
	public void adviceList() throws Exception {
		listScreen(AdviceActivity.class, WEB_API.WEB_API_ADVICE_LIST, WEB_API.WEB_API_ADVICE_DETAIL,
				AdviceDetailsActivity.class, AdviceSearchActivity.class);
	}

	/** A search page: loaded for the user's community, each detail link opens the detail. */
	private void searchScreen(Class<? extends Activity> screen, String page, String detailPage, Class<?> detail)
			throws Exception {
		signIn("zhangsan", "123456");
		Activity search = Robolectric.buildActivity(screen).setup().get();
		assertEquals(WEB_API.getUrl(page) + "&cid=1001", web(search).getLastLoadedUrl());
		// Unlike a list, a search starts the detail on every follow of the same link, while a link
		// to another results page stays in its WebView.
		String link = WEB_API.getUrl(detailPage) + "&infoid=3";
		follow(search, link);
		assertEquals(link, nextStarted(search).getAction());
		follow(search, link);
		assertEquals(detail.getName(), started(search));
		follow(search, WEB_API.getUrl(page) + "&page=2");
		assertEquals(WEB_API.getUrl(page) + "&page=2", web(search).getLastLoadedUrl());
	}

	@Test
	public void repairSearch() throws Exception {
		searchScreen(RepairSearchActivity.class, WEB_API.WEB_API_REPAIR_SEARCH, WEB_API.WEB_API_REPAIR_DETAIL,
				RepairDetails2Activity.class);
	}

	@Test
	public void adviceSearch() throws Exception {
		searchScreen(AdviceSearchActivity.class, WEB_API.WEB_API_ADVICE_SEARCH, WEB_API.WEB_API_ADVICE_DETAIL,
				AdviceDetailsActivity.class);
	}

	/** A detail page: its staff_list link picks a staff member, who is assigned on the server. */
	private void detailAssigns(Class<? extends Activity> screen, String page, String title, int staff,
			String record) throws Exception {
		signIn("zhangsan", "123456");
		String link = WEB_API.getUrl(page) + "&infoid=1";
		Activity detail = Robolectric.buildActivity(screen, new Intent().setAction(link)).setup().get();
		assertEquals(title, textOf(detail, R.id.title));
		// pd=1 and staffname=张三 come from the signed-in user; compare pd=0 for lisi below.
		assertEquals(link + "&pd=1&staffname=张三", web(detail).getLastLoadedUrl());
		follow(detail, server.getUrl() + "/web/staff_list.html?infoid=1");
		// The staff picker is started for a result, which the test later hands back itself through
		// receiveResult.
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(StaffList.class.getName(), pick.intent.getComponent().getClassName());
		StaffList staffList = Robolectric.buildActivity(StaffList.class, pick.intent).setup().get();
		ListView list = staffList.findViewById(R.id.common_listview);
		// Repairs list three staff and complaints two; the adapter fills after the server answers.
		waitFor(() -> list.getAdapter().getCount() == staff);
		// Position 1 is the second staff member: 李四 for repairs and 钱七 for complaints, as the last
		// assertion expects.
		shadowOf(list).performItemClick(1);
		assertTrue(staffList.isFinishing());
		shadowOf(detail).receiveResult(pick.intent, shadowOf(staffList).getResultCode(),
				shadowOf(staffList).getResultIntent());
		waitFor(() -> "派单成功".equals(toast()));
		// After assigning, the detail page reloads once and the server record is in state 1 with
		// the chosen staff.
		assertEquals(1, web(detail).getReloadInvocations());
		JSONObject assigned = get(record);
		assertEquals("1", assigned.getString("State"));
		assertEquals(staff == 3 ? "李四" : "钱七", assigned.getString("StaffName"));
	}

	@Test
	public void repairDetailAssignsRepairStaff() throws Exception {
		detailAssigns(RepairDetails2Activity.class, WEB_API.WEB_API_REPAIR_DETAIL, "报修查看", 3, "/repairs/1");
	}

	@Test
	public void adviceDetailAssignsComplaintStaff() throws Exception {
		detailAssigns(AdviceDetailsActivity.class, WEB_API.WEB_API_ADVICE_DETAIL, "投诉查看", 2, "/advices/1");
		signIn("sunba", "888888");
		// With FLAG false and sunba signed in, the picker's list is still empty after settle().
		Intent pick = new Intent().putExtra(belvatix.tenement.model.Key.FLAG, false);
		ListView none = Robolectric.buildActivity(StaffList.class, pick).setup().get().findViewById(R.id.common_listview);
		settle();
		assertEquals(0, none.getAdapter().getCount());
	}

	@Test
	public void visitorListAndSearch() throws Exception {
		signIn("zhangsan", "123456");
		Activity visitors = Robolectric.buildActivity(VisitorActivity.class).setup().get();
		// The visitor search is started from right_text and loads with the same cid filter.
		assertEquals(WEB_API.getUrl(WEB_API.WEB_API_VISITOR_LIST) + "&cid=1001", web(visitors).getLastLoadedUrl());
		visitors.findViewById(R.id.right_text).performClick();
		Intent search = nextStarted(visitors);
		assertEquals(VisitSearchActivity.class.getName(), search.getComponent().getClassName());
		Activity visitSearch = Robolectric.buildActivity(VisitSearchActivity.class, search).setup().get();
		assertEquals(WEB_API.getUrl(WEB_API.WEB_API_VISITOR_SEARCH) + "&cid=1001", web(visitSearch).getLastLoadedUrl());
	}

	@Test
	public void withoutListPermissionsListsFilterByStaff() throws Exception {
		// lisi lacks the list permissions, so each list filters by the user's staff id 2 instead
		// of the community, and the detail gets pd=0.
		signIn("lisi", "654321");
		assertEquals(WEB_API.getUrl(WEB_API.WEB_API_REPAIR_LIST) + "&staffid=2",
				web(Robolectric.buildActivity(RepairActivity.class).setup().get()).getLastLoadedUrl());
		assertEquals(WEB_API.getUrl(WEB_API.WEB_API_ADVICE_LIST) + "&staffid=2",
				web(Robolectric.buildActivity(AdviceActivity.class).setup().get()).getLastLoadedUrl());
		assertEquals(WEB_API.getUrl(WEB_API.WEB_API_VISITOR_LIST) + "&staffid=2",
				web(Robolectric.buildActivity(VisitorActivity.class).setup().get()).getLastLoadedUrl());
		Activity detail = Robolectric.buildActivity(RepairDetails2Activity.class,
				new Intent().setAction(WEB_API.getUrl(WEB_API.WEB_API_REPAIR_DETAIL) + "&infoid=1")).setup().get();
		assertTrue(web(detail).getLastLoadedUrl().endsWith("&infoid=1&pd=0&staffname=李四"));
	}

	@Test
	public void expiredSignInIsReported() throws Exception {
		signIn("zhangsan", "123456");
		Activity list = Robolectric.buildActivity(RepairActivity.class).setup().get();
		WebView webView = list.findViewById(R.id.webview_repair);
		// Finishing a load of failed.html makes the screen show the lapsed sign-in alert.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, server.getUrl() + "/web/failed.html");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("登录失效，请重新登录尝试操作!", shadowOf(notice).getMessage().toString());

		// An unknown sign-in code makes the staff request fail with a toast, while StaffList stays
		// open.
		Base.LocalUser.setLgcode("expired");
		Intent pick = new Intent().putExtra(belvatix.tenement.model.Key.FLAG, true);
		StaffList staffList = Robolectric.buildActivity(StaffList.class, pick).setup().get();
		waitFor(() -> "身份验证失效，请尝试重新登录".equals(toast()));
		assertFalse(staffList.isFinishing());
	}
}
