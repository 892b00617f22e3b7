/*
 * A screen where the user searches for companies and adds the ones they pick to their list of
 * blocked companies. On start it fetches the ids the user has already blocked into privacyIds.
 * Typing in the search box asks the server for matching names and shows them as suggestions.
 * Picking a suggestion, or opening the screen with a "privacy" extra, loads the full company list
 * into companies. The inner adapter shows that list: rows already blocked are flagged and cannot
 * be ticked. The add button posts the ticked ids that are not yet blocked, then opens
 * PrivacyCompanyActivity and closes this screen.
 */
package com.example.android.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.PrivacyCompany;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.CompanyPrivacy;
import com.hyphenate.common.model.es.KeywordResponse;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class SearchPrivacyCompanyActivity extends EpinBaseActivity {

	/**
	 * Ids of companies the user has already blocked. initViewOrData fills it on a worker thread,
	 * and the adapter shares the same list as its checkedIds.
	 */
	public ArrayList<Integer> privacyIds = new ArrayList<Integer>();

	public TextView tv_cancel;
	public ImageView iv_cancel;
	public Button add_privacies;
	public Button check_all;
	public AutoCompleteTextView actv_company;
	public LinearLayout ll_add_privacy_intro;
	public LinearLayout ll_like_company;
	public ListView lv_like_company;
	public LinearLayout ll_company;
	public TextView tv_company_title;
	public ListView lv_company;
	public User user;

	/**
	 * 选中结果
	 */
	public ArrayList<PrivacyCompany> companies = new ArrayList<PrivacyCompany>();
	/**
	 * Maps the "name" key of each suggestion row map to the like_name TextView for SimpleAdapter;
	 * both arrays must stay the same length and in the same order.
	 */
	public String[] LikeKeys = {"name"};
	public int[] LikeIds = {R.id.like_name};
	public CheckCompanyAdapter mAdapter;
	public static int LIKENUM = 10;
	/**
	 * A name that contains this tag is passed to KeywordResponse, which yields the plain content
	 * and the range to colour.
	 */
	public static final String HIGHLIGHT_TAG = "</em>";
	public LinearLayout ll_confirm;
	/**
	 * Taken from the "privacy" extra; when it is non-empty, a full search runs for it once blocked
	 * ids are loaded.
	 */
	public String intentShortName;
	/**
	 * Taken from the "companyId" extra, defaulting to 0; the matching company in the results is
	 * moved to the top and pre-ticked.
	 */
	public int choseCompanyId;

	/**
	 * 获取选中的
	 */
	private ArrayList<Integer> getAddCompanies(){
		// Collects ids that are ticked and not already in privacyIds. Check-all also ticks blocked
		// rows, and this filter keeps those ids out of the request.
		ArrayList<Integer>addCompanyIds = new ArrayList<Integer>();

		for (int i = 0; i < companies.size(); i++) {
			if(!privacyIds.contains(companies.get(i).getId())) {
				if(companies.get(i).isCheck()) addCompanyIds.add(companies.get(i).getId());
			}
		}
		return addCompanyIds;
	}

	/**
	 * Binds views, reads the intent extras and loads the blocked ids on a worker thread. The
	 * search runs from that same task, so privacyIds is filled before any results are marked.
	 */
	private void initViewOrData(){
		user = UserData.INSTANCE.getUser();

		/**
		 * tv取消
		 */
		tv_cancel = findViewById(R.id.tv_cancel);
		iv_cancel = findViewById(R.id.iv_cancel);
		actv_company = findViewById(R.id.actv_company);
		ll_add_privacy_intro = findViewById(R.id.add_privacy_intro);
		ll_like_company = findViewById(R.id.privacy_like_company);
		ll_company = findViewById(R.id.privacy_company);
		lv_like_company = findViewById(R.id.privacy_like_company_list);
		lv_company = findViewById(R.id.privacy_company_list);
		tv_company_title = findViewById(R.id.privacy_company_title);
		ll_confirm = findViewById(R.id.ll_check_confirmed);
		check_all = findViewById(R.id.check_all);
		add_privacies = findViewById(R.id.bt_add_privacy_companies);

		Intent intent = getIntent();
		if(intent!=null){
			intentShortName = intent.getStringExtra("privacy");
			choseCompanyId = intent.getIntExtra("companyId",0);
		}
		ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
			ResponseBody<List<CompanyPrivacy>> privacyCompaniesResult = CompanyApiImpl.getInstance().getCompanyPrivacies(user.getUserInfo().getUuid(),user.getToken());
			// If the auth check fails, the task stops here, so the search from the intent never
			// runs.
			if(!Utility.authenticationValid(SearchPrivacyCompanyActivity.this,privacyCompaniesResult.getCode())) return;
			if(privacyCompaniesResult.getCode() == HttpURLConnection.HTTP_OK){
				ArrayList<CompanyPrivacy>privacyList = (ArrayList<CompanyPrivacy>)privacyCompaniesResult.getData();
				if(privacyList!=null){
					System.out.println("已经屏蔽公司个数："+privacyList.size());
					for (int i = 0; i < privacyList.size(); i++) {
						// Only positive company ids are stored, so entries with a zero or negative
						// id never count as blocked.
						if(privacyList.get(i).getCompanyId()>0){
							System.out.println("已屏蔽公司companyId信息："+privacyList.get(i).getCompanyId());
							privacyIds.add(privacyList.get(i).getCompanyId());
						}
					}
				}
			}
			System.out.println("屏蔽公司id："+choseCompanyId);
			if(intentShortName!=null && intentShortName.length()>0){
				showCheckCompanys(intentShortName);
			}
		});
	}

	/**
	 * Called from a worker thread (intent search) or from the UI thread (tapping a suggestion).
	 * Every view change is therefore wrapped in runOnUiThread, and the network call runs on the
	 * pool.
	 */
	final void showCheckCompanys(String shortName){
		runOnUiThread(()->{
			// setText can fire the text watcher, which hides the result panel and starts a
			// suggestion lookup. The next line and the runnable posted at the end of this method
			// hide the suggestions and show the results again, in that order.
			actv_company.setText(shortName);
			ll_like_company.setVisibility(View.INVISIBLE);
			tv_company_title.setText("与“"+shortName+"”有关的公司如下");
		});

		/**
		 * 已屏蔽的选中，新屏蔽的选中,已屏蔽显示已屏蔽
		 */
		ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
			ResponseBody<List<PrivacyCompany>> companiesResult = CompanyApiImpl.getInstance().getCompanies(user.getToken(),shortName);

			if(!Utility.authenticationValid(SearchPrivacyCompanyActivity.this,companiesResult.getCode())) return;
			if(companiesResult!=null && companiesResult.getCode() == HttpURLConnection.HTTP_OK){
				ArrayList<PrivacyCompany> resultData = (ArrayList<PrivacyCompany>)companiesResult.getData();
				// A null payload becomes an empty list, so the loop and the adapter below work on
				// zero rows.
				companies = resultData != null ? resultData : new ArrayList<PrivacyCompany>();
				if(companies!=null){
					System.out.println("获取屏蔽的公司之后，公司跳转过来要屏蔽的公司id:"+choseCompanyId);
					for (int i = 0; i < companies.size(); i++) {
						System.out.println("获取公司id:"+companies.get(i).getId());

						// Example: results with ids [5,7,9], choseCompanyId 9. If 9 is blocked, it
						// is marked blocked. Otherwise it is ticked instead. Either way swap(0,2)
						// gives [9,7,5], so the chosen company shows first.
						if(choseCompanyId==companies.get(i).getId() && privacyIds.contains(choseCompanyId)){
							companies.get(i).setPrivacied(true);
							Collections.swap(companies,0,i);
						}else{
							if(privacyIds.contains(companies.get(i).getId())){
								companies.get(i).setPrivacied(true);

							}else{
								//privacies里面屏蔽端没有数据,然后choseId才起作
								if(choseCompanyId==companies.get(i).getId()) {
									companies.get(i).setCheck(true);
									Collections.swap(companies,0,i);
								}
							}
						}
					}
					// The adapter holds this same companies object. Ticks changed by the check-all
					// handler are seen after notifyDataSetChanged without rebuilding the adapter.
					mAdapter = new CheckCompanyAdapter(SearchPrivacyCompanyActivity.this,companies,privacyIds);
					runOnUiThread(()->{lv_company.setAdapter(mAdapter);});
				}
			}
		});

		runOnUiThread(()->{
			ll_company.setVisibility(View.VISIBLE);
			ll_confirm.setVisibility(View.VISIBLE);
			ll_add_privacy_intro.setVisibility(View.INVISIBLE);
			iv_cancel.setVisibility(View.VISIBLE);
			// Enables the add button only when some row is ticked and not blocked, judged on
			// companies as it stands when this runnable runs.
			add_privacies.setEnabled(CheckAddEnable());
		});
	}

	/**
	 * 显示联想出来的公司
	 * @param privacy
	 */
	private void showLikeCompanys(String privacy){
		iv_cancel.setVisibility(View.VISIBLE);
		ll_add_privacy_intro.setVisibility(View.INVISIBLE);
		ll_like_company.setVisibility(View.VISIBLE);

		ll_confirm.setVisibility(View.INVISIBLE);
		ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
			NormalProgressDialog.showLoading(SearchPrivacyCompanyActivity.this, "正在获取相关公司...");
			ResponseBody<List<PrivacyCompany>> companiesNameResult = CompanyApiImpl.getInstance().getCompanyNames(user.getToken(),privacy);
			NormalProgressDialog.stopLoading();
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();

			if(!Utility.authenticationValid(SearchPrivacyCompanyActivity.this,companiesNameResult.getCode())) return;
			if(companiesNameResult!=null && companiesNameResult.getCode() == HttpURLConnection.HTTP_OK){
				ArrayList<PrivacyCompany>companyNameList = (ArrayList<PrivacyCompany>)companiesNameResult.getData();
				if(companyNameList!=null){
					/**
					 * 去重
					 */
					Set<String>compantyNames = new HashSet<>();
					for (PrivacyCompany companyNames:companyNameList
						 ) {
						String companyName = companyNames.getName().trim();
						String shortName = companyNames.getShortName().trim();
						// A set of names already shown drops repeats across companies. Example:
						// query "Alpha", name "Alpha Tech" and short name "Alpha" give two rows. A
						// later company whose short name is also "Alpha" adds nothing. A name that
						// does not contain the query is skipped.
						if(!compantyNames.contains(companyName) && companyName.contains(privacy)){
							Map<String,String> map = new HashMap<String, String>();
							compantyNames.add(companyName);
							map.put("name",companyName);
							data.add(map);
						}
						if(!compantyNames.contains(shortName) && shortName.contains(privacy)){
							Map<String,String> map = new HashMap<String, String>();
							map.put("name",shortName);
							data.add(map);
							compantyNames.add(shortName);
						}
					}
				}
			}
			SimpleAdapter adapter = new SimpleAdapter(SearchPrivacyCompanyActivity.this,data,R.layout.privacy_like_company_item,LikeKeys,LikeIds){
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					final TextView tv = (TextView) view.findViewById(R.id.like_name);
					String name = tv.getText().toString();
					// The row text is parsed by KeywordResponse, and its highlight range is
					// coloured dark green.
					KeywordResponse keywordResponse = new KeywordResponse(name);
					Spannable spannableString = SpannableUtils.setTextColor(new SpannableString(keywordResponse.getContent()),getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen),keywordResponse.getStartIndex(),keywordResponse.getEndIndex());
					tv.setText(spannableString);
					// Tapping a suggestion runs the full search with the parsed content as the
					// short name.
					view.setOnClickListener(v -> showCheckCompanys(keywordResponse.getContent()));
					return view;
				}
			};
			// The adapter is set only if the box still holds the query, so a reply for an earlier
			// keystroke that arrives late does not replace newer suggestions.
			runOnUiThread(()->{ if (privacy.equals(actv_company.getText().toString().trim())) lv_like_company.setAdapter(adapter);});
		});
	}

	/**
	 * Returns true when at least one company is ticked and not flagged as blocked. Example: ids 5
	 * (ticked, blocked) and 7 (ticked) give true; with only 5 ticked it gives false.
	 */
	public boolean CheckAddEnable(){
		ArrayList<Integer>willAddCompanyIds = new ArrayList<Integer>();
		for (int j = 0; j < companies.size(); j++) {
			if(companies.get(j).isCheck() && !companies.get(j).isPrivacied()){
				willAddCompanyIds.add(companies.get(j).getId());
			}
		}
		return willAddCompanyIds.size()>0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_SCROLL:
				Utility.hideActivitySoftKeyboard(this);
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the base class's isResuming flag is set, the layout, views and listeners are not
		// set up.
		if(isResuming.get()) return;
		setContentView(R.layout.activity_search_privacy_company);
		initViewOrData();
		tv_cancel.setOnClickListener(view -> {
			if(Utility.isValidClickWithNetWorkCheck(SearchPrivacyCompanyActivity.this))
				SearchPrivacyCompanyActivity.this.finish();
		});


		iv_cancel.setOnClickListener(view -> {
			// Clearing the text also fires the text watcher, whose empty-text branch shows the
			// intro again.
			actv_company.setText("");
			iv_cancel.setVisibility(View.INVISIBLE);
			ll_like_company.setVisibility(View.INVISIBLE);
		});

		/**
		 * 联想能够显示出来的公司
		 */
		actv_company.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(Utility.isValidClickWithNetWorkCheck(SearchPrivacyCompanyActivity.this)) {
					ll_company.setVisibility(View.INVISIBLE);
					// The text is trimmed, so input of only spaces counts as empty and brings the
					// intro back.
					String privacy = actv_company.getText().toString().trim();
					if(privacy.length()>0){
						add_privacies.setVisibility(View.VISIBLE);
						check_all.setVisibility(View.VISIBLE);
						showLikeCompanys(privacy);
					}else{
						ll_add_privacy_intro.setVisibility(View.VISIBLE);
						ll_like_company.setVisibility(View.INVISIBLE);
						add_privacies.setVisibility(View.INVISIBLE);
						check_all.setVisibility(View.INVISIBLE);
						iv_cancel.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		/**
		 * 添加公司
		 */
		add_privacies.setOnClickListener(view -> {
			if(!Utility.isValidClickWithNetWorkCheck(SearchPrivacyCompanyActivity.this)) return;
			ArrayList<Integer> willAddCompanyIds = getAddCompanies();
			// With nothing new ticked, no request is sent and a toast is shown instead.
			if(willAddCompanyIds.size() == 0){
				Utility.showToastMsgCenter("暂无可屏蔽的公司",SearchPrivacyCompanyActivity.this);
				return ;
			}
			System.out.println("添加屏蔽公司的ids："+willAddCompanyIds.toString());
			ThreadPoolUtil.getGetNetworkThreadPool().execute(()->{
				FormBody.Builder formBuilder = new FormBody.Builder();
				for (int i = 0; i < willAddCompanyIds.size(); i++) {
					// Each id is added as its own form field under the same companyIds[] key, so
					// the ids go as repeated values of one field.
					formBuilder.add("companyIds["+ "]",String.valueOf(willAddCompanyIds.get(i)));
				}

				FormBody requestBody = formBuilder.build();
				RequestInfo<RequestBody> requestInfo = new RequestInfo<RequestBody>();
				requestInfo.setUuid(user.getUserInfo().getUuid());
				requestInfo.setToken(user.getToken());
				requestInfo.setRequestBody(requestBody);
				NormalProgressDialog.showLoading(SearchPrivacyCompanyActivity.this,"正在屏蔽所选公司...");
				ResponseBody addCompanyIdsResult = CompanyApiImpl.getInstance().addPrivacyCompanies(requestInfo);
				NormalProgressDialog.stopLoading();
				if(!Utility.authenticationValid(SearchPrivacyCompanyActivity.this,addCompanyIdsResult.getCode())) return;
				if(addCompanyIdsResult.getCode() == HttpURLConnection.HTTP_OK){
					runOnUiThread(()->{ Utility.showErrorMsgByResponse(addCompanyIdsResult,SearchPrivacyCompanyActivity.this); });
					// On success the blocked list screen is opened and this one closed; the server
					// message is shown in both branches.
					startActivity(new Intent(SearchPrivacyCompanyActivity.this, PrivacyCompanyActivity.class));
					SearchPrivacyCompanyActivity.this.finish();
				}else{
					runOnUiThread(()->{ Utility.showErrorMsgByResponse(addCompanyIdsResult,SearchPrivacyCompanyActivity.this); });
				}
			});
		});

		/**
		 * 全选
		 */
		check_all.setOnClickListener(view -> {
			// Check-all does nothing until a full search has built the adapter.
			if(mAdapter == null) return;
			if(!mAdapter.checkAllFlag){
				for (int i = 0; i < companies.size(); i++) {
					// Every row is ticked, blocked ones included. The add button is enabled
					// directly, and getAddCompanies later leaves the blocked ids out.
					companies.get(i).setCheck(true);
				}
				add_privacies.setEnabled(true);
				check_all.setText("取消全选");
				mAdapter.checkAllFlag = true;
			}else{
				for (int i = 0; i < companies.size(); i++) {
					companies.get(i).setCheck(false);
				}
				check_all.setText("全选");
				add_privacies.setEnabled(false);
				mAdapter.checkAllFlag = false;
			}
			mAdapter.notifyDataSetChanged();
		});
	}


	/**
	 * 公司填充
	 */
	public class CheckCompanyAdapter extends BaseAdapter{
		public boolean checkAllFlag = false;

		private CheckCompanyAdapter(Context context, List<PrivacyCompany> list,ArrayList<Integer>privacyIds) {
			this.mContext=context;
			this.listInfo=list;
			this.checkedIds = privacyIds;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * True when every row is either already blocked or ticked, and also true for an empty
		 * list. Example: [blocked 5, ticked 7] gives true; [blocked 5, unticked 7] gives false.
		 */
		private boolean checkAllIsChecked(){
			for (int i = 0; i < listInfo.size(); i++) {
				if(!(checkedIds.contains(listInfo.get(i).getId())) &&!listInfo.get(i).isCheck()){
					return false;
				}
			}
			return true;
		}

		public Context mContext;
		public List<PrivacyCompany> listInfo;
		public ArrayList<Integer>checkedIds;
		public LayoutInflater mInflater;

		public int getCount() {
			return listInfo.size();
		}

		public Object getItem(int i) {
			return listInfo.get(i);
		}

		/**
		 * The row position is used as the id, so ids change whenever companies is reordered or
		 * replaced.
		 */
		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled through the ViewHolder tag, so each branch below resets
			// visibility, ticks and listeners for the company now at this position.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.privacy_company_item, null);
				viewHolder.checkboxOperateData = (CheckBox) convertView.findViewById(R.id.checkbox_operate_data);
				viewHolder.companyName = (TextView) convertView.findViewById(R.id.company_name);
				viewHolder.companyShortName = (TextView) convertView.findViewById(R.id.company_short_name);
				viewHolder.is_privacy = (TextView)convertView.findViewById(R.id.is_privacy);
				viewHolder.ll_content = (LinearLayout)convertView.findViewById(R.id.ll_content);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PrivacyCompany addCompany= listInfo.get(position);

			if(null != addCompany){
				CharSequence companyName = addCompany.getName();
				CharSequence companyShortName = addCompany.getShortName();

				if(!TextUtils.isEmpty(companyName)){
					// Only names that carry the highlight tag are parsed and coloured; other names
					// are shown as given.
					if(((String)companyName).contains(HIGHLIGHT_TAG)){
						KeywordResponse keywordResponse = new KeywordResponse((String)companyName);
						Spannable spannableString = SpannableUtils.setTextColor(new SpannableString(keywordResponse.getContent()),getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen),keywordResponse.getStartIndex(),keywordResponse.getEndIndex());
						companyName = spannableString;
					}
					viewHolder.companyName.setText(companyName);
				}

				if(!TextUtils.isEmpty(companyShortName)){
					if(((String)companyShortName).contains(HIGHLIGHT_TAG)){
						KeywordResponse keywordResponse = new KeywordResponse((String)companyShortName);
						Spannable spannableString = SpannableUtils.setTextColor(new SpannableString(keywordResponse.getContent()),getResources().getColor(com.hyphenate.easeui.R.color.colorDarkGreen),keywordResponse.getStartIndex(),keywordResponse.getEndIndex());
						viewHolder.companyShortName.setText(spannableString);
					}else {
						viewHolder.companyShortName.setText(addCompany.getShortName());
					}
				}else{
					// An empty short name clears the field so a recycled row does not keep the
					// previous company's text.
					viewHolder.companyShortName.setText("");
				}

				/**
				 * 已屏蔽的公司显示已屏蔽标记
				 */
				if(addCompany.isPrivacied()){
					viewHolder.is_privacy.setVisibility(View.VISIBLE);
					// A blocked row shows the blocked label and hides its checkbox, so it cannot
					// be ticked from the row.
					viewHolder.checkboxOperateData.setChecked(true);
					viewHolder.checkboxOperateData.setVisibility(View.INVISIBLE);
				}else{
					viewHolder.is_privacy.setVisibility(View.INVISIBLE);
					viewHolder.checkboxOperateData.setVisibility(View.VISIBLE);
					if(addCompany.isCheck()) {
						viewHolder.checkboxOperateData.setChecked(true);
						//检测全选情况
						if(checkAllIsChecked()){
							checkAllFlag = true;
							SearchPrivacyCompanyActivity.this.check_all.setText("取消全选");
						}
						if(CheckAddEnable()) {
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(true);
						}else{
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(false);
						}
					}else{
						viewHolder.checkboxOperateData.setChecked(false);
					}
				}
				ViewHolder finalViewHolder = viewHolder;
				// Listeners are bound again on each draw and capture the company now at this
				// position, so a tap updates that company and not the one shown before recycling.
				viewHolder.ll_content.setOnClickListener(view -> {
					// Untick resets check-all to its select-all state. Tick sets check-all to
					// cancel only if checkAllIsChecked then holds. Both paths set the add button
					// from CheckAddEnable.
					if (addCompany.isCheck()) {
						finalViewHolder.checkboxOperateData.setChecked(false);
						checkAllFlag=false;
						SearchPrivacyCompanyActivity.this.check_all.setText("全选");
						addCompany.setCheck(false);
						if(CheckAddEnable()){
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(true);
						}else{
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(false);
						}
					} else {
						finalViewHolder.checkboxOperateData.setChecked(true);
						addCompany.setCheck(true);
						if(CheckAddEnable()){
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(true);
						}else{
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(false);
						}
						if(checkAllIsChecked()){
							checkAllFlag = true;
							SearchPrivacyCompanyActivity.this.check_all.setText("取消全选");
						}
					}
				});

				// Does the same toggle as the row click, so tapping the checkbox directly keeps
				// the ticks and buttons in step as well.
				viewHolder.checkboxOperateData.setOnClickListener(view -> {
					if(addCompany.isCheck()) {
						finalViewHolder.checkboxOperateData.setChecked(false);
						checkAllFlag=false;
						SearchPrivacyCompanyActivity.this.check_all.setText("全选");
						addCompany.setCheck(false);
						if(CheckAddEnable()){
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(true);
						}else{
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(false);
						}

					} else {
						finalViewHolder.checkboxOperateData.setChecked(true);
						addCompany.setCheck(true);
						if(CheckAddEnable()){
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(true);
						}else{
							SearchPrivacyCompanyActivity.this.add_privacies.setEnabled(false);
						}
						if(checkAllIsChecked()){
							checkAllFlag = true;
							SearchPrivacyCompanyActivity.this.check_all.setText("取消全选");
						}
					}
				});
			}
			return convertView;
		}

		/**
		 * Caches the row's views in the recycled view's tag so getView does not look them up on
		 * every draw.
		 */
		public class ViewHolder {
			public TextView companyName;
			public TextView companyShortName;
			public CheckBox checkboxOperateData;
			public TextView is_privacy;

			public LinearLayout ll_content;
		}
	}

}
