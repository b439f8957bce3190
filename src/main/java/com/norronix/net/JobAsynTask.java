/*
 * Runs job-related requests in the background. After BaseAsyncTask's checks pass, it maps the
 * request's action code to one JobService call and stamps the action on the result. It then hands
 * the result to the activity's refresh on the UI thread. Only the first request in the varargs is
 * used.
 */
package com.norronix.net;

import com.norronix.activity.CommonActivity;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;

public class JobAsynTask extends BaseAsyncTask {
	/**
	 * Kept here because the base class's activity field is private.
	 */
	private CommonActivity activity;
	
	public JobAsynTask(CommonActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected ViewCommonResponse doInBackground(BaseRequest... params) {
		ViewCommonResponse response = super.doInBackground(params);
		// Any non-null result from the base class is an error or offline response. It is returned
		// unchanged, with its action already set.
		if(response == null &&  params[0] != null) {
			int action = params[0].getAction();
			JobService jobService = new JobService();
			// Each list action and its _ADD variant call the same JobService method; only the
			// action set afterwards differs.
			switch (action) {
			case BaseNetService.HOT_JOB:
				break;
				
			case BaseNetService.JOB_GET_GUESS_JOB_LIST_INIT:
			case BaseNetService.JOB_GET_GUESS_JOB_LIST:
				response = jobService.getGuessJobs(params[0].getParams());
				break;
				
			case BaseNetService.JOB_GET_GUESS_JOB_LIST_ADD:
				response = jobService.getGuessJobs(params[0].getParams());
				break;
				
			case BaseNetService.JOB_GET_LOCAL_JOB_LIST:
				response = jobService.getLocalJob(params[0].getParams());
				break;
				
			case BaseNetService.JOB_GET_LOCAL_JOB_LIST_ADD:
				response = jobService.getLocalJob(params[0].getParams());
				break;
				
			case BaseNetService.JOB_GET_JOB_DETAIL:
				response = jobService.getJobDetail(params[0].getParams());
				break;
				
			case BaseNetService.JOB_POST_APPLY_POSITION:
				response = jobService.applyJob(params[0].getParams());
				break;
				
			case BaseNetService.JOB_POST_ADD_TO_FAVORITE:
				response = jobService.collectJob(params[0].getParams());
				break;
				
			case BaseNetService.JOB_GET_COMPANY_JOB_LIST:
				response = jobService.getCompanyJobs(params[0].getParams());
				break;
				
			case BaseNetService.JOB_GET_COMPANY_JOB_LIST_ADD:
				response = jobService.getCompanyJobs(params[0].getParams());
				break;
			
			case BaseNetService.JOB_GET_COMPANY_DETAIL:
				response = jobService.getCompanyDetail(params[0].getParams());
				break;
			
			case BaseNetService.JOB_GET_MAP_SEARCH:
				response = jobService.getLocalJobInMap(params[0].getParams());
				break;
				
			case BaseNetService.JOB_GET_MAP_LIST:
			case BaseNetService.JOB_GET_MAP_LIST_ADD:
				response = jobService.getLocalJobListInMap(params[0].getParams());
				break;
				
			case BaseNetService.PUSH_JOBS:
				response = jobService.getPushJobs(params[0].getParams());
				break;
			}
			// HOT_JOB and unmatched codes end here with an empty response, so refresh always gets
			// a non-null object once the checks have passed.
			if (response == null) {
				response = new ViewCommonResponse();
			}
			// The action is set on every result, so the activity can tell which request a response
			// belongs to.
			response.setAction(action);
		}
		return response;
	}

	@Override
	protected void onPostExecute(ViewCommonResponse result) {
		// onPostExecute runs on the UI thread, so refresh may touch views.
		activity.refresh(result);
		super.onPostExecute(result);
	}

	

}
