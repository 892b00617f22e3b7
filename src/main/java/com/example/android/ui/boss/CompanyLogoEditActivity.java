/*
 * Lets a recruiter replace the company logo. It shows the current logo from the cached recruiter
 * company and lets the user pick a gallery image, which is then passed to the system crop
 * activity. On Done it uploads the cropped file and posts the updated company. The pick and crop
 * steps chain through onActivityResult with request codes 103 and 104, and the crop writes to a
 * fixed file in the app cache directory that logoPath then points at. submit compares logoPath
 * with initLogoPath to detect a change, and runs both network calls on a pool thread, returning to
 * the UI thread only to show errors.
 */
package com.example.android.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.UploadFileApiImpl;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import g.c0.a.b_2;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CompanyLogoEditActivity extends EpinBaseActivity {

    public Button bt_back;
    public Button bt_upload;
    public TextView tv_done;

    public RoundedImageView iv_logo;
    /**
     * Starts equal to the server logo value and becomes the local crop file path once a crop
     * returns; submit treats any difference from initLogoPath as a change to upload.
     */
    public String logoPath = "";
    /**
     * Logo value read in initData and never reassigned afterwards, so it stays the baseline for
     * the comparison in submit.
     */
    public String initLogoPath = "";

    /**
     * The object returned by RecruiterData; submit sets its logo in place before posting it and
     * hands it back to RecruiterData after a successful post.
     */
    public Company company;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports it is resuming, the rest of setup is skipped, so no layout,
        // views or listeners are bound on that path.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_company_logo);
        bt_back = findViewById(R.id.bt_back);
        bt_upload = findViewById(R.id.bt_upload);
        iv_logo  = findViewById(R.id.iv_logo);
        tv_done = findViewById(R.id.tv_done);

        // initData writes to bt_upload and iv_logo, so it has to run after the findViewById calls
        // above.
        initData();

        // Both buttons go through Utility.isValidClickWithNetWorkCheck first; a false result drops
        // the click without any feedback here.
        bt_upload.setOnClickListener(c -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            goPhotoAlbum();
        });

        tv_done.setOnClickListener(c -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            submit();
        });
    }

    /**
     * An empty logo value, null or "", shows the placeholder image and the upload label; any other
     * value shows the re-upload label and loads the logo into iv_logo.
     */
    private void initData() {
        company = RecruiterData.INSTANCE.getRecruiterCompany();
        initLogoPath = company.getBasicInfo().getLogo();
        logoPath = initLogoPath;
        if (TextUtils.isEmpty(logoPath)) {
            bt_upload.setText(getString(R.string.upload_logo));
            iv_logo.setBackgroundResource(R.mipmap.new_company);
        } else {
            bt_upload.setText(getString(R.string.re_upload));
            ImageLoaderUtils.loadLogo(logoPath, iv_logo);
        }
    }

    private void goPhotoAlbum() {
        // The gallery pick is refused with a toast unless external storage reports MEDIA_MOUNTED.
        String sdcardState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            Utility.showToastMsg("SD存储卡不可用", this);
            return;
        }

        // The chosen image's URI comes back to onActivityResult under request code 103, which
        // hands it to startPhoneCrop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, AppConstants.ALBUM_RESULT_CODE);
    }

    /**
     * 裁剪图片
     */
    private void startPhoneCrop(Uri uri) {
        // Fixed file name, so each crop overwrites the previous one; onActivityResult rebuilds
        // this same path for code 104, so the two strings must stay identical.
        File file = new File(AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head.jpg"); // 图片存放位置及命名
        Uri imageFileUri = Uri.fromFile(file); // 图片uri

        final Intent intent = new Intent("com.android.camera.action.CROP");

        // From Android N onward the read grant is added so the receiving crop activity can open
        // the picked content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 480);
        intent.putExtra("aspectY", 481);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The crop is asked to write into imageFileUri instead of returning bitmap data, which is
        // why case 104 reads the file and ignores the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri); // 指定裁剪后的图片存放位置
        intent.putExtra("outputFormat", Bitmap
                .CompressFormat.JPEG.toString());
        startActivityForResult(intent, AppConstants.START_CROP_IMAGE_REQUEST);
    }

    private void submit() {
        // With no completed crop the paths are still equal, so Done simply closes the screen
        // without any network call.
        if (logoPath.equals(initLogoPath)) {
            finish();
            return;
        }
        // Compression, upload and company post are blocking calls, so they run on the network
        // pool; UI work from inside goes through runOnUiThread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            // 压缩图片
            b_2.b_3 compressorBuilder = new b_2.b_3(this);
            compressorBuilder.a(Bitmap.CompressFormat.JPEG);
            compressorBuilder.a(30);
            // The file produced by this builder chain, not the raw crop file, is what gets
            // uploaded.
            File f = compressorBuilder.a().a(new File(logoPath));

            RequestBody requestBody = new MultipartBody.Builder().setType
                    (MultipartBody.FORM)
                    .addFormDataPart("default_avatar", "123")
                    .addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse
                            ("image/*"), f))
                    .build();
            RequestInfo<RequestBody> requestInfo = new RequestInfo<>();
            requestInfo.setUuid(RecruiterData.INSTANCE.getUuid());
            requestInfo.setToken(RecruiterData.INSTANCE.getToken());
            requestInfo.setRequestBody(requestBody);
            ResponseBody<Image> imageResponseBody = UploadFileApiImpl.getInstance().uploadImage(requestInfo);
            // If Utility.authenticationValid rejects the code, the task ends here with no error
            // toast and the screen stays open.
            if (imageResponseBody != null && !Utility.authenticationValid(this, imageResponseBody.getCode())) {
                return;
            }
            if (imageResponseBody != null && imageResponseBody.getCode() == 200) {

                // The URL returned by the upload replaces the logo on the shared company object,
                // and then the whole company is posted back.
                String logoUri = imageResponseBody.getData().getUrl();
                company.getBasicInfo().setLogo(logoUri);

                RequestInfo<Company> info = new RequestInfo<>();
                info.setRequestBody(company);
                info.setToken(RecruiterData.INSTANCE.getToken());
                ResponseBody<CompanyResponse> companyResponse = CompanyApiImpl.getInstance().postCompany(info);
                if (companyResponse != null && !Utility.authenticationValid(this, companyResponse.getCode())) {
                    return;
                }
                if (companyResponse != null && companyResponse.getCode() == 200) {
                    // 更新完整度
                    company.setCompletionRate(companyResponse.getData().getCompletionRate());
                    // After a successful post the server's completion rate has been copied into
                    // the company, the cached recruiter company is replaced, and RESULT_OK is
                    // returned to the caller.
                    RecruiterData.INSTANCE.setRecruiterCompany(company);
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                    return;
                }
                Log.e("CompanyLogo", "api请求失败" + companyResponse);
                this.runOnUiThread(() -> Utility.showErrorMsgByResponse(companyResponse, this));
                return;
            }
            // Reached when the upload code is not 200; the error is shown on the UI thread and the
            // screen stays open so the user can retry.
            this.runOnUiThread(() -> Utility.showErrorMsgByResponse(imageResponseBody, this));
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("回调开始————————————————" + requestCode);
        // Any result other than RESULT_OK, such as a cancelled pick or crop, is ignored and
        // logoPath keeps its previous value.
        switch (resultCode) { // 结果码
            case Activity.RESULT_OK: // 操作成功
            {
                System.out.println("回调requestCode:" + requestCode);
                switch (requestCode) // 请求码
                {
                    case AppConstants.ALBUM_RESULT_CODE: // 直接从相册获取
                        // A successful pick goes straight into the crop step; the logo shown and
                        // logoPath change only when the crop returns.
                        startPhoneCrop(data.getData());
                        break;

                    case AppConstants.START_CROP_IMAGE_REQUEST: // 返回裁剪后的数据
                    {
                        // Pointing logoPath at the crop output is what makes submit see a change
                        // and upload this file.
                        logoPath = AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head.jpg"; // 图片路径
                        this.runOnUiThread(() -> {
                            iv_logo.setImageBitmap(BitmapFactory.decodeFile(logoPath));
                            bt_upload.setText(getString(R.string.re_upload));
                        });
                    }

                    break;
                }
            }
            break;

            default:
                break;
        }
    }
}
