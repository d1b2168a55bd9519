/*
 * Shows the user's shopping cart as groups of valid items plus one group of invalid items, loaded
 * from the server and regrouped into three fixed categories. Each outer adapter creates a child
 * adapter per group on every bind. Taps on item and group checkboxes go to ShoppingCartAdapter,
 * which flips the beans' checked flags and keeps two shared id lists in step: selectShopIdslist
 * for checkout and delShopIdslist for management (delete) mode. isManagementStatus, toggled from
 * the toolbar, decides which list a tap changes. In normal mode each change posts the whole
 * selection to the server and recomputes the total and the select-all box; in management mode only
 * the delete count and select-all box change. Submitting copies the checked items into new groups
 * and opens the order screen.
 */
package com.dralero.client.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.AgriculturalShopsDetailActivity;
import com.dralero.client.farms.CustomizedFarmDetailActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.PromotionDetailActivity;
import com.dralero.client.shoppingcart.bean.ShopCartBean;
import com.dralero.client.shoppingcart.bean.ShoppingCartBean;
import com.dralero.client.shoppingcart.bean.ShoppingCartGroupBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.view.CountEdittext;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ShoppingCartActivity extends BaseActivity {

    /**
     * Points at the live activity; set in setUpView and cleared in onDestroy only while it still
     * points at this instance, so destroying an older instance does not wipe a newer one.
     */
    public static ShoppingCartActivity instance;
    private SmartRefreshLayout shoppingcart_refresh;
    private NoScrollListView shoppingcart_recyclerView;
    private NoScrollListView shoppingcart_invalidList;
    /**
     * Moved only by getNetData: reset to 1 on refresh and raised by one on each load-more.
     */
    private int page = 1;
    private CheckBox shoppingcart_allCheckBox;
    /**
     * Rebuilt as a new list by each successful getNetData whose item is not null, then handed to
     * shoppingCartAdapter; the adapter's getRealDatas() is what the selection code walks.
     */
    private List<ShoppingCartGroupBean> shoplist;
    /**
     * Holds at most one group, built from the server's Invalid items.
     */
    private List<ShoppingCartGroupBean> invalidShopList;
    private ShoppingCartAdapter shoppingCartAdapter;
    private InvalidShoppingCartAdapter invalidShoppingCartAdapter;
    private SBSTextView shoppingcart_heji;

    /**
     * Ids checked for checkout. getNetData seeds it from the server's checked flags, selectShopNet
     * posts it whole, and its size is shown on the submit button.
     */
    private List<String> selectShopIdslist = new ArrayList<>();
    /**
     * Ids marked for deletion in management mode; deleteShop posts it, and it is cleared when
     * management mode is entered. selectAll fills it together with selectShopIdslist.
     */
    private List<String> delShopIdslist = new ArrayList<>();
    private Button shoppingcart_deleteBtn;
    private Button shoppingcart_submitBtn;
    /**
     * Chooses which id list a selection change edits and whether the change is sent to the server.
     */
    private boolean isManagementStatus = false;//设置管理状态
    private LinearLayout shoppingcart_amountLayout;
    /**
     * Copied from every cart response; when true, submit refuses an order with more than one
     * checked item whose name contains "特价".
     */
    private boolean merge_pay_status = false;//为true时特价商品每单只能购买一件

    /**
     * Starts the screen from any Context; no extras are passed, so all data comes from the network
     * calls below.
     */
    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, ShoppingCartActivity.class));
    }

    /**
     * 失效商品
     */
    class InvalidShoppingCartAdapter extends BaseRecyclerViewAdapter<ShoppingCartGroupBean> {

        private Context context;

        public InvalidShoppingCartAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Each bind gives the inner RecyclerView a new LinearLayoutManager and a new child
         * adapter, so the inner list always shows the group's current shoplist.
         */
        @Override
        protected void bindData(BaseViewHolder baseViewHolder, int i, ShoppingCartGroupBean
                shoppingCartGroupBean) {
            baseViewHolder.setText(R.id.shoppingcart_shopName, shoppingCartGroupBean.groupName);

            TextView shoppingcart_invalid_clear = baseViewHolder.findViewById(R.id
                    .shoppingcart_invalid_clear);
            shoppingcart_invalid_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clearInvalidShop asks for confirmation before anything is sent.
                    clearInvalidShop();
                }
            });

            RecyclerView shoppingcart_shoplist = baseViewHolder.findViewById(R.id
                    .shoppingcart_shoplist);
            shoppingcart_shoplist.setLayoutManager(new LinearLayoutManager(context));
            InvalidShoppingCartChildAdapter invalidShoppingCartChildAdapter = new
                    InvalidShoppingCartChildAdapter(context, i);
            shoppingcart_shoplist.setAdapter(invalidShoppingCartChildAdapter);

            invalidShoppingCartChildAdapter.setData(shoppingCartGroupBean.shoplist);
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_shoppingcart_invalid_item;
        }

        /**
         * Group rows ignore clicks; item clicks are handled by InvalidShoppingCartChildAdapter.
         */
        @Override
        protected void onItemClickListener(View view, int i, ShoppingCartGroupBean
                shoppingCartGroupBean) {
        }
    }

    /**
     * Lists the items of one invalid group with a tip saying why each item can no longer be
     * bought.
     */
    class InvalidShoppingCartChildAdapter extends BaseRecyclerViewAdapter<ShoppingCartBean> {

        private Context context;
        private int groupIndex;

        public InvalidShoppingCartChildAdapter(Context context, int groupIndex) {
            super(context);
            this.context = context;
            this.groupIndex = groupIndex;
        }

        @Override
        protected void bindData(BaseViewHolder baseViewHolder, int i, ShoppingCartBean shoppingCartGroupBean) {
            baseViewHolder.setText(R.id.shoppingcart_shoplist_shopName,
                    shoppingCartGroupBean.name);
            baseViewHolder.setText(R.id.shoppingcart_shoplist_shopDetail, shoppingCartGroupBean
                    .farm_name);
            // locked is tested before non_stock, so an item carrying both flags shows the
            // off-shelf tip; the empty-string branch clears a tip left by a recycled row.
            if (shoppingCartGroupBean.locked) {
                baseViewHolder.setText(R.id.shoppingcart_shoplist_shoptips, "商品已下架");
            } else if (shoppingCartGroupBean.non_stock) {
                baseViewHolder.setText(R.id.shoppingcart_shoplist_shoptips, "商品库存不足");
            } else {
                baseViewHolder.setText(R.id.shoppingcart_shoplist_shoptips, "");
            }
            GlideUtils.loadImage(context, shoppingCartGroupBean.cover, (ImageView)
                    baseViewHolder.findViewById(R.id.shoppingcart_shoplist_shopPic));

            // Only the last row of the inner list hides its divider.
            if (i == getItemCount() - 1) {//最后一条隐藏分割线
                baseViewHolder.findViewById(R.id.shoppingcart_bottomLine).setVisibility(View
                        .INVISIBLE);
            }
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_shoppingcart_invalid_shoplist_item;
        }

        /**
         * The type string picks the detail screen; for any of the three known types a locked item
         * opens the sold-out screen instead. type must be non-null because equals is called on it,
         * and an unknown type opens nothing.
         */
        @Override
        protected void onItemClickListener(View view, int i, ShoppingCartBean shoppingCartBean) {
            if (shoppingCartBean.type.equals("GeneralAgriculturalCart")) {//云耕超市
                if (shoppingCartBean.locked) {
                    ShopSoldOutActivity.openActivity(context);
                } else {
                    PromotionDetailActivity.openActivity(context, shoppingCartBean.pid, shoppingCartBean.non_stock);
                }
            }
            if (shoppingCartBean.type.equals("AgriculturalShopCart")) {//农资超市
                if (shoppingCartBean.locked) {
                    ShopSoldOutActivity.openActivity(context);
                } else {
                    AgriculturalShopsDetailActivity.openActivity(context,
                            shoppingCartBean.pid, shoppingCartBean.non_stock);
                }
            }
            if (shoppingCartBean.type.equals("CustomizedPlantingCart")) {//定制种养
                if (shoppingCartBean.locked) {
                    ShopSoldOutActivity.openActivity(context);
                } else {
                    CustomizedFarmDetailActivity.openActivity(context, Constant.CUSTOMIZED_PLANTING, shoppingCartBean.pid
                            , shoppingCartBean.non_stock);
                }
            }
        }
    }

    /**
     * 购物车
     */
    class ShoppingCartAdapter extends BaseRecyclerViewAdapter<ShoppingCartGroupBean> {

        private Context context;

        public ShoppingCartAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Binds one valid group: its name, a fresh child adapter for its items, and the group
         * checkbox whose state comes from the group bean's isSelect().
         */
        @Override
        protected void bindData(BaseViewHolder baseViewHolder, int i, ShoppingCartGroupBean
                shoppingCartGroupBean) {
            baseViewHolder.setText(R.id.adapter_shoppingcart_shopName, shoppingCartGroupBean
                    .groupName);

            RecyclerView shoppingcart_shoplist = baseViewHolder.findViewById(R.id
                    .adapter_shoppingcart_shoplist);
            shoppingcart_shoplist.setLayoutManager(new LinearLayoutManager(context));
            ShoppingCartChildAdapter shoppingCartChildAdapter = new
                    ShoppingCartChildAdapter(context, i);
            shoppingcart_shoplist.setAdapter(shoppingCartChildAdapter);

            shoppingCartChildAdapter.setData(shoppingCartGroupBean.shoplist);

            CheckBox adapter_shoppingcart_allCheckBox = baseViewHolder.findViewById(R.id
                    .adapter_shoppingcart_allCheckBox);
            adapter_shoppingcart_allCheckBox.setChecked(shoppingCartGroupBean.isSelect());
            // The group position is stored as a tag and read back at click time, which is then
            // passed to selectGroupShop.
            adapter_shoppingcart_allCheckBox.setTag(i);
            adapter_shoppingcart_allCheckBox.setOnClickListener(v -> {
                int groupIndex = (int) v.getTag();
                selectGroupShop(groupIndex);
            });
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_shoppingcart_item;
        }

        @Override
        protected void onItemClickListener(View view, int i, ShoppingCartGroupBean
                shoppingCartGroupBean) {
        }


        /**
         * Posts delShopIdslist to destroy_items and removes the same ids from the local data right
         * after the request is queued, not in its callback, so rows disappear before the server
         * answers; success only refreshes the title count through getShopCartCount.
         */
        public void deleteShop() {


            Map<String, Object> params = new HashMap<>();
            // The JSON body is built from the list at this point, so the clear at the end of the
            // method does not change what is sent.
            params.put("shopping_cart_ids", delShopIdslist);
            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/shopping_carts/destroy_items"))
                    .upJson(new Gson().toJson(params)).execute(new DialogJsonCallBack<BaseResponse>
                    (ShoppingCartActivity.this) {
                @Override
                public void onSuccess(Response<BaseResponse> response) {
                    getShopCartCount();
                }
            });


            // The timestamps around the removal loop are only logged.
            long startTime = System.nanoTime();
            LogUtil.d("开始执行" + startTime);

            // For each id every group is scanned; removal goes through the iterators so the lists
            // can shrink while being walked. Example: groups A [1,2] and B [3] with ids [2,3]
            // leave A [1] and drop B.
            for (String id : delShopIdslist) {
                for (Iterator<ShoppingCartGroupBean> itShoppingCartGroupBean = shoppingCartAdapter.getRealDatas().iterator(); itShoppingCartGroupBean.hasNext(); ) {
                    ShoppingCartGroupBean shoppingCartGroupBean = itShoppingCartGroupBean.next();
                    for (Iterator<ShoppingCartBean> it = shoppingCartGroupBean.shoplist.iterator(); it.hasNext(); ) {
                        if (it.next().id.equals(id)) {
                            it.remove();
                        }
                    }
                    // Dropping an empty group shifts later group indexes; notifyDataSetChanged
                    // below rebinds every row, so each child adapter is rebuilt with its new
                    // groupIndex.
                    if (shoppingCartGroupBean.shoplist.size() <= 0) {
                        itShoppingCartGroupBean.remove();
                    }
                }
            }


            long endTime = System.nanoTime();
            LogUtil.d("循环结束" + endTime + " 总用时=" + TimeUnit.NANOSECONDS.toMillis(endTime - startTime));

            shoppingCartAdapter.notifyDataSetChanged();

            // After the local removal the marks are gone, so the button resets to a count of 0.
            delShopIdslist.clear();
            shoppingcart_deleteBtn.setText("删除(" + delShopIdslist.size() + ")");
        }

        /**
         * Toggles a whole group from its current isSelect(): a selected group has every item
         * unchecked and its ids removed, any other group has every item checked and its ids added
         * without duplicates. The mode picks which id list is edited.
         */
        public void selectGroupShop(int groupIndex) {
            boolean isSelect = getRealDatas().get(groupIndex).isSelect();
            for (ShoppingCartBean shoppingCartBean : shoppingCartAdapter.getRealDatas().get
                    (groupIndex).shoplist) {
                // Every item gets the opposite of the group's old state, including items already
                // in that state, so a group not reported as selected ends fully checked.
                shoppingCartBean.checked = !isSelect;

                if (shoppingCartBean.checked) {
                    if (!isManagementStatus) {//不是管理状态
                        if (!selectShopIdslist.contains(shoppingCartBean.id)) {
                            selectShopIdslist.add(shoppingCartBean.id);
                        }
                    } else {
                        if (!delShopIdslist.contains(shoppingCartBean.id)) {
                            delShopIdslist.add(shoppingCartBean.id);
                        }
                    }
                } else {
                    if (!isManagementStatus) {//不是管理状态
                        selectShopIdslist.remove(shoppingCartBean.id);
                    } else {
                        delShopIdslist.remove(shoppingCartBean.id);
                    }
                }

            }
            // The group flag is flipped only after its items, matching the state just given to
            // them.
            getRealDatas().get(groupIndex).setSelect(!isSelect);
            // Normal mode syncs total, select-all box and server through selectShopNet; management
            // mode only updates the delete count and the select-all box.
            if (!isManagementStatus)
                selectShopNet();
            else {
                //设置删除按钮的文字
                shoppingcart_deleteBtn.setText("删除(" + delShopIdslist.size() + ")");
                //设置全选按钮的状态
                updataSelectAllCheckStatus();
            }
            // Rebinds only this group's row, which rebuilds its child adapter from the changed
            // beans.
            notifyItemChanged(groupIndex);
        }

        /**
         * Flips one item and keeps the group's child-select counter in step. The counter is raised
         * only when the id was not already listed, so a repeated add is not counted twice; an
         * uncheck always lowers it. remove takes the String id as an object, so it removes by
         * value, not by index.
         */
        public void selectSingleShop(int groupIndex, int childIndex) {
            ShoppingCartBean shoppingCartBean = getRealDatas().get(groupIndex).shoplist.get
                    (childIndex);
            shoppingCartBean.checked = !shoppingCartBean.checked;

            if (shoppingCartBean.checked) {
                if (!isManagementStatus) {//不是管理状态
                    if (!selectShopIdslist.contains(shoppingCartBean.id)) {
                        selectShopIdslist.add(shoppingCartBean.id);
                        getRealDatas().get(groupIndex).addChildSelectCount();
                    }

                } else {
                    if (!delShopIdslist.contains(shoppingCartBean.id)) {
                        delShopIdslist.add(shoppingCartBean.id);
                        getRealDatas().get(groupIndex).addChildSelectCount();
                    }
                }

            } else {
                if (!isManagementStatus) {//不是管理状态
                    selectShopIdslist.remove(shoppingCartBean.id);
                    getRealDatas().get(groupIndex).lessChildSelectCount();
                } else {
                    delShopIdslist.remove(shoppingCartBean.id);
                    getRealDatas().get(groupIndex).lessChildSelectCount();
                }
            }
            if (!isManagementStatus)
                selectShopNet();
            else {
                //设置删除按钮的文字
                shoppingcart_deleteBtn.setText("删除(" + delShopIdslist.size() + ")");
                //设置全选按钮的状态
                updataSelectAllCheckStatus();
            }

            //更新所在分组
            notifyItemChanged(groupIndex);
        }

        /**
         * Rebuilds both id lists from every item so either mode sees the full selection, and sets
         * every group and item flag to true. Only normal mode posts the selection; the delete
         * count is updated in both modes.
         */
        public void selectAll() {
            selectShopIdslist.clear();
            delShopIdslist.clear();
            for (ShoppingCartGroupBean shoppingCartGroupBean : getRealDatas()) {
                shoppingCartGroupBean.setSelect(true);
                for (ShoppingCartBean shoppingCartBean : shoppingCartGroupBean.shoplist) {
                    shoppingCartBean.checked = true;
                    selectShopIdslist.add(shoppingCartBean.id);
                    delShopIdslist.add(shoppingCartBean.id);
                }
            }

            if (!isManagementStatus)
                selectShopNet();
            shoppingcart_deleteBtn.setText("删除(" + delShopIdslist.size() + ")");
            this.notifyDataSetChanged();
            // Recomputed after the rebind from the group flags; with every group set the box is
            // checked, and with no groups 0 equals 0 and it is also checked.
            updataSelectAllCheckStatus();
        }

        /**
         * Clears both id lists and every group and item flag; in normal mode the now empty
         * selection is posted to the server.
         */
        public void selectNoAll() {
            selectShopIdslist.clear();
            delShopIdslist.clear();
            for (ShoppingCartGroupBean shoppingCartGroupBean : getRealDatas()) {
                shoppingCartGroupBean.setSelect(false);
                for (ShoppingCartBean shoppingCartBean : shoppingCartGroupBean.shoplist) {
                    shoppingCartBean.checked = false;
                }
            }

            if (!isManagementStatus)
                selectShopNet();
            shoppingcart_deleteBtn.setText("删除(" + delShopIdslist.size() + ")");
            this.notifyDataSetChanged();
            // With every group flag false the box ends unchecked, except when there are no groups,
            // where the counts match and it is checked.
            updataSelectAllCheckStatus();
        }

        /**
         * 选择商品的网络请求
         */
        private void selectShopNet() {
            // The total and select-all box are refreshed locally before the request, so the screen
            // does not wait for the server.
            updataSelectAllCheckStatus();
            upDataAmount();

            // The submit label shows how many ids are in the checkout list.
            shoppingcart_submitBtn.setText("去结算(" + selectShopIdslist.size() + ")");

            Map<String, Object> params = new HashMap<>();
            params.put("shopping_cart_ids", selectShopIdslist);
            // The whole current id list is sent each time, not just the item that changed; the
            // reply is ignored.
            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/shopping_carts/check")).upJson
                    (new Gson().toJson(params)).execute(new DialogJsonCallBack<BaseResponse>
                    (ShoppingCartActivity.this) {
                @Override
                public void onSuccess(Response<BaseResponse> response) {
                }
            });
        }
    }

    /**
     * Lists the items of one valid group; groupIndex is fixed when the parent binds, and clicks
     * and count edits use it to reach the group in shoppingCartAdapter.
     */
    class ShoppingCartChildAdapter extends BaseRecyclerViewAdapter<ShoppingCartBean> {

        private Context context;
        private int groupIndex;

        public ShoppingCartChildAdapter(Context context, int groupIndex) {
            super(context);
            this.context = context;
            this.groupIndex = groupIndex;
        }

        @Override
        protected void bindData(BaseViewHolder baseViewHolder, int i, ShoppingCartBean shoppingCartGroupBean) {
            baseViewHolder.setText(R.id.shoppingcart_shoplist_shopName,
                    shoppingCartGroupBean.name);
            baseViewHolder.setText(R.id.shoppingcart_shoplist_shopDetail, shoppingCartGroupBean
                    .farm_name);

            //单价
            SBSTextView shoppingcart_shoplist_shopunit = baseViewHolder.findViewById(R.id
                    .shoppingcart_shoplist_shopunit);
            //goodPrice、unit
            shoppingcart_shoplist_shopunit.setShopCartUnit(shoppingCartGroupBean.getUnivalent(),
                    shoppingCartGroupBean.unit);
            //商品图片
            GlideUtils.loadImage(context, shoppingCartGroupBean.cover, (ImageView)
                    baseViewHolder.findViewById(R.id.shoppingcart_shoplist_shopPic));

            // The count editor reports the new value with the row position. In normal mode the
            // bean is updated and the count is posted to modify_count for that item's id, and the
            // total is recomputed only when that request succeeds; in management mode the value is
            // neither stored nor sent.
            CountEdittext shoppingcart_shoplist_shopCount = baseViewHolder.findViewById(R.id
                    .shoppingcart_shoplist_shopCount);
            shoppingcart_shoplist_shopCount.setFragmentManagerForAdapter(getSupportFragmentManager(),
                    i, new CountEdittext.AdapterCountValueChangeListener() {
                        @Override
                        public void valueChange(String value, int i) {
                            if (!isManagementStatus) {//不是管理状态才能计数
                                //更新本地数据
                                shoppingCartAdapter.getRealDatas().get(groupIndex).shoplist.get(i)
                                        .setCount(value);
                                //上传到服务器
                                Map<String, Object> params = new HashMap<>();
                                // The count is read back through getCount() after setCount, so the
                                // server receives whatever form setCount stored.
                                params.put("count", shoppingCartAdapter.getRealDatas().get(groupIndex).shoplist.get(i).getCount());

                                OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/shopping_carts/" + shoppingCartAdapter.getRealDatas().get(groupIndex).shoplist.get(i).id + "/modify_count")).upJson(new
                                        Gson().toJson(params)).execute(new DialogJsonCallBack<BaseResponse>(ShoppingCartActivity.this) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        upDataAmount();//每更改一次数量，就更新一次总合计
                                    }
                                });
                            }
                            LogUtil.d("22", value + "-----" + i);
                        }
                    });
            // The editor's allowed range is the bean's start count to its limit count.
            shoppingcart_shoplist_shopCount.setMinCount(shoppingCartGroupBean.getStart_count());
            shoppingcart_shoplist_shopCount.setMaxCount(shoppingCartGroupBean.getLimit_count());

            // When the stored count is below the start count the editor shows the start count,
            // e.g. start 5 and count 2 shows 5. This sets only the editor's value; in the shown
            // code the bean's count changes only through the valueChange callback.
            if (DecimalUtil.compareTo(shoppingCartGroupBean.getStart_count(), shoppingCartGroupBean
                    .getCount()) > 0)
                shoppingcart_shoplist_shopCount.setDefaultCount(shoppingCartGroupBean
                        .getStart_count());
            else
                shoppingcart_shoplist_shopCount.setDefaultCount(shoppingCartGroupBean
                        .getCount());

            CheckBox shoppingcart_shoplist_checkBox = baseViewHolder.findViewById(R.id
                    .shoppingcart_shoplist_checkBox);

            // The checkbox mirrors the bean's checked flag on every bind, so rebinds after
            // selection changes show the new state.
            shoppingcart_shoplist_checkBox.setChecked(shoppingCartGroupBean.checked);

            // The row position is stored as a tag so the click handler passes the child index to
            // selectSingleShop.
            shoppingcart_shoplist_checkBox.setTag(i);
            shoppingcart_shoplist_checkBox.setOnClickListener(v -> {
                int childIndex = (int) v.getTag();
                shoppingCartAdapter.selectSingleShop(groupIndex, childIndex);
            });
            if (i == getItemCount() - 1) {//最后一条隐藏分割线
                baseViewHolder.findViewById(R.id.shoppingcart_bottomLine).setVisibility(View
                        .INVISIBLE);
            }
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_shoppingcart_shoplist_item;
        }

        /**
         * Same routing by type as the invalid list, without the locked check; an unknown type
         * opens nothing.
         */
        @Override
        protected void onItemClickListener(View view, int i, ShoppingCartBean shoppingCartBean) {
            if (shoppingCartBean.type.equals("GeneralAgriculturalCart")) {//云耕超市
                PromotionDetailActivity.openActivity(context, shoppingCartBean.pid, shoppingCartBean.non_stock);
            }
            if (shoppingCartBean.type.equals("AgriculturalShopCart")) {//农资超市
                AgriculturalShopsDetailActivity.openActivity(context,
                        shoppingCartBean.pid, shoppingCartBean.non_stock);
            }
            if (shoppingCartBean.type.equals("CustomizedPlantingCart")) {//定制种养
                CustomizedFarmDetailActivity.openActivity(context, Constant.CUSTOMIZED_PLANTING,
                        shoppingCartBean.pid, shoppingCartBean.non_stock);
            }
        }
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_shoppingcart;
    }

    /**
     * Finds the views and wires the management toggle, refresh, submit, delete and select-all
     * handlers.
     */
    @Override
    protected void setUpView() {
        instance = this;

        shoppingcart_invalidList = findViewById(R.id.shoppingcart_invalidList);

        // The title shows 0 until getShopCartCount answers.
        baseToobarTitle.setText("购物车(0)");
        toobar_managementTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving management mode shows the checkout controls again and reloads the cart
                // with getNetData(false), which rebuilds both id lists from the server's checked
                // flags.
                if (isManagementStatus) {
                    isManagementStatus = false;
                    shoppingcart_refresh.setEnableRefresh(true);
                    toobar_managementTV.setText("管理");
                    shoppingcart_deleteBtn.setVisibility(View.GONE);
                    shoppingcart_submitBtn.setVisibility(View.VISIBLE);
                    shoppingcart_amountLayout.setVisibility(View.VISIBLE);
                    getNetData(false);
                    baseToobar_more.setVisibility(View.VISIBLE);
                    shoppingcart_invalidList.setVisibility(View.VISIBLE);
                } else {
                    // Entering management mode turns off pull-to-refresh, so the user cannot start
                    // a getNetData that would replace both id lists while items are being marked.
                    delShopIdslist.clear();//进入管理状态时清空待删除列表
                    isManagementStatus = true;
                    shoppingcart_refresh.setEnableRefresh(false);
                    toobar_managementTV.setText("完成");
                    shoppingcart_deleteBtn.setVisibility(View.VISIBLE);
                    shoppingcart_submitBtn.setVisibility(View.GONE);
                    shoppingcart_amountLayout.setVisibility(View.GONE);
                    baseToobar_more.setVisibility(View.INVISIBLE);
                    shoppingcart_invalidList.setVisibility(View.INVISIBLE);
                    // The flag is already true, so selectNoAll clears the marks locally without
                    // posting an empty selection; the server's checked items come back when the
                    // mode is left and the cart reloads.
                    shoppingCartAdapter.selectNoAll();
                    shoppingcart_deleteBtn.setText("删除(" + delShopIdslist.size() + ")");
                }
            }
        });

        shoppingcart_allCheckBox = findViewById(R.id.shoppingcart_allCheckBox);
        shoppingcart_heji = findViewById(R.id.shoppingcart_heji);
        shoppingcart_amountLayout = findViewById(R.id.shoppingcart_amountLayout);
        shoppingcart_submitBtn = findViewById(R.id.shoppingcart_submitBtn);
        shoppingcart_deleteBtn = findViewById(R.id.shoppingcart_deleteBtn);
        shoppingcart_recyclerView = findViewById(R.id.shoppingcart_recyclerView);

        shoppingcart_refresh = findViewById(R.id.shoppingcart_refresh);
        // Both gestures call getNetData; the flag only chooses the page step and which finish call
        // stops the spinner.
        shoppingcart_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData(false);
            }
        });

        // Builds a new group for each group with at least one checked item; the item beans
        // themselves are added, not copies. Groups with nothing checked are skipped, and an empty
        // result shows an alert instead of opening the order screen.
        shoppingcart_submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<ShoppingCartGroupBean> selectShopList = new ArrayList<>();
                int special_count_1 = 0;
                for (ShoppingCartGroupBean shoppingCartGroupBean : shoppingCartAdapter
                        .getRealDatas()) {
                    //把选中的商品挑选出来，new一个新的对象
                    ShoppingCartGroupBean shoppingCartGroupBeanNew = new ShoppingCartGroupBean();
                    for (ShoppingCartBean shoppingCartBean : shoppingCartGroupBean.shoplist) {
                        if (shoppingCartBean.checked) {
                            shoppingCartGroupBeanNew.groupName = shoppingCartGroupBean.groupName;
                            shoppingCartGroupBeanNew.shoplist.add(shoppingCartBean);
                            // Counts checked items whose name contains "特价", only when
                            // merge_pay_status is true; two such items give 2, which triggers the
                            // alert below.
                            if(merge_pay_status &&
                                    shoppingCartBean.name.contains("特价")){
                               special_count_1 ++;
                            }
                        }
                    }
                    if (shoppingCartGroupBeanNew.shoplist.size() > 0) {
                        selectShopList.add(shoppingCartGroupBeanNew);
                    }
                }

                if (selectShopList.size() > 0) {
                    // The special-item limit is checked only once something is selected; a count
                    // of 1 or 0 goes on to the order screen.
                    if(special_count_1 >1){
                        showAlertView("提示", "特价商品每单只能购买一件");
                        return;
                    }

                    ShoppingCartOrderActivity.openActivity(ShoppingCartActivity.this,
                            selectShopList);
                } else
                    showAlertView("提示", "您还没有选择要购买的商品");
            }
        });

        // There is no emptiness check: with nothing marked an empty id list is still posted and
        // the local loop removes nothing.
        shoppingcart_deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shoppingCartAdapter.deleteShop();
            }
        });

        // A CheckBox toggles before its click listener runs, so isChecked() already holds the
        // state the user asked for.
        shoppingcart_allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shoppingcart_allCheckBox.isChecked())
                    shoppingCartAdapter.selectAll();
                else
                    shoppingCartAdapter.selectNoAll();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, keeping the title count current.
        getShopCartCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Uses shoppingcart_invalidList, shoppingcart_recyclerView and shoppingcart_refresh found in
     * setUpView, so setUpView must have run first.
     */
    @Override
    protected void setUpData() {
        invalidShoppingCartAdapter = new InvalidShoppingCartAdapter(this);
        shoppingcart_invalidList.setLayoutManager(new LinearLayoutManager(this));
        shoppingcart_invalidList.setAdapter(invalidShoppingCartAdapter);

        shoppingCartAdapter = new ShoppingCartAdapter(this);
        shoppingcart_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shoppingcart_recyclerView.setAdapter(shoppingCartAdapter);
        // Triggers the first getNetData(false) through the refresh listener. That call refills
        // the id lists.
        shoppingcart_refresh.autoRefresh();
    }

    /**
     * 获取购物车数据
     *
     * @param isLoad 是否加载更多
     */
    private void getNetData(boolean isLoad) {
        // isLoad only chooses how page moves; the request below is the same either way.
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }

        OkGo.<BaseResponse<ShopCartBean>>get(HttpConstant.getUrl("/api/v1/shopping_carts")).execute(new
                NoDialogJsonCallBack<BaseResponse<ShopCartBean>>(ShoppingCartActivity
                            .this) {

            @Override
            public void onFinish() {
                super.onFinish();
                if (isLoad) {
                    shoppingcart_refresh.finishLoadMore();
                } else {
                    shoppingcart_refresh.finishRefresh();
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<ShopCartBean>> response) {
                merge_pay_status = response.body().merge_pay_status;

                ShopCartBean shopCartBean = response.body().item;

                // If item is null, the response changes nothing except merge_pay_status, and the
                // previous lists stay on screen. Both id lists are recreated here from the server
                // state.
                if (shopCartBean != null) {
                    // New list objects replace the old ones instead of being cleared. The checkout
                    // list is reseeded from checked items, and the delete list starts empty.
                    shoplist = new ArrayList<>();
                    invalidShopList = new ArrayList<>();
                    selectShopIdslist = new ArrayList<>();
                    delShopIdslist = new ArrayList<>();
                    ShoppingCartGroupBean shoppingCartGroupBean;
                    // Each of the three categories becomes a group only when non-empty, always in
                    // this order; every checked item raises the group's counter and adds its id,
                    // so group state and selection match the server.
                    if (shopCartBean.GeneralAgriculturalCart != null && shopCartBean
                            .GeneralAgriculturalCart.size() > 0) {//云耕超市
                        shoppingCartGroupBean = new ShoppingCartGroupBean();
                        shoppingCartGroupBean.groupName = "云耕超市";
                        shoppingCartGroupBean.shoplist.addAll(shopCartBean
                                .GeneralAgriculturalCart);

                        for (ShoppingCartBean s : shopCartBean.GeneralAgriculturalCart) {
                            if (s.checked) {
                                shoppingCartGroupBean.addChildSelectCount();
                                selectShopIdslist.add(s.id);
                            }
                        }

                        shoplist.add(shoppingCartGroupBean);
                    }
                    if (shopCartBean.AgriculturalShopCart != null && shopCartBean
                            .AgriculturalShopCart.size() > 0) {//农资商店
                        shoppingCartGroupBean = new ShoppingCartGroupBean();
                        shoppingCartGroupBean.groupName = "农资商店";
                        shoppingCartGroupBean.shoplist.addAll(shopCartBean.AgriculturalShopCart);
                        for (ShoppingCartBean s : shopCartBean.AgriculturalShopCart) {
                            // Items from this category get an empty unit before display, so their
                            // price is shown without one.
                            s.unit = "";
                            if (s.checked) {
                                selectShopIdslist.add(s.id);
                                shoppingCartGroupBean.addChildSelectCount();
                            }
                        }
                        shoplist.add(shoppingCartGroupBean);
                    }
                    if (shopCartBean.CustomizedPlantingCart != null && shopCartBean
                            .CustomizedPlantingCart.size() > 0) {//定制种养
                        shoppingCartGroupBean = new ShoppingCartGroupBean();
                        shoppingCartGroupBean.groupName = "订制种养";
                        shoppingCartGroupBean.shoplist.addAll(shopCartBean.CustomizedPlantingCart);
                        for (ShoppingCartBean s : shopCartBean.CustomizedPlantingCart) {
                            if (s.checked) {
                                selectShopIdslist.add(s.id);
                                shoppingCartGroupBean.addChildSelectCount();
                            }
                        }
                        shoplist.add(shoppingCartGroupBean);
                    }
                    shoppingCartAdapter.setData(shoplist);
                    // The management toggle is hidden when there are no valid groups, so delete
                    // mode cannot be entered on an empty cart.
                    if(shoplist.size()<=0){
                        toobar_managementTV.setVisibility(View.GONE);
                    }else{
                        toobar_managementTV.setVisibility(View.VISIBLE);
                    }


                    // Invalid items form at most one group whose header carries their count, e.g.
                    // 3 items give "失效商品 3 件". With none, an empty list is set, which clears the
                    // section.
                    if (shopCartBean.Invalid != null && shopCartBean.Invalid.size() > 0) {//失效商品
                        shoppingCartGroupBean = new ShoppingCartGroupBean();
                        shoppingCartGroupBean.groupName = "失效商品 " + shopCartBean.Invalid.size() +
                                " 件";
                        shoppingCartGroupBean.shoplist.addAll(shopCartBean.Invalid);
                        invalidShopList.add(shoppingCartGroupBean);
                    }
                    invalidShoppingCartAdapter.setData(invalidShopList);


                    // Total, select-all box and submit count are recomputed from the new data.
                    upDataAmount();//更新合计
                    updataSelectAllCheckStatus();//设置全选按钮的状态
                    shoppingcart_submitBtn.setText("去结算(" + selectShopIdslist.size() + ")");
                }
            }
        });
    }

    /**
     * 获取购物车数量
     */
    private void getShopCartCount() {
        OkGo.<BaseResponse<ShopCartBean>>get(HttpConstant.getUrl("/api/v1/shopping_carts/count"))
                .execute(new NoDialogJsonCallBack<BaseResponse<ShopCartBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopCartBean>> response) {
                        ShopCartBean shopCartBean = response.body().item;

                        // The title is updated whenever a count is returned, zero included. This
                        // runs on every resume and after a delete succeeds.
                        if (shopCartBean != null) {
                            baseToobarTitle.setText("购物车(" + shopCartBean.getCount() + ")");
                        }
                    }
                });
    }

    /**
     * 更新合计
     */
    private void upDataAmount() {
        // Sums count times unit price over checked items using DecimalUtil on decimal strings,
        // starting from "0.00". Example: 2 at 12.50 plus 1 at 3.00 gives 28. With nothing checked
        // the total stays "0.00".
        String heJi = "0.00";
        for (ShoppingCartGroupBean shoppingCartGroupBean : shoppingCartAdapter
                .getRealDatas()) {
            for (ShoppingCartBean shoppingCartBean : shoppingCartGroupBean.shoplist) {
                if (shoppingCartBean.checked) {
                    heJi = DecimalUtil.add(heJi, DecimalUtil.mul(shoppingCartBean.getCount(),
                            shoppingCartBean.getUnivalent()));
                }
            }
        }
        shoppingcart_heji.setTextUnit(heJi);
    }

    /**
     * 设置全选按钮的状态
     */
    private void updataSelectAllCheckStatus() {
        // Counts groups whose isSelect() is true; the box is checked only when that equals the
        // group count, which also holds for an empty cart (0 equals 0).
        int selectAllCount = 0;
        for (ShoppingCartGroupBean s : shoppingCartAdapter.getRealDatas()) {
            if (s.isSelect())
                selectAllCount++;
        }

        if (selectAllCount == shoppingCartAdapter.getRealDatas().size()) {
            shoppingcart_allCheckBox.setChecked(true);
        } else
            shoppingcart_allCheckBox.setChecked(false);
    }


    private void clearInvalidShop() {
        // The dialog offers one confirm button next to cancel.
        String[] rights = new String[]{"确认"};
        showAlertView("提示",
                "确认清空失效商品吗？", "取消", rights, new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // A position of -1 is treated as cancel; any other position posts
                        // destroy_invalid.
                        if (position != -1) {
                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/shopping_carts/destroy_invalid"))
                                    .execute(new DialogJsonCallBack<BaseResponse>(ShoppingCartActivity.this) {
                                        @Override
                                        public void onSuccess(Response<BaseResponse> response) {
                                            // autoRefresh triggers getNetData(false) through the
                                            // refresh listener, which rebuilds both item lists and
                                            // both id lists.
                                            shoppingcart_refresh.autoRefresh();
                                        }
                                    });
                        }
                    }
                });
    }
}
