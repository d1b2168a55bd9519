/*
 * Builds every screen as a vertical stack, with the shared toolbar above the subclass layout, then
 * runs a fixed sequence: setContentView, initToolbar, optional EventBus registration, setUpView,
 * setUpData. initToolbar looks views up by id, so it only works after setContentView, and the
 * toolbar fields are already filled when a subclass's setUpView runs. Each press of the more
 * button builds a new PopWinDownUtil popup holding a MenuAdapter. A row click opens a page, hides
 * the popup and then calls the overridable toolbarOnClickListener hook. menuTitles and
 * messageCount are static, so every activity reads the same menu labels and unread count.
 */
package com.dralero.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.dralero.client.index.HelpActivity;
import com.dralero.client.myrural.MessageActivity;
import com.dralero.client.setting.FeedbackActivity;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.view.PhoneEditText;
import com.dralero.client.view.dropdown.PopWinDownUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 所有页面的基类：公共标题栏(base_toolbar)放在页面布局之上，子类只提供布局、setUpView 和 setUpData。
 * 标题栏的"更多"按钮弹出消息/帮助/反馈菜单。标注了 @BindEventBus 的子类自动注册 EventBus。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * "更多"菜单的标题，顺序即行号：0 消息、1 帮助、2 反馈（MyRuralFragment 也用这份列表）。
     */
    public static List<String> menuTitles = new ArrayList<>(Arrays.asList("消息", "帮助", "反馈"));
    /**
     * 未读消息数，"0" 时不显示角标，不能为 null。
     */
    public static String messageCount = "0";

    /**
     * Filled by initToolbar before setUpView is called, so subclasses may change the text or
     * visibility of these views in setUpView, as AreaActivity does with the title and the more
     * button.
     */
    protected Toolbar baseToobar;
    protected TextView baseToobarTitle;
    protected TextView baseToobarBackTitle;
    protected View baseToobarSearchLayout;
    protected FrameLayout baseToobar_more;
    protected ImageView baseToobar_more_image;
    protected ImageView baseToobar_search_image;
    protected ImageView baseToobar_share_image;
    protected View basetoolbarline;
    protected TextView toobar_managementTV;
    protected TextView toobar_publishTV;
    /**
     * Null until the more button is first pressed; showMoreMenu replaces it with a new popup on
     * each press, and onDestroy hides whichever one is current.
     */
    public PopWinDownUtil popWinDownUtil;

    protected abstract int setLayoutResourceID();

    protected abstract void setUpView();

    protected abstract void setUpData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏在上，页面布局占满剩余高度
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        root.addView(inflater.inflate(R.layout.base_toolbar, root, false));
        View content = inflater.inflate(setLayoutResourceID(), root, false);
        // Zero height with weight 1 makes the page layout fill whatever height the toolbar leaves,
        // overriding the height given in the page XML.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        initToolbar();

        // EventBus throws when an object registers twice or has no @Subscribe method, so the
        // isRegistered check guards repeat calls, and any annotated subclass needs at least one
        // subscriber method. Registering before setUpView means events posted during setup already
        // reach this page.
        if (getClass().isAnnotationPresent(BindEventBus.class) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // setUpView runs first so that the views and adapters it creates exist when setUpData's
        // request callbacks use them.
        setUpView();
        setUpData();
    }

    private void initToolbar() {
        baseToobar = (Toolbar) findViewById(R.id.toolbar);
        baseToobarTitle = (TextView) findViewById(R.id.toobar_title);
        baseToobarBackTitle = (TextView) findViewById(R.id.toobar_backtitle);
        baseToobarSearchLayout = findViewById(R.id.toobar_searchlayout);
        baseToobar_more = (FrameLayout) findViewById(R.id.toobar_more);
        baseToobar_more_image = (ImageView) findViewById(R.id.toobar_more_image);
        baseToobar_search_image = (ImageView) findViewById(R.id.toobar_search_image);
        baseToobar_share_image = (ImageView) findViewById(R.id.toobar_share_image);
        basetoolbarline = findViewById(R.id.toolbar_line);
        toobar_managementTV = (TextView) findViewById(R.id.toobar_management);
        toobar_publishTV = (TextView) findViewById(R.id.toobar_publish);

        // 作为 ActionBar 才能显示选项菜单(MainActivity)；标题用居中的 toobar_title
        setSupportActionBar(baseToobar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The navigation icon closes this page with finish, so it does not go through back-press
        // handling.
        baseToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baseToobar_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    /**
     * 弹出"更多"菜单，每次重新生成（角标随 messageCount 更新）
     */
    private void showMoreMenu() {
        // A popup that is already showing is hidden before the reference is overwritten; otherwise
        // it would stay on screen with nothing left to hide it.
        if (popWinDownUtil != null && popWinDownUtil.isShowing()) {
            popWinDownUtil.hide();
        }
        View popContentView = LayoutInflater.from(this).inflate(R.layout.menu_content, null);
        // The listener reads the field when tapped, and by then the field holds the popup created
        // below.
        popContentView.findViewById(R.id.menucontent_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWinDownUtil.hide();
            }
        });
        RecyclerView list = (RecyclerView) popContentView.findViewById(R.id.menucontent_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        MenuAdapter menuAdapter = new MenuAdapter(this);
        list.setAdapter(menuAdapter);
        popWinDownUtil = new PopWinDownUtil(this, popContentView, baseToobar_more);
        popWinDownUtil.show();
        // Data is set after show, on a newly created adapter, so the badge is bound with
        // messageCount as it stands at this press.
        menuAdapter.setData(menuTitles);
    }

    /**
     * "更多"菜单某一行被点击后调用（菜单本身已打开对应页面），子类可覆盖以追加处理。
     *
     * @param position 行号：0 消息、1 帮助、2 反馈
     */
    public void toolbarOnClickListener(int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popWinDownUtil != null && popWinDownUtil.isShowing()) {
            popWinDownUtil.hide();
        }
        // Only annotated classes were registered in onCreate, so only they are unregistered here.
        if (EventBus.getDefault().isRegistered(this) && getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 去掉首尾空格后的文字
     */
    public String getValue(TextView textView) {
        // Blank input gives an empty string.
        return textView.getText().toString().trim();
    }

    /**
     * 手机号，不含输入时插入的分隔空格
     */
    public String getValue(PhoneEditText phoneEditText) {
        return phoneEditText.getPhoneText();
    }

    /**
     * 只有一个"确定"按钮的提示框
     */
    public void showAlertView(String title, String msg) {
        new AlertView(title, msg, null, new String[]{"确定"}, null, this, AlertView.Style.Alert, null).show();
    }

    /**
     * 提示框关闭时回调 listener
     */
    public void showAlertView(String title, String msg, OnDismissListener listener) {
        new AlertView(title, msg, null, new String[]{"确定"}, null, this, AlertView.Style.Alert, null)
                .setOnDismissListener(listener).show();
    }

    /**
     * 带取消按钮的选择框：取消回调 position -1，others 依次为 0、1…
     */
    public void showAlertView(String title, String msg, String cancel, String[] others, OnItemClickListener listener) {
        new AlertView(title, msg, cancel, null, others, this, AlertView.Style.Alert, listener).show();
    }

    /**
     * "更多"菜单的行：图标和跳转按行号
     */
    private class MenuAdapter extends BaseRecyclerViewAdapter<String> {

        MenuAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.menu_adapter_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String item) {
            ImageView image = (ImageView) holder.findViewById(R.id.menuAdapter_image);
            // Icons follow the row position, not the title text, so menuTitles must stay in the
            // order message, help, feedback. A fourth title would get no icon from this switch and
            // no page in onItemClickListener.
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
            holder.setText(R.id.menuAdapter_title, item);
            View badge = holder.findViewById(R.id.menuAdapter_badge);
            // The badge appears only on row 0, and only when messageCount is not exactly the
            // string "0". When DecimalUtil.compareTo ranks the count at or above "100", the text
            // is capped at "99+"; otherwise the count string is shown as is.
            if (position == 0 && !"0".equals(messageCount)) {
                badge.setVisibility(View.VISIBLE);
                holder.setText(R.id.menuAdapter_badge, DecimalUtil.compareTo(messageCount, "100") >= 0 ? "99+" : messageCount);
            } else {
                // Hiding explicitly matters because views are recycled: a holder that showed the
                // badge for row 0 could otherwise keep it on another row.
                badge.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClickListener(View itemView, int position, String item) {
            switch (position) {
                case 0:
                    startActivity(new Intent(BaseActivity.this, MessageActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(BaseActivity.this, HelpActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(BaseActivity.this, FeedbackActivity.class));
                    break;
            }
            // The hook runs after the target page has been started and the popup hidden, so an
            // override cannot stop the navigation.
            popWinDownUtil.hide();
            toolbarOnClickListener(position);
        }
    }
}
