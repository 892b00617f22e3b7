/*
 * Collects a user's basic profile (name, gender, birth month, role, work start time, advantage
 * text and avatar), prefills it from the session user held in UserData, and saves it to the server
 * before the next registration step. onCreate binds views through initData and wires listeners,
 * and each edit re-runs isDataCompleted to switch the next button on or off. A click runs
 * checkDataCompletion, then submit, which copies the fields into the user's UserInfo on a worker
 * thread, posts them, and on success opens the education or work-experience screen. The avatar
 * path runs through onActivityResult: a camera or album result goes to a system crop, the cropped
 * file is shown and uploaded, and the returned URL lands in tv_head_url, which submit later reads.
 */
package com.example.android.ui.user;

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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.example.android.fragment.BirthDayDialogFragment;
import com.example.android.fragment.ChoseImagesDialogFragment;
import com.example.android.fragment.WorkStartTimeDialogFragment;
import com.example.android.listener.OnDataInputListener;
import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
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
import com.hyphenate.common.model.user.User;
import com.hyphenate.common.model.user.UserInfo;
import com.hyphenate.common.utils.EditType;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.SharedPreUtil;
import com.hyphenate.common.utils.StringUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import g.c0.a.b_2;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoActivity extends EpinBaseActivity {
    public static final String TAG = "UserInfoActivity";
    public EditText et_username;
    public TextView tv_no;
    public TextView tv_next,tv_adv,tv_born,tv_job_time;
    public RadioGroup rg_role;
    public RadioButton rb_student,rb_female,rb_male,rb_business_man;
    /**
     * Read once when the activity object is created and used only for the fallback birth and work
     * dates in initData.
     */
    public int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    public Button bt_next;
    public Button bt_return;
    public CircleImageView cv_head;
    /**
     * Holds the avatar URL as plain text and is the only source submit uses for headImg, so an
     * uploaded avatar counts only after its URL is written here.
     */
    public TextView tv_head_url;
    /**
     * Session user taken from UserData in initData; when it is null the fields keep their layout
     * defaults and submit sends the user to log in instead of posting.
     */
    public User user;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's isResuming flag is set, onCreate stops right after super, so no
        // layout, views or listeners are set up on that pass.
        if (isResuming.get()){
            return;
        }
        setContentView(R.layout.activity_user_info);
        initData();
        // Writes -1 to a shared-preferences key built from the uuid; the guard skips it when there
        // is no user, no info or no uuid, so the key always has an id after the prefix.
        if (user != null && user.getUserInfo() != null && !TextUtils.isEmpty(user.getUserInfo().getUuid()))
            SharedPreUtil.putInt(this, "user_reg_status_" + user.getUserInfo().getUuid(), -1);

        tv_born.setOnClickListener(v ->{
           BirthDayDialogFragment fragment = new BirthDayDialogFragment();
           fragment.setValue(tv_born.getText().toString());
           fragment.setName("出生年月");
           fragment.show(getSupportFragmentManager(),null);
           // The callback can only turn the next button on; if other fields are still missing it
           // leaves the button as it was.
           fragment.setOnDataInputListener((OnDataInputListener<String>) value -> {
                tv_born.setText(value);
                if (isDataCompleted())
                    bt_next.setEnabled(true);
            });

        });
        tv_job_time.setOnClickListener(v -> {
            WorkStartTimeDialogFragment fragment = new WorkStartTimeDialogFragment();
            fragment.setName("参加工作时间");
            fragment.setValue(tv_job_time.getText().toString());
            fragment.show(getSupportFragmentManager(),null);
            fragment.setOnDataInputListener((OnDataInputListener<String>) value -> {
                tv_job_time.setText(value);
                if (isDataCompleted())
                    bt_next.setEnabled(true);
            });
        });
        cv_head.setOnClickListener(v ->{
           ChoseImagesDialogFragment choseImagesDialogFragment = new ChoseImagesDialogFragment();
           choseImagesDialogFragment.show(getSupportFragmentManager(),null);
        });
        bt_next.setOnClickListener(v -> {
            // Both bt_next and tv_next use the same gate: the click and network check first, then
            // checkDataCompletion, which shows its own toast; submit runs only when both pass.
            if (Utility.isValidClickWithNetWorkCheck(UserInfoActivity.this) && checkDataCompletion()) {
                submit();
            }
        });
        tv_next.setOnClickListener(v -> {
            if (Utility.isValidClickWithNetWorkCheck(UserInfoActivity.this) && checkDataCompletion()) {
                submit();
            }
        });
        bt_return.setOnClickListener(v -> back(null));
        rg_role.setOnCheckedChangeListener((group, checkedId) -> {
            // Students hide the work-time row, and the button is re-evaluated because
            // isDataCompleted requires a work time only while the business-man button is checked,
            // so changing role can enable or disable it.
            findViewById(R.id.ll_work_time).setVisibility((checkedId == R.id.rb_student) ? View.GONE : View.VISIBLE);
            bt_next.setEnabled(isDataCompleted());

        });
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter updates on every keystroke, while the button state waits for
                // afterTextChanged, when the new text is in place.
                refreshNameCount();
            }

            @Override
            public void afterTextChanged(Editable s) {
                bt_next.setEnabled(isDataCompleted());
            }
        });
    }

    /**
     * Checks in a fixed order and reports only the first failure: empty trimmed name, a name that
     * fails the EditType.NAME rule, empty birth month, a business man with no work time, and empty
     * advantage. Only the empty name, birth and work-time cases shake a view. It returns true with
     * no toast only when every check passes.
     */
    private boolean checkDataCompletion(){
        String text = et_username.getText().toString().trim();
        String text_char = "";
        if (text.isEmpty()){
            Utility.shake(et_username, this);
            text_char = "请输入姓名";
        }else if (!StringUtil.isValidType(EditType.NAME, et_username.getText().toString().trim())) {
            text_char = "姓名应为2-12个汉字或4-24个字母";
        }else if (tv_born.getText().toString().trim().isEmpty()){
            Utility.shake(tv_born,this);
            text_char = "请选择出生年月";
        }else if(rb_business_man.isChecked() && tv_job_time.getText().toString().trim().isEmpty()){
            Utility.shake(tv_job_time, this);
            text_char = "请选择参加工作时间";
        }else if(tv_adv.getText().toString().isEmpty()){
            text_char = "我的优势不能为空";
        }else {
            return true;
        }
        Utility.showToastMsg(text_char,this);
        return false;
    }

    /**
     * A silent and looser check used to enable the button: it neither trims nor checks the name
     * format, so a name of only spaces enables the button, and checkDataCompletion then rejects it
     * on click.
     */
    private boolean isDataCompleted(){
        boolean isCompleted = !et_username.getText().toString().isEmpty()
                && !tv_born.getText().toString().isEmpty()
                && !tv_adv.getText().toString().isEmpty();
        if (rb_business_man.isChecked()){
            isCompleted = isCompleted && !tv_job_time.getText().toString().isEmpty();
        }
        return isCompleted;
    }

    /**
     * Shows the count as "n/12" and colours only the digits before the slash; for "5/12"
     * indexOf("/") is 1, so only "5" is coloured. Green needs StringUtil.getCountEnglishLetters to
     * report at least 4 and the count to be at most 12, otherwise red.
     */
    private void refreshNameCount(){
        int count = Utility.getCount(et_username);
        boolean verify_succ = (StringUtil.getCountEnglishLetters(et_username.getText().toString().trim()) >= 4 && count <= 12);
        String s = count + "/12";
        int color;
        if (verify_succ) {
            color = getResources().getColor(com.hyphenate.easeui.R.color.colorGreen);
        } else {
            color = Color.RED;
        }
        tv_no.setText(SpannableUtils.setTextColor(new SpannableString(s), color, 0, s.indexOf("/")));
    }

    /**
     * A code of 2 maps to student and every other value to business man, the inverse of getRoleId,
     * which returns only 2 or 1. Both buttons are set so the group never shows both checked.
     */
    private void setRoleById(int roleId){
        if (roleId == 2){
            rb_student.setChecked(true);
            rb_business_man.setChecked(false);
        }else {
            rb_business_man.setChecked(true);
            rb_student.setChecked(false);
        }
    }

    private int getRoleId(){
        int roleid=1;
        if (rb_student.isChecked()) roleid = 2;
        return roleid;
    }

    /**
     * Same mapping as the role: 2 is female and any other code is male, so a stored gender other
     * than 1 or 2 is sent back as 1 by getGenderId on submit.
     */
    private void setGenderById(int genderId){
        if (genderId==2){
            rb_female.setChecked(true);
            rb_male.setChecked(false);
        }else {
            rb_male.setChecked(true);
            rb_female.setChecked(false);
        }
    }
    private int getGenderId(){
        int genderid = 1;
        if(rb_female.isChecked()) genderid = 2;
        return genderid;
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     * Prefilling happens before onCreate attaches its listeners, so these setText and setChecked
     * calls trigger none of them.
     */
    private void initData() {
        et_username = findViewById(R.id.et_username);
        tv_adv = findViewById(R.id.tv_adv);
        tv_born = findViewById(R.id.tv_born);
        tv_job_time = findViewById(R.id.tv_job_time);
        tv_next = findViewById(R.id.tv_next);
        tv_no = findViewById(R.id.tv_no);
        bt_next = findViewById(R.id.bt_next);
        bt_return = findViewById(R.id.bt_return);
        cv_head = findViewById(R.id.recruit_header_url);
        rb_male = findViewById(R.id.rb_sex_male);
        rb_female = findViewById(R.id.rb_sex_female);
        rb_business_man = findViewById(R.id.rb_business_man);
        rb_student = findViewById(R.id.rb_student);
        tv_head_url = findViewById(R.id.head_image_url);
        rg_role = findViewById(R.id.rg_role);
        user = UserData.INSTANCE.getUser();
        if (user != null){
            UserInfo userInfo = user.getUserInfo();
            setGenderById(userInfo.getGender());
            // The subtraction runs before the string join, so the fallback is the year number
            // minus 23 followed by ".07"; the work-year fallback is one year back, also in July.
            tv_born.setText(!TextUtils.isEmpty(userInfo.getBirthday())? userInfo.getBirthday():currentYear -23+".07");
            tv_job_time.setText(!TextUtils.isEmpty(userInfo.getWorkYear()) ? userInfo.getWorkYear() :(currentYear-1)+".07");
            et_username.setText(userInfo.getName());
            tv_adv.setText(userInfo.getAdvantage());
            setRoleById(userInfo.getIdentity());
            // Needed because the role listener is not attached yet when setRoleById runs, so it
            // cannot hide the work-time row for a stored student.
            if (userInfo.getIdentity() == UserRole.STUDENT.getCode()) {
                findViewById(R.id.ll_work_time).setVisibility(View.GONE);
            }
            tv_head_url.setText(userInfo.getHeadImg());
            ImageLoaderUtils.loadHeadUser(userInfo.getHeadImg(),cv_head,userInfo.getGender());
        }
        // Sets the initial button state and counter by hand, since the prefills above fired no
        // text watcher.
        bt_next.setEnabled(isDataCompleted());
        refreshNameCount();
    }

    private void showErrorToast() {
        // Called from submit's worker thread, so the toast is posted to the UI thread.
        runOnUiThread(() ->Utility.showToastMsg("保存用户信息失败",UserInfoActivity.this));
    }

    @Override
    public void back(View view) {
        // Opens ChangeTypeActivity and finishes this screen so it is not left under it. The
        // transition override comes after finish so the exit uses the slide animations.
        startActivity(new Intent(this, ChangeTypeActivity.class));
        finish();
        UserInfoActivity.this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }
    public void jumpToAdv(View v) {
        // Passes the current advantage text as the "value" extra under request code 201, the code
        // that case 201 of onActivityResult reads back.
        Intent intent = new Intent(this, MyAdvantageActivity.class);
        intent.putExtra("value", tv_adv.getText().toString().trim());
        startActivityForResult(intent, 201);
    }

    private void submit() {
        if (user == null) {
            // No signed-in user: there is no session to save to, so the user is sent to log in.
            Utility.showToastMsg(Utility.MSG_LOGIN_EXPIRED, this);
            Utility.logout(this);
            return;
        }
        // Shown on the UI thread; the worker calls stopLoading once the request returns, whether
        // it succeeded or failed.
        NormalProgressDialog.showLoading(this,"正在保存");
        new Thread(() -> {
            RequestInfo<UserInfo> request = new RequestInfo<>();
            // The fields are written into the UserInfo taken from the session user, and the same
            // object is later handed to setUserInfo on success.
            UserInfo userInfo = user.getUserInfo();
            userInfo.setName(et_username.getText().toString().trim());
            userInfo.setBirthday(tv_born.getText().toString().trim());
            userInfo.setHeadImg(tv_head_url.getText().toString().trim());
            userInfo.setIdentity(getRoleId());
            // The work year is written only for a business man, so a student's submission keeps
            // whatever work year was already stored.
            if (userInfo.getIdentity()==UserRole.BUSINESS_MAN.getCode()){
                userInfo.setWorkYear(tv_job_time.getText().toString().trim());
            }
            userInfo.setGender(getGenderId());
            userInfo.setAdvantage(tv_adv.getText().toString().trim());
            System.out.println("传递的数据："+userInfo.toString());
            request.setUuid(userInfo.getUuid());
            request.setToken(user.getToken());
            request.setRequestBody(userInfo);
            Log.e(TAG,"开始发出修改基本信息api请求,请求数据："+userInfo.toString());
            // A blocking network call, which is why the whole submission runs on this worker
            // thread.
            ResponseBody response = UserApiImpl.getInstance().postUserInfo(request);
            NormalProgressDialog.stopLoading();
            // Success needs a non-null response with code 200; a null response or any other code
            // goes to the failure branch and its toast.
            if (response != null && response.getCode() == 200) {
                Log.i(TAG,"api请求成功"+response.toString());
                user.setUserInfo(userInfo);
                // Students always go to the education step. Others go there too when the stored
                // work year is a suffix of the "no work experience" text, and otherwise go to work
                // experience. The student check runs first, so a student's stored work year is
                // never read here.
                Intent intent = (userInfo.getIdentity()==UserRole.STUDENT.getCode() || "无工作经历".endsWith(userInfo.getWorkYear())) ?
                        new Intent(UserInfoActivity.this, EducationActivity.class) :
                        new Intent(UserInfoActivity.this, WorkExperienceActivity.class);
                // This activity is not finished here, so it stays on the back stack beneath the
                // next step.
                startActivity(intent);
            } else {
                Log.e(TAG,"api请求失败"+response);
                showErrorToast();
            }
        }).start();
    }


    /**
     * Set only in the camera case to the URI of the captured file before it is handed to the crop.
     */
    public Uri uri ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Everything below is skipped unless the result is RESULT_OK, so a cancelled camera,
        // album, crop or advantage screen changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // headPath, used by the camera case, is where ChoseImagesDialogFragment.goCamera has the
        // camera save the shot; it and the crop output live directly in the cache dir.
        String parentPath = AppConstants.getFileCacheDir(this);
        String headPath = parentPath+File.separator+"job_user_head.jpg";
        System.out.println("回调开始————————————————"+requestCode);
        if (resultCode==RESULT_OK) {
            System.out.println("回调requestCode:"+requestCode);
            switch (requestCode) {
                case AppConstants.CAMERA_RESULT_CODE: // 拍照回调
                    System.out.println("拍照回调开始————————————————————————");
                    File imgeFile = new File(headPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//框架版本为24及以上的时候
                        System.out.println("FileProvider方式");
                        uri = FileProvider.getUriForFile(this, "com.example.jobAndroid.fileProvider", imgeFile);
                    } else {
                        uri = Uri.fromFile(imgeFile);
                    }
                    System.out.println("裁剪开始————————————————————————");
                    startPhoneCrop(uri);
                    System.out.println("裁剪结束————————————————————————");
                    break;
                case AppConstants.ALBUM_RESULT_CODE: // 打开相册是回调
                    Uri imgUri = data.getData();//相册图片的 uri
                    System.out.println(imgUri);
                    System.out.println("相册回调裁剪开始————————————————————————");
                    startPhoneCrop(imgUri);
                    break;
                // The crop writes its result to the fixed file set as EXTRA_OUTPUT in
                // startPhoneCrop, so the image is read back from that same path, not from the
                // result intent.
                case AppConstants.START_CROP_IMAGE_REQUEST: // 图片裁剪结束后的回调
                    System.out.println("裁剪之后回调开始——————————————————");
                    String url_path = AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head.jpg";
                    File f = new File(url_path);
                    runOnUiThread(() -> cv_head.setImageBitmap(BitmapFactory.decodeFile(f.getPath())));
                    new Thread(() -> {

                        // The builder is set to JPEG and the value 80, and the file it returns for
                        // the crop file is what gets uploaded.
                        b_2.b_3 builer = new b_2.b_3(UserInfoActivity.this);
                        builer.a(Bitmap.CompressFormat.JPEG);
                        builer.a(80);

                        File headFile = builer.a().a(new File(url_path));

                        MultipartBody multipartBody = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("default_avatar","123")
                                .addFormDataPart("file", headFile.getName(),
                                        RequestBody.create(MediaType.parse("image/*"), headFile)).build();
                        RequestInfo<RequestBody> info = new RequestInfo<>();
                        UserInfo userInfo = user.getUserInfo();
                        info.setUuid(userInfo.getUuid());
                        info.setToken(user.getToken());
                        info.setRequestBody(multipartBody);
                        System.out.println("开始上传-------------------------：");
                        ResponseBody response = UploadFileApiImpl.getInstance().uploadImage(info);
                        // On success the returned URL is stored in the UserInfo and in
                        // tv_head_url; submit rebuilds headImg from tv_head_url, so the text view
                        // is the copy that reaches the server.
                        if (response != null && response.getCode() == 200) {
                            Image image = (Image) response.getData();
                            userInfo.setHeadImg(image.getUrl());//存储上传后返回的头像url，用于提交
                            runOnUiThread(() -> {
                                tv_head_url.setText(image.getUrl());
                            });
                        } else {
                            // On failure the error is shown on the UI thread and the file returned
                            // by the builder is deleted.
                            runOnUiThread(() -> {
                                Utility.showErrorMsgByResponse(response, UserInfoActivity.this);});
                            headFile.delete();
                        }
                    }).start();
                    break;
                case 201:
                    // Comes back from MyAdvantageActivity through jumpToAdv; a missing value
                    // leaves the advantage text unchanged, but focus moves and the keyboard is
                    // hidden either way.
                    String value = data.getStringExtra("value");
                    if (value != null) {
                        tv_adv.setText(value);
                        bt_next.setEnabled(isDataCompleted());
                    }
                    tv_adv.requestFocus();
                    Utility.hideSoftBoard(this);
                    break;
            }
        }
    }
    // 开启系统相机进行图片裁剪
    private void startPhoneCrop(Uri uri) {
        // Output always goes to the same cache file name, which the crop-result case reads back.
        // With return-data false the image arrives through that file and not as intent extras.
        String url_path = AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head.jpg";
        Uri outputUri = Uri.fromFile(new File(url_path));
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//兼容Android7.0
            // Lets the crop app read the content URI that FileProvider produced in the camera
            // case.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("circleCrop", "true");
        // A 1:1 aspect ratio keeps the crop square to fit the circular avatar view.
        intent.putExtra("aspectY", 1);
        intent.putExtra("aspectX", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, AppConstants.START_CROP_IMAGE_REQUEST);
    }
}
