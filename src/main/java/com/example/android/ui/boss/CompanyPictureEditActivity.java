/*
 * Edits the company photo gallery of up to nine images in a drag-to-reorder flow layout. Items are
 * IDraggableBean objects: photos carry a path, either a server URL starting with "http" or a local
 * file, while one non-draggable bean with a null path acts as the trailing add button. initData
 * fills the layout from the cached company's images and appends the add item when fewer than nine
 * exist. Picks return through onActivityResult with code 233 and are inserted before the add item.
 * submit reads the layout order, uploads local files one by one, keeps URLs as they are and posts
 * the resulting list with the company.
 */
package com.example.android.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.SpannableUtils;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.heaven7.android.dragflowlayout.DragFlowLayout;
import com.hyphenate.common.api.CompanyApiImpl;
import com.hyphenate.common.api.UploadFileApiImpl;
import com.hyphenate.common.data.holder.recruiter.RecruiterData;
import com.hyphenate.common.model.Image;
import com.hyphenate.common.model.RequestInfo;
import com.hyphenate.common.model.ResponseBody;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.company.CompanyResponse;
import com.hyphenate.common.permission.UsesPermission;
import com.hyphenate.common.permission.com_hjq_permissions.Permission;
import com.hyphenate.common.utils.ImageLoaderUtils;
import com.hyphenate.common.utils.ThreadPoolUtil;
import com.hyphenate.common.utils.progress.NormalProgressDialog;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import g.c0.a.b_2;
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

public class CompanyPictureEditActivity extends EpinBaseActivity {

    public static final String TAG = "CompanyPictureEdit";

    public Company company;
    /**
     * Holds server URLs and local paths in the order they were added, not the on-screen order; it
     * drives duplicate filtering and the remaining pick count, while submit takes its order from
     * the layout instead.
     */
    public List<String> chosenLocalPaths;

    public Button bt_back;
    public TextView tv_done;
    public TextView tv_change_order;
    public TextView tv_desc;

    public DragFlowLayout mDragflowLayout;
    // 最多九张公司照片
    public int maxNumber = 9;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // When the base class reports it is resuming, the rest of setup is skipped, so no layout,
        // adapter or listeners are bound on that path.
        if (isResuming.get()) {
            return;
        }
        setContentView(R.layout.activity_company_pic);

        bt_back = findViewById(R.id.bt_back);
        tv_done = findViewById(R.id.tv_done);
        tv_change_order = findViewById(R.id.tv_change_order);
        tv_desc = findViewById(R.id.tv_desc);

        mDragflowLayout = findViewById(R.id.drag_flowLayout);
        tv_done = findViewById(R.id.tv_done);

        tv_done.setOnClickListener(c -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) {
                return;
            }
            submit();
        });

        // This listener and the add/remove listener below only log; neither touches
        // chosenLocalPaths or the company.
        mDragflowLayout.setOnDragStateChangeListener((layout, dragState) -> {
            System.out.println("on drag state change : dragState = " + dragState);
        });

        // 子视图增删监听
        mDragflowLayout.a(new h_2() {
            @Override
            public void onAddView(View childView, int index) {
                Log.i(TAG, "onAddView:idex=" + index);
            }

            @Override
            public void onRemoveView(View childView, int index) {
                Log.i(TAG, "onRemoveView:index=" + index);
            }
        });

        // onBindData stores each bean as its view's tag, which is how getData recovers the bean
        // for any child view.
        mDragflowLayout.setDragAdapter(new d_2<IDraggableBean>() {
            @NonNull
            @Override
            public IDraggableBean getData(View itemView) {
                return (IDraggableBean) itemView.getTag();
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.company_image_item;
            }

            @Override
            public void onBindData(final View itemView, int position, IDraggableBean data) {
                itemView.setTag(data);
                RoundedImageView photoIv = itemView.findViewById(R.id.iv_pic);
                CircleImageView deleteIv = itemView.findViewById(R.id.iv_close);

                // The non-draggable bean is drawn as the add button: add icon and text visible,
                // photo and delete button hidden.
                if (!data.draggable) {
                    photoIv.setVisibility(View.GONE);
                    deleteIv.setVisibility(View.GONE);
                    itemView.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.tv_add).setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(x -> {
                        if (!Utility.isValidClick()) {
                            return;
                        }
                        // Picking is offered only when onComplete reports CAMERA among the granted
                        // permissions; otherwise a centered toast explains why nothing opens.
                        new UsesPermission(CompanyPictureEditActivity.this, Permission.CAMERA) {
                            @Override
                            public String onTips(int requestType, @NonNull ArrayList<String> grantedPermission, boolean isAllGranted) {
                                return null;
                            }

                            @Override
                            public void onComplete(@NonNull ArrayList<String> grantedPermissions, @NonNull ArrayList<String> deniedPermissions, @NonNull ArrayList<String> noAskAgainPermissions, @NonNull ArrayList<String> foreverDeniedPermissions, @NonNull ArrayList<String> everDeniedPermissions) {

                                boolean isGranted = grantedPermissions.contains(Permission.CAMERA);
                                if (!isGranted) {
                                    Utility.showToastMsgCenter("相机权限未允许，无法添加图片", CompanyPictureEditActivity.this);
                                    return;
                                }
                                System.out.println("可选张数:" + (maxNumber - chosenLocalPaths.size()));
                                a_2 pickerBuilder = a_2.a();
                                // The value given here is maxNumber minus every path already
                                // present, e.g. 6 existing photos leave 3.
                                pickerBuilder.b(maxNumber - chosenLocalPaths.size()); // 可选张数
                                pickerBuilder.a(R.style.LibAppTheme); // 主题
                                pickerBuilder.a(CompanyPictureEditActivity.this);
                            }
                        };
                    });

                } else {
                    photoIv.setVisibility(View.VISIBLE);
                    deleteIv.setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.iv_add).setVisibility(View.GONE);
                    itemView.findViewById(R.id.tv_add).setVisibility(View.GONE);
                    // The deleted path is dropped from chosenLocalPaths so the same image can be
                    // picked again; then, if the last remaining bean still has a path, meaning no
                    // add item sits at the end, a fresh non-draggable bean is handed to the item
                    // manager.
                    deleteIv.setOnClickListener(x -> {
                        if (!Utility.isValidClick()) {
                            return;
                        }
                        mDragflowLayout.getDragItemManager().a(itemView);
                        chosenLocalPaths.remove(data.path);
                        int itemCount = mDragflowLayout.getDragItemManager().a();
                        if (itemCount > 0) {
                            List<IDraggableBean> beanList = mDragflowLayout.getDragItemManager().b();
                            if (beanList.get(itemCount - 1).path != null) {
                                mDragflowLayout.getDragItemManager().a(new IDraggableBean(false));
                            }
                        }
                    });
                    // Paths starting with "http" are loaded as remote images; anything else is
                    // treated as a local file and decoded through
                    // Utility.decodeSampledBitmapFromResource with 100 by 100.
                    if (data.path.startsWith("http")) {
                        ImageLoaderUtils.loadImage(data.path, photoIv);
                    } else {
                        photoIv.setImageBitmap(Utility.decodeSampledBitmapFromResource(data.path, 100, 100));
                    }
                }
            }
        });
        // maxNumber is given to the layout before initData fills it.
        mDragflowLayout.c(maxNumber);
        initData();
    }

    /**
     * Photos are inserted before the trailing add item, so an overflow leaves the add item last,
     * e.g. 7 photos plus add plus 2 new makes 10 items, and dropping the last one leaves 9 photos
     * and no add button.
     */
    private void dynamicSetDefaultView() {
        // 超过最大数量时，删掉最后一个元素
        int itemCount = mDragflowLayout.getDragItemManager().a();
        if (itemCount > maxNumber) {
            mDragflowLayout.getDragItemManager().a(itemCount - 1);
        }
    }

    private void initData() {
        String desc = getString(R.string.company_pic_desc);
        SpannableString spannableString = new SpannableString(desc);
        // Only the part of the description from the first "点击" to its end is coloured green.
        tv_desc.setText(SpannableUtils.setTextColor(spannableString, getResources().getColor(com.hyphenate.easeui.R.color.colorGreen), desc.indexOf("点击"), desc.length()));
        company = RecruiterData.INSTANCE.getRecruiterCompany();
        chosenLocalPaths = new ArrayList<>();
        NormalProgressDialog.showLoading(this, "正在加载公司照片信息..");
        // The bean list is built on a pool thread and handed to the layout on the UI thread; the
        // loading dialog stays up until that handoff.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            List<IDraggableBean> beanList = new ArrayList<>();
            for (String url : company.getImages()) {
                beanList.add(new IDraggableBean(url));
                // chosenLocalPaths starts with the server URLs so that later picks are counted and
                // deduplicated against them.
                chosenLocalPaths.add(url);
            }
            this.runOnUiThread(() -> {
                mDragflowLayout.getDragItemManager().a(beanList);
                NormalProgressDialog.stopLoading();
                // With nine photos no add item is appended, so the layout then holds exactly nine
                // items and no add button.
                if (chosenLocalPaths.size() < 9) {
                    // 添加默认item
                    mDragflowLayout.getDragItemManager().a(new IDraggableBean(false));
                }
            });
        });
    }

    private void submit() {
        if (chosenLocalPaths.size() > 9) {
            Utility.showToastMsg("最多添加9张公司照片", this);
        }
        NormalProgressDialog.showLoading(this, "正在保存公司照片信息..");
        // Order is taken from the layout, so dragging changes the saved order; the add item is
        // left out through its draggable flag.
        List<IDraggableBean> beanList = mDragflowLayout.getDragItemManager().b();
        List<String> chosenPaths = new ArrayList<>();
        for (IDraggableBean bean : beanList) {
            if (bean.draggable) {
                chosenPaths.add(bean.path);
            }
        }
        List<String> newImages = new ArrayList<>();
        // Uploads run one after another, so newImages follows the layout order; the first failed
        // upload ends the task before the company is posted, and URLs already on the server are
        // copied unchanged.
        ThreadPoolUtil.getGetNetworkThreadPool().execute(() -> {
            for (String p : chosenPaths) {
                if (!p.startsWith("http")) {
                    // 压缩本地图片
                    b_2.b_3 compressorBuilder = new b_2.b_3(this);
                    compressorBuilder.a(Bitmap.CompressFormat.JPEG);
                    compressorBuilder.a(80);
                    // The file produced by this builder chain, not p itself, is what gets
                    // uploaded.
                    File f = compressorBuilder.a().a(new File(p));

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
                    // If Utility.authenticationValid rejects the code, the task ends here without
                    // stopping the loading dialog from this code.
                    if (imageResponseBody != null && !Utility.authenticationValid(this, imageResponseBody.getCode())) {
                        return;
                    }
                    if (imageResponseBody == null || imageResponseBody.getCode() != 200) {
                        this.runOnUiThread(() -> {
                            Utility.showErrorMsgByResponse(imageResponseBody, this);
                            NormalProgressDialog.stopLoading();
                        });

                        return;
                    }
                    // The returned server URL takes the local path's place in the list that will
                    // be saved.
                    newImages.add(imageResponseBody.getData().getUrl());
                    continue;
                }
                newImages.add(p);
            }
            // The new list replaces the images on the shared company object before the post, so it
            // stays there even if the post then fails.
            company.setImages(newImages);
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
                // After a successful post the server's completion rate has been copied in, the
                // cached recruiter company is replaced and RESULT_OK is set for the caller.
                RecruiterData.INSTANCE.setRecruiterCompany(company);
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                // The loading dialog is dismissed on the UI thread after finish has been called.
                this.runOnUiThread(NormalProgressDialog::stopLoading);
                return;
            }
            Log.e(TAG, "api请求失败" + companyResponse);
            this.runOnUiThread(() -> {
                Utility.showErrorMsgByResponse(companyResponse, this);
                NormalProgressDialog.stopLoading();
            });

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results under code 233 are handled; the picked paths arrive in the SELECTED_PHOTOS
        // extra, and null or empty lists change nothing.
        if (requestCode == 233 && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> selectedPhotoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (selectedPhotoList == null || selectedPhotoList.isEmpty()) {
                    return;
                }
                // 过滤重复的图片，放到新的集合里
                List<IDraggableBean> addItems = new ArrayList<>();
                for (String p : selectedPhotoList) {
                    // Paths already present, from the server or from an earlier pick, are skipped,
                    // and each new one is recorded in chosenLocalPaths.
                    if (chosenLocalPaths.contains(p)) {
                        continue;
                    }
                    addItems.add(new IDraggableBean(p));
                    chosenLocalPaths.add(p);
                }
                // A child count equal to maxNumber means nine items are shown, the last normally
                // being the add item; in that case only the first new photo is placed into the
                // layout.
                if (mDragflowLayout.getChildCount() == maxNumber) {
                    // 如果当前是最大值，将最后一个默认替换
                    IDraggableBean latest = (IDraggableBean) mDragflowLayout.getDragItemManager().b().get(maxNumber-1);
                    if (latest.path == null && addItems.size() > 0) {
                        // 用第一张新图片替换最后的默认item
                        mDragflowLayout.getDragItemManager().b(maxNumber-1, addItems.get(0));
                    }
                } else {
                    // 添加在default之前
                    int index = mDragflowLayout.getChildCount() - 1;
                    // Inserting at childCount - 1 places the new photos just before the trailing
                    // add item, e.g. 3 photos plus add give 4 children and an insert at index 3.
                    mDragflowLayout.getDragItemManager().a(index, addItems);
                }

                // Trims the layout back to maxNumber items when the insert overflowed it.
                dynamicSetDefaultView();
            }
        }
    }


    /**
     * A bean built from a path is a draggable photo; one built with false has a null path and is
     * the add item, which submit skips and onBindData draws as the add button.
     */
    public static class IDraggableBean implements f_2 {

        /**
         * Defaults to true, so only the boolean constructor can produce the non-draggable add
         * item.
         */
        public boolean draggable = true;

        public String path;

        public IDraggableBean(String path) {
            this.path = path;
        }

        public IDraggableBean(boolean draggable) {
            this.draggable = draggable;
        }

        @Override
        public boolean isDraggable() {
            return draggable;
        }

    }
}
