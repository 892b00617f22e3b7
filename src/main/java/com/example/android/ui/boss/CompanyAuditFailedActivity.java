/*
 * Shows a rejected company review: the rejection reason comes from the cached recruiter, and parts
 * of a fixed explanatory text become links. setQuickLinks finds an edit phrase and the hotline
 * number inside tv_audit_failed's text with indexOf. It pairs each range with a ClickableSpan and
 * passes them to SpannableUtils.setTextPartialClickable. The dial, logout and identity-switch
 * actions match the pending-audit screen.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.IdentitySwitchActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.TextClickInput;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;

import java.util.ArrayList;
import java.util.List;

public class CompanyAuditFailedActivity extends EpinBaseActivity {

    public TextView tv_failed_reason;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_company_audit_failed);
        tv_failed_reason = findViewById(R.id.tv_failed_reason);
        // Reads the reason from the recruiter that CompanyAuditActivity stored in RecruiterData
        // before routing here.
        tv_failed_reason.setText(RecruiterData.INSTANCE.getRecruiter().getReason());
        setQuickLinks();
    }

    private void setQuickLinks(){
        TextView tv_audit_failed = findViewById(R.id.tv_audit_failed);
        // The span ranges are offsets into this exact text, so the layout string must contain both
        // the edit phrase and the telephone string; only the first match of each is linked.
        String sourceStr = tv_audit_failed.getText().toString();
        List<TextClickInput> relatedClickInputs = new ArrayList<>();
        String quickLink = "修改申请信息";
        ClickableSpan jumpToUpdateCompany = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The edit screen opens only after the click passes the network-checked click
                // gate.
                if(!Utility.isValidClickWithNetWorkCheck(CompanyAuditFailedActivity.this)){
                    return;
                }

                Intent intent = new Intent(CompanyAuditFailedActivity.this, BossInfoActivity.class);
                // Hands the cached company to BossInfoActivity under the "company" extra.
                intent.putExtra("company", RecruiterData.INSTANCE.getRecruiterCompany());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Makes the edit link green with no underline.
                ds.setColor(getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                ds.setUnderlineText(false);
            }
        };
        relatedClickInputs.add(TextClickInput.newInstance(jumpToUpdateCompany, sourceStr.indexOf(quickLink), sourceStr.indexOf(quickLink) + quickLink.length()));
        ClickableSpan callHotLine = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Delegates to dialHotline, so the same isValidClick gate applies to the link.
                dialHotline(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // This override neither sets a color nor calls super, so the number keeps the
                // TextView's own text color and only loses its underline.
                ds.setUnderlineText(false);
            }
        };
        String phoneInfo = getResources().getString(R.string.telephone);
        relatedClickInputs.add(TextClickInput.newInstance(callHotLine, sourceStr.indexOf(phoneInfo), sourceStr.indexOf(phoneInfo) + phoneInfo.length()));
        SpannableUtils.setTextPartialClickable(tv_audit_failed, sourceStr, relatedClickInputs);
    }

    /**
     * Builds a single green link that covers only the hotline number in tv_audit_failed, without
     * the edit link.
     */
    private void setJumpToCallHotLine(){
        TextView tv_audit_failed = findViewById(R.id.tv_audit_failed);
        String sourceStr = tv_audit_failed.getText().toString();
        List<TextClickInput> list = new ArrayList<>();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                dialHotline(widget);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                int color = getResources().getColor(com.hyphenate.easeui.R.color.colorGreen);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        };
        String phoneInfo = getResources().getString(R.string.telephone);
        list.add(TextClickInput.newInstance(clickableSpan, sourceStr.indexOf(phoneInfo), sourceStr.indexOf(phoneInfo) + phoneInfo.length()));
        SpannableUtils.setTextPartialClickable(tv_audit_failed, sourceStr, list);
    }

    public void dialHotline(View view) {
        if(!Utility.isValidClick()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + getResources().getString(R.string.telephone)));
        startActivity(intent);
    }

    public void logOut(View view) {
        if(!Utility.isValidClick()) {
            return;
        }
        Utility.logout(this);
    }

    public void switchIdentity(View view) {
        if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
        }

        Intent intent = new Intent(this, IdentitySwitchActivity.class);
        // Sends 2 as the "role" extra, matching CompanyAuditActivity.
        intent.putExtra("role", 2);
        startActivity(intent);
    }
}
