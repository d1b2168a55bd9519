/*
 * Search screen that queries an embedded RuralleaseIndexFragment by a mode (searchType 0 or 1,
 * picked from a dropdown) and a typed keyword, and keeps a local history of up to ten distinct
 * keywords stored as JSON through FileUtils. setUpView looks up the views, installs the fragment
 * and wires the search, clear and focus handlers; setUpData must run after it, because it uses
 * those views to load the saved history and wire the dropdown. The fields searchType and
 * orderSearchRecord are shared state: every search path reads searchType, and the history list is
 * edited in memory and then written back whole.
 */
package com.dralero.client.rurallease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.myorder.bean.OrderSearchBean;
import com.dralero.client.utils.FileUtils;
import com.dralero.client.view.dropdown.PopWinDownUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RuralleaseSearchActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView ruralleasesearch_rentType,ruralleasesearch_searchTV;
    private LinearLayout ruralleasesearch_rentTypeLayout;
    private FrameLayout ruralleasesearch_contentFragmentLayout;
    private Fragment contentFragment;
    private RuralleaseIndexFragment ruralleaseIndexFragment;
    private MyMenuAdapter ruralleaseMenuAdapter;
    private RecyclerView ruralleasesearch_searchRecordRecyclerView;
    private OrderSearchRecordAdapter orderSearchRecordAdapter;
    private EditText ruralleasesearch_edittext;
    private LinearLayout ruralleasesearch_nullLayout;
    private NestedScrollView ruralleasesearch_searchRecordLayout;
    private Button ruralleasesearch_searchRecordClearBtn,ruralleasesearch_edittextBtn;
    /**
     * Search mode sent with every fetch: 0 for the first dropdown entry and 1 for the second; it
     * starts at 0 to match the first entry.
     */
    private int searchType=0;
    /**
     * In-memory history, newest first, at most ten entries; it is assigned in setUpData, so the
     * handlers below that read it must not fire before that.
     */
    private List<OrderSearchBean> orderSearchRecord;

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, RuralleaseSearchActivity.class));
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_ruralleasesearch;
    }

    @Override
    protected void setUpView() {

        toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ruralleasesearch_rentType=(TextView)findViewById(R.id.ruralleasesearch_rentType);
        ruralleasesearch_rentTypeLayout=(LinearLayout)findViewById(R.id.ruralleasesearch_rentTypeLayout);
        ruralleasesearch_contentFragmentLayout=(FrameLayout)findViewById(R.id.ruralleasesearch_contentFragmentLayout);
        // The fragment is kept in a field so that the search button, the history list and the
        // dropdown can all call getNetData on the same instance.
        ruralleaseIndexFragment=new RuralleaseIndexFragment();
        Bundle bundle = new Bundle();
        // The fragment gets isTagGone set to false before it is attached; arguments have to be set
        // before the commit.
        bundle.putBoolean("isTagGone", false);
        ruralleaseIndexFragment.setArguments(bundle);
        FragmentManager fragmentManager1 = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
        fragmentTransaction1.replace(R.id.ruralleasesearch_contentFragmentLayout, ruralleaseIndexFragment);
        fragmentTransaction1.commit();

        ruralleasesearch_searchRecordRecyclerView=(RecyclerView)findViewById(R.id.ruralleasesearch_searchRecordRecyclerView);
        ruralleasesearch_searchTV=(TextView)findViewById(R.id.ruralleasesearch_searchTV);
        ruralleasesearch_edittext=(EditText)findViewById(R.id.ruralleasesearch_edittext);
        ruralleasesearch_nullLayout=(LinearLayout)findViewById(R.id.ruralleasesearch_nullLayout);
        ruralleasesearch_searchRecordLayout=(NestedScrollView)findViewById(R.id.ruralleasesearch_searchRecordLayout);
        ruralleasesearch_searchRecordClearBtn=(Button)findViewById(R.id.ruralleasesearch_searchRecordClearBtn);
        ruralleasesearch_edittextBtn=(Button)findViewById(R.id.ruralleasesearch_edittextBtn);
        ruralleasesearch_searchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fetch runs even when the text is empty; only the history update below is
                // skipped for empty input.
                String search=getValue(ruralleasesearch_edittext);


                ruralleaseIndexFragment.getNetData(searchType,search);
                ruralleasesearch_searchRecordLayout.setVisibility(View.GONE);
                //保留本地搜索记录只保留十条

                boolean noSearch=true;
                if(!search.equals("")) {//当输入不为空时

                    // Scans the whole list with no early exit; a keyword already in the history is
                    // not added again and is not moved to the front.
                    for(OrderSearchBean item:orderSearchRecord){
                       if(item.text.equals(search)) noSearch=false;
                   }
                   if(noSearch) {//如果搜索内容与历史搜索不同则添加
                       // New keywords go to index 0, and when the list grows past ten the last
                       // (oldest) entry is dropped. For example, with ten entries, adding "x"
                       // makes eleven, then the tenth-oldest is removed, leaving ten with "x"
                       // first.
                       orderSearchRecord.add(0, new OrderSearchBean(search));
                       if (orderSearchRecord.size() > 10)
                           orderSearchRecord.remove(orderSearchRecord.size() - 1);

                       // The whole list is serialized and saved on each change, so the stored JSON
                       // always mirrors orderSearchRecord.
                       FileUtils.setOrderSearchRecordProperties(RuralleaseSearchActivity.this, new Gson().toJson(orderSearchRecord));
                   }

                }
            }
        });
        ruralleasesearch_searchRecordClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertView("提示", "确认清空历史搜索吗？", "取消", new String[]{"确定"}, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Any button other than cancel counts as confirming. The only other button
                        // is the single confirm entry.
                        if (position != AlertView.CANCELPOSITION) {
                            orderSearchRecord.clear();
                            // An empty list is saved as an empty JSON array rather than being
                            // deleted, so setUpData later parses it to an empty list and does not
                            // show the history panel.
                            FileUtils.setOrderSearchRecordProperties(RuralleaseSearchActivity.this, new Gson().toJson(orderSearchRecord));
                            orderSearchRecordAdapter.setData(orderSearchRecord);

                            ruralleasesearch_searchRecordLayout.setVisibility(View.GONE);
                            // Drops focus and hides the keyboard, so the now-empty history panel
                            // does not reappear from the focus listener.
                            edittextFocusable(false);
                        }
                    }
                });

            }
        });
        //edittext的预处理事件
        ruralleasesearch_edittextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button covers the field while it is not focusable; tapping it hides the
                // button and gives the field focus and the keyboard.
                edittextFocusable(true);
            }
        });

        ruralleasesearch_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    // The history panel appears on focus only when there is at least one record;
                    // with an empty list, focus leaves the panel unchanged.
                    if (orderSearchRecord.size()>0) {

                      ruralleasesearch_searchRecordLayout.setVisibility(View.VISIBLE);
                        ruralleasesearch_nullLayout.setVisibility(View.GONE);
                      orderSearchRecordAdapter.setData(orderSearchRecord);
                    }
                }
                else
                    ruralleasesearch_searchRecordLayout.setVisibility(View.GONE);
            }
        });


    }

    @Override
    protected void setUpData() {
        //历史搜索记录adapter初始化
        String orderSearchRecordStr=FileUtils.getOrderSearchRecordProperties(this);

        orderSearchRecordAdapter=new OrderSearchRecordAdapter(this);

        ruralleasesearch_searchRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ruralleasesearch_searchRecordRecyclerView.setAdapter(orderSearchRecordAdapter);
        if(orderSearchRecordStr!=null) {
            orderSearchRecord = new Gson().fromJson(orderSearchRecordStr, new TypeToken<ArrayList<OrderSearchBean>>() {
            }.getType());

            // A non-empty saved history is shown as soon as the screen opens, before the field has
            // focus.
            if(orderSearchRecord.size()>0)
            {
                ruralleasesearch_searchRecordLayout.setVisibility(View.VISIBLE);

                orderSearchRecordAdapter.setData(orderSearchRecord);
            }
        }
        else
        { orderSearchRecord=new ArrayList<>();

        }
        ruralleasesearch_rentTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any popup that is still open is hidden first, because each click builds a new
                // view, adapter and PopWinDownUtil and replaces the field.
                if(popWinDownUtil != null) {
                    if (popWinDownUtil.isShowing())
                        popWinDownUtil.hide();
                }

                View view1= LayoutInflater.from(RuralleaseSearchActivity.this).inflate(R.layout.menu_content1,null);
                // Tapping the popup's content area outside the list closes it.
                view1.findViewById(R.id.menucontent1_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popWinDownUtil.hide();

                    }
                });
                RecyclerView menuList =(RecyclerView) view1.findViewById(R.id.menucontent1_list);
                menuList.setLayoutManager(new LinearLayoutManager(RuralleaseSearchActivity.this));
                ruralleaseMenuAdapter=new MyMenuAdapter(RuralleaseSearchActivity.this);
                menuList.setAdapter(ruralleaseMenuAdapter);
                popWinDownUtil=new PopWinDownUtil(RuralleaseSearchActivity.this,view1,ruralleasesearch_rentTypeLayout);
                popWinDownUtil.show();
                // Entry order matters: MyMenuAdapter maps list position 0 and 1 straight to
                // searchType 0 and 1.
                List<String> list=new ArrayList<>();
                list.add("出租");
                list.add("出售");
                ruralleaseMenuAdapter.setData(list);
            }
        });
    }
    /*
    * 控制edittext失去焦点
    * false:失去,true:获得
    * */
    private void edittextFocusable(boolean b){
        if(b) {
            ruralleasesearch_edittextBtn.setVisibility(View.GONE);
            ruralleasesearch_edittext.setFocusable(true); //设置输入框可聚集
            ruralleasesearch_edittext.setFocusableInTouchMode(true);//设置触摸聚焦
            ruralleasesearch_edittext.requestFocus(); //请求焦点

            ((InputMethodManager) ruralleasesearch_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }
        else{
            ruralleasesearch_edittextBtn.setVisibility(View.VISIBLE);
            ruralleasesearch_edittext.setFocusable(false); //设置输入框不可聚焦
            ruralleasesearch_edittext.setFocusableInTouchMode(false);//取消触摸聚焦

            InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);


        }
    }
    /**
     * Lists saved keywords. Tapping one fills the field with that keyword, with the cursor at the
     * end, runs it with the current searchType, hides the panel and drops focus. Re-running a
     * saved keyword does not reorder the history.
     */
    class OrderSearchRecordAdapter  extends BaseRecyclerViewAdapter<OrderSearchBean>{
        public OrderSearchRecordAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, OrderSearchBean item) {
            holder.setText(R.id.ordersearch_title,item.text);

        }

        @Override
        protected void onItemClickListener(View view, int position, OrderSearchBean data) {
            ruralleasesearch_edittext.setText(data.text);
            ruralleasesearch_edittext.setSelection(ruralleasesearch_edittext.getText().length());

            ruralleaseIndexFragment.getNetData(searchType,data.text);
            ruralleasesearch_searchRecordLayout.setVisibility(View.GONE);
            edittextFocusable(false);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_ordersearch_record;
        }
    }
    /**
     * Dropdown of search modes. Choosing one sets the label, clears the typed keyword and reloads
     * the fragment with a null keyword under the new searchType.
     */
    class MyMenuAdapter  extends BaseRecyclerViewAdapter<String>{
        public MyMenuAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String item) {
            holder.setText(R.id.menuAdapter1_title,item);

        }

        @Override
        protected void onItemClickListener(View view, int position, String data) {
            switch (position){
                case 0:
                    ruralleasesearch_rentType.setText("出租");
                    ruralleasesearch_edittext.setText("");
                    searchType=0;
                    // A null keyword is passed here, unlike the search button, which passes the
                    // field text (which may be empty).
                    ruralleaseIndexFragment.getNetData(searchType,null);
                    ruralleasesearch_searchRecordLayout.setVisibility(View.GONE);

                    break;
                case 1:
                    ruralleasesearch_rentType.setText("出售");
                    ruralleasesearch_edittext.setText("");
                    searchType=1;
                    ruralleaseIndexFragment.getNetData(searchType,null);

                    ruralleasesearch_searchRecordLayout.setVisibility(View.GONE);
                    break;
                // Positions beyond the two entries change no state, but the popup is still hidden
                // and position is still passed on below.
                default:
                    break;
            }
            popWinDownUtil.hide();
            // Called for every position, after the popup is hidden, including positions that match
            // neither case.
            toolbarOnClickListener(position);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.menu_adapter_item1;
        }
    }

}
