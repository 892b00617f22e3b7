/*
 * Shows the signed-in recruiter's basic profile and lets them edit it: head image, name, WeChat,
 * mobile, email, position, company and gender. initData binds the views and fills them from the
 * shared RecruiterData singleton. Each row opens a child screen with startActivityForResult.
 * onActivityResult turns the returned text into a copy of the recruiter info, and submit posts
 * that copy on a pool thread. Only a 200 response writes the copy into RecruiterData, after which
 * the views are repainted on the UI thread. Head images go camera or album, then crop, compress,
 * multipart upload and finally submitHead with the uploaded URL.
 */
package com.example.android.ui.boss;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.example.android.fragment.ChoseImagesDialogFragment;
import com.example.android.ui.CommonCompletableEditActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.ui.MobileChangeActivity;
import com.example.android.utils.CommonUtil;
import com.example.android.utils.CompressHelper;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.RecruiterApiImpl;
import com.hyphenate.common.api.UploadFileApiImpl;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.model.recruiter.RecruiterInfo;
import com.hyphenate.common.utils.EditType;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import s.a.a.BadgeView;

/**
 * Boss 的 "基本信息" 页的的编辑界面
 */
public class BossInfoEditActivity extends EpinBaseActivity {

  public static final String TAG = "BossInfoEdit";

  /**
   * Bound by initData, so none of these may be used before onCreate has set the layout and called
   * it.
   */
  public TextView tv_head_url, tv_name, tv_wechat, tv_mobile, tv_mail, tv_company, tv_position;

  /**
   * Camera photo Uri handed to the cropper: a file Uri before Android N, a FileProvider content
   * Uri from N on.
   */
  public Uri uri;

  /**
   * Cached once in initData; submitHead and the gender listeners copy from it, and submitHead
   * writes the new head image back through it.
   */
  public Recruiter recruiter;

  // 头像
  public CircleImageView cv_head;

  /**
   * Each button has a touch listener that submits a gender change before the button toggles.
   */
  public RadioButton rb_male, rb_female;

  /**
   * Read by the touch listeners to tell whether the touched button is already the checked one.
   */
  public RadioGroup radioGroup;

  // 最小提交接口间隔，单位毫秒值
  public static final long MIN_TIME = 500L;

  // 提醒邮箱的标签
  public BadgeView emailBadgeView;

  // 用于标记邮箱是否被点击过，后面拼接上uuid
  public static final String RECRUITER_EMAIL_CLICKED = "recruiter_email_checked-";

  // 公司信息
  public Company company;

  @Override
  public void back(View view) {
    // Always reports RESULT_OK with an empty Intent, whether or not anything was changed.
    setResult(RESULT_OK, new Intent());
    finish();
  }

  public void changeMobile(View view) {
    Intent intent = new Intent(this, MobileChangeActivity.class);
    // Sends the number as displayed, i.e. the output of CommonUtil.getDisplayedMobile, not the raw
    // value from RecruiterInfo.
    intent.putExtra("mobile", tv_mobile.getText().toString());
    startActivity(intent);
  }

  /**
   * 检查哪些字段是不完善的
   */
  private void checkUnCompletedItem() {
    // Suffix of the per-account preference key, so the "email clicked" flag is kept separately for
    // each recruiter uuid.
    String uuid = RecruiterData.INSTANCE.getUuid();

    // Created once and reused, because onResume runs this check every time the page comes back.
    if (emailBadgeView == null) {
      emailBadgeView = new BadgeView(BossInfoEditActivity.this);

    }
    // The badge shows only while the email is empty and this account has never opened the email
    // row; the mail row's click listener sets that flag.
    if (tv_mail.getText().toString().isEmpty() &&
        !SharedPreUtil.getBoolean(this, RECRUITER_EMAIL_CLICKED + uuid)) {
      emailBadgeView.setBadgeNumber(-1).bindTarget(tv_mail).setBadgeMargin(4.0F, true).setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL).setBadgeTextSize(22.0F, true);
    } else {
      emailBadgeView.setBadgeNumber(0);
    }

  }

  private void initData() {

    // Assumes the singleton already holds a recruiter with non-null RecruiterInfo; there is no
    // null check here.
    recruiter = RecruiterData.INSTANCE.getRecruiter();
    RecruiterInfo recruiterInfo = recruiter.getRecruiterInfo();

    tv_name = findViewById(R.id.tv_name);
    tv_wechat = findViewById(R.id.tv_wechat);
    tv_mobile = findViewById(R.id.tv_mobile);
    tv_mail = findViewById(R.id.tv_mail);
    tv_company = findViewById(R.id.tv_company);
    tv_position = findViewById(R.id.tv_position);
    tv_head_url = findViewById(R.id.head_image_url);
    cv_head = findViewById(R.id.header_url);
    rb_male = findViewById(R.id.rb_sex_male);
    rb_female = findViewById(R.id.rb_sex_female);
    radioGroup = findViewById(R.id.radio_group);

    // Shows the raw head image URL text next to the loaded picture.
    tv_head_url.setText(recruiterInfo.getHeadImg());

    Log.i(TAG, "BOSS头像地址：" + recruiterInfo.getHeadImg());

    ImageLoaderUtils.loadHeadBoss(recruiterInfo.getHeadImg(), cv_head);
    setTextValues(recruiterInfo);
  }

  /**
   * 根据后端提供的id设置性别的选择情况
   *
   * @param id 后端的性别值
   */
  private void setGenderById(int id) {
    System.out.println("尝试将性别改为:" + id);
    // Any value other than 2, including 0 or an unknown code, selects male; both buttons are set
    // explicitly so exactly one ends up checked.
    if (id == 2) {
      // 后端：1男2女
      rb_female.setChecked(true);
      rb_male.setChecked(false);
    } else {
      rb_male.setChecked(true);
      rb_female.setChecked(false);
    }
  }

  /**
   * 设置文本展示的值。这个方法会覆盖该页面上几乎所有的值
   *
   * @param info RecruiterInfo
   */
  private void setTextValues(RecruiterInfo info) {
    tv_name.setText(info.getName());
    tv_wechat.setText(info.getWechat());
    // The company text and field change only when the singleton has a company; otherwise the
    // previous text stays.
    if (RecruiterData.INSTANCE.getRecruiterCompany() != null) {
      company = RecruiterData.INSTANCE.getRecruiterCompany();
      tv_company.setText(company.value(this));
    }
    tv_position.setText(info.getDuty());
    tv_mail.setText(info.getEmail());

    tv_mobile.setText(CommonUtil.getDisplayedMobile(info.getMobile()));
    // Also resets the radio buttons, so after a successful submit the gender always matches the
    // cache.
    setGenderById(info.getGender());
  }

  private void startPhoneCrop(Uri uri) {
    // 保存头像裁剪后的文件地址
    String headFileCropUri = AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head.jpg";
    Uri cropOutUri = Uri.fromFile(new File(headFileCropUri));
    Intent intent = new Intent("com.android.camera.action.CROP");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // From Android N the input may be a FileProvider content Uri, which the crop app can read
      // only with this grant.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("circleCrop", "true");
    // Forces a square crop (1:1).
    intent.putExtra("aspectY", 1);
    intent.putExtra("aspectX", 1);
    // With return-data false the cropped image is written to EXTRA_OUTPUT instead of being
    // returned inside the result Intent.
    intent.putExtra("return-data", false);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutUri);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

    startActivityForResult(intent, AppConstants.START_CROP_IMAGE_REQUEST);
  }

  /**
   * 通用的发出用户基本信息修改请求的方法，成功则不会返回任何数据，因此如果需要在修改成功后修改页面上的数据，请在方法体内部修改
   *
   * @param newRecruiterInfo 需要修改到的userInfo
   */
  private void submit(RecruiterInfo newRecruiterInfo) {

    // A failed click or network check returns before the loading dialog appears, so nothing needs
    // to be undone.
    if (!Utility.isValidClickWithNetWorkCheck(BossInfoEditActivity.this)) {
      return;
    }
    // Start time for keeping the loading dialog visible at least MIN_TIME.
    long start = System.currentTimeMillis();
    NormalProgressDialog.showLoading(BossInfoEditActivity.this, "正在保存个人信息..", false, 0L);
    ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {

      RequestInfo<RecruiterInfo> requestInfo = new RequestInfo<>();
      requestInfo.setUuid(newRecruiterInfo.getUuid());
      requestInfo.setToken(recruiter.getToken());
      requestInfo.setRequestBody(newRecruiterInfo);

      Log.i(TAG, "开始发出修改基本信息api请求,请求数据：" + newRecruiterInfo.toString());
      // Synchronous call; it blocks this pool thread, never the UI thread.
      ResponseBody responseBody = RecruiterApiImpl.getInstance().postRecruiterInfo(requestInfo, this);
      // 睡一段时间后再取消

      long timeMills = MIN_TIME - (System.currentTimeMillis() - start);
      if (timeMills > 0) {
        try {
          Thread.sleep(timeMills);
        } catch (InterruptedException e) {
          e.printStackTrace();
          // Restores the interrupt flag that catching InterruptedException cleared.
          Thread.currentThread().interrupt();
        }
      }
      NormalProgressDialog.stopLoading();
      // When the code fails the authentication check, neither the refresh nor the error message
      // below runs.
      if (!Utility.authenticationValid(this, responseBody.getCode())) {
        return;
      }
      // 这里的200是网络请求的code
      Runnable runnable;
      if (responseBody.getCode() == 200) {
        Log.i(TAG, "api请求成功" + responseBody.toString());

        // The cache is replaced with the submitted copy only after a 200 response, so a failed
        // request leaves it unchanged.
        RecruiterData.INSTANCE.getRecruiter().setRecruiterInfo(newRecruiterInfo);

        runnable = () -> setTextValues(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo());
      } else {
        Log.e(TAG, "api请求失败" + responseBody);
        runnable = () -> {
          Utility.showErrorMsgByResponse(responseBody, BossInfoEditActivity.this);
          // 失败了需要恢复这个性别
          setGenderById(RecruiterData.INSTANCE.getRecruiter().getRecruiterInfo().getGender());
        };
      }
      // Both branches touch views, so they are posted to the UI thread.
      runOnUiThread(runnable);
    });
  }

  /**
   * 提交新的头像地址并刷新页面上的头像
   * @param headImgUrl 指定修改的具体头像地址
   */
  private void submitHead(String headImgUrl) {
    // Called on the upload worker thread, so the network call below blocks that thread, not the
    // UI; the dialog shown in onActivityResult is closed here on early exit.
    if (!Utility.isValidClickWithNetWorkCheck(BossInfoEditActivity.this, this)) {
      NormalProgressDialog.stopLoading();
      return;
    }
    try {
      // The request carries a copy with the new head image; the cached recruiter info changes only
      // after a 200 response.
      RecruiterInfo newRecruiterInfo = recruiter.getRecruiterInfo().copy();
      newRecruiterInfo.setHeadImg(headImgUrl);
      RequestInfo<RecruiterInfo> requestInfo = new RequestInfo<>();
      requestInfo.setUuid(newRecruiterInfo.getUuid());
      requestInfo.setToken(recruiter.getToken());
      requestInfo.setRequestBody(newRecruiterInfo);
      Log.i(TAG, "开始发出修改基本信息api请求,请求数据：" + newRecruiterInfo.toString());
      ResponseBody responseBody = RecruiterApiImpl.getInstance().postRecruiterInfo(requestInfo, this);
      NormalProgressDialog.stopLoading();
      // 这里的200是网络请求的code
      if (!Utility.authenticationValid(this, responseBody.getCode())) {
        return;
      }
      // On failure the cached head image stays as it was, and the finally block repaints that old
      // image.
      if (responseBody.getCode() != 200) {
        Log.e(TAG, "api请求失败" + responseBody);
        runOnUiThread(() -> Utility.showErrorMsgByResponse(responseBody, BossInfoEditActivity.this));
      } else {
        recruiter.getRecruiterInfo().setHeadImg(headImgUrl);
      }
    } finally {
      // Runs on every path, including the authentication-failure return and the non-200 response,
      // so the page always shows the cached head image.
      String shownHeadImg = recruiter.getRecruiterInfo().getHeadImg();
      runOnUiThread(() -> {
        ImageLoaderUtils.loadImage(shownHeadImg, cv_head);
        tv_head_url.setText(shownHeadImg);
      });
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 保存原始头像文件地址: where ChoseImagesDialogFragment.goCamera has the camera save the shot
    String headFileUri = AppConstants.getFileCacheDir(this) + File.separator + "job_user_head.jpg";
    // A cancelled camera, album, crop or editor screen does nothing.
    if (resultCode == RESULT_OK) {
      // 创建一份目前该对象的拷贝
      RecruiterInfo copy = recruiter.getRecruiterInfo().copy();
      switch (requestCode) {
        case AppConstants.CAMERA_RESULT_CODE:
          System.out.println("拍照回调开始————————————————————————————————————————————————");

          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(headFileUri));
          } else {
            System.out.println("FileProvider方式");
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(this, "com.example.jobAndroid.fileProvider", new File(headFileUri));
          }
          System.out.println("裁剪开始————————————————————————————————————————————————");
          startPhoneCrop(uri);
          System.out.println("裁剪结束————————————————————————————————————————————————");
          break;

        case AppConstants.ALBUM_RESULT_CODE:
          // The picked image's Uri goes straight to the cropper; no copy is made first.
          Uri originalUri = data.getData();
          System.out.println(originalUri);
          System.out.println("相册回调裁剪开始————————————————————————————————————————————————");
          startPhoneCrop(originalUri);
          break;
        case AppConstants.START_CROP_IMAGE_REQUEST:
          System.out.println("裁剪之后回调开始————————————————————————————————————");

          // A failed check ends handling before the loading dialog appears.
          if (!Utility.isValidClickWithNetWorkCheck(this)) {
            return;
          }
          String headFileCropUri = AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head.jpg";
          // 设置头像
          if (!Utility.isValidClickWithNetWorkCheck(BossInfoEditActivity.this)) {
            return;
          }
          // The dialog stays up until submitHead, or the upload error path below, stops it.
          NormalProgressDialog.showLoading(this, "正在保存头像信息..");
          new Thread(() -> {
            // 调整图片大小
            String cacheFileUri = AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head_compress.jpg";
            System.out.println("开始压缩图片，地址：" + headFileCropUri);
            CompressHelper.CompressImageByFilePath(headFileCropUri, cacheFileUri);
            System.out.println("上传压缩之后的图片路径：" + cacheFileUri);
            File headFile = new File(cacheFileUri);
            // Multipart form with a "default_avatar" field and a "file" part named after the
            // compressed file.
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("default_avatar", "123")
                .addFormDataPart("file", headFile.getName(),
                    RequestBody.create(MediaType.parse("image/*"), headFile))
                .build();

            RequestInfo<RequestBody> request = new RequestInfo<>();
            request.setUuid(recruiter.getRecruiterInfo().getUuid());
            request.setToken(recruiter.getToken());
            request.setRequestBody(requestBody);

            ResponseBody body = UploadFileApiImpl.getInstance().uploadImage(request);
            // Covers both a missing response and a non-200 code; the error is shown and the dialog
            // closed on the UI thread.
            if (body == null || body.getCode() != 200) {
              runOnUiThread(() -> {
                NormalProgressDialog.stopLoading();
                Utility.showErrorMsgByResponse(body, BossInfoEditActivity.this);
              });
              return;
            }
            // Assumes a successful upload carries an Image as its data.
            String newImgUrl = ((Image) body.getData()).getUrl();

            // Runs on this same worker thread, which submitHead relies on for its blocking
            // request.
            submitHead(newImgUrl);
          }).start();
          break;
        default:
          break;
      }

      /*
      返回值设置，1姓名，2微信，3邮箱，4职务
       */
      if (requestCode / 10 == 0) {
        if (requestCode == 1) {
          // Every editor is read through the extra "name", including BossMailActivity for code 3.
          copy.setName(data.getStringExtra("name"));
        } else if (requestCode == 2) {
          copy.setWechat(data.getStringExtra("name"));
        } else if (requestCode == 3) {
          copy.setEmail(data.getStringExtra("name"));
        } else if (requestCode == 4) {
          copy.setDuty(data.getStringExtra("name"));
        } else {
          return;
        }
        submit(copy);
      }

    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Skips all setup when the base activity reports it is resuming.
    if (isResuming.get()) return;

    // 如果已经创建过了
    if (isResuming.get()) {
      return;
    }

    setContentView(R.layout.activity_boss_info_edit);

    // Must follow setContentView, since initData looks the views up.
    initData();

    findViewById(R.id.ll_name).setOnClickListener(v -> {
      if (!Utility.isValidClick()) {
        return;
      }
      // 姓名不能为空，且最长只能12个

      Intent intent = new Intent(BossInfoEditActivity.this, CommonCompletableEditActivity.class);
      intent.putExtra("type", "姓名");
      intent.putExtra("editType", EditType.NAME.value());
      intent.putExtra("hint", "填写姓名");
      intent.putExtra("name", tv_name.getText().toString());
      // The editor is told to accept 2 to 12 characters for the name; the checks happen there, not
      // in this class.
      intent.putExtra("limit", 12);
      intent.putExtra("minLimit", 2);
      intent.putExtra("willSubmit", true);
      startActivityForResult(intent, 1);
    });

    //微信
    findViewById(R.id.ll_wechat).setOnClickListener(v -> {
      if (!Utility.isValidClick()) {
        return;
      }

      Intent intent = new Intent(BossInfoEditActivity.this, CommonCompletableEditActivity.class);
      intent.putExtra("type", "微信号");
      intent.putExtra("allowMixCount", false);
      intent.putExtra("editType", EditType.WECHAT.value());
      intent.putExtra("name", tv_wechat.getText().toString().trim());
      intent.putExtra("limit", 20);
      intent.putExtra("willSubmit", true);
      // Request code 2 is mapped to the WeChat field in onActivityResult.
      startActivityForResult(intent, 2);

    });

    //头像
    findViewById(R.id.ll_head).setOnClickListener(v -> {
      if (!Utility.isValidClick()) {
        return;
      }

      // Its camera and album choices come back to onActivityResult as CAMERA_RESULT_CODE and
      // ALBUM_RESULT_CODE.
      ChoseImagesDialogFragment dialogFragment = new ChoseImagesDialogFragment();
      dialogFragment.show(getSupportFragmentManager(), null);

    });

    //邮箱
    findViewById(R.id.ll_mail).setOnClickListener(v -> {
      if (!Utility.isValidClick()) {
        return;
      }

      Intent intent = new Intent(BossInfoEditActivity.this, BossMailActivity.class);
      intent.putExtra("value", tv_mail.getText().toString());
      startActivityForResult(intent, 3);
      // 被点击过了
      SharedPreUtil.putBoolean(this, RECRUITER_EMAIL_CLICKED + RecruiterData.INSTANCE.getUuid(), true);
    });

    //职务
    findViewById(R.id.ll_position).setOnClickListener(v -> {
      if (!Utility.isValidClick()) {
        return;
      }

      Intent intent = new Intent(BossInfoEditActivity.this, CommonCompletableEditActivity.class);

      intent.putExtra("type", "我的职务");
      intent.putExtra("name", tv_position.getText().toString());
      intent.putExtra("limit", 12);
      intent.putExtra("note", "请填写您的职务，让求职者更了解您");
      intent.putExtra("hasUnderLine", true);
      intent.putExtra("willSubmit", true);
      startActivityForResult(intent, 4);

    });

    //公司
    findViewById(R.id.ll_company).setOnClickListener(v -> {
      if (!Utility.isValidClick()) {
        return;
      }
      // Code 5 has no branch in onActivityResult's field mapping, so returning from the company
      // screen submits nothing.
      startActivityForResult(new Intent(BossInfoEditActivity.this, BossCompanyActivity.class), 5);

    });

    // On ACTION_UP: if male is already checked, normal handling; if the check passes, submit
    // gender 1 and return false so the button toggles at once; if it fails, return true to consume
    // the event and leave the button unchanged.
    rb_male.setOnTouchListener((v, event) -> {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_sex_male) {
          return false;
        }
        if (Utility.isValidClickWithNetWorkCheck(BossInfoEditActivity.this)) {
          RecruiterInfo newRecruiterInfo = recruiter.getRecruiterInfo().copy();
          newRecruiterInfo.setGender(1);
          submit(newRecruiterInfo);
        } else {
          return true;
        }
      }
      return false;
    });

    // Mirror of the male listener, submitting gender 2; a failed submit restores the cached gender
    // through setGenderById.
    rb_female.setOnTouchListener((v, event) -> {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_sex_female) {
          return false;
        }
        if (Utility.isValidClickWithNetWorkCheck(BossInfoEditActivity.this)) {
          RecruiterInfo newRecruiterInfo = recruiter.getRecruiterInfo().copy();
          newRecruiterInfo.setGender(2);
          submit(newRecruiterInfo);
        } else {
          return true;
        }
      }
      return false;
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every return to the page, e.g. after the email editor closes, so the badge reflects
    // the current email and flag.
    checkUnCompletedItem();
  }


}
