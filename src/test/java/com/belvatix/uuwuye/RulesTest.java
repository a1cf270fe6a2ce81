/*
 * Checks the plain helpers under the screens without starting any activity: Translate turns codes
 * into labels, Anlyzing turns server JSON into mRepair objects, mServerRequest splits an answer
 * into status and data, mMutableDictionary writes nested JSON and crypt3Des encrypts. The last
 * test sends a real login request to an unreachable address, so Base.URL must be set before the
 * call, and then waits for HP.msg to hand back the failed answer.
 */
package com.belvatix.uuwuye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belvatix.uuwuye.base.Base;
import com.belvatix.uuwuye.util.Anlyzing;
import com.belvatix.uuwuye.util.HP;
import com.belvatix.uuwuye.util.Translate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belvatix.tenement.lib.HttpConnection;
import belvatix.tenement.lib.Server_API;
import belvatix.tenement.lib.crypt3Des;
import belvatix.tenement.lib.mMutableDictionary;
import belvatix.tenement.lib.mServerRequest;
import belvatix.tenement.model.mRepair;

/** The rules the screens rest on: state names, record parsing, server answers, JSON and 3DES. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void translateNamesKnownCodesAndKeepsOthers() {
		// A known code gets its label, while an unknown one, such as "9" for repairs, comes back
		// unchanged.
		assertEquals("待回访", Translate.StateforRepairs("2"));
		assertEquals("9", Translate.StateforRepairs("9"));
		assertEquals("已处理", Translate.StateforComplaint("2"));
		assertEquals("3", Translate.StateforComplaint("3"));
		assertEquals("拒绝", Translate.StateforVisit("2"));
		assertEquals("APP使用", Translate.TypeforAdvice("45"));
		// Advice type "40" yields a single space rather than "40", unlike the unknown state codes
		// above.
		assertEquals(" ", Translate.TypeforAdvice("40"));
		assertEquals(1, Translate.ActionIndex("advice"));
		// A null action gives -1 rather than throwing.
		assertEquals(-1, Translate.ActionIndex(null));
	}

	/**
	 * Builds one server record. Most fields hold their key plus the id, so Describes for id 1
	 * becomes "Describes1". RecordTime and StaffName are fixed. CheckName is a JSON null and
	 * CheckTime is the text "null", so both kinds of null get checked.
	 */
	private static JSONObject record(String id) throws Exception {
		JSONObject o = new JSONObject();
		for (String key : new String[] { "State", "Describes", "Content", "TypeID", "AdviceTypeID", "roominfo",
				"RecordName", "UserMobile", "Pic", "UserName", "WarnTime", "FinishName", "FinishTime" })
			o.put(key, key + id);
		return o.put("ID", id).put("RecordTime", "2026-12-01").put("StaffName", "李四")
				.put("CheckName", JSONObject.NULL).put("CheckTime", "null");
	}

	@Test
	public void anlyzingMapsKeysAndStopsAtAMissingOne() throws Exception {
		JSONArray array = new JSONArray().put(record("1")).put(record("2")).put(record("3"));
		// With Pic removed from the second record the parse ends there: the first record is kept
		// and the third is never reached, hence a size of 1.
		array.getJSONObject(1).remove("Pic");
		List<mRepair> repairs = Anlyzing.mRepairs(array.toString());
		assertEquals(1, repairs.size());
		mRepair r = repairs.get(0);
		assertEquals("Describes1", r.getMatter());
		assertEquals("2026-12-01", r.getTime());
		// WarnName is read from StaffName.
		assertEquals("李四", r.getWarnName());
		assertEquals("", r.getCheckName());
		assertEquals("", r.getCheckTime());
		mRepair advice = Anlyzing.mAdvices(record("4"));
		assertEquals("Content4", advice.getMatter());
		assertEquals("AdviceTypeID4", advice.getType());
		// Parsing a single record leaves CheckName null, while the list parse above turned both
		// nulls into empty strings.
		assertEquals(null, advice.getCheckName());
		assertEquals(2, Anlyzing.mAdvices(new JSONArray().put(record("5")).put(record("6")).toString()).size());
		assertTrue(Anlyzing.status(new JSONObject("{\"status\":0}")));
		assertFalse(Anlyzing.status(new JSONObject("{\"status\":1}")));
		// A missing status counts as failure, like any status other than 0.
		assertFalse(Anlyzing.status(new JSONObject("{}")));
	}

	@Test
	public void serverRequestReadsStatusAndData() {
		mServerRequest ok = new mServerRequest("{\"status\":0,\"message\":\"好\",\"data\":[1,2]}");
		assertEquals(0, ok.getStatus().getCode());
		assertEquals("好", ok.getStatus().getMsg());
		assertEquals(2, ((JSONArray) ok.getData()).length());
		mServerRequest noStatus = new mServerRequest("{\"data\":{\"a\":1}}");
		// An answer without a status still gets code 1 and a fixed message, and its data is kept.
		assertEquals(1, noStatus.getStatus().getCode());
		assertEquals("服务器返回参数不完整,缺少status信息", noStatus.getStatus().getMsg());
		assertTrue(noStatus.getData() instanceof JSONObject);
		assertEquals(null, new mServerRequest("{\"status\":0,\"message\":\"\",\"data\":null}").getData());
		// Text that is not JSON also gives code 1 rather than throwing.
		assertEquals(1, new mServerRequest("not json").getStatus().getCode());
	}

	@Test
	public void mutableDictionaryWritesNestedJson() throws Exception {
		mMutableDictionary item = new mMutableDictionary();
		item.SetValues("id", 7);
		ArrayList<mMutableDictionary> list = new ArrayList<mMutableDictionary>();
		list.add(item);
		mMutableDictionary params = new mMutableDictionary();
		params.SetValues("name", "张三");
		params.SetValues("items", list);
		params.SetValues("user", item);
		JSONObject json = new JSONObject(params.toJSON());
		assertEquals("张三", json.getString("name"));
		assertEquals(7, json.getJSONArray("items").getJSONObject(0).getInt("id"));
		assertEquals(7, json.getJSONObject("user").getInt("id"));
	}

	@Test
	public void crypt3DesRoundTrips() {
		// The key is longer than the 24 bytes a 3DES key uses; the round trip must still work with
		// it and with mixed Chinese and ASCII text.
		String key = "a key that is longer than twenty-four bytes";
		String sealed = crypt3Des.enCode(key, "物业 staff 123");
		assertNotEquals("物业 staff 123", sealed);
		assertEquals("物业 staff 123", crypt3Des.deCode(key, sealed));
		assertNotEquals("物业 staff 123", crypt3Des.deCode("another key", sealed));
	}

	@Test
	public void aFailedConnectionStillAnswersThroughHpMsg() throws Exception {
		Base.URL = AppTest.nowhere();
		// A one-slot array holds the answer because the callback lambda cannot assign a local
		// variable; it is filled later, so waitFor polls for it.
		mServerRequest[] answer = new mServerRequest[1];
		HttpConnection.createConnection("", Server_API.UU_TENEMENT_API_LOGIN,
				Base.createServerParames(new mMutableDictionary()),
				HP.msg(RuntimeEnvironment.getApplication(), (tag, data) -> answer[0] = data), "login");
		AppTest.waitFor(() -> answer[0] != null);
		// The failed connection still reaches the callback as an answer with code 1, not as an
		// exception or silence.
		assertEquals(1, answer[0].getStatus().getCode());
	}
}
