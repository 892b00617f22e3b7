/*
 * Shows company summaries in a RecyclerView, one row each with logo, display name, a joined info
 * line and the open-position count. Tapping a row opens CompanyViewActivity for that company.
 * setmDatas replaces the list and redraws everything, while addData appends and reports only the
 * inserted range. Both methods work on the list held in mDatas, which is the caller's own list and
 * not a copy.
 */
package com.example.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.ui.user.CompanyViewActivity;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.company.CompanySummaryInfo;
import com.hyphenate.common.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of companies (recommended or searched): logo, name, industry · scale · financing, and the number of
 * open positions; a tap opens the company page.
 */
public class CompanySimpleAdapter extends RecyclerView.Adapter<CompanySimpleAdapter.CompanyViewHolder> {
    public Activity mContext;
    public List<CompanySummaryInfo> mDatas;

    public CompanySimpleAdapter(Activity context, List<CompanySummaryInfo> datas) {
        this.mContext = context;
        // A null list becomes an empty one. A non-null list is kept as given, so addData needs it
        // to be modifiable.
        this.mDatas = datas == null ? new ArrayList<>() : datas;
    }

    /**
     * Swaps in the whole list, with null treated as empty, and redraws every row.
     */
    public void setmDatas(List<CompanySummaryInfo> datas) {
        this.mDatas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    /**
     * Appends for paging. With 10 rows, adding 5 reports an insert at 10 of 5 items, so existing
     * rows stay bound. A null list is ignored.
     */
    public void addData(List<CompanySummaryInfo> datas) {
        if (datas == null) return;
        int start = mDatas.size();
        mDatas.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    @NonNull
    @Override
    public CompanyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CompanyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_company_simple, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CompanyViewHolder holder, int position) {
        CompanySummaryInfo company = mDatas.get(position);
        holder.tv_company_name.setText(company.getShortName() == null || company.getShortName().isEmpty() ? company.getName() : company.getShortName());
        StringBuilder info = new StringBuilder();
        // Joins the non-empty parts with " · ". For example industry "IT", a null scale and
        // financing "A轮" give "IT · A轮"; if all three are empty, the text is empty.
        for (String part : new String[]{company.getIndustry(), company.getCompanyScale(), company.getFinancing()}) {
            if (part == null || part.isEmpty()) continue;
            if (info.length() > 0) info.append(" · ");
            info.append(part);
        }
        holder.tv_company_info.setText(info);
        holder.tv_position_count.setText(mContext.getString(R.string.company_position_count, company.getPositionCount()));
        ImageLoaderUtils.loadLogo(company.getLogo(), holder.iv_logo);
        // The lambda captures this row's company, so a recycled holder gets a new listener on each
        // bind. The extras carry the id, the display name and role 1.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CompanyViewActivity.class);
            intent.putExtra("companyId", company.getId());
            intent.putExtra("name", company.getShortName() == null || company.getShortName().isEmpty() ? company.getName() : company.getShortName());
            intent.putExtra("role", 1);
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding does not search the view
     * tree again.
     */
    public static class CompanyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_logo;
        public TextView tv_company_name, tv_company_info, tv_position_count;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            iv_logo = itemView.findViewById(R.id.iv_logo);
            tv_company_name = itemView.findViewById(R.id.tv_company_name);
            tv_company_info = itemView.findViewById(R.id.tv_company_info);
            tv_position_count = itemView.findViewById(R.id.tv_position_count);
        }
    }
}
