/*
 * Lists the user's bank cards in a paged, pull-to-refresh list and, in select mode, returns the
 * tapped card to the caller. Refresh resets the page counter to 1 and replaces the adapter's data.
 * Load-more advances the counter and appends, rolling it back if the request fails. The mode comes
 * from two int extras: INTENT_TYPE 1 means select, and INTENT_ISCREDITSELECT 1 refuses credit
 * cards. When both are 1, credit cards get a different background and tapping one only shows a
 * toast. Refreshes are triggered from setUpData and again on every onResume.
 */
package com.dralero.client.setting;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.setting.bean.BankCardBean;
import com.dralero.client.utils.GlideUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 银行卡列表
 */

public class BankCardListActivity extends BaseActivity {

    /**
     * 0--银行卡管理，无跳转
     * 1--选择银行卡，点击银行卡跳转返回数据
     */
    private int intentType = 0;
    /**
     * Intent key for intentType. A missing extra reads as 0, the manage mode.
     */
    public static String INTENT_TYPE = "intentType";

    /**
     * 1 信用卡不能选中
     */
    public static String INTENT_ISCREDITSELECT = "isCreditSelect";
    /**
     * Defaults to 0, which lets credit cards be picked. It matters only when intentType is 1.
     */
    private int isCreditSelect = 0;

    /**
     * Key under which the chosen card is put into the result intent.
     */
    public static String INTENT_DATA = "intentData";


    private SmartRefreshLayout bankcardlist_smartrefresh;
    private RecyclerView bankcardlist_recyclerview;

    private BankCardAdapter bankCardAdapter;
    /**
     * Last requested page number. It starts at 0 and becomes 1 on the first refresh.
     */
    private int page;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("我的银行卡");

        bankcardlist_smartrefresh = findViewById(R.id.bankcardlist_smartrefresh);
        // Both gestures share getNetData. The boolean decides whether the page counter advances
        // and whether results append or replace.
        bankcardlist_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getNetData(false);
            }
        });

        bankcardlist_recyclerview = findViewById(R.id.bankcardlist_recyclerview);
        findViewById(R.id.bankcardlist_addBankCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add-card screen is started without expecting a result. The new card appears
                // because onResume refreshes the list on return.
                startActivity(new Intent(BankCardListActivity.this, BankCardManageActivity.class));
            }
        });
    }

    @Override
    protected void setUpData() {
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        isCreditSelect = getIntent().getIntExtra(INTENT_ISCREDITSELECT, 0);
        // In select mode only the title changes here. The item click and binding rules read
        // intentType later.
        if (intentType == 1) {
            baseToobarTitle.setText("选择银行卡");
        }

        // The adapter is created before autoRefresh, so the refresh's onSuccess always has an
        // adapter to fill.
        bankCardAdapter = new BankCardAdapter(this);
        bankcardlist_smartrefresh.autoRefresh();
        bankcardlist_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        bankcardlist_recyclerview.setAdapter(bankCardAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list whenever the screen comes back, for example after a card was added.
        bankcardlist_smartrefresh.autoRefresh();
    }

    private void getNetData(final boolean isLoad) {
        if (isLoad) {
            // Trace: a refresh sets page to 1, and two load-mores take it to 3. If the second
            // load-more fails, page drops back to 2, so the next load-more asks for page 3 again.
            page++;
        } else {
            page = 1;
        }
        // Pages are fixed at 10 cards. The numbers are formatted into a path by
        // HttpConstant.getBankCards before getUrl builds the address.
        OkGo.<BaseResponse<BankCardBean>>get(HttpConstant.getUrl(HttpConstant.getBankCards(page,10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<BankCardBean>>(this) {
                    @Override
                    public void onFinish() {
                        if (isLoad) {
                            bankcardlist_smartrefresh.finishLoadMore();
                        } else {
                            bankcardlist_smartrefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<BankCardBean>> response) {
                        super.onError(response);
                        if (isLoad) {
                            // Only load-more rolls back. A failed refresh keeps page at 1 and
                            // leaves the old list in place.
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<BankCardBean>> response) {
                        if (isLoad) {
                            // Load-more appends the page's items to the existing list, while a
                            // refresh replaces the whole list.
                            bankCardAdapter.addMoreData(response.body().items);
                        } else {
                            bankCardAdapter.setData(response.body().items);
                        }
                    }
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_bankcardlist;
    }

    class BankCardAdapter extends BaseRecyclerViewAdapter<BankCardBean> {

        public BankCardAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_bankcardlist;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final BankCardBean bankCardListBean) {
            holder.setText(R.id.bankcard_bankName, bankCardListBean.bank_name);
            holder.setText(R.id.bankcard_bankNo, bankCardListBean.nid);

            // The normal background is set on every bind because row views are recycled. Without
            // this reset, a row that once showed a greyed credit card would keep that look for a
            // debit card.
            holder.findViewById(R.id.bankcare_bgview).setBackgroundResource(R.drawable.fillet_green_bg);
            //0:借记卡；1:信用卡；其他:银行卡
            if (bankCardListBean.sort == 0) {
                holder.setText(R.id.bankcard_bankType, "借记卡");
            } else if (bankCardListBean.sort == 1) {
                // The alternate background appears only when selecting and credit cards are
                // refused. This matches the rule in onItemClickListener.
                if (intentType == 1 && isCreditSelect == 1) {
                    holder.findViewById(R.id.bankcare_bgview).setBackgroundResource(R.drawable.fillet_green_bg3);
                }
                holder.setText(R.id.bankcard_bankType, "信用卡");
            } else {
                holder.setText(R.id.bankcard_bankType, "银行卡");
            }

            ImageView bankcard_icon = (ImageView) holder.findViewById(R.id.bankcard_icon);
            // The bank logo is loaded from bank_pic through GlideUtils, using the activity as the
            // context.
            GlideUtils.loadImage(BankCardListActivity.this, bankCardListBean.bank_pic, bankcard_icon);
        }

        @Override
        protected void onItemClickListener(View v, int position, BankCardBean bankCardListBean) {
            // In manage mode (intentType 0) a tap does nothing.
            if (intentType == 1) {
                if (bankCardListBean.sort == 1 && isCreditSelect == 1) {
                    Toast.makeText(BankCardListActivity.this, "不支持信用卡", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_DATA, bankCardListBean);
                    // The caller receives result code 501 with the card under INTENT_DATA. This
                    // putExtra call compiles only because BankCardBean is Serializable or
                    // Parcelable.
                    setResult(501, intent);
                    finish();
                }
            }
        }
    }
}
