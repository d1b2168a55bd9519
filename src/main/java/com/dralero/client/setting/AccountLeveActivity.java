/*
 * Shows the account level screen. The header (name, avatar, badge, acreage, percentile) is filled
 * from the MyInfoBean passed in the intent, and the table of all levels is fetched from the
 * user_grade endpoint on every pull-to-refresh. setUpView wires the views and the refresh
 * listener. setUpData reads the intent first and then starts the first refresh, so the bean is
 * already set when the response arrives. Each response fills the level list and, when the bean
 * exists, the text telling how far the user is from the next level.
 */
package com.dralero.client.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.MyInfoBean;
import com.dralero.client.setting.bean.AccountLeveBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.CircleImageView;
import com.dralero.client.view.NoScrollListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AccountLeveActivity extends BaseActivity {
   private NestedScrollView scrollView;
   private TextView accountleve_leve,accountleve_name,accountleve_acreage,accountleve_levetips,accountleve_levetips1;
   private NoScrollListView accountleve_recyclerview;
   private AccountLeveAdapter accountLeveAdapter;
   private SmartRefreshLayout accountleve_smartrefresh;
   /**
    * Intent key under which the caller passes a Serializable MyInfoBean.
    */
   public static String INTENT_DATA="intentData";
   private MyInfoBean myInfoBean;
   private CircleImageView accountleve_photo;
   private ImageView accountleve_leveimage;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_accountleve;
    }

    @Override
    protected void setUpView() {
        StatusBarUtil.setStatusBarColor(this,ContextCompat.getColor(this,R.color.green));
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        baseToobar.setBackgroundColor(ContextCompat.getColor(this,R.color.green));
        baseToobar.setNavigationIcon(R.mipmap.icon_back_white);
        baseToobarTitle.setText("账户等级");
        baseToobarTitle.setTextColor(ContextCompat.getColor(this,R.color.white));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar_more.setVisibility(View.GONE);
        accountleve_leve=findViewById(R.id.accountleve_leve);
        accountleve_photo=findViewById(R.id.accountleve_photo);
        accountleve_leveimage=findViewById(R.id.accountleve_leveimage);
        accountleve_name=findViewById(R.id.accountleve_name);
        accountleve_acreage=findViewById(R.id.accountleve_acreage);
        accountleve_levetips=findViewById(R.id.accountleve_levetips);
        accountleve_levetips1=findViewById(R.id.accountleve_levetips1);

        accountleve_recyclerview=findViewById(R.id.accountleve_recyclerview);
        accountleve_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        accountLeveAdapter=new AccountLeveAdapter(this);
        accountleve_recyclerview.setAdapter(accountLeveAdapter);

        accountleve_smartrefresh=findViewById(R.id.accountleve_smartrefresh);
        // Blocks the content while a refresh runs, so the list is not touched mid-reload.
        accountleve_smartrefresh.setDisableContentWhenRefresh(true);
        accountleve_smartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData();
            }
        });
    }

    @Override
    protected void setUpData() {
        // Null when the caller passes no extra; the header then stays blank, but the level list
        // still loads.
        myInfoBean= (MyInfoBean) getIntent().getSerializableExtra(INTENT_DATA);
        if (myInfoBean!=null){
            accountleve_name.setText("您好，"+myInfoBean.name);
            // Reads grade.level without a null check, so whenever the bean is present it needs
            // grade and level filled. The level number picks the badge drawable through
            // StringUtil.
            accountleve_leveimage.setBackgroundResource(StringUtil.getUserLeve(myInfoBean.grade.level.lv));
            accountleve_acreage.setText(myInfoBean.grade.total_acreage);
            // Html.fromHtml colours the rate. For example, a rate of 35 shows "35%" in orange
            // inside the sentence.
            accountleve_levetips.setText(Html.fromHtml("超过 <font color=\"#ff5000\">"+myInfoBean.grade.exceed_users_rate+"%</font> 用户"));
            GlideUtils.loadImage(this,myInfoBean.avatar,accountleve_photo);
            accountleve_leve.setText(myInfoBean.grade.level.name);
        }
        // Starts the first load; the refresh listener from setUpView then calls getNetData.
        accountleve_smartrefresh.autoRefresh();
    }
    /**
     * Fetches every level without a progress dialog. onFinish stops the refresh spinner after
     * either success or failure.
     */
    private void getNetData() {
        OkGo.get(HttpConstant.getUrl("/api/v1/common/user_grade")).execute(new NoDialogJsonCallBack<BaseResponse<AccountLeveBean>>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                accountleve_smartrefresh.finishRefresh();
            }

            @Override
            public void onSuccess(Response<BaseResponse<AccountLeveBean>> response) {
                if (myInfoBean!=null){
                    // A new list holding the same items, used only for the lookup below.
                    List<AccountLeveBean> list=new ArrayList<>();
                    list.addAll(response.body().items);
                    // Finds the entry whose lv equals the user's level. Level 10 shows the
                    // top-level text; any other level takes the following entry as the next level.
                    for (int i = 0; i <list.size() ; i++) {
                        if (list.get(i).lv==myInfoBean.grade.level.lv){
                            if (list.get(i).lv==10){
                                accountleve_levetips1.setText("已到最高级");
                                break;
                            }
                            // Takes index i+1 as the next level, so the items are expected in
                            // ascending level order. For example, a user at lv 3 found at index 2
                            // sees index 3's name with next_level_need_acreage.
                            accountleve_levetips1.setText("升级到 "+list.get(i+1).name+" 还差"+myInfoBean.grade.next_level_need_acreage+"平米共享面积");
                            break;
                        }
                    }
                }
                // The adapter receives the server items whether or not the header bean exists.
                accountLeveAdapter.setData(response.body().items);
            }
        });
    }

     /**
      * One row per level: badge, name and the level's perks as numbered lines, with values in
      * orange.
      */
     class AccountLeveAdapter extends BaseRecyclerViewAdapter<AccountLeveBean> {

        public AccountLeveAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, AccountLeveBean data) {
            holder.findViewById(R.id.adapterAL_image01).setBackgroundResource(StringUtil.getUserLeve(data.lv));
            holder.setText(R.id.adapterAL_text01,data.name);
            TextView text01=holder.findViewById(R.id.adapterAL_text03);
            TextView text02=holder.findViewById(R.id.adapterAL_text04);
            TextView text03=holder.findViewById(R.id.adapterAL_text05);
            TextView text04=holder.findViewById(R.id.adapterAL_text06);
            TextView text06=holder.findViewById(R.id.adapterAL_text07);
            text01.setText(Html.fromHtml("1.共享土地 <font color=\"#ff5000\">"+data.lower_limit+"</font>；"));
            text02.setText(Html.fromHtml("2.护卫："+"<font color=\"#ff5000\">"+data.injure_name+"</font>，降低帮忙给与率<font color=\"#ff5000\">*"+data.injure_rate+"</font>；"));
            // text02 is filled but hidden, so the visible lines are numbered 1 to 4 without it.
            text02.setVisibility(View.GONE);
            text03.setText(Html.fromHtml("2.宝箱爆开率 <font color=\"#ff5000\">*"+data.chest_open_rate+"</font>；"));
            text04.setText(Html.fromHtml("3.优先共享顺序 <font color=\"#ff5000\">"+data.share_order+"</font>；"));
            text06.setText(Html.fromHtml("4.月收进奉 <font color=\"#ff5000\">"+data.tribute+"</font>。"));
        }

        @Override
        protected void onItemClickListener(View view, int position, AccountLeveBean data) {

        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_accountlevelist;
        }
    }
}
