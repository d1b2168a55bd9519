/*
 * Lists the user's delivery addresses, with paged pull-to-refresh and load-more. Each row can be
 * set as default, opened for editing, or deleted after a confirm dialog. When started with
 * INTENT_TYPE 1, the screen acts as a picker: tapping a row returns that bean under INTENT_DATA
 * with result code 500, then finishes. addressesBeans mirrors the adapter's rows, so defaulPos,
 * recorded while binding, can index the old default when a new one is set.
 */
package com.dralero.client.setting;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.setting.bean.AddressesBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.PutRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {
    public static final String INTENT_TYPE = "intentType";//1选择地址，点击条目后以INTENT_DATA返回
    public static final String INTENT_DATA = "intentData";
    private RecyclerView address_recyclerView;
    private AddressAdapter addressAdapter;
    private SmartRefreshLayout address_refresh;
    /**
     * Kept in step with the adapter's rows, so the same position indexes both.
     */
    private List<AddressesBean> addressesBeans = new ArrayList<>();
    /**
     * Position of the last bound row whose defaults is true, or -1 when none has been seen since
     * the last full reload.
     */
    private int defaulPos = -1;
    private int intentType;
    /**
     * One-based page number. It goes up before a load-more request and back down if that request
     * fails.
     */
    private int page = 1;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_address;
    }

    @Override
    protected void setUpView() {
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        baseToobarTitle.setText("收货地址");
        if (intentType == 1) {
            TextView toobar_title = findViewById(R.id.toobar_title);
            toobar_title.setText("选择收货地址");
        }

        address_refresh = findViewById(R.id.address_refresh);
        address_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData(false);
            }
        });

        address_recyclerView = findViewById(R.id.address_recyclerView);

        findViewById(R.id.address_addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressActivity.this, AddressManageActivity.class));
            }
        });
    }

    @Override
    protected void setUpData() {
        addressAdapter = new AddressAdapter(this);
        address_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        address_recyclerView.setAdapter(addressAdapter);
        address_refresh.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes back to the front, picking up adds and edits
        // made in AddressManageActivity.
        address_refresh.autoRefresh();
    }

    /**
     * isLoad true appends the next page of 10 rows; false resets to page 1 and replaces the list.
     * For example, after two load-mores page is 3, and a refresh sets it back to 1.
     */
    private void getNetData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        OkGo.get(HttpConstant.getUrl(HttpConstant.getAddress(page, 10))).execute(new NoDialogJsonCallBack<BaseResponse<AddressesBean>>(AddressActivity.this) {
            @Override
            public void onFinish() {
                super.onFinish();
                if (isLoad) {
                    address_refresh.finishLoadMore();
                } else {
                    address_refresh.finishRefresh();
                }
            }

            @Override
            public void onError(Response<BaseResponse<AddressesBean>> response) {
                // Undoes the increment so the next load-more asks for the same page again; a
                // failed refresh leaves page at 1.
                super.onError(response);
                if (isLoad) {
                    page--;
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
                if (isLoad) {
                    // The mirror list and the adapter get the same items in the same order,
                    // keeping positions aligned for defaulPos.
                    addressesBeans.addAll(response.body().items);
                    addressAdapter.addMoreData(response.body().items);
                } else {
                    addressesBeans.clear();
                    // Old positions no longer apply; binding the new rows sets the value again.
                    defaulPos = -1;
                    addressesBeans.addAll(response.body().items);
                    addressAdapter.setData(response.body().items);
                }
            }
        });
    }

    class AddressAdapter extends BaseRecyclerViewAdapter<AddressesBean> {
        private Context context;

        public AddressAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final AddressesBean addressBean) {
            holder.setText(R.id.address_name, addressBean.name);
            holder.setText(R.id.address_phone, addressBean.phone);
            holder.setText(R.id.address_address, addressBean.getAddressDetails());
            if (addressBean.defaults) {
                // Only set here, never cleared. Rows bind as they come into view, so the value is
                // known only once the default row has been bound.
                defaulPos = position;
            }

            CheckBox address_defaule = holder.findViewById(R.id.address_defaule);
            address_defaule.setChecked(addressBean.defaults);
            // Final copy of the position for use in the request callback.
            final int pos = position;
            holder.findViewById(R.id.address_defaule).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tagged with the activity, which OkGo uses as a handle for cancelling
                    // requests together.
                    PutRequest request = (PutRequest) OkGo.put(HttpConstant.getUrl("/api/v1/addresses/" + addressBean.id + "/default")).tag(AddressActivity.this);
                    request.execute(new DialogJsonCallBack<BaseResponse>(AddressActivity.this) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {
                            // The local flags change only after the server confirms: the old
                            // default row is unflagged and redrawn, then this row is flagged and
                            // redrawn.
                            if (defaulPos != -1) {
                                addressesBeans.get(defaulPos).defaults = false;
                                addressAdapter.notifyItemChanged(defaulPos);
                            }
                            addressBean.defaults = true;
                            addressAdapter.notifyItemChanged(pos);
                        }
                    });
                }
            });

            holder.findViewById(R.id.address_btnEdit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AddressActivity.this, AddressManageActivity.class);
                    // Type 1 plus the address id opens AddressManageActivity to edit that address;
                    // the add button sends neither extra.
                    intent.putExtra(INTENT_TYPE, 1);
                    intent.putExtra(INTENT_DATA, addressBean.id);
                    startActivity(intent);
                }
            });

            holder.findViewById(R.id.address_btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertView("提示", "确定要删除当前收货地址吗？", "取消", new String[]{"确定"}, new com.bigkoo.alertview.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Index 0 is the only entry in the buttons array, the confirm button.
                            if (position == 0) {
                                DeleteRequest request = (DeleteRequest) OkGo.delete(HttpConstant.getUrl("/api/v1/addresses/" + addressBean.id)).tag(AddressActivity.this);
                                request.execute(new DialogJsonCallBack<BaseResponse>(AddressActivity.this) {
                                    @Override
                                    public void onError(Response<BaseResponse> response) {
                                        super.onError(response);
                                    }

                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        // A successful delete reloads from page 1, which rebuilds
                                        // positions and defaulPos.
                                        getNetData(false);
                                    }
                                });
                            }
                        }
                    });
                }
            });

        }

        @Override
        protected void onItemClickListener(View view, int position, AddressesBean data) {
            // Outside picker mode a row tap does nothing.
            if (intentType == 1) {
                Intent intent = new Intent();
                intent.putExtra(INTENT_DATA, data);
                // The caller reads the chosen address from INTENT_DATA when the result code is
                // 500.
                setResult(500, intent);
                finish();
            }
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_address;
        }
    }
}
