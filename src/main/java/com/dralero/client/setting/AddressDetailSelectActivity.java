/*
 * Lets the user pick a detailed address inside one city using Baidu suggestion search, and hands
 * the chosen place back through EventBus. setUpData reads the city from the launching Intent.
 * Typing in the edit box or tapping the search label each starts a new SuggestionSearch limited to
 * that city, replacing any earlier one, and the results fill AddressAdapter. Tapping a suggestion
 * that has coordinates works out its distance from a fixed point, posts an AddressesBean with it
 * and closes the screen. Both triggers share the one search field, which onDestroy releases.
 */
package com.dralero.client.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.utils.DecimalUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressDetailSelectActivity extends BaseActivity {

    private TextView ads_cityName;
    private EditText ads_edittext;
    private RecyclerView ads_recyclerView;
    private AddressAdapter addressAdapter;
    private List<AddressesBean> addressesBeans = new ArrayList<>();
    private String cityName;
    private int defaulPos = -1;
    /**
     * Holds only the latest search. Each new query destroys and replaces it, and the result
     * listeners compare against it to drop answers from searches that were replaced.
     */
    private SuggestionSearch suggestionSearch;

    /**
     * Starts this screen with the city under the "cityName" extra, which setUpData reads back. A
     * null city makes every later search end in an alert that closes the screen.
     */
    public static void openActivity(Activity activity, String cityName) {
        Intent intent = new Intent(activity, AddressDetailSelectActivity.class);
        intent.putExtra("cityName", cityName);
        activity.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("选择详细地址");
        ads_cityName = (TextView) findViewById(R.id.ads_cityName);
        ads_edittext = (EditText) findViewById(R.id.ads_edittext);
        ads_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Clearing the box returns before any search starts, so the list keeps the last
                // results instead of emptying.
                if (keyword == null || keyword.equals("")) {
                    return;
                }
                if (suggestionSearch != null) {
                    // The previous search is destroyed before being replaced. Any answer it still
                    // delivers is also dropped by the identity check in the listener.
                    suggestionSearch.destroy();
                }
                suggestionSearch = suggestionSearch.newInstance();
                // Captures this search so its listener can tell whether it is still the current
                // one when its answer arrives.
                final SuggestionSearch currentSearch = suggestionSearch;
                suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
                    @Override
                    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                        // If a later keystroke has already replaced this search, the answer is
                        // stale and must not overwrite the list. For example, when typing "a" then
                        // "ab" quickly, a late answer for "a" is discarded.
                        if (currentSearch != suggestionSearch) {
                            return;
                        }
                        // A null suggestion list is silently ignored here, so typing never shows
                        // the no-result alert that the search button gives.
                        if (suggestionResult.getAllSuggestions() != null) {
                            for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
                                Log.d("22", info.city + "->" + info.pt + "->" + info.key);
                            }
                            addressAdapter.setData(suggestionResult.getAllSuggestions());
                        }
                    }
                });
                if (cityName != null) {
                    // citylimit(true) keeps suggestions inside cityName, the city passed in by the
                    // caller.
                    suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .city(cityName)
                            .citylimit(true)
                            .keyword(keyword));

                } else {
                    // Without a city the search cannot be scoped, so the user is alerted and the
                    // screen closes once the alert is dismissed.
                    showAlertView("提示", "没有指定城市，请重试", new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            finish();
                        }
                    });
                }
            }
        });
        // Runs the same city-limited search for the current box content as the text watcher does.
        // Unlike the watcher, it does not skip an empty keyword, and on a null result it asks the
        // user to change the keyword.
        findViewById(R.id.ads_searchTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (suggestionSearch != null) {
                    suggestionSearch.destroy();
                }
                suggestionSearch = suggestionSearch.newInstance();
                final SuggestionSearch currentSearch = suggestionSearch;
                suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
                    @Override
                    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                        // Same staleness check as in the text watcher: only the most recent search
                        // may update the list.
                        if (currentSearch != suggestionSearch) {
                            return;
                        }
                        if (suggestionResult.getAllSuggestions() != null) {
                            for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
                                Log.d("22", info.city + "->" + info.pt + "->" + info.key);
                            }
                            addressAdapter.setData(suggestionResult.getAllSuggestions());
                        } else {
                            showAlertView("提示", "没有结果，请更换关键字");
                        }
                    }
                });
                if (cityName != null) {
                    suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .city(cityName)
                            .citylimit(true)
                            .keyword(getValue(ads_edittext)));
                } else {
                    showAlertView("提示", "没有指定城市，请重试", new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            finish();
                        }
                    });
                }
            }
        });
        ads_recyclerView = (RecyclerView) findViewById(R.id.ads_recyclerView);
        addressAdapter = new AddressAdapter(this);
        ads_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ads_recyclerView.setAdapter(addressAdapter);

    }

    @Override
    protected void setUpData() {
        // setUpData runs after setUpView, but the watcher and the button read this field at search
        // time, so they see the value. A missing extra shows an empty label and leaves cityName
        // null.
        cityName = getIntent().getStringExtra("cityName");
        ads_cityName.setText(cityName == null ? "" : cityName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Destroys the last search and nulls the field. Any answer arriving later then fails the
        // identity check and cannot touch the list.
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
            suggestionSearch = null;
        }
        super.onDestroy();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_address_detailselect;
    }

    /**
     * Shows each suggestion's key text and turns a tap into the chosen address.
     */
    class AddressAdapter extends BaseRecyclerViewAdapter<SuggestionResult.SuggestionInfo> {

        private Context context;

        public AddressAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, SuggestionResult.SuggestionInfo item) {
            holder.setText(R.id.addressSelectitem_name, item.key);
        }

        @Override
        protected void onItemClickListener(View view, int position, SuggestionResult.SuggestionInfo item) {
            // A suggestion without a point (pt) can give neither position nor distance, so the
            // user is asked to pick a more detailed entry.
            if (item.pt == null) {
                showAlertView("提示", "请选择详细地址");
                return;
            }
            // DistanceUtil measures from a fixed LatLng to the suggestion's point. The double is
            // turned into a string (2500.0 becomes "2500.0") and passed to DecimalUtil.div with
            // "1000", and that result is what is stored as distance.
            String distance = DistanceUtil.getDistance(new LatLng(40.8422, 111.741097), item.pt) + "";
            distance = DecimalUtil.div(distance, "1000");
            AddressesBean addressesBean = new AddressesBean();
            // setPosition takes longitude first, then latitude, the reverse of LatLng's
            // constructor order.
            addressesBean.setPosition(item.pt.longitude, item.pt.latitude);
            addressesBean.detail = item.key;
            addressesBean.distance = distance;
            // Subscribers for AddressesBean, such as AddressManageActivity.onEventMainThread,
            // receive this bean. The screen then closes so the user lands back on the caller.
            EventBus.getDefault().post(addressesBean);
            finish();
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_address_select_item;
        }
    }

}
