/*
 * Shows the list set through setResumes as one row per ResumeMaster: name, completion percentage,
 * creation date and job nature. getItem returns null and getItemId returns 0, so callers read rows
 * through getResumes instead of the adapter's item methods.
 */
package com.norronix.activity.resume;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.norronix.util.DateFormatTool;
import com.model.ResumeMaster;

import java.util.List;

public class ResumeAdapter extends BaseAdapter {
    private List<ResumeMaster> resumes;
    private LayoutInflater inflater;

    public ResumeAdapter(CommonActivity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows, so the ListView can be attached before
        // any data arrives.
        return (resumes == null) ? 0 : resumes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_resume_select_item, null);

        }
        bindView(convertView, position);
        return convertView;
    }

    /**
     * Expects resumes to be set. getView only calls it for positions below getCount, which is 0
     * while the list is null.
     */
    public void bindView(View view, int position) {
        ResumeMaster resume = resumes.get(position);
        TextView tvName = (TextView) view.findViewById(R.id.Tv_Resume_Name);
        TextView tvIntegrivity = (TextView) view.findViewById(R.id.Tv_Process);
        TextView tvData = (TextView) view.findViewById(R.id.Tv_Data);
        TextView tvType = (TextView) view.findViewById(R.id.Tv_Resume_Type);
        tvName.setText(resume.getResumeName());
        // An integrity of 80 shows as "完成度80%".
        tvIntegrivity.setText("完成度" + resume.getIntegrity() + "%");
        tvData.setText(DateFormatTool.dateTime2Date(resume.getCreateTime()));
        tvType.setText(resume.getJobNature());
    }

    public List<ResumeMaster> getResumes() {
        return resumes;
    }

    public void setResumes(List<ResumeMaster> resumes) {
        this.resumes = resumes;
    }


}
