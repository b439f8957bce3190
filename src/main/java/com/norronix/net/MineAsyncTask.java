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
		if (null == viewCommonResponse && baseRequest[0] != null) {
			int action = baseRequest[0].getAction();
			MineNetService mineNetService = new MineNetServiceImpl();
			switch (action) {
			case 1601:// 投递记录
			case 1608:
				viewCommonResponse = mineNetService.getJobApplyRecords(baseRequest[0].getParams());
				break;
			case 1602:// 面试邀请
			case 1609:
				viewCommonResponse = mineNetService.getInterviewInvits(baseRequest[0].getParams());
				break;
			case 1603:// 浏览记录
			case 1610:
				viewCommonResponse = mineNetService.getViewPositionRecord(baseRequest[0].getParams());
				break;
			case 1604:// 收藏
			case 1611:
				viewCommonResponse = mineNetService.getFavorites(baseRequest[0].getParams());
				break;
			case 1605:// 消息
			case 1612:
				viewCommonResponse = mineNetService.getMessages(baseRequest[0].getParams());
				break;
			case 1606:// 谁看过我
			case 1607:
				viewCommonResponse = mineNetService.getCompanysWhoSeenMe(baseRequest[0].getParams());
				break;
			case 1613:// 读消息
				viewCommonResponse = mineNetService.readMessage(baseRequest[0].getParams());
				break;
			case 1614:// 批量删除消息
				viewCommonResponse = mineNetService.deleteMessage(baseRequest[0].getParams());
				break;
			case 1615:// 个人中心
				viewCommonResponse = mineNetService.getBaseInfo(baseRequest[0].getParams());
				break;
			case 1616:// 删除收藏
				viewCommonResponse = mineNetService.deleteFavoriteJob(baseRequest[0].getParams());
				break;
			case 1617:// 上传头像
				viewCommonResponse = mineNetService.uploadHeadImage(baseRequest[0].getParams());
				break;
			case 1618:// 删除单条消息
				viewCommonResponse = mineNetService.deleteMessageBySingle(baseRequest[0].getParams());
				break;
			default:
				break;
			}
			// The services answer null when a required id is missing.
			if (viewCommonResponse == null) {
				viewCommonResponse = new ViewCommonResponse();
			}
			viewCommonResponse.setAction(action);
		}
		return viewCommonResponse;
	}

	@Override
	protected void onPostExecute(ViewCommonResponse result) {
		activity.refresh(result);
		super.onPostExecute(result);
	}
}
