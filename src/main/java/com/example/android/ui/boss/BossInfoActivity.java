/*
 * Collects a recruiter's basic profile (name, duty, email, avatar and chosen company) and submits
 * it. On creation, the fields are filled from one of three sources: the stored profile after a
 * failed audit, a company handed back in the intent together with temporary info stashed before
 * leaving, or the plain stored profile. Saving runs on a network thread pool. A company not yet
 * joined is posted first to obtain its id, then the recruiter info is posted with that id and the
 * user moves on to position posting. Avatar changes flow from camera or gallery into the system
 * crop, then compression and a multipart upload whose returned URL is kept for the next save. Text
 * watchers and onResume keep the counters and the done button's enabled state current.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.example.android.fragment.ChoseImagesDialogFragment;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.user.ChangeTypeActivity;
import com.example.android.utils.CompressHelper;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.PositionApiImpl;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UploadFileApiImpl;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.model.position.PositionDetail;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.utils.EditType;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 雇主端-基础信息填写界面
 */
public class BossInfoActivity extends EpinBaseActivity {
    public static final String TAG = "BossInfoActivity";
    /**
     * View references are rebound in onCreate on every creation, including the resuming path that
     * skips everything else.
     */
    public Button bt_back;
    public LinearLayout ll_company, ll_mail;
    public TextView tv_mail, tv_company, tv_name_no, tv_position_no;
    public EditText et_name, et_position;
    public Button bt_done;
    public CircleImageView header_url;

    /**
     * The company attached on save. The done handler refuses to run while this is null. It is
     * either read from the intent extra or created blank in initData.
     */
    public Company company;


    /**
     * URI of the captured photo handed to the crop activity; on N and above it is a FileProvider
     * content URI.
     */
    public Uri uri;
    /**
     * Written into the recruiter info on save, so it must hold the avatar URL to keep. It is
     * assigned from the stored or temp info when the screen is filled, or from a successful upload
     * in case 104.
     */
    public String headUrl = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.example.jobAndroid.R.layout.activity_boss_info);

        bt_back = findViewById(com.example.jobAndroid.R.id.bt_back);
        ll_company = findViewById(com.example.jobAndroid.R.id.ll_company);
        ll_mail = findViewById(com.example.jobAndroid.R.id.ll_mail);
        tv_mail = findViewById(com.example.jobAndroid.R.id.tv_mail);
        tv_company = findViewById(com.example.jobAndroid.R.id.tv_company);
        tv_name_no = findViewById(com.example.jobAndroid.R.id.tv_name_no);
        tv_position_no = findViewById(com.example.jobAndroid.R.id.tv_position_no);
        et_name = findViewById(com.example.jobAndroid.R.id.et_name);
        et_position = findViewById(com.example.jobAndroid.R.id.et_position);
        header_url = findViewById(com.example.jobAndroid.R.id.header_url);
        bt_done = findViewById(com.example.jobAndroid.R.id.bt_done);
        //是从暂停的状态返回来的话就不用执行这些方法了，直接return
        if (isResuming.get()) return;

        // Fills the inputs and sets company before any handler below can read them.
        initData();

        ll_company.setOnClickListener((v) -> {
            if (!Utility.isValidClickWithNetWorkCheck(BossInfoActivity.this)) return;

            //保存临时信息
            RecruiterInfo info = new RecruiterInfo();
            info.setName(et_name.getText().toString());
            info.setDuty(et_position.getText().toString());
            info.setEmail(tv_mail.getText().toString());
            info.setHeadImg(headUrl);
            // initTmpData reads this temp info back when the screen is reopened with a "company"
            // extra, so typed values survive the trip through the company picker.
            RecruiterData.INSTANCE.setTempInfo(info);

            //跳到企业选择界面
            Intent intent = new Intent(BossInfoActivity.this, CompanyActivity.class);
            // The extra is only added when a company exists, so the picker gets nothing on a first
            // visit.
            if (company != null) {
                intent.putExtra("company", company);
            }
            startActivity(intent);
        });

        ll_mail.setOnClickListener((v) -> {
            if (!Utility.isValidClickWithNetWorkCheck(BossInfoActivity.this)) return;

            Intent intent = new Intent(BossInfoActivity.this, BossMailActivity.class);
            String mail = tv_mail.getText().toString();
            intent.putExtra("value", mail);
            // Request code 1 is matched in onActivityResult, which takes the "name" extra of the
            // result as the new email.
            startActivityForResult(intent, 1);
        });
        bt_done.setOnClickListener((v) -> {
            // Fast repeat taps, a missing company, or a failed validate (which shows its own
            // toast) all stop here before any network work starts.
            if (Utility.isFastDoubleClick() || company == null || !validate()) {
                return;
            }
            // Both requests below are blocking calls, so they run off the main thread; error
            // messages are posted back with runOnUiThread.
            ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
                RecruiterInfo recruiterInfo = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo();
                recruiterInfo.setHeadImg(headUrl);
                recruiterInfo.setName(et_name.getText().toString());
                recruiterInfo.setDuty(et_position.getText().toString());
                recruiterInfo.setEmail(tv_mail.getText().toString());

                NormalProgressDialog.showLoading(BossInfoActivity.this, "正在保存...");
                //第一步，如果没有加入公司。先把公司存贮起来，拿到id
                // TODO: 如果要加入的是已经存在的公司怎么办
                if (!company.isJoinCompany()) {
                    RequestInfo<Company> companyRequestInfo = new RequestInfo<>();
                    companyRequestInfo.setRequestBody(company);
                    companyRequestInfo.setToken(RecruiterData.INSTANCE.getToken());
                    ResponseBody companyResponse = CompanyApiImpl.getInstance().postCompany(companyRequestInfo);
                    System.out.println(companyResponse);

                    // An authentication failure ends the task here; other codes fall through to
                    // the success/failure branch.
                    if (companyResponse != null && !Utility.authenticationValid(this, companyResponse.getCode())) {
                        NormalProgressDialog.stopLoading();
                        return;
                    }

                    if (companyResponse != null && companyResponse.getCode() == 200) {
                        //获取创建好的id存起来
                        company.setId(((CompanyResponse) companyResponse.getData()).getId());
                        company.setCompletionRate(((CompanyResponse) companyResponse.getData()).getCompletionRate());
                        RecruiterData.INSTANCE.setRecruiterCompany(company);
                    } else {
                        // On failure the loading dialog is closed before returning, since
                        // postRecruiterInfo, which normally closes it, is never reached.
                        NormalProgressDialog.stopLoading();

                        Log.e(TAG, "api请求失败" + companyResponse);
                        runOnUiThread(() -> {
                            Utility.showErrorMsgByResponse(companyResponse, BossInfoActivity.this);
                        });
                        return;
                    }
                }
                // Runs on the same pool thread, strictly after the company step, so the company id
                // is already set.
                postRecruiterInfo(recruiterInfo);
            });


        });

        header_url.setOnClickListener((v) -> {
            if (!Utility.isValidClickWithNetWorkCheck(BossInfoActivity.this)) return;
            new ChoseImagesDialogFragment().show(getSupportFragmentManager(), null);
        });
        et_name.addTextChangedListener(new TextWatcherRefreshButton(et_name));
        et_position.addTextChangedListener(new TextWatcherRefreshButton(et_position));
    }

    /**
     * Goes to ChangeTypeActivity, or to the audit-failed screen when info status is -1. It then
     * finishes this activity with a slide-out animation.
     */
    @Override
    public void back(View view) {
        Intent intent = new Intent(BossInfoActivity.this, ChangeTypeActivity.class);

        if (RecruiterData.INSTANCE.getRecruiter().getInfoStatus() == -1) {
            intent = new Intent(BossInfoActivity.this, CompanyAuditFailedActivity.class);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Picks one data source in priority order. Status -1 takes the audit-failed path; otherwise a
     * "company" extra selects temp data; otherwise the stored profile is shown with a blank
     * company.
     */
    private void initData() {
        /**
         * 如果审核失败了，重新编辑的情况
         */
        if (RecruiterData.INSTANCE.getRecruiter().getInfoStatus() == -1) {
            initAfterAuditFailed();
            return;
        }
        company = getCompanyFromResult();   //从 intent 中取 company
        if (company != null) {
            //有company时初始化临时数据
            initTmpData(company);
            return;
        }

        //显示持久层中的用户信息
        RecruiterInfo info = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo();
        et_name.setText(info.getName());
        et_position.setText(info.getDuty());
        // A blank Company keeps company non-null on this path. tv_company stays empty, though, so
        // isDataComplete keeps the done button disabled until a company is picked.
        company = new Company();
        tv_mail.setText(info.getEmail());
        ImageLoaderUtils.loadHeadBoss(info.getHeadImg(), header_url);
        headUrl = info.getHeadImg();
    }

    /**
     * Unlike initTmpData, this path reads the stored recruiter info rather than the temp info. It
     * keeps the stored avatar URL in headUrl and relies on onResume to refresh the button.
     */
    private void initAfterAuditFailed() {
        Log.i(TAG, "审核失败，重新编辑，初始化数据");
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            //若 intent 中包含company，则提取出来，并初始化 company
            Serializable serializable = intent.getSerializableExtra("company");
            if (serializable != null) {
                company = (Company) serializable;
                // company.value supplies the text shown for the chosen company, which
                // isDataComplete later checks for emptiness.
                tv_company.setText(company.value(this));
            }
        }
        RecruiterInfo info = RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo();
        et_name.setText(info.getName());
        et_position.setText(info.getDuty());
        tv_mail.setText(info.getEmail());
        ImageLoaderUtils.loadHeadBoss(info.getHeadImg(), header_url);
        headUrl = info.getHeadImg();
    }

    /**
     * result is the company initData already read from the same extra. The nested check therefore
     * only re-confirms it before showing its text. The other fields come from the temp info saved
     * before opening the picker.
     */
    private void initTmpData(Company result) {
        Log.i(TAG, "初始化临时数据");
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            //若 intent 中包含company，则使用传入的 company
            Serializable serializable = intent.getSerializableExtra("company");
            if (serializable != null) {
                company = result;
                tv_company.setText(company.value(this));
            }
        }
        RecruiterInfo info = RecruiterData.INSTANCE.getTempInfo();
        et_name.setText(info.getName());
        tv_mail.setText(info.getEmail());
        et_position.setText(info.getDuty());
        ImageLoaderUtils.loadHeadBoss(info.getHeadImg(), header_url);
        // Restoring headUrl keeps an avatar uploaded before the picker trip from being lost on
        // save.
        headUrl = info.getHeadImg();

        refreshButtonFormat();
    }

    /**
     * Returns the serializable "company" extra, or null when there is no intent, no extras, or no
     * such key.
     */
    private Company getCompanyFromResult() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Serializable serializable = intent.getSerializableExtra("company");
            if (serializable != null) {
                return (Company) serializable;
            }
        }
        return null;
    }

    /**
     * Runs on the worker thread. It attaches the company id (freshly created or existing), posts
     * the info, and closes the loading dialog whatever the outcome. On 200 it opens
     * PositionPostActivity.
     */
    private void postRecruiterInfo(RecruiterInfo info) {

        info.setCompanyId(company.getId());
        RequestInfo<RecruiterInfo> recruiterRequestInfo = new RequestInfo<>();
        recruiterRequestInfo.setUuid(info.getUuid());
        recruiterRequestInfo.setToken(RecruiterData.INSTANCE.getToken());
        recruiterRequestInfo.setRequestBody(info);
        ResponseBody responseBody = RecruiterApiImpl.getInstance().postRecruiterInfo(recruiterRequestInfo, this);

        NormalProgressDialog.stopLoading();
        if (responseBody != null && !Utility.authenticationValid(this, responseBody.getCode())) return;
        if (responseBody != null && responseBody.getCode() == 200) {
            Log.i(TAG, "api请求成功" + responseBody.toString());
            RecruiterData.INSTANCE.setRecruiterCompany(company);
            Intent intent = new Intent(BossInfoActivity.this, PositionPostActivity.class);
            // For a recruiter whose audit failed, the existing position is fetched by the stored
            // position id and passed as the "position" extra. If that fetch fails, the error is
            // shown and no navigation happens.
            if (RecruiterData.INSTANCE.getRecruiter().getInfoStatus() == -1) {
                int id = RecruiterData.INSTANCE.getRecruiter().getPositionId();
                ResponseBody body = PositionApiImpl.getInstance().getPositionDetailById(id, RecruiterData.INSTANCE.getRecruiter().getToken());
                if (body != null && !Utility.authenticationValid(this, body.getCode())) return;
                if (body == null || body.getCode() != 200) {
                    Log.e(TAG, "position detail请求失败" + body);
                    runOnUiThread(() -> {
                        Utility.showErrorMsgByResponse(body, BossInfoActivity.this);
                    });
                    return;
                }
                intent.putExtra("position", ((PositionDetail) body.getData()).getPosition());
            }
            startActivity(intent);
        } else {
            Log.e(TAG, "api请求失败" + responseBody);
            runOnUiThread(() -> {
                Utility.showErrorMsgByResponse(responseBody, BossInfoActivity.this);
            });
        }
    }

    @Override
    public void onResume() {
        // Refreshes run on every resume because returning from the mail or company screens may
        // have changed the inputs.
        refreshButtonFormat();
        refreshNameCount();
        refreshPositionCount();
        super.onResume();
    }

    private void refreshButtonFormat() {
        // The button is enabled purely from field emptiness; length rules are only enforced by
        // validate at click time.
        bt_done.setEnabled(isDataComplete());
    }

    /**
     * 保存按钮可用是点击的必要条件
     */
    private boolean isDataComplete() {
        // Only company text, name and position must be non-empty. Email and avatar are not
        // required for the button.
        String source = tv_company.getText().toString();
        if (source.isEmpty()) return false;
        source = et_name.getText().toString();
        if (source.isEmpty()) return false;
        source = et_position.getText().toString();
        return !source.isEmpty();
    }

    /**
     * One instance per field, compared by reference to et_name or et_position. onTextChanged
     * updates that field's counter and afterTextChanged re-evaluates the done button.
     */
    public class TextWatcherRefreshButton implements TextWatcher {
        public EditText editText;

        public TextWatcherRefreshButton(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (editText == et_name) {
                refreshNameCount();
            } else if (editText == et_position) {
                refreshPositionCount();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshButtonFormat();
        }
    }

    /**
     * Shows "n/12" with only the number colored. For a length of 5 the text is "5/12",
     * indexOf("/") is 1, and only character 0 is colored. For 12 the span covers characters 0 and
     * 1. It is green when getCountEnglishLetters is at least 4 and Utility.getCount is at most 12.
     */
    private void refreshNameCount() {
        int length = Utility.getCount(et_name);
        boolean onStandard = StringUtil.getCountEnglishLetters(et_name.getText().toString()) >= 4 && length <= 12;
        String fullShow = length + "/12";
        int color = onStandard ? getResources().getColor(R.color.colorGreen) :
                Color.RED;
        SpannableString spannableString = new SpannableString(fullShow);
        tv_name_no.setText(SpannableUtils.setTextColor(spannableString, color, 0, fullShow.indexOf("/")));
    }

    private void refreshPositionCount() {
        int length = Utility.getCount(et_position);
        // The lower bound uses the raw character length while the upper bound uses
        // Utility.getCount, matching the rule in validate, so a green counter means the position
        // check passes.
        boolean onStandard = et_position.getText().length() >= 2 && length <= 12;
        String fullShow = length + "/12";
        int color = onStandard ? getResources().getColor(R.color.colorGreen) :
                Color.RED;
        SpannableString spannableString = new SpannableString(fullShow);
        tv_position_no.setText(SpannableUtils.setTextColor(spannableString, color, 0, fullShow.indexOf("/")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled mail, camera, gallery or crop screen
        // leaves every field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = AppConstants.getFileCacheDir(this) + File.separator + "com.example.job";
        // Case 102 reads the captured photo from this fixed path.
        String headFilePath = filePath + File.separator + "job_user_head.jpg";
        System.out.println("回调开始————————————————" + requestCode);
        if (resultCode == RESULT_OK) {
            System.out.println("回调requestCode:" + requestCode);
            switch (requestCode) {
                case 1:
                    String mail = data.getStringExtra("name");
                    tv_mail.setText(mail);
                    refreshButtonFormat();
                    break;
                //拍照回调
                case AppConstants.CAMERA_RESULT_CODE:
                    System.out.println("拍照回调开始————————————————————————");
                    File file = new File(headFilePath);
                    // On N and above a file URI cannot be handed to another app, so a FileProvider
                    // content URI is built. Its authority must match a provider declared in the
                    // manifest.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this,
                                "com.example.jobAndroid.fileProvider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    startPhoneCrop(uri);
                    break;

                //相册回调图片
                case AppConstants.ALBUM_RESULT_CODE:
                    // The gallery returns a content URI in the result data, which goes to the crop
                    // step directly.
                    startPhoneCrop(data.getData());
                    break;

                //裁剪之后回调
                case AppConstants.START_CROP_IMAGE_REQUEST:
                    // Same file that startPhoneCrop names as the crop output.
                    String path = AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head.jpg";
                    File picture = new File(path);
                    // The cropped image is shown at once; compression and upload run separately
                    // and do not block the preview.
                    runOnUiThread(() -> {

                        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
                        header_url.setImageBitmap(bitmap);
                    });

                    new Thread(() -> {
                        //压缩头像图片
                        String outPath = AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head_compress.jpg";
                        CompressHelper.CompressImageByFilePath(path, outPath);

                        File file2 = new File(outPath);

                        //上传头像图片
                        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("default_avatar", "123")
                                .addFormDataPart("file", file2.getName(), RequestBody.create(MediaType.parse("image/*"), file2)).build();
                        RequestInfo<RequestBody> imageBodyRequestInfo = new RequestInfo<>();
                        Recruiter recruiter = RecruiterData.INSTANCE.getRecruiter();
                        imageBodyRequestInfo.setUuid(recruiter.getRecruiterInfo().getUuid());
                        imageBodyRequestInfo.setToken(recruiter.getToken());
                        imageBodyRequestInfo.setRequestBody(multipartBody);
                        ResponseBody body = UploadFileApiImpl.getInstance().uploadImage(imageBodyRequestInfo);

                        if (body != null && !Utility.authenticationValid(this, body.getCode()))
                            return;

                        if (body != null && body.getCode() == 200) {
                            // The new URL only reaches the profile when done is pressed, because
                            // save copies headUrl into the recruiter info.
                            headUrl = ((Image) body.getData()).getUrl();
                            runOnUiThread(() -> Utility.showToastMsg("头像上传成功", this));
                        } else {
                            runOnUiThread(() -> Utility.showErrorMsgByResponse(body, this));
                            // On failure the compressed file is removed and headUrl keeps its
                            // previous value.
                            file2.delete();
                        }
                    }).start();
                    break;
            }
        }
    }

    /**
     * 启动系统裁剪
     */
    private void startPhoneCrop(Uri uri) {
        // The crop writes a square (1:1) JPEG to job_user_crop_head.jpg in the cache directory,
        // which case 104 reads back. return-data is false so the image comes back as that file
        // rather than as intent data.
        Uri outUri = Uri.fromFile(new File(AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head.jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The read grant lets the crop app open a FileProvider content URI produced by case
            // 102.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("circleCrop", "true");
        intent.putExtra("aspectY", 1);
        intent.putExtra("aspectX", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, AppConstants.START_CROP_IMAGE_REQUEST);
    }

    private boolean validate() {
        // The name is checked on trimmed text through StringUtil.isValidType with EditType.NAME; a
        // failure shows a toast and blocks the save.
        if (!StringUtil.isValidType(EditType.NAME, et_name.getText().toString().trim())) {
            Utility.showToastMsg("姓名应为2-12个汉字或2-24个字母", this);
            return false;
        }
        int count = Utility.getCount(et_position);
        // Same rule as refreshPositionCount. For example, a one-character entry fails the length
        // check whatever Utility.getCount returns.
        if (et_position.getText().length() < 2 || count > 12) {
            Utility.showToastMsg("我的职务应为2-12个汉字或2-24个字母", this);
            return false;
        }
        return true;
    }
}
