package com.dralero.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.LoginJsonCallBack;
import com.dralero.client.index.HelpActivity;
import com.dralero.client.integral.MyIntegralActivity;
import com.dralero.client.login.LoginActivity;
import com.dralero.client.myorder.MyOrdersActivity;
import com.dralero.client.myrural.CouponListActivity;
import com.dralero.client.myrural.FarmManageActivity;
import com.dralero.client.myrural.InventoryManageActivity;
import com.dralero.client.myrural.MessageActivity;
import com.dralero.client.myrural.MyEvaluationActivity;
import com.dralero.client.myrural.RedEnvelopeListActivity;
import com.dralero.client.myrural.TransactionManageActivity;
import com.dralero.client.myrural.bean.MyInfoBean;
import com.dralero.client.myrural.bean.UserInfoBean;
import com.dralero.client.rurallease.MyRuralLeaseListActivity;
import com.dralero.client.setting.AccountLeveActivity;
import com.dralero.client.setting.BalanceManageActivity;
import com.dralero.client.setting.FeedbackActivity;
import com.dralero.client.setting.MyInfoActivity;
import com.dralero.client.setting.SettingActivity;
import com.dralero.client.shoppingcart.ShoppingCartActivity;
import com.dralero.client.utils.ActivityUtils;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.CircleImageView;
import com.dralero.client.view.dropdown.PopWinDownUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * Profile page inside a pager: shows the user's info, balances and order-status counts. Data is
 * reloaded each time the page is resumed while visible, and on pull-to-refresh.
 */
public class MyRuralFragment extends Fragment implements View.OnClickListener{

    private View view;

    private UserInfoBean userInfoBean;
    private TextView myRural_more_unread, myRural_orderDaishenhe_count,myRural_orderDaifukuan_count,myRural_orderDaifahuo_count,myRural_orderDaishouhuo_count,myRural_orderDaipingjia_count,myRural_name,myRural_userLevel_value;
    private CircleImageView myRural_portrait;
    private TextView myRural_sharedLand_value,myRural_integral_value,myRural_invite,myRural_redenvelope_value,myRural_coupon_value;//土地面积、我的积分、邀请码,我的红包,优惠券
    private TextView myRural_ruralMoney;//乡亲币
    private FrameLayout myRural_more;
    private SmartRefreshLayout myrural_refresh;
    public PopWinDownUtil popWinDownUtil;
    public MyMenuAdapter myMenuAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be assigned before initView, because initView looks up every child through
        // this field.
        view = inflater.inflate(R.layout.fragment_myrural, container, false);
        initView();
        return view;
    }



    private void initView(){
        myRural_orderDaishenhe_count = (TextView) view.findViewById(R.id.myRural_orderDaishenhe_count);
        myRural_orderDaifukuan_count = (TextView) view.findViewById(R.id.myRural_orderDaifukuan_count);
        myRural_orderDaifahuo_count = (TextView) view.findViewById(R.id.myRural_orderDaifahuo_count);
        myRural_orderDaishouhuo_count = (TextView) view.findViewById(R.id.myRural_orderDaishouhuo_count);
        myRural_orderDaipingjia_count = (TextView) view.findViewById(R.id.myRural_orderDaipingjia_count);
        myRural_more_unread = (TextView)view.findViewById(R.id.myRural_more_unread);
        myRural_more = (FrameLayout) view.findViewById(R.id.myRural_more);
        myRural_name = (TextView) view.findViewById(R.id.myRural_name);
        myRural_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is a login link only while no user info is loaded. Once a user is
                // loaded, tapping the name does nothing.
                if(userInfoBean ==  null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        myRural_portrait = (CircleImageView) view.findViewById(R.id.myRural_portrait);
        myRural_userLevel_value = (TextView) view.findViewById(R.id.myRural_userLevel_value);
        myRural_sharedLand_value = (TextView) view.findViewById(R.id.myRural_sharedLand_value);
        myRural_redenvelope_value = (TextView) view.findViewById(R.id.myRural_redenvelope_value);
        myRural_coupon_value = (TextView) view.findViewById(R.id.myRural_coupon_value);

        myRural_ruralMoney = (TextView) view.findViewById(R.id.myRural_ruralMoney);
        myRural_integral_value = (TextView) view.findViewById(R.id.myRural_integral_value);
        myRural_invite = (TextView) view.findViewById(R.id.myRural_invite);

        myrural_refresh =(SmartRefreshLayout) view.findViewById(R.id.myrural_refresh);


        view.findViewById(R.id.myRural_layout01).setOnClickListener(this);       //农场管理
        view.findViewById(R.id.myRural_layout02).setOnClickListener(this);        //库存管理
        view.findViewById(R.id.myRural_layout03).setOnClickListener(this);       //交易管理
        view.findViewById(R.id.myRural_layout04).setOnClickListener(this);       //租赁农田
        view.findViewById(R.id.myRural_layout05).setOnClickListener(this);       //我的评价
        view.findViewById(R.id.myRural_layout07).setOnClickListener(new View.OnClickListener() {                   //联系客服
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });
        view.findViewById(R.id.myRural_layout06).setOnClickListener(this);       //我的订单
        view.findViewById(R.id.myRural_orderDaishenhe).setOnClickListener(this);//待审核
        view.findViewById(R.id.myRural_orderDaishenhe).setOnClickListener(this);//待审核
        view.findViewById(R.id.myRural_orderDaifukuan).setOnClickListener(this);//待付款
        view.findViewById(R.id.myRural_orderDaifahuo).setOnClickListener(this);//待发货
        view.findViewById(R.id.myRural_orderDaishouhuo).setOnClickListener(this);//待收货
        view.findViewById(R.id.myRural_orderDaipingjia).setOnClickListener(this);//待评价
        view.findViewById(R.id.myRural_recharge).setOnClickListener(this);//充值
        view.findViewById(R.id.myRural_shopCartLayout).setOnClickListener(this);//购物车
        view.findViewById(R.id.myRural_setting).setOnClickListener(this);//设置
        view.findViewById(R.id.myRural_more).setOnClickListener(this);//更多
        view.findViewById(R.id.myRural_ruralMoneyLayout).setOnClickListener(this);//乡亲币
        view.findViewById(R.id.myRural_withdrawCash).setOnClickListener(this);//提现


        // The content is blocked while a refresh runs, so taps cannot act on data that is being
        // replaced.
        myrural_refresh.setDisableContentWhenRefresh(true);
        myrural_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads the profile and the order counts but not the
                // unread-message marker. The spinner is stopped only by getNetData's onFinish.
                getNetData();
                getOrdersCount();
            }
        });


        view.findViewById(R.id.myRural_portrait).setOnClickListener(this);
        view.findViewById(R.id.myRural_userLevel_layout).setOnClickListener(this);
        view.findViewById(R.id.myRural_integral_layout).setOnClickListener(this);
        view.findViewById(R.id.myRural_redenvelope_layout).setOnClickListener(this);
        view.findViewById(R.id.myRural_coupon_layout).setOnClickListener(this);

    }

    /**
     * Fills the header from userInfoBean. A null bean shows guest placeholders, with zero counts
     * and the logo as the portrait.
     */
    private void initData(){
        if(userInfoBean !=  null){
            // A null nickname falls back to name. An empty nickname is still shown as it is.
            // user_grade is read without a check, so a loaded bean must carry it.
            myRural_name.setText(userInfoBean.nickname == null ? userInfoBean.name : userInfoBean.nickname);
            myRural_userLevel_value.setText(userInfoBean.user_grade.name);
            GlideUtils.loadImage(this, userInfoBean.avatar, myRural_portrait);
            myRural_sharedLand_value.setText(userInfoBean.getAcreage() + "平米");
            myRural_ruralMoney.setText(userInfoBean.getBalance());
            myRural_integral_value.setText(userInfoBean.integration);
            myRural_invite.setText("邀请码："+userInfoBean.normal_invite_code);
            myRural_redenvelope_value.setText(userInfoBean.incomes_num+" 个");
            myRural_coupon_value.setText(userInfoBean.ticket_count+"张");
        }else{
            myRural_name.setText("登录 / 注册");
            myRural_userLevel_value.setText("平民");
            GlideUtils.loadImage(this, R.mipmap.icon_logo,myRural_portrait);
            myRural_sharedLand_value.setText("0平米");
            myRural_ruralMoney.setText("0.00");
            myRural_invite.setText("邀请码：");
            myRural_integral_value.setText("0");
            myRural_redenvelope_value.setText("0个");
            myRural_coupon_value.setText("0张");
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched only while the page is the visible one, so pages the pager keeps off
        // screen do not send requests.
        if(getUserVisibleHint()){
            upDataUnReadMessageCount();
            getNetData();
            getOrdersCount();

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change after the fragment has already been resumed, for example on a
        // pager page switch. Re-running onResume here makes the refresh also happen on that path.
        if(isVisibleToUser && isResumed()){
            onResume();
        }

    }
    //获取各种订单数
    private  void  getOrdersCount(){
        OkGo.<BaseResponse<String>>get(HttpConstant.getUrl("/api/v2/orders/count"))
                .execute(new LoginJsonCallBack<BaseResponse<String>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<String>> response) {
                        super.onError(response);
                        myRural_orderDaishenhe_count.setVisibility(View.GONE);
                        myRural_orderDaifukuan_count.setVisibility(View.GONE);
                        myRural_orderDaifahuo_count.setVisibility(View.GONE);
                        myRural_orderDaishouhuo_count.setVisibility(View.GONE);
                        myRural_orderDaipingjia_count.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<String>> response) {
                        // The list index picks the badge: 0 pending review, 1 pending payment, 2
                        // pending shipment, 3 pending receipt, 4 pending evaluation. Entries
                        // beyond index 4 are ignored. A null or empty list leaves every badge as
                        // it was.
                        List<String> orders = response.body().items;
                        if(orders != null && orders.size() > 0){
                            for (int i = 0; i < orders.size(); i++) {
                                switch (i){
                                    case 0:
                                        // The check is a string comparison against "0". So "0"
                                        // hides the badge, while a value such as "00" would still
                                        // show it.
                                        if(!orders.get(i).equals("0")){
                                            myRural_orderDaishenhe_count.setVisibility(View.VISIBLE);
                                            myRural_orderDaishenhe_count.setText(orders.get(i));
                                        }else{
                                            myRural_orderDaishenhe_count.setVisibility(View.GONE);
                                        }

                                        break;
                                    case 1:
                                        if(!orders.get(i).equals("0")){
                                            myRural_orderDaifukuan_count.setVisibility(View.VISIBLE);
                                            myRural_orderDaifukuan_count.setText(orders.get(i));
                                        }else{
                                            myRural_orderDaifukuan_count.setVisibility(View.GONE);
                                        }

                                        break;
                                    case 2:
                                        if(!orders.get(i).equals("0")){
                                            myRural_orderDaifahuo_count.setVisibility(View.VISIBLE);
                                            myRural_orderDaifahuo_count.setText(orders.get(i));
                                        }else{
                                            myRural_orderDaifahuo_count.setVisibility(View.GONE);
                                        }
                                        break;
                                    case 3:
                                        if(!orders.get(i).equals("0")){
                                            myRural_orderDaishouhuo_count.setVisibility(View.VISIBLE);
                                            myRural_orderDaishouhuo_count.setText(orders.get(i));
                                        }else{
                                            myRural_orderDaishouhuo_count.setVisibility(View.GONE);
                                        }

                                        break;
                                    case 4:
                                        if(!orders.get(i).equals("0")){
                                            myRural_orderDaipingjia_count.setVisibility(View.VISIBLE);
                                            myRural_orderDaipingjia_count.setText(orders.get(i));
                                        }else{
                                            myRural_orderDaipingjia_count.setVisibility(View.GONE);
                                        }

                                        break;
                                }
                            }
                        }
                    }
                });

    }



    private void getNetData() {
        OkGo.<BaseResponse<UserInfoBean>>get(HttpConstant.getUrl("/api/v1/users/base_info"))
                .execute(new LoginJsonCallBack<BaseResponse<UserInfoBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        myrural_refresh.finishRefresh();
                    }

                    @Override
                    public void onError(Response<BaseResponse<UserInfoBean>> response) {
                        super.onError(response);
                        // Only a rejected login resets the stored session. A timeout or lost
                        // connection keeps the user and the data already shown.
                        if (response.code() == 401) {
                            userInfoBean = null;
                            SPManageUtil.clear(getContext());
                            myRural_name.setText("登录/注册");
                            initData();
                        }

                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<UserInfoBean>> response) {
                        // The bean is assigned before initData, because initData reads the field.
                        // A failure while saving is only logged, so the screen still shows the
                        // fresh data.
                        userInfoBean = response.body().item;
                        initData();
                        try {
                            SPManageUtil.saveUser(getActivity(), SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN, response.body().item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Every target handled here requires loaded user info. Without it, any tap opens the login
        // page instead.
        if(userInfoBean == null){
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            switch (view.getId()) {
                case R.id.myRural_layout01://农场管理
                    Intent intent01 = new Intent(getActivity(), FarmManageActivity.class);
                    startActivity(intent01);
                    break;
                case R.id.myRural_layout02://库存管理
                    startActivity(new Intent(getActivity(), InventoryManageActivity.class));
                    break;
                case R.id.myRural_layout03://交易管理
                    startActivity(new Intent(getActivity(), TransactionManageActivity.class));
                    break;
                case R.id.myRural_layout04://租赁农田
                    MyRuralLeaseListActivity.openActivity(getActivity());
                    break;
                case R.id.myRural_layout05://我的评价
                    startActivity(new Intent(getActivity(), MyEvaluationActivity.class));
                    break;
                case R.id.myRural_layout06://我的订单
                    // The second argument selects the order list. 0 is the full list, and 1–4
                    // follow the same status order as the count badges.
                    MyOrdersActivity.openActivity(getActivity(), 0);
                    break;
                case R.id.myRural_orderDaishenhe://待审核
                    MyOrdersActivity.openActivity(getActivity(), 1);
                    break;
                case R.id.myRural_orderDaifukuan://待付款
                    MyOrdersActivity.openActivity(getActivity(), 2);
                    break;
                case R.id.myRural_orderDaifahuo://待发货
                    MyOrdersActivity.openActivity(getActivity(), 3);
                    break;
                case R.id.myRural_orderDaishouhuo://待收货
                    MyOrdersActivity.openActivity(getActivity(), 4);
                    break;
                // Pending evaluation opens the evaluation page with the user's avatar, not the
                // order list.
                case R.id.myRural_orderDaipingjia://待评价
                    MyEvaluationActivity.openActivity(getActivity(),userInfoBean.avatar);
                    break;
                case R.id.myRural_recharge://充值
                    ActivityUtils.startRechargeActivity(getActivity());
                    break;
                case R.id.myRural_shopCartLayout://购物车
                    ShoppingCartActivity.openActivity(getActivity());
                    break;
                case R.id.myRural_setting://设置
                    // Settings also checks the user stored in preferences, not only the in-memory
                    // bean.
                    if (SPManageUtil.getUser(getActivity(), SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN) != null) {
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                case R.id.myRural_more://更多
                    // An open menu is closed first. A new content view, adapter and popup are then
                    // built on every tap.
                    if (popWinDownUtil != null && popWinDownUtil.isShowing()) {
                        popWinDownUtil.hide();
                    }
                    View popContentView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_content, null);
                    popContentView.findViewById(R.id.menucontent_content).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the background of the menu content closes the popup.
                            popWinDownUtil.hide();
                        }
                    });
                    RecyclerView list = (RecyclerView) popContentView.findViewById(R.id.menucontent_list);
                    list.setLayoutManager(new LinearLayoutManager(getActivity()));
                    myMenuAdapter = new MyMenuAdapter(getActivity());
                    list.setAdapter(myMenuAdapter);
                    popWinDownUtil = new PopWinDownUtil(getActivity(), popContentView, myRural_more);
                    popWinDownUtil.show();
                    // Titles come from BaseActivity.menuTitles. The adapter maps icons and targets
                    // by position, so that list's order must match positions 0–2.
                    myMenuAdapter.setData(BaseActivity.menuTitles);
                    break;
                case R.id.myRural_ruralMoneyLayout://乡亲币
                    startActivity(new Intent(getActivity(), BalanceManageActivity.class));
                    break;
                case R.id.myRural_withdrawCash://提现
                    ActivityUtils.startWithdrawActivity(getActivity());
                    break;
                case R.id.myRural_portrait://个人信息
                    startActivity(new Intent(getActivity(), MyInfoActivity.class));
                    break;
                case R.id.myRural_userLevel_layout://用户类型
                    // The level page opens only after account info has loaded. The fetched bean is
                    // passed to it as INTENT_DATA.
                    GetRequest<BaseResponse<MyInfoBean>>  getRequest = OkGo.<BaseResponse<MyInfoBean>>get(HttpConstant.getUrl("/api/v1/account/info")).tag(1);
                    getRequest.execute(new DialogJsonCallBack<BaseResponse<MyInfoBean>>(getActivity(), 1) {
                        @Override
                        public void onSuccess(Response<BaseResponse<MyInfoBean>> response) {
                            MyInfoBean myInfoBean = response.body().item;
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), AccountLeveActivity.class);
                            intent.putExtra(AccountLeveActivity.INTENT_DATA, myInfoBean);
                            startActivity(intent);
                        }
                    });
                    break;
                case R.id.myRural_integral_layout://积分
                    MyIntegralActivity.openActivity(getActivity(), 0);
                    break;
                case R.id.myRural_redenvelope_layout://我的红包
                    startActivity(new Intent(getActivity(),RedEnvelopeListActivity.class));
                    break;
                case R.id.myRural_coupon_layout://我的优惠券
                    startActivity(new Intent(getActivity(),CouponListActivity.class));
                    break;
            }
        }

    }

    //检测消息中心
    public void upDataUnReadMessageCount() {
        // With no stored token, no request is sent and the marker keeps its current state.
        String token = (String) SPManageUtil.getData(BaseApplication.getContextObject(), SPManageUtil.SP_KEY_TOKEN, "");
        if (token.equals("")) {
            return;
        }
        OkGo.<BaseResponse<String>>get(HttpConstant.getUrl("/api/v1/messages/unread_num"))
                .execute(new LoginJsonCallBack<BaseResponse<String>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<String>> response) {
                        super.onError(response);
                        myRural_more_unread.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<String>> response) {
                        // The unread counts of the three tabs add up to the badge of the more menu;
                        // the marker shows while any message is unread.
                        int count = 0;
                        for (String item : response.body().items) {
                            count += DecimalUtil.toInt(item);
                        }
                        BaseActivity.messageCount = String.valueOf(count);
                        myRural_more_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }
                });

    }




    /**
     * Rows of the "more" menu. Position decides both the icon and the target page: 0 messages, 1
     * help, 2 feedback.
     */
    class MyMenuAdapter extends BaseRecyclerViewAdapter<String> {

        public MyMenuAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.menu_adapter_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String itemBean) {
            ImageView image = (ImageView) holder.findViewById(R.id.menuAdapter_image);
            // Positions past 2 get no icon of their own. A recycled row may still show the icon
            // from its earlier binding.
            switch (position) {
                case 0:
                    image.setImageResource(R.mipmap.icon_message);
                    break;
                case 1:
                    image.setImageResource(R.mipmap.icon_help);
                    break;
                case 2:
                    image.setImageResource(R.mipmap.icon_feedback);
                    break;
            }
            holder.setText(R.id.menuAdapter_title, itemBean);
            // Only the messages row has a badge. messageCount is a string: "0" hides the badge,
            // and values of 100 or more are capped. For example, "150" shows "99+" and "42" shows
            // "42".
            if (position == 0) {
                if (BaseActivity.messageCount.equals("0")) {
                    holder.findViewById(R.id.menuAdapter_badge).setVisibility(View.GONE);
                }else{
                    holder.findViewById(R.id.menuAdapter_badge).setVisibility(View.VISIBLE);
                    // The comparison is numeric, through DecimalUtil. A string comparison would
                    // order "9" after "100".
                    if (DecimalUtil.compareTo(BaseActivity.messageCount,"100" )>= 0) {
                        holder.setText(R.id.menuAdapter_badge, "99+");
                    } else {
                        holder.setText(R.id.menuAdapter_badge, BaseActivity.messageCount);
                    }
                }
            }
        }

        @Override
        protected void onItemClickListener(View view, int position, String itemBean) {
            switch (position){
                case 0:
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), HelpActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    break;
            }
            // The popup closes after any row is tapped, including positions that open nothing.
            popWinDownUtil.hide();
        }
    }

}
