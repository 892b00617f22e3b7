/*
 * On first creation, fetches the followed companies on the network thread pool with the seeker's
 * uuid and token, then on the UI thread either shows the server's error or lists the names. show
 * keeps the CompanyFavoriteBasicInfo list it was given, so a tap on row i opens
 * CompanyViewActivity for the same company whose name row i shows.
 */
package com.example.android.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.CompanyFavoriteBasicInfo;
import com.hyphenate.common.model.company.CompanyFavoriteData;
import com.hyphenate.common.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/** The companies the job seeker follows; a tap opens the company page. */
public class FavoriteCompanyActivity extends EpinBaseActivity {
    public ListView company_list;
    public View empty_list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isResuming is set, onCreate stops here, with no layout or request.
        if (isResuming.get()) return;
        setContentView(R.layout.activity_favorite_company);
        company_list = findViewById(R.id.company_list);
        empty_list = findViewById(R.id.empty_list);
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            ResponseBody<CompanyFavoriteData> body =
                    UserApiImpl.getInstance().getFavoriteCompanyData(UserData.INSTANCE.getUuid(), UserData.INSTANCE.getToken());
            // Runs on the pool thread; when Utility.authenticationValid returns false, nothing
            // further happens here.
            if (!Utility.authenticationValid(this, body.getCode())) return;
            // Views are touched only on the UI thread.
            runOnUiThread(() -> {
                if (body.getCode() != 200) {
                    Utility.showErrorMsgByResponse(body, this);
                    return;
                }
                show(body.getData().getCompanyLists());
            });
        });
    }

    private void show(List<CompanyFavoriteBasicInfo> companies) {
        // The placeholder shows for an empty list; the ListView still gets an adapter, just with
        // no rows.
        empty_list.setVisibility(companies.isEmpty() ? View.VISIBLE : View.GONE);
        List<String> names = new ArrayList<>();
        // Names are added in list order, so adapter position i is companies index i.
        for (CompanyFavoriteBasicInfo company : companies) names.add(company.getName());
        company_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        company_list.setOnItemClickListener((parent, view, position, id) -> {
            // Opens the company page with its id, name and role 1 as extras.
            Intent intent = new Intent(this, CompanyViewActivity.class);
            intent.putExtra("companyId", companies.get(position).getId());
            intent.putExtra("name", companies.get(position).getName());
            intent.putExtra("role", 1);
            startActivity(intent);
        });
    }
}
