/*
 * Loads and changes the personal-centre data off the main thread: the application, invitation,
 * viewing, favourite, message and who-viewed-me lists, plus message read and delete, the profile
 * and the head image. As in the other tasks, the base class gets the first chance to answer. Only
 * when it returns null is the MineNetServiceImpl call chosen by action. The response carries that
 * action back to the activity's refresh.
 */
package com.norronix.net;

import com.norronix.activity.CommonActivity;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;

public class MineAsyncTask extends BaseAsyncTask {

	private CommonActivity activity;

	public MineAsyncTask(CommonActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... baseRequest) {
		ViewCommonResponse viewCommonResponse = super.doInBackground(baseRequest);
		// Only the first request is read; when the base call answered, or that request is null,
		// the base result goes back unchanged.
		if (null == viewCommonResponse && baseRequest[0] != null) {
			int action = baseRequest[0].getAction();
			MineNetService mineNetService = new MineNetServiceImpl();
			// Each list has a first-load action and an _ADD action that call the same service
			// method; because the original action is set on the response, refresh can still tell
			// the two apart.
			switch (action) {
			case BaseNetService.MINE_GET_JOB_APPLY_HISTORY:// 投递记录
			case BaseNetService.MINE_GET_JOB_APPLY_HISTORY_ADD:
				viewCommonResponse = mineNetService.getJobApplyRecords(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_GET_INVITE_HISTORY:// 面试邀请
			case BaseNetService.MINE_GET_INVITE_HISTORY_ADD:
				viewCommonResponse = mineNetService.getInterviewInvits(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_GET_VIEWED_HISTORY:// 浏览记录
			case BaseNetService.MINE_GET_VIEWED_HISTORY_ADD:
				viewCommonResponse = mineNetService.getViewPositionRecord(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_GET_FAVORITE:// 收藏
			case BaseNetService.MINE_GET_FAVORITE_ADD:
				viewCommonResponse = mineNetService.getFavorites(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_GET_MESSAGE_HISTORY:// 消息
			case BaseNetService.MINE_GET_MESSAGE_HISTORY_ADD:
				viewCommonResponse = mineNetService.getMessages(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_GET_WHO_SEE_ME_HISTORY:// 谁看过我
			case BaseNetService.MINE_GET_WHO_SEE_ME_HISTORY_ADD:
				viewCommonResponse = mineNetService.getCompanysWhoSeenMe(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_READ_MESSAGE:// 读消息
				viewCommonResponse = mineNetService.readMessage(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_DELETE_MESSAGE:// 批量删除消息
				viewCommonResponse = mineNetService.deleteMessage(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_GET_MY_INFO:// 个人中心
				viewCommonResponse = mineNetService.getBaseInfo(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_DEL_FAVORITE_JOB:// 删除收藏
				viewCommonResponse = mineNetService.deleteFavoriteJob(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_UPLOAD_HEAD_IMAGE:// 上传头像
				viewCommonResponse = mineNetService.uploadHeadImage(baseRequest[0].getParams());
				break;
			case BaseNetService.MINE_DELETE_MESSAGE_BY_SINGLE:// 删除单条消息
				viewCommonResponse = mineNetService.deleteMessageBySingle(baseRequest[0].getParams());
				break;
			default:
				break;
			}
			// The services answer null when a required id is missing.
			if (viewCommonResponse == null) {
				viewCommonResponse = new ViewCommonResponse();
			}
			// The action is set after the null check, so even an empty or default answer reaches
			// refresh tagged.
			viewCommonResponse.setAction(action);
		}
		return viewCommonResponse;
	}

	@Override
	protected void onPostExecute(ViewCommonResponse result) {
		// The activity refreshes before the base post-execute step runs; WorkExpAsyncTask uses the
		// reverse order.
		activity.refresh(result);
		super.onPostExecute(result);
	}
}
