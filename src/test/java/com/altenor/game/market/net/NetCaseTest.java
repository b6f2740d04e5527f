/*
 * Tests how RequestPack turns a command and its data into JSON, how ResponseUnpack reads a
 * non-JSON answer, and which NetCase callbacks fire, and in what order, for success, no data,
 * error and an unreachable server. The run helper executes an anonymous NetCase that records each
 * callback in a list, waits until an outcome has arrived, and returns the record as a string such
 * as "[start, explain, end]".
 */
package com.altenor.game.market.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.altenor.game.market.Market;
import com.altenor.game.market.data.RequestPack;
import com.altenor.game.market.data.ResponseUnpack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request and answer rules that every network job rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetCaseTest {

	@BeforeClass
	public static void startMarket() {
		Market.start();
	}

	@Test
	public void packToJsonEscapesChineseAndSendsEmptyDatasAsString() throws Exception {
		RequestPack pack = new RequestPack("SerachGame");
		pack.addDatasItem("keyword", "三国");
		String json = pack.packToJson();
		assertTrue(json, json.contains("\\u4e09\\u56fd"));
		assertFalse(json.contains("三"));
		// Parsing the JSON again gives back the original keyword.
		assertEquals("三国", new JSONObject(json).getJSONObject("DATAS").getString("keyword"));

		// With no data items, DATAS is sent as an empty string, not as an object.
		assertEquals("{\"COMMAND\":\"GameSerachRem\",\"DATAS\":\"\"}",
				new RequestPack("GameSerachRem").packToJson());
	}

	@Test
	public void eachResultCodeReachesItsCallback() {
		assertEquals("[start, explain, end]", run(new RequestPack("GameSerachRem")));

		RequestPack unknownGame = new RequestPack("GeAppDetails");
		unknownGame.addDatasItem("markit", "no-such-game");
		// An unknown game ends after onNoData, with no onEnd.
		assertEquals("[start, nodata]", run(unknownGame));

		assertEquals("[start, error]", run(new RequestPack("NoSuchCommand")));
		assertEquals("an answer that is not JSON fails", 1, new ResponseUnpack("<html>502</html>").getResult());
	}

	@Test
	public void unreachableServerCallsOnFaild() {
		// Stopping the server makes the connection fail; the finally block restarts it for the
		// other tests.
		Market.stop();
		try {
			assertEquals("[start, faild]", run(new RequestPack("GameSerachRem")));
		} finally {
			Market.start();
		}
	}

	private static String run(final RequestPack pack) {
		// The callbacks and the waiting check may touch the list from different threads, so it is
		// synchronized.
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		new NetCase() {
			public RequestPack getRequestPack() { return pack; }
			public void onStart() { calls.add("start"); }
			public void onFaild() { calls.add("faild"); }
			public void onNoData() { calls.add("nodata"); }
			public void onError() { calls.add("error"); }
			// onExplain hands data to the lists, so it must run on the main thread.
			public void onExplain(String jsonBody) { calls.add(Looper.myLooper() == Looper.getMainLooper() ? "explain" : "off-main"); }
			public void onEnd() { calls.add("end"); }
		}.execute();
		// Waits for at least start plus one outcome, and keeps waiting while the last entry is the
		// explain marker, because an end call is expected after it.
		Market.waitUntil(() -> calls.size() >= 2 && !calls.get(calls.size() - 1).matches("explain|off-main"));
		// The short idle lets any extra late callback show up in the returned string.
		Market.idle(100);
		return calls.toString();
	}
}
