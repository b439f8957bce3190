/*
 * The calls behind MineAsyncTask: paged list fetches, message read and delete, favourite removal,
 * head image upload and profile fetch. Each takes the request's parameter map and answers a
 * ViewCommonResponse; MineAsyncTask replaces a null answer with an empty response.
 */
package com.norronix.net;

import com.http.response.ViewCommonResponse;

import java.util.Map;

public interface MineNetService {

	ViewCommonResponse getJobApplyRecords(Map<String, String> params);

	ViewCommonResponse getInterviewInvits(Map<String, String> params);

	ViewCommonResponse getCompanysWhoSeenMe(Map<String, String> params);

	ViewCommonResponse getViewPositionRecord(Map<String, String> params);

	ViewCommonResponse getFavorites(Map<String, String> params);

	ViewCommonResponse getMessages(Map<String, String> params);

	ViewCommonResponse readMessage(Map<String, String> params);

	ViewCommonResponse deleteMessage(Map<String, String> params);

	ViewCommonResponse deleteMessageBySingle(Map<String, String> params);

	ViewCommonResponse deleteFavoriteJob(Map<String, String> params);

	ViewCommonResponse uploadHeadImage(Map<String, String> params);

	ViewCommonResponse getBaseInfo(Map<String, String> params);
}
