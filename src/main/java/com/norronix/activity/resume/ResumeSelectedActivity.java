/*
 * Lets the user apply for a job position with one of their resumes. The Position arrives as the
 * "position" extra. update sends a GET_CV_ALL request through ResumeAsyncTask, and refresh fills
 * ResumeAdapter with the reply. Tapping a resume, when a position was passed, asks for
 * confirmation and then posts JOB_POST_APPLY_POSITION through JobAsynTask, and refresh shows the
 * server's message. The two buttons open resume creation, limited to five resumes, or the user's
 * full resume list.
 */
package com.norronix.activity.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norronix.activity.CommonActivity;
import com.norronix.activity.mine.ResumeCreateActivity;
import com.norronix.activity.mine.ResumeMineActivity;
import com.norronix.jobhunting.R;
import com.norronix.net.BaseNetService;
import com.norronix.net.JobAsynTask;
import com.norronix.net.ResumeAsyncTask;
import com.norronix.util.ProgressDialogUtil;
import com.http.request.BaseRequest;
import com.http.response.ViewCommonResponse;
import com.model.Position;
import com.model.ResumeMaster;
import com.widget.TitleBar;

import java.util.List;

public class ResumeSelectedActivity extends CommonActivity implements View.OnClickListener {
    public static final String INTENT_POSITION = "position";
    private RelativeLayout btnDefault, btnCreate;
    private Position position;
    private ListView lvResume;
    private ResumeAdapter resumeAdapter;
    /**
     * Holds this activity so the dialog listeners, where this means the listener, can pass it to
     * JobAsynTask and ProgressDialogUtil.
     */
    private CommonActivity commonActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.commonActivity = this;
        // Null when the intent has no extras. In that case list taps do nothing, because
        // onItemClick checks the position first.
        this.position = getPositon();
        setContentView(R.layout.activity_resume_selected);
        TitleBar titleBar = (TitleBar) findViewById(R.id.search_activity_titlebar);
        titleBar.setWidgetClick(this);
        btnCreate = (RelativeLayout) findViewById(R.id.Btn_Create_Resume);
        btnDefault = (RelativeLayout) findViewById(R.id.Btn_Defaule_Resume);
        btnCreate.setOnClickListener(this);
        btnDefault.setOnClickListener(this);
        lvResume = (ListView) findViewById(R.id.Lv_Resumes);
        resumeAdapter = new ResumeAdapter(this);
        lvResume.setAdapter(resumeAdapter);
        lvResume.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after refresh has set a list, so getResumes is non-null whenever
                // a row can be tapped.
                ResumeMaster resume = resumeAdapter.getResumes().get(position);
                if (ResumeSelectedActivity.this.position != null && resume != null) {
                    applyDialog(resume.getId());
                }
            }
        });
        update();
    }

    protected void applyDialog(final String resumeId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认申请该职位？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The id is joined to an empty string, so positionID is sent as text. The reply
                // comes back through refresh under JOB_POST_APPLY_POSITION.
                BaseRequest br = createPIDRequest(BaseNetService.JOB_POST_APPLY_POSITION);
                br.add("positionID", "" + ResumeSelectedActivity.this.position.getId());
                br.add("resumeID", resumeId);
                new JobAsynTask(commonActivity).execute(br);
                ProgressDialogUtil.show(commonActivity, "",
                        getString(R.string.data_loading_hint), true,
                        true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public Position getPositon() {
        Position position = null;
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            position = (Position) b.get(INTENT_POSITION);
        }
        return position;
    }

    /**
     * Shows the loading dialog. refresh closes it when the GET_CV_ALL reply arrives.
     */
    private void update() {
        ProgressDialogUtil.show(this, "", getString(R.string.data_loading_hint), true, true);
        BaseRequest br = createPIDRequest(ResumeAsyncTask.GET_CV_ALL);
        new ResumeAsyncTask(this).execute(br);
    }

    @Override
    public void refresh(ViewCommonResponse viewCommonResponse) {
        super.refresh(viewCommonResponse);
        int action = viewCommonResponse.getAction();
        // Each case closes the dialog, and the call after the switch closes it again, so it closes
        // for any reply action, including ones not listed here.
        switch (action) {
            case ResumeAsyncTask.GET_CV_ALL:
                ProgressDialogUtil.close();
                // Only HTTP 200 replaces the list. Any other code leaves the previously shown
                // resumes in place.
                if (viewCommonResponse.getHttpCode() == 200) {

                    List<ResumeMaster> resumes = (List<ResumeMaster>) viewCommonResponse.getData();
                    resumeAdapter.setResumes(resumes);
                    resumeAdapter.notifyDataSetChanged();
                }
                break;
            case BaseNetService.JOB_POST_APPLY_POSITION:
                showToast(viewCommonResponse.getMessage());
                ProgressDialogUtil.close();
                break;
        }
        ProgressDialogUtil.close();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.Btn_Create_Resume:
                // The count is the number of loaded resumes. At five or more, a warning dialog
                // appears instead of the create screen.
                if (resumeAdapter.getCount() >= 5) {
                    createAlertMessage(getString(R.string.resume_number_max_warning), null).show();
                } else {
                    Intent i = new Intent(ResumeSelectedActivity.this, ResumeCreateActivity.class);
                    // Starts at index 1 so the new resume gets the lowest unused default name.
                    i.putExtra("resumeName", createResumeName(1));
                    i.setAction("ACTION_CREATE_RESUME");
                    startActivity(i);
                }
                break;
            case R.id.Btn_Defaule_Resume:
                Intent intentMine = new Intent(ResumeSelectedActivity.this, ResumeMineActivity.class);
                intentMine.setAction("ACTION_ALL_RESUME");
                startActivity(intentMine);
                break;
            case R.id.titlebar_leftbutton:
                onBackPressed();
                break;
        }
    }


    /**
     * Reloads every time the screen returns to the front, so a resume made in the create screen
     * shows up. onResume also runs right after onCreate, so both call update at startup.
     */
    @Override
    protected void onResume() {
        super.onResume();
        update();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than through super, then plays the slide-down exit animation.
        finish();
        slideOutToBottom(this);
    }

    // 生成不与已有简历重名的简历名称
    private String createResumeName(int index) {
        String name = "我的简历" + index;
        if (resumeAdapter != null && resumeAdapter.getResumes() != null) {
            for (ResumeMaster rm : resumeAdapter.getResumes()) {
                if (name.equals(rm.getResumeName())) {
                    name = createResumeName(index + 1);
                    break;
                }
            }
        }
        return name;
    }
}
