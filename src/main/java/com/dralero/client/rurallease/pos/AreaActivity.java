/*
 * setUpView reads the sender extra and attaches an adapter. setUpData then fetches the area index
 * through OkGo and turns its 26 per-letter lists into group entries for that adapter. The request
 * is tagged with the activity so that onDestroy can cancel it by tag.
 */
package com.dralero.client.rurallease.pos;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.utils.Constant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 区域选择：按首字母分组列出地区，点选一个地区后由 AreaChildsAdapter 把它（带上 sender）
 * 发到 EventBus 并关闭本页；打开本页的 LeaseFragment(1) / LeaseShellFragment(2) 按 sender 接收。
 */
public class AreaActivity extends BaseActivity {
    public static final String INTENT_SENDER = "sender";
    /**
     * Character i names the i-th list built in toGroups, so both must stay in A-to-Z order.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private RecyclerView area_recyclerView;
    private AreaAdapter areaAdapter;
    private int sender;

    /**
     * @param sender 调用方标识，原样带回到选中的 AreaBean.sender
     */
    public static void openActivity(Activity activity, int sender) {
        Intent intent = new Intent(activity, AreaActivity.class);
        intent.putExtra(INTENT_SENDER, sender);
        activity.startActivityForResult(intent, Constant.REQUEST_CODE_AREAACTIVITY);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_area;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("选择区域");
        baseToobar_more.setVisibility(View.GONE);
        // Defaults to 0 when the page is opened without the extra, that is, not through
        // openActivity.
        sender = getIntent().getIntExtra(INTENT_SENDER, 0);
        area_recyclerView = (RecyclerView) findViewById(R.id.area_recyclerView);
        area_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        areaAdapter = new AreaAdapter(this, sender);
        area_recyclerView.setAdapter(areaAdapter);
    }

    @Override
    protected void setUpData() {
        OkGo.<BaseResponse<AreaIndexBean>>get(HttpConstant.getUrl(HttpConstant.AREA_LISTS))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<AreaIndexBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<AreaIndexBean>> response) {
                        // The adapter's list is rebuilt from each response; a null item gives an
                        // empty list through toGroups.
                        areaAdapter.setData(toGroups(response.body().item));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged with this activity are cancelled before the rest of teardown.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * 每个有地区的首字母成为一组：组名是字母，组内是该字母下的地区
     */
    private List<AreaBean> toGroups(AreaIndexBean index) {
        List<AreaBean> groups = new ArrayList<>();
        if (index == null) {
            return groups;
        }
        // The letter lists are in the same order as LETTERS. For example, if only index.B and
        // index.S hold areas, the result has two groups, "B" then "S", each with those areas as
        // childs.
        List<List<AreaBean>> lists = Arrays.asList(index.A, index.B, index.C, index.D, index.E, index.F,
                index.G, index.H, index.I, index.J, index.K, index.L, index.M, index.N, index.O, index.P,
                index.Q, index.R, index.S, index.T, index.U, index.V, index.W, index.X, index.Y, index.Z);
        for (int i = 0; i < lists.size(); i++) {
            List<AreaBean> areas = lists.get(i);
            // Letters with a null or empty list are skipped, so no header appears without areas
            // below it.
            if (areas == null || areas.isEmpty()) {
                continue;
            }
            // A group is an AreaBean whose letter and name are both the letter and whose childs
            // are the areas.
            AreaBean group = new AreaBean();
            group.letter = String.valueOf(LETTERS.charAt(i));
            group.name = group.letter;
            group.childs = areas;
            groups.add(group);
        }
        return groups;
    }
}
