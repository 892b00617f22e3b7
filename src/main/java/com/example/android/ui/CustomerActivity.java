/*
 * Runs a feedback screen where the user types text and attaches images (MaxChose is 3), shown as
 * tiles in a DragFlowLayout. One tile is an add tile backed by a placeholder bean. Images returned
 * in onActivityResult are checked against chosenLocalPaths to drop duplicates, then wrapped as
 * IDraggableBean tiles that the drag adapter binds. submit checks the text, then on a network pool
 * thread compresses and uploads each local image and swaps in the returned URL. It then posts a
 * Customer with the text and URLs, and on success finishes with RESULT_OK. The role extra decides
 * whether the token and uuid come from UserData or RecruiterData.
 */
package com.example.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.android.utils.CompressHelper;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.heaven7.android.dragflowlayout.DragFlowLayout;
import com.hyphenate.common.api.CommonApiImpl;
import com.hyphenate.common.api.UploadFileApiImpl;
import com.hyphenate.common.constants.AppConstants;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.data.holder.user.UserData;
import com.hyphenate.common.model.Customer;
import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.ResponseId;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalLoadingDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import g.o.a.a.d_2;
import g.o.a.a.f_2;
import g.o.a.a.h_2;

import i.a.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CustomerActivity extends EpinBaseActivity  {

    public static final String TAG ="CustomerActivity";
    public TextView bt_done;
    public Button bt_return;
    public EditText et_content;
    public TextView tv_count;
    public TextView tv_total;
    public TextView tv_phone;
    public DragFlowLayout mDragflowLayout;
    /**
     * When false, empty text counts as invalid in the counter colouring; nothing in this class
     * changes it, so the grey-button branch in onTextChanged runs only if it is set to true.
     */
    public boolean allowEmpty = false;

    /**
     * First placeholder view bound by the adapter; dynamicSetDefaultView does nothing until this
     * is set.
     */
    public View defaultImageView;

    public int MaxChose =3;

    /**
     * Local paths picked so far. They are used to skip duplicates in onActivityResult and to size
     * the picker, and a path is removed when its tile's delete button is clicked. The list is
     * created at the end of onCreate.
     */
    public List<String> chosenLocalPaths;

    /**
     * Role from the launch intent: 1 selects UserData credentials, any other value RecruiterData.
     */
    public int cRole;
    public String token;
    public String uuid;

    /**
     * Maximum character count as measured by Utility.getCount; shown as "/300" beside the live
     * count and enforced in submit.
     */
    public int limit = 300;


    /**
     * Runs after new images are added. It reads a value from the drag item manager's a() and, when
     * that value is above 3, passes it minus one to a(int), e.g. 4 gives a(3).
     */
    private void dynamicSetDefaultView(){
        if(defaultImageView == null){
            return;
        }
        int chosenCount = mDragflowLayout.getDragItemManager().a();
        if(chosenCount>3){
            mDragflowLayout.getDragItemManager().a(chosenCount - 1);
        }
    }

    private void submit() {
        String content = et_content.getText().toString();
        // Empty text is rejected before the length check, whatever allowEmpty holds.
        if (content.length() == 0) {
            Utility.showToastMsgCenter("请输入反馈信息", CustomerActivity.this);
            return;
        }
        // Uses the same Utility.getCount measure as the live counter, so the two agree; e.g. 301
        // characters stop here with a toast.
        if (Utility.getCount(et_content) > limit) {
            Utility.showToastMsg("最多不能超过"+limit+"个字", CustomerActivity.this);
            return;
        }

        // The dialog stays up until one of the UI-thread callbacks below stops it.
        NormalLoadingDialog.showLoading(CustomerActivity.this);


        List<IDraggableBean> list = mDragflowLayout.getDragItemManager().b();
        List<String> l = new ArrayList<>();
        // Only beans built from a path are draggable. Placeholder beans (draggable false, path
        // null) are skipped, so l holds the image paths in tile order.
        for (IDraggableBean d : list) {
            if (d.draggable) {
                l.add(d.path);
            }
        }

        Customer customer = new Customer();
        // Collects the final image URLs in the same order as l.
        List<String> list2 = new ArrayList<>();

        // The uploads and the post run on the pool thread, so every UI update below is posted with
        // runOnUiThread.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            for (String file : l) {
                String filePath = file;
                System.out.println("图片上传：" + file);
                // Paths starting with http are already uploaded and are kept as they are; only
                // local files are compressed and uploaded.
                if (!file.startsWith("http")) {
                    // 压缩输出
                    String outPutPath = AppConstants.getFileCacheDir(this) + File.separator + "job_user_crop_head_compress.jpg";
                    new File(outPutPath).getParentFile().mkdirs();
                    System.out.println("开始压缩图片，地址：" + file);
                    // Every local image is compressed into the same cache file. This works only
                    // because each upload finishes before the loop compresses the next image.
                    CompressHelper.CompressImageByFilePath(file, outPutPath);
                    System.out.println("开始压缩图片，输出地址：：" + outPutPath);
                    System.out.println("上传压缩之后的图片路径：" + outPutPath);
                    File f = new File(outPutPath);

                    MultipartBody multipartBody =  new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", f.getName(),  RequestBody.create(MediaType.parse("image/*"), f))
                            .build();
                    RequestInfo<RequestBody> data = new RequestInfo<>();
                    data.setUuid(this.uuid);
                    data.setToken(this.token);
                    data.setRequestBody(multipartBody);

                    ResponseBody res = UploadFileApiImpl.getInstance().uploadImage(data);
                    // An invalid authentication result ends the task here. Any other non-200 code
                    // shows the server's error and ends the whole submission, so no Customer is
                    // posted.
                    if (!Utility.authenticationValid(CustomerActivity.this,res.getCode())) {
                        return ;
                    } else if (res.getCode() != 200) {
                        // 失败
                        this.runOnUiThread(() -> {
                            Utility.showErrorMsgByResponse(res,CustomerActivity.this);
                            NormalLoadingDialog.stopLoading();
                        });
                        return ;
                    }
                    // On success the response data is an Image whose URL replaces the local path.
                    Image image = (Image) res.getData();
                    filePath = image.getUrl();
                }

                list2.add(filePath);
            }

            // Reached only when every upload succeeded, so list2 matches l one to one.
            customer.setImages(list2);


            customer.setContent(et_content.getText().toString());
            RequestInfo<Customer> requestInfo = new RequestInfo<>();
            requestInfo.setRequestBody(customer);
            requestInfo.setToken(this.token);
            // Same pattern as the uploads: an invalid authentication result stops here, and any
            // other non-200 code shows a failure toast and stops the dialog.
            ResponseBody<ResponseId> intentionResponseBody = CommonApiImpl.getInstance().postCustomer(requestInfo);
            if (!Utility.authenticationValid(CustomerActivity.this,intentionResponseBody.getCode())) {
                return ;
            }
            if (intentionResponseBody.getCode() != 200) {
                this.runOnUiThread(() -> {
                    Utility.showToastMsgCenter("提交失败", CustomerActivity.this);
                    NormalLoadingDialog.stopLoading();
                });
                return;
            }
            Intent resultIntent = new Intent();
            // The result is set before finish so the caller receives RESULT_OK; finish then runs
            // on the UI thread after the success toast.
            setResult(RESULT_OK, resultIntent);
            this.runOnUiThread(() -> {
                NormalLoadingDialog.stopLoading();
                Utility.showToastMsgCenter(this.getResources().getString(R.string.customer_tips), CustomerActivity.this);
                finish();
            });


        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class sets this flag when it relaunches the splash screen after an abnormal
        // restart; the layout and listeners are then skipped.
        if(this.isResuming.get()){
            return;
        }
        setContentView(R.layout.activity_customer);

        bt_done = findViewById(R.id.tv_done);
        bt_return = findViewById(R.id.bt_return);
        et_content = findViewById(R.id.et_content);
        tv_count = findViewById(R.id.tv_count);
        tv_total = findViewById(R.id.tv_count_total);
        tv_phone = findViewById(R.id.tv_phone);

        Intent intent = getIntent();
        // Without extras, cRole stays 0, and token and uuid stay null.
        if(intent!=null && intent.getExtras()!=null){
            this.cRole = intent.getIntExtra("role", 1);
            this.token = this.cRole == 1 ? UserData.INSTANCE.getToken() :RecruiterData.INSTANCE.getToken();
            this.uuid = this.cRole == 1 ? UserData.INSTANCE.getUuid() :RecruiterData.INSTANCE.getUuid();
            System.out.println("uuid:"+this.uuid);
        }

        tv_total.setText("/" + limit);

        tv_count.setText("0");
        // The text starts empty, so with allowEmpty false the counter starts in the warning colour
        // also used for an over-limit count.
        tv_count.setTextColor(!allowEmpty && et_content.getText().toString().length() == 0 ? -65536 : getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));

        mDragflowLayout = findViewById(R.id.drag_flow_layout);

        bt_return.setOnClickListener(view -> {
            finish();
        });


        bt_done.setOnClickListener(view -> submit());

        tv_phone.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent1 = new Intent("android.intent.action.DIAL");
            intent1.setData(Uri.parse("tel:"+CustomerActivity.this.getResources().getString(R.string.telephone)));
            startActivity(intent1);
        });

        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int cout = Utility.getCount(et_content);
                tv_count.setText("" + cout);
                // Over the limit, or empty while allowEmpty is false, puts the counter in the
                // warning colour. Empty while allowed greys the done button. Anything else turns
                // both green, e.g. 12 of 300.
                if (cout > limit || (!allowEmpty && cout == 0)) {
                    tv_count.setTextColor(-65536);
                } else if (cout == 0) {
                    bt_done.setTextColor(CustomerActivity.this.getResources().getColor(com.hyphenate.easeui.R.color.colorGrey));
                } else {
                    bt_done.setTextColor(CustomerActivity.this.getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                    tv_count.setTextColor(CustomerActivity.this.getResources().getColor(com.hyphenate.easeui.R.color.colorGreen));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.mDragflowLayout.setOnDragStateChangeListener((dragFlowLayout, i) -> System.out.println("on drag state change : dragState = " + i));

        // The add and remove callbacks only log the index.
        this.mDragflowLayout.a(new h_2() {
            @Override
            public void onAddView(View view, int index) {

                Log.i(TAG, "onAddView:idex=" + index);

            }

            @Override
            public void onRemoveView(View view, int index) {
                Log.i(TAG, "onRemoveView:index=" + index);


            }
        });

        this.mDragflowLayout.setDragAdapter(new d_2<IDraggableBean>() {
            @NonNull
            @Override
            public IDraggableBean getData(View view) {
                // Each tile stores its bean as the view tag in onBindData, so this reads it back.
                return (IDraggableBean) view.getTag();
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.company_image_item;
            }

            @Override
            public void onBindData(final View view, int index, IDraggableBean bean) {
                view.setTag(bean);
                RoundedImageView imageView = view.findViewById(R.id.iv_pic);
                CircleImageView deleteImg = view.findViewById(R.id.iv_close);

                // An empty or null path marks the placeholder, which is drawn as the add tile.
                if (TextUtils.isEmpty(bean.path)) {
                    imageView.setVisibility(View.GONE);
                    deleteImg.setVisibility(View.GONE);
                    view.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv_add).setVisibility(View.VISIBLE);
                    view.setOnClickListener(view1 -> {
                        if (!Utility.isValidClick()) {
                            return;
                        }
                        // 申请相机权限后打开图片选择
                        UsesPermission usesPermission = new UsesPermission(CustomerActivity.this,Permission.CAMERA) {

                            @Override
                            public void onComplete(@NonNull ArrayList<String> permissions, @NonNull ArrayList<String> permissions1, @NonNull ArrayList<String> permissions2, @NonNull ArrayList<String> permissions3, @NonNull ArrayList<String> permissions4) {
                                if (!permissions.contains(Permission.CAMERA)) {
                                    Utility.showToastMsgCenter("相机权限未允许，无法添加图片", CustomerActivity.this);
                                    return;
                                }
                                a_2 picker = a_2.a();
                                // Passes the remaining slots, e.g. 3 - 1 = 2 with one path
                                // tracked.
                                picker.b(MaxChose - chosenLocalPaths.size());
                                picker.a(R.style.LibAppTheme);
                                picker.a(CustomerActivity.this);
                            }

                            @Override
                            public String onTips(int i, @NonNull ArrayList<String> arrayList, boolean b) {
                                return null;
                            }
                        };
                    });

                    // Only the first placeholder view bound is remembered.
                    if (defaultImageView == null) {
                        defaultImageView = view;
                    }

                    System.out.println("图片地址："+ chosenLocalPaths);

                } else {
                    imageView.setVisibility(View.VISIBLE);
                    deleteImg.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.iv_add).setVisibility(View.GONE);
                    view.findViewById(R.id.tv_add).setVisibility(View.GONE);
                    deleteImg.setOnClickListener(v -> {
                        if (!Utility.isValidClick()) {
                            return;
                        }
                        // The view goes to the manager and its path leaves chosenLocalPaths, so
                        // the same image can be picked again later.
                        CustomerActivity.this.mDragflowLayout.getDragItemManager().a(view);
                        chosenLocalPaths.remove(bean.path);
                        int chosenCount = CustomerActivity.this.mDragflowLayout.getDragItemManager().a();

                        // If the bean at index chosenCount - 1 has a path, meaning it is an image
                        // rather than a placeholder, a new placeholder bean is passed to the
                        // manager. Skipped when chosenCount is 0.
                        if (chosenCount > 0) {
                            List<IDraggableBean> list = CustomerActivity.this.mDragflowLayout.getDragItemManager().b();
                            IDraggableBean defaultBean = list.get(chosenCount - 1);
                            if (defaultBean.path != null) {
                                CustomerActivity.this.mDragflowLayout.getDragItemManager().a(new IDraggableBean(false));
                            }
                        }

                    });
                    // Remote paths load through ImageLoaderUtils; local files are decoded with
                    // sampling for a 100 by 100 target.
                    if(bean.path.startsWith("http")){
                        ImageLoaderUtils.loadImage(bean.path, imageView);
                    }else{
                        Bitmap bm = Utility.decodeSampledBitmapFromResource(bean.path, 100, 100);
                        imageView.setImageBitmap(bm);
                    }
                }
            }
        });

        this.mDragflowLayout.c(3);
        // The layout starts with one placeholder bean, which binds as the add tile.
        this.mDragflowLayout.getDragItemManager().a(new IDraggableBean(false));
        chosenLocalPaths = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 233 with RESULT_OK is handled; any other result is ignored.
        if (requestCode == 233 && resultCode == RESULT_OK) {

            // 选择结果
            if (data != null) {
                List<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                    List<IDraggableBean> drags = new ArrayList<>();

                    for (String chose : selectedPhotos) {
                        // Paths already tracked are skipped, e.g. picking a and b when a is
                        // already chosen adds only b.
                        if (!chosenLocalPaths.contains(chose)) {
                            drags.add(new IDraggableBean(chose));
                            chosenLocalPaths.add(chose);
                        }
                    }

                    // With three children, only a placeholder at index 2 is replaced, and only by
                    // the first new bean.
                    if (this.mDragflowLayout.getChildCount() == 3) {
                        // 3 个
                        List<IDraggableBean> list = mDragflowLayout.getDragItemManager().b();
                        IDraggableBean thirdItem = list.get(2);
                        if (thirdItem.path == null && drags.size() > 0) {
                            mDragflowLayout.getDragItemManager().b(2, drags.get(0));
                        }

                    } else {
                        // 插入到最后一个之前
                        int count = this.mDragflowLayout.getChildCount();
                        // e.g. 2 children give position 1.
                        this.mDragflowLayout.getDragItemManager().a(count - 1, drags);
                    }
                    dynamicSetDefaultView();
                }
            }

        }
    }



    /**
     * Model behind each tile. A bean built from a path is an image and draggable; one built from
     * false has a null path and is the placeholder add tile, which submit skips.
     */
    public static class IDraggableBean implements f_2 {
        public boolean draggable = true;
        public String path;

        private IDraggableBean(String path) {
            this.path = path;
        }

        private IDraggableBean(boolean draggable) {
            this.draggable = draggable;
        }

        @Override
        public boolean isDraggable() {
            return this.draggable;
        }

        @Override
        public String toString() {
            // Returns null for placeholder beans.
            return this.path;
        }
    }

}
