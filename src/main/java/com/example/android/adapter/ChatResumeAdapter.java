/*
 * Lists resume files, one row per Resume. Each row shows the file name with its extension, the
 * size with its unit, the upload time, and an icon chosen by the extension.
 */
package com.example.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.utils.CommonUtil;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.user.Resume;

import java.util.List;

public class ChatResumeAdapter extends BaseAdapter {

    public List<Resume> resumes;
    public LayoutInflater inflater;
    public Context mContext;

    public ChatResumeAdapter(Context mContext, List<Resume> resumes) {
        this.resumes = resumes;
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return resumes == null ? 0 : resumes.size();
    }

    @Override
    public Object getItem(int position) {
        return resumes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is never reused.
        convertView = inflater.inflate(R.layout.chat_resume_item, null);
        Resume resume = (Resume) getItem(position);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        ImageView iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
        // Name and extension are joined with a dot and kept on one line, with an ellipsis at the
        // end when the text is too long.
        tv_name.setText(resume.getName() + "." + resume.getExtension());
        tv_name.setSingleLine(true); //设置TextView单行显示
        tv_name.setEllipsize(TextUtils.TruncateAt.END); //设置多余部分用省略号
        tv_size.setText(resume.getSize() + resume.getSizeUnit());
        tv_time.setText(resume.getCreatedAt() + "上传");
        // The icon resource id is looked up in CommonUtil.RESUME_TYPE by the extension string.
        iv_type.setImageDrawable(mContext.getDrawable(CommonUtil.RESUME_TYPE.get(resume.getExtension())));
        return convertView;
    }
}
