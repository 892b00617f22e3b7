/*
 * Shows the profile held in UserData and lets the user edit it one field at a time, posting the
 * whole edited profile to the server. Each edit copies the stored UserInfo, changes one field and
 * passes the copy to submit. submit posts it on a network pool thread and stores the copy back in
 * UserData, then refreshes the screen, only on a 200 response. Name, hobby and WeChat edits return
 * through onActivityResult. Birthday and work time come from dialog listeners, and gender from
 * touch listeners on the radio buttons. A new head image goes from camera or album to crop,
 * compress and upload, then to submitHead, which posts the returned URL.
 */
package com.example.android.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.example.android.fragment.BirthDayDialogFragment;
import com.example.android.fragment.ChoseImagesDialogFragment;
import com.example.android.fragment.WorkStartTimeDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.CommonCompletableEditActivity;
import com.example.android.ui.CommonEditActivity;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.CompressHelper;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.api.UploadFileApiImpl;
import com.hyphenate.common.api.UserApiImpl;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.constants.UserRole;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.UserHead;
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.EditType;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** 个人信息编辑界面 **/
public class UserInfoEditActivity extends EpinBaseActivity {
  public static final String TAG = "UserInfoEdit";
  /**
   * Lower bound in milliseconds on the pause that submit takes after its request returns and
   * before it closes the loading dialog.
   */
  public static final long MIN_TIME = 500;

  /**
   * Set in initData from UserData. It supplies the token for every request and the profile that
   * gender changes, head posts and onResume read from.
   */
  public User user;

  public TextView tv_name;
  public TextView tv_hobby;
  public TextView tv_work_time;
  public TextView tv_born_time;
  public TextView tv_wechat;
  public TextView tv_user_role;
  public TextView tv_head_url;

  public RadioGroup radioGroup;
  public RadioButton rb_male;
  public RadioButton rb_female;
  public CircleImageView cv_head;

  /**
   * Holds the work time picked in the work-time dialog while the user is sent to add a work
   * experience; case 200 in onActivityResult submits it when that screen returns RESULT_OK.
   */
  public String tmpWorkYear = "";

  /**
   * Set from the profile's identity in initData and onResume, and from the role-switch result in
   * case 100; onResume uses it to show or hide the work-time row.
   */
  public UserRole userRole = UserRole.BUSINESS_MAN;

  /**
   * Uri of the camera capture, built in onActivityResult and passed on to the crop screen.
   */
  public Uri uri;

  /**
   * Must run after setContentView, since it binds views by id; the role is read before
   * initOrRefreshTextValue, which uses it for the role label.
   */
  private void initData() {
    user = UserData.INSTANCE.getUser();
    userRole = UserRole.getUserRole(user.getUserInfo().getIdentity());
    UserInfo userInfo = user.getUserInfo();

    tv_name = findViewById(R.id.tv_name);
    tv_hobby = findViewById(R.id.tv_hobby);
    tv_work_time = findViewById(R.id.tv_work_time);
    tv_born_time = findViewById(R.id.tv_born);
    tv_wechat = findViewById(R.id.tv_wechat);
    tv_head_url = findViewById(R.id.head_image_url);
    tv_user_role = findViewById(R.id.tv_user_role);

    radioGroup = findViewById(R.id.radio_group);
    rb_male = findViewById(R.id.rb_sex_male);
    rb_female = findViewById(R.id.rb_sex_female);
    cv_head = findViewById(R.id.header_url);

    tv_head_url.setText(userInfo.getHeadImg());
    ImageLoaderUtils.loadImage(userInfo.getHeadImg(), cv_head);
    initOrRefreshTextValue(userInfo);
  }

  /**
   * Used on first load and after each successful submit; the role label comes from the userRole
   * field, not from userInfo.
   */
  private void initOrRefreshTextValue(UserInfo userInfo) {
    tv_name.setText(userInfo.getName());
    tv_hobby.setText(userInfo.getHobbies());
    tv_work_time.setText(userInfo.getWorkYear());
    tv_born_time.setText(userInfo.getBirthday());
    tv_wechat.setText(userInfo.getWechat());
    tv_user_role.setText(userRole.getName());

    setGenderById(userInfo.getGender());
  }

  /**
   * Sets both buttons explicitly so a failed gender submit can put the stored value back; for
   * example gender 0 or 1 both check male.
   */
  private void setGenderById(int gender) {
    RadioButton check;
    RadioButton unCheck;

    // 2 为女性，其余按男性显示
    if (gender == 2) {
      check = rb_female;
      unCheck = rb_male;
    } else {
      check = rb_male;
      unCheck = rb_female;
    }
    check.setChecked(true);
    unCheck.setChecked(false);
  }

  /**
   * Asks the system crop action for a 1:1 circular crop of imgUri, written as JPEG to
   * job_user_crop_head.jpg in the cache dir; the result arrives as START_CROP_IMAGE_REQUEST, which
   * reads that same file name.
   */
  private void startPhoneCrop(Uri imgUri) {
    Uri fileUri =
        Uri.fromFile(
            new File(AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head.jpg"));

    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(imgUri, "image/*");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // On API 24 and up imgUri can be a FileProvider content Uri, so the crop app needs read
      // permission on it.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    intent.putExtra("circleCrop", "true");
    intent.putExtra("aspectY", 1); // aspectY 宽高的比例
    intent.putExtra("aspectX", 1); // aspectX 宽高的比例
    // With return-data false the cropped image is only written to EXTRA_OUTPUT, not placed in the
    // result Intent.
    intent.putExtra("return-data", false);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    startActivityForResult(intent, AppConstants.START_CROP_IMAGE_REQUEST);
  }

  /**
   * 提交修改
   *
   * @param info userInfo 对象
   */
  private void submit(final UserInfo info) {
    // 校验网络状态
    if (!Utility.isValidClickWithNetWorkCheck(this, this)) {
      // Returns before any loading UI is shown, so nothing needs closing.
      return;
    }

    // 准备 loading UI;
    long t1 = System.currentTimeMillis();
    // Shown on the UI thread before the work is queued and closed later on the worker thread after
    // the pause.
    NormalProgressDialog.showLoading(UserInfoEditActivity.this, "正在保存个人信息..", true, 0);

    // 提交
    ThreadPoolUtil.getGetNetworkThreadPool()
        .execute(
            () -> {
              // Runs on the network pool; info is an edited copy, and the stored profile is left
              // unchanged until a 200 response.
              RequestInfo<UserInfo> requestInfo = new RequestInfo<>();
              requestInfo.setUuid(info.getUuid());
              requestInfo.setToken(user.getToken());
              // 发起网络请求
              requestInfo.setRequestBody(info);
              ResponseBody responseBody = UserApiImpl.getInstance().postUserInfo(requestInfo);
              // 校验响应
              long t2 = System.currentTimeMillis();
              // Waits the larger of elapsed time and MIN_TIME: a request that took 120 ms waits
              // 500 ms more, one that took 800 ms waits 800 ms more.
              long wait = Math.max(t2 - t1, MIN_TIME);
              try {
                Thread.sleep(wait);
              } catch (InterruptedException e) {
                e.printStackTrace();
                // sleep clears the interrupt flag, so it is set again before carrying on to close
                // the dialog.
                Thread.currentThread().interrupt();
              }
              NormalProgressDialog.stopLoading();
              // A non-null response that fails the authentication check stops here, before the
              // generic error path.
              if (responseBody != null
                  && !Utility.authenticationValid(this, responseBody.getCode())) {
                return;
              }
              // A null response or non-200 code shows the error and re-applies the stored gender,
              // which undoes a radio button the user just pressed.
              if (responseBody == null || responseBody.getCode() != 200) {
                runOnUiThread(
                    () -> {
                      Utility.showErrorMsgByResponse(responseBody, this);
                      setGenderById(UserData.INSTANCE.getUser().getUserInfo().getGender());
                    });
                return;
              }
              // The response data is cast to UserHead, and its head URL is shown instead of info's
              // own headImg.
              String headImg = ((UserHead) responseBody.getData()).getHeadImg();
              // Stores the submitted copy as the user's profile before the views are refreshed
              // from it.
              UserData.INSTANCE.getUser().setUserInfo(info);
              runOnUiThread(
                  () -> {
                    initOrRefreshTextValue(info);
                    ImageLoaderUtils.loadImage(headImg, cv_head);
                    tv_head_url.setText(headImg);
                  });
            });
  }

  /**
   * Called on the upload thread and blocks it during postUserInfo. It writes the new head URL into
   * the shared user only after a 200 response.
   */
  private void submitHead(String headImg) {
    // 校验网络状态
    if (!Utility.isValidClickWithNetWorkCheck(this, this)) {
      // The loading dialog was opened before the upload, so this exit closes it too.
      NormalProgressDialog.stopLoading();
      return;
    }
    // Copies the current profile so only the head URL differs in what is posted.
    UserInfo info = user.getUserInfo().copy();
    info.setHeadImg(headImg);
    // 发起网络请求
    RequestInfo<UserInfo> requestInfo = new RequestInfo<>();
    requestInfo.setUuid(info.getUuid());
    requestInfo.setToken(user.getToken());
    requestInfo.setRequestBody(info);
    ResponseBody submit = UserApiImpl.getInstance().postUserInfo(requestInfo);
    NormalProgressDialog.stopLoading();
    if (submit != null && !Utility.authenticationValid(this, submit.getCode())) {
      return;
    }
    // Only a 200 response stores the new head image and refreshes it on screen.
    if (submit == null || submit.getCode() != 200) {
      runOnUiThread(
          () -> {
            Utility.showErrorMsgByResponse(submit, UserInfoEditActivity.this);
          });
      return;
    }
    UserData.INSTANCE.getUser().setUserInfo(info);

    runOnUiThread(
        () -> {
          ImageLoaderUtils.loadImage(headImg, cv_head);
          tv_head_url.setText(headImg);
        });
  }

  @Override
  public void back(View view) {
    // Finishes with RESULT_OK and an empty Intent, so the caller only learns that the screen
    // closed normally.
    Intent data = new Intent();
    setResult(RESULT_OK, data);
    finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 文件路径
    String path =
        AppConstants.getFileCacheDir(UserInfoEditActivity.this)
            + File.separator
            + "job_user_head.jpg";

    // Any result other than RESULT_OK is ignored, including a cancelled editor, capture or crop.
    if (resultCode != RESULT_OK) {
      return;
    }
    UserInfo userInfo;

    // Each case edits a fresh copy of the stored profile, so one submit changes one field.
    userInfo = UserData.INSTANCE.getUser().getUserInfo().copy();

    switch (requestCode) {
      // Codes 1, 2 and 3 are the name, hobby and WeChat editors started in onCreate; each returns
      // its text under the "name" key.
      case 1:
        userInfo.setName(data.getStringExtra("name"));
        submit(userInfo);
        break;
      case 2:
        userInfo.setHobbies(data.getStringExtra("name"));
        submit(userInfo);
        break;
      case 3:
        userInfo.setWechat(data.getStringExtra("name"));
        submit(userInfo);
        break;
      // Code 200 is the work-experience screen opened from the work-time dialog; the year picked
      // earlier and kept in tmpWorkYear is submitted now.
      case 200:
        userInfo.setWorkYear(tmpWorkYear);
        submit(userInfo);
        break;
      // Code 100 is the role-switch screen; here the new role only updates the field and its
      // label, with 1 used when the extra is absent.
      case 100:
        userRole = UserRole.getUserRole(data.getIntExtra("userRole", 1));
        tv_user_role.setText(userRole.getName());
        break;
      // The capture is read from job_user_head.jpg in the cache dir; on API 24 and up it is
      // exposed through the FileProvider authority, below that as a file Uri.
      case AppConstants.CAMERA_RESULT_CODE:
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          uri =
              FileProvider.getUriForFile(
                  UserInfoEditActivity.this, "com.example.jobAndroid.fileProvider", file);
        } else {
          uri = Uri.fromFile(file);
        }
        startPhoneCrop(uri);
        break;
      case AppConstants.ALBUM_RESULT_CODE:
        // The album result carries the picked image's Uri as its data.
        startPhoneCrop(data.getData());
        break;
      case AppConstants.START_CROP_IMAGE_REQUEST:
        // Same file name that startPhoneCrop gave the crop screen as its output.
        path =
            AppConstants.getFileCacheDir(UserInfoEditActivity.this)
                + File.separator
                + "job_user_crop_head.jpg";
        // 校验网络状态
        if (!Utility.isValidClickWithNetWorkCheck(this, this)) {
          break;
        }

        // 准备 loading UI;
        NormalProgressDialog.showLoading(UserInfoEditActivity.this, "正在保存头像信息..", true, 0);

        // 提交
        String finalPath = path;
        // Compression, upload and the profile post all run on this one new thread; submitHead is
        // called from it and blocks it while it posts.
        new Thread(
                () -> {
                  // 1. 开始压缩
                  String compressPath =
                      AppConstants.getFileCacheDir(UserInfoEditActivity.this)
                          + File.separator
                          + "job_user_crop_head_compress.jpg";
                  // Writes a compressed copy beside the crop, and that copy is what gets uploaded.
                  CompressHelper.CompressImageByFilePath(finalPath, compressPath);
                  // 2. 开始上传
                  File upload = new File(compressPath);
                  // Multipart form with a fixed default_avatar field and the compressed file under
                  // "file".
                  MultipartBody body =
                      new MultipartBody.Builder()
                          .setType(MultipartBody.FORM)
                          .addFormDataPart("default_avatar", "123")
                          .addFormDataPart(
                              "file",
                              upload.getName(),
                              RequestBody.create(MediaType.parse("image/*"), upload))
                          .build();
                  RequestInfo<RequestBody> requestInfo = new RequestInfo<>();
                  // The uuid comes from the profile held in the user field.
                  requestInfo.setUuid(user.getUserInfo().getUuid());
                  requestInfo.setToken(user.getToken());
                  // 发起网络请求
                  requestInfo.setRequestBody(body);
                  ResponseBody responseBody =
                      UploadFileApiImpl.getInstance().uploadImage(requestInfo);
                  // 校验响应
                  if (responseBody == null || responseBody.getCode() != 200) {
                    // An upload failure closes the dialog here; on success the dialog stays up
                    // until submitHead closes it.
                    runOnUiThread(
                        () -> {
                          NormalProgressDialog.stopLoading();
                          Utility.showErrorMsgByResponse(responseBody, UserInfoEditActivity.this);
                        });
                    return;
                  }

                  // The upload's data is cast to Image, and its URL becomes the new headImg.
                  submitHead(((Image) responseBody.getData()).getUrl());
                })
            .start();

      default:
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Returns before inflating the layout when the inherited isResuming flag is set.
    if (isResuming.get()) {
      return;
    }
    setContentView(R.layout.activity_user_info_edit);
    // initData binds the views that the listeners below read.
    initData();
    View ll_name = findViewById(R.id.ll_name);
    ll_name.setOnClickListener(
        e -> {
          // 当组件被响应多次后，设置短暂的锁
          if (!Utility.isValidClick()) {
            return;
          }

          // Passes the current name and length bounds of 2 to 12 to the editor; the result comes
          // back as request code 1.
          Intent intent = new Intent(this, CommonCompletableEditActivity.class);
          intent.putExtra("type", "姓名");
          intent.putExtra("hint", "填写姓名");
          intent.putExtra("editType", EditType.NAME.value());
          intent.putExtra("name", tv_name.getText().toString());
          intent.putExtra("limit", 12);
          intent.putExtra("minLimit", 2);
          intent.putExtra("willSubmit", true);
          startActivityForResult(intent, 1);
        });
    View ll_hobby = findViewById(R.id.ll_hobby);
    ll_hobby.setOnClickListener(
        e -> {
          // 当组件被响应多次后，设置短暂的锁
          if (!Utility.isValidClick()) {
            return;
          }

          // Hobby may be empty and up to 100 characters; the result comes back as request code 2.
          Intent intent = new Intent(this, CommonEditActivity.class);
          intent.putExtra("type", getResources().getString(R.string.user_info_hobby));
          intent.putExtra("hint", getResources().getString(R.string.user_info_hobby_hint));
          intent.putExtra("name", tv_hobby.getText().toString());
          intent.putExtra("limit", 100);
          intent.putExtra("allowEmpty", true);
          intent.putExtra("willSubmit", true);
          startActivityForResult(intent, 2);
        });
    View wechat = findViewById(R.id.ll_wechat);
    wechat.setOnClickListener(
        e -> {
          // 当组件被响应多次后，设置短暂的锁
          if (!Utility.isValidClick()) {
            return;
          }
          // WeChat id bounds are 6 to 20; the result comes back as request code 3.
          Intent intent = new Intent(this, CommonCompletableEditActivity.class);
          intent.putExtra("type", "微信号");
          intent.putExtra("editType", EditType.WECHAT.value());
          intent.putExtra("name", tv_wechat.getText().toString());
          intent.putExtra("limit", 20);
          intent.putExtra("allowMixCount", false);
          intent.putExtra("minLimit", 6);
          intent.putExtra("willSubmit", true);

          startActivityForResult(intent, 3);
        });

    View ll_born = findViewById(R.id.ll_born);
    ll_born.setOnClickListener(
        e -> {
          // 当组件被响应多次后，设置短暂的锁
          if (!Utility.isValidClick()) {
            return;
          }

          // The chosen date is submitted from the dialog listener on a copy of the stored profile,
          // not through onActivityResult.
          BirthDayDialogFragment fragment = new BirthDayDialogFragment();
          fragment.setValue(tv_born_time.getText().toString());
          fragment.setName("出生年月");
          fragment.show(getSupportFragmentManager(), null);
          fragment.setOnDataInputListener(
              (OnDataInputListener<String>)
                  (e_) -> {
                    UserInfo info = UserData.INSTANCE.getUser().getUserInfo().copy();
                    info.setBirthday(e_);
                    submit(info);
                  });
        });
    View ll_work_time = findViewById(R.id.ll_work_time);
    ll_work_time.setOnClickListener(
        e -> {
          // 当组件被响应多次后，设置短暂的锁
          if (!Utility.isValidClick()) {
            return;
          }

          WorkStartTimeDialogFragment fragment = new WorkStartTimeDialogFragment();
          fragment.setName("参加工作时间");
          fragment.setValue(tv_work_time.getText().toString());
          fragment.show(getSupportFragmentManager(), null);
          fragment.setOnDataInputListener(
              (OnDataInputListener<String>)
                  (e_) -> {
                    // Going from "无工作经历" to a real start time while the user has no work
                    // experiences asks for one first; the picked value waits in tmpWorkYear and is
                    // only submitted if that screen returns as code 200.
                    String userWorkYear = user.getUserInfo().getWorkYear();
                    if (userWorkYear.equals("无工作经历")
                        && !e_.equals("无工作经历")
                        && user.getWorkExperience().isEmpty()) {
                      tmpWorkYear = e_;
                      // 弹出一个dialog，让用户确认是否填写工作经历
                      Dialog dialog =
                          new EaseAlertDialog(
                              this,
                              null,
                              "您需要补充最近一份工作经历，去补充？",
                              null,
                              (confirmed, bundle) -> {
                                if (confirmed) {
                                  Intent intent =
                                      new Intent(this, WorkExperienceEditActivity.class);
                                  startActivityForResult(intent, 200);
                                }
                              },
                              true);
                      dialog.show();
                      dialog
                          .getWindow()
                          .setBackgroundDrawableResource(
                              com.hyphenate.easeui.R.drawable.round_white);
                      // Returns without submitting whether or not the user confirms.
                      return;
                    }

                    UserInfo info = UserData.INSTANCE.getUser().getUserInfo().copy();
                    info.setWorkYear(e_);
                    submit(info);
                  });
        });

    View ll_head = findViewById(R.id.ll_head);
    ll_head.setOnClickListener(
        e -> {
          // 当组件被响应多次后，设置短暂的锁
          if (!Utility.isValidClick()) {
            return;
          }
          ChoseImagesDialogFragment fragment = new ChoseImagesDialogFragment();
          fragment.show(getSupportFragmentManager(), null);
        });
    // Acts only on ACTION_UP when female is checked: it submits gender 1 and returns false so the
    // RadioGroup checks male at once. With no network it returns true to consume the touch and
    // keep the old check. A failed submit later restores the stored gender through setGenderById.
    rb_male.setOnTouchListener(
        (view, event) -> {
          if (event.getAction() == MotionEvent.ACTION_UP) {
            // 如果是抬起事件，表示会触发UI的转移，则手动改变状态
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_sex_male) {
              // Already checked, so there is nothing to submit.
              return false;
            } else {
              if (Utility.isValidClickWithNetWorkCheck(this)) {
                UserInfo info = user.getUserInfo().copy();
                info.setGender(1);
                submit(info);
                ImageLoaderUtils.loadImage(info.getHeadImg(), cv_head);
              } else {
                return true;
              }
            }
            return false;
          }
          return false;
        });
    // Same handling as the male button, submitting gender 2.
    rb_female.setOnTouchListener(
        (view, event) -> {
          if (event.getAction() == MotionEvent.ACTION_UP) {
            // 如果是抬起事件，表示会触发UI的转移，则手动改变状态
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_sex_female) {
              return false;
            } else {
              if (Utility.isValidClickWithNetWorkCheck(this)) {
                UserInfo info = user.getUserInfo().copy();
                info.setGender(2);
                submit(info);
                ImageLoaderUtils.loadImage(info.getHeadImg(), cv_head);
              } else {
                return true;
              }
            }
            return false;
          }
          return false;
        });
  }

  @Override
  public void onResume() {
    // Role and work year are read again from the profile on each resume.
    userRole = UserRole.getUserRole(user.getUserInfo().getIdentity());
    tv_user_role.setText(userRole.getName());
    // Students get no work-time row.
    if (userRole == UserRole.STUDENT) {
      findViewById(R.id.ll_work_time).setVisibility(View.GONE);
    } else {
      findViewById(R.id.ll_work_time).setVisibility(View.VISIBLE);
    }
    tv_work_time.setText(user.getUserInfo().getWorkYear());
    super.onResume();
  }

  /**
   * Takes a View so it can serve as a click handler; the chosen role returns as request code 100.
   */
  public void onUserRoleChange(View view) {
    Intent intent = new Intent(this, UserRoleSwitchActivity.class);
    startActivityForResult(intent, 100);
  }
}
