/*
 * Lists work addresses, marks the currently selected one and returns a picked address to the
 * caller. initViewDate reads the "addresses", "isEdit" and "addressLocation" extras and builds an
 * AddressAdapter. The adapter marks a row when its string form equals that of the selected
 * address. Tapping a row returns that address with RESULT_OK, but only when its city matches the
 * selected address's city. The add button opens PositionLocationActivity, and the address it sends
 * back is passed straight to this screen's caller.
 */
package com.example.android.ui.boss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.ui.EpinBaseActivity;
import com.example.android.utils.Utility;
import com.example.jobAndroid.R;
import com.hyphenate.common.model.Address;

import java.util.List;

public class CompanyAddressListActivity extends EpinBaseActivity {
    public Button bt_return; // 后退按钮
    public Button bt_add; // 添加按钮
    public ListView lv_list; // 显示所有工作地点的列表
    public AddressAdapter mAdapter; // 列表视图的适配器
    public List<Address> addresses; // 地址
    /**
     * Read from the "isEdit" extra and forwarded unchanged to PositionLocationActivity when an
     * address is added.
     */
    public boolean isEdit=false;
    /**
     * Binds the views, and only when the intent has extras does it fill the list; without extras
     * lv_list gets no adapter and no click handling.
     */
    private void initViewDate() {
        // 绑定布局文件中的组件
        bt_return = findViewById(R.id.bt_return);
        bt_add = findViewById(R.id.bt_add_company_address);
        lv_list = findViewById(R.id.lv_address_listView);
        // 如果传入有地点数据，初始化地点列表
        Intent intent = getIntent();
        if (intent != null&&intent.getExtras()!=null) {
            addresses = (List<Address>)intent.getSerializableExtra("addresses");
            isEdit=intent.getBooleanExtra("isEdit", false);
            System.out.println("加载地址列表页面："+addresses.toString());
            //取出选中地址信息
            Address addressLocation=(Address)intent.getSerializableExtra("addressLocation");
            //用来判断地址位置
            mAdapter=new AddressAdapter(CompanyAddressListActivity.this,addresses,addressLocation.toString());
            lv_list.setAdapter(mAdapter);

            // 为列表项绑定监听器，当点击列表时，返回选择的地点信息
            lv_list.setOnItemClickListener((parent, view, position, id) -> {
                // Only addresses in the selected address's city may be chosen; any other address
                // shows a toast and the screen stays open.
                if(!addresses.get(position).getCity().equals(addressLocation.getCity())){
                    Utility.showToastMsg("不能修改工作城市",this);
                    return;
                }
                Intent intent1 = new Intent();
                intent1.putExtra("address",addresses.get(position));
                // The picked address travels back under the "address" key, the same key that
                // onActivityResult uses below.
                setResult(RESULT_OK,intent1);
                finish();
            });
        }
    }

    // 适配器内部类，用于管理列表项并为列表视图提供数据源
    public class AddressAdapter extends BaseAdapter {
        public List<Address> list; // 地址列表
        /**
         * String form of the selected address; any row whose text equals it shows the check icon.
         */
        public String addressLocation; //选中地点的详细地址
        public LayoutInflater mInflater; // 布局管理器
        public Context mContext; // 上下文组件

        private AddressAdapter(Context context, List<Address> list, String addressLocation) {
            mContext = context;
            this.list = list;
            this.addressLocation = addressLocation;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order rather than the addresses
            // themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // 复用视图并创建视图管理器，减少资源开销
            if (convertView == null) {
                // 创建新的视图管理器并绑定布局
                holder = new ViewHolder();
                // A view is inflated only when no recycled row is offered; recycled rows reuse the
                // holder stored in their tag.
                convertView = mInflater.inflate(R.layout.activity_company_address_item, null);
                // 绑定到对应的布局文件上
                holder.imageView = convertView.findViewById(R.id.show_select);
                holder.addressDetail = convertView.findViewById(R.id.address_name);
                // 设置tag方便复用并赋值
                convertView.setTag(holder);
            } else {
                // 复用并赋值
                holder = (ViewHolder) convertView.getTag();
            }
            // 将当前选中项的选择图标进行更新
            holder.imageView.setVisibility(addressLocation.compareTo(list.get(position).toString()) == 0 ? View.VISIBLE : View.INVISIBLE);
            // 获取并绑定当前项的数据项
            holder.addressDetail.setText(list.get(position).toString());
            // The returned row has both its icon visibility and its text reset, so a recycled row
            // never keeps the previous address's state.
            return convertView;
        }

        // 视图管理器内部类，保存列表项中的选择图标和地址文本
        public class ViewHolder {
            public ImageView imageView; // 选择图标
            public TextView addressDetail; // 地址信息
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isResuming.get()) return;
        setContentView(R.layout.activity_company_address_list);
        // 初始化数据
        initViewDate();
        // 根据按钮的功能，为按钮绑定相应的事件处理函数
        bt_return.setOnClickListener(v -> {
            // The back button also passes through the inherited click guard with its network check
            // before closing.
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            finish();
        });
        bt_add.setOnClickListener(v -> {
            if (!Utility.isValidClickWithNetWorkCheck(this)) return;
            Intent intent=new Intent(CompanyAddressListActivity.this, PositionLocationActivity.class);
            intent.putExtra("isEdit",isEdit);
            // Request code 200 is matched in onActivityResult.
            startActivityForResult(intent,200);

        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // A new address from PositionLocationActivity is not added to this list; it is returned
        // directly with RESULT_OK, and the screen closes.
        if (resultCode == RESULT_OK && requestCode == 200) {
            Intent intent = new Intent();

            Address address = (Address)data.getSerializableExtra("address");
            intent.putExtra("address",address);
            System.out.println("回传地址:"+address);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


}
