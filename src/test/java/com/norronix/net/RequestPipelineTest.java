/*
 * Sends real requests through the app's async tasks to the in-process job-site server and checks
 * what arrives at an activity's refresh. Probe plays the screen: it is built but never created,
 * and only records the last response it was given. Each test waits with waitFor until probe.result
 * turns non-null.
 */
package com.norronix.net;

import static com.norronix.jobhunting.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.Page;
import com.model.Position;
import com.model.User;
import com.model.mine.PersonalInfo;
import com.norronix.activity.CommonActivity;
import com.norronix.activity.HTApplication;
import com.norronix.jobhunting.TestSupport;
import com.norronix.util.StringUtil;
import com.norronix.util.UserInfoUtil;

/** BaseRequest -> task -> HttpUtil -> replacement server -> JsonUtil -> activity.refresh. */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest {

	/** Receives what the task hands to refresh. */
	public static class Probe extends CommonActivity {
		/**
		 * Null until a response arrives; since waiting looks for non-null, it has to be cleared
		 * before each new request.
		 */
		ViewCommonResponse result;

		@Override
		public void refresh(ViewCommonResponse viewCommonResponse) {
			result = viewCommonResponse;
		}
	}

	private Probe probe;

	@Before
	public void setUp() {
		TestSupport.startServer();
		probe = Robolectric.buildActivity(Probe.class).get();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void searchAnswerIsParsedIntoStatusMessagePageAndPositions() {
		BaseRequest request = new BaseRequest();
		request.setAction(BaseNetService.SEARCH_SEARCH_BY_KEYWORD);
		request.setParam("areaCode", "330100");
		request.setParam("currentPage", "1");
		request.setParam("pageRecords", "2");
		request.setParam("gps", null);
		new SearchAsyncTask(probe).execute(request);
		waitFor(() -> probe.result != null);

		ViewCommonResponse result = probe.result;
		assertEquals(1401, result.getAction());
		assertEquals(200, result.getHttpCode());
		assertEquals(10200, result.getMsgCode());
		assertNotNull(result.getMessage());
		Page page = result.getPage();
		assertEquals(1, page.getCurrentPage());
		// With two records per page, a total of 3 or more means at least ceil(3 / 2) = 2 pages,
		// which the next line checks.
		assertTrue(page.getTotalRecords() > 2);
		assertTrue(page.getTotalPages() >= 2);
		List<Position> positions = (List<Position>) result.getData();
		assertEquals(2, positions.size());
		assertTrue(StringUtil.isNotEmpty(positions.get(0).getPositionName()));
		// the task fetched the app code first (1509), and HttpUtil now sends it
		assertTrue(StringUtil.isNotEmpty(HTApplication.mInstance.getAppCode()));
	}

	@Test
	public void loggedInUserIsKnownByTheHeadersAlone() {
		BaseRequest login = new BaseRequest();
		login.setAction(BaseNetService.USER_LOGIN);
		login.setParam("username", "13800000003");
		login.setParam("password", "abc123");
		new UserAsyncTask(probe).execute(login);
		waitFor(() -> probe.result != null);
		User user = (User) probe.result.getData();
		// Only the pid and secret key from the login answer are kept; the calls below show these
		// alone decide who is asking.
		UserInfoUtil.login(user.getPid(), user.getSecretKey());

		// 1615 goes out with no parameters at all, as MineActivity sends it
		assertEquals(10200, myCenter().getMsgCode());
		// probe.result still holds the answer myCenter returned, as nothing clears it in between.
		assertTrue(probe.result.getData() instanceof PersonalInfo);
		UserInfoUtil.logout();
		// After logout the same empty request gets a different code, so the outcome rested on the
		// stored login alone.
		assertEquals(10401, myCenter().getMsgCode());
	}

	private ViewCommonResponse myCenter() {
		// Clearing first makes the wait below see this answer rather than the login's or an
		// earlier call's.
		probe.result = null;
		BaseRequest request = new BaseRequest();
		request.setAction(BaseNetService.MINE_GET_MY_INFO);
		new MineAsyncTask(probe).execute(request);
		waitFor(() -> probe.result != null);
		return probe.result;
	}
}
