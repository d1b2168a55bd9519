/*
 * A dialog that slides up from the bottom and lets the user pick a province, then a city, then a
 * county, from lists fetched over HTTP. A row of tab labels shows the names picked so far, and an
 * indicator slides and resizes to sit under the active tab. Clicking an item writes its name and
 * id into mAddressesBean, clears the lists below that level and moves tabIndex down one level;
 * updateListData then fetches the next list because it is now empty. Choosing a county passes the
 * bean to the listener and dismisses the dialog. Fetch responses arrive asynchronously and reach
 * the adapter only while tabIndex still shows their level.
 */
package com.dralero.client.setting.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.setting.bean.AddressesBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state lives in tabIndex, the four level lists, the selected positions and the init flags;
 * the adapter, the click handler and the fetch callbacks all read and change these fields.
 */
public class AddressSelectDialog extends DialogFragment implements View.OnClickListener {
    private FrameLayout as_progressLayout;
    private RecyclerView dialogCoupon_list;
    private AddressAdapter addressAdapter;
    private AddressesBean mAddressesBean;
    private TextView as_textProvince,as_textCity,as_textCounty,as_textStreet;
    private View mView,indicator;
    private AddressDetailSelectListener addressDetailSelectListener;
    /**
     * Caches for each level, kept between tab switches so that going back to a level shows its
     * list without fetching again; an empty list is the signal to fetch.
     */
    private List<AddressesBean> provinceList,cityList,countyList,streetList;
    private static final int INDEX_TAB_PROVINCE = 0;
    private static final int INDEX_TAB_CITY = 1;
    private static final int INDEX_TAB_COUNTY = 2;
    private static final int INDEX_TAB_STREET = 3;
    /**
     * Decides which list the adapter shows, which tab is green, where the indicator sits and how
     * an item click is handled.
     */
    private int tabIndex = INDEX_TAB_PROVINCE;

    /**
     * Position of the selected item in the matching list, or -1 when none is known. It is set by an
     * item click or by preset matching. Each fetch resets it, because a position from an
     * old list would point into the new one.
     */
    private int mProvinceSelectIndex = -1;
    private int mCitySelectIndex = -1;
    private int mCountySelectIndex = -1;

    // Set when a preset address is shown, so the first load marks the preset item as selected
    private boolean isProvinceInit,isCityInit,isCountyInit;

    /**
     * All three init flags start false; initPassView sets one only for each level that has a
     * preset id.
     */
    public AddressSelectDialog() {
        isProvinceInit = false;
        isCityInit = false;
        isCountyInit = false;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments are present they must hold an "addressbean" entry, since clone() is
            // called on the value directly. Selections are later written into the returned object,
            // not into the argument.
            mAddressesBean = ((AddressesBean) bundle.getSerializable("addressbean")).clone();
        } else {
            mAddressesBean = new AddressesBean();
        }

        Dialog dialog = new Dialog(getActivity(), R.style.recharge_pay_dialog);
        dialog.setContentView(R.layout.dialog_addressselect);

        // The inflated view is kept in mView so updateIndicator can post to it once layout has
        // run.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_addressselect, null);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // Bottom gravity, full width and y of 0 pin the dialog to the lower edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.y = 0;
        window.setAttributes(params);

        // The lists are created before initPassView because it starts fetches whose callbacks fill
        // them.
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        countyList = new ArrayList<>();
        streetList = new ArrayList<>();
        initPassView(dialog);
        return dialog;
    }

    /**
     * Binds the views and listeners, then either loads provinces or restores a preset address. For
     * a preset, each level with an id shows its tab, sets its init flag and moves tabIndex down.
     * For example, a bean with province_id and city_id but no country_id ends on the city tab. It
     * then fetches the city's counties, because a non-empty city_id triggers getCountys.
     */
    private void initPassView(final Dialog dialog) {
        as_textProvince = (TextView) dialog.findViewById(R.id.as_textProvince);
        as_textCity = (TextView) dialog.findViewById(R.id.as_textCity);
        as_textCounty = (TextView) dialog.findViewById(R.id.as_textCounty);
        as_textStreet = (TextView) dialog.findViewById(R.id.as_textStreet);
        indicator = dialog.findViewById(R.id.indicator);
        as_progressLayout = (FrameLayout) dialog.findViewById(R.id.as_progressLayout);
        dialogCoupon_list = (RecyclerView) dialog.findViewById(R.id.dialogOrderCancel_list);

        dialogCoupon_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        addressAdapter = new AddressAdapter(getActivity());
        dialogCoupon_list.setAdapter(addressAdapter);

        dialog.findViewById(R.id.as_closeImageView).setOnClickListener(this);
        dialog.findViewById(R.id.as_textProvince).setOnClickListener(this);
        dialog.findViewById(R.id.as_textCity).setOnClickListener(this);
        dialog.findViewById(R.id.as_textCounty).setOnClickListener(this);
        dialog.findViewById(R.id.as_textStreet).setOnClickListener(this);

        if (mAddressesBean == null){
            updateListData();
            setTabStyle();
            updateIndicator();
        } else {
            if (!TextUtils.isEmpty(mAddressesBean.province_id)){
                as_textProvince.setVisibility(View.VISIBLE);
                as_textProvince.setText(mAddressesBean.province);
                isProvinceInit = true;
                tabIndex = INDEX_TAB_PROVINCE;
            }
            if (!TextUtils.isEmpty(mAddressesBean.city_id)){
                as_textCity.setVisibility(View.VISIBLE);
                as_textCity.setText(mAddressesBean.city);
                isCityInit = true;
                tabIndex = INDEX_TAB_CITY;
            }
            if (!TextUtils.isEmpty(mAddressesBean.country_id)){
                as_textCounty.setVisibility(View.VISIBLE);
                as_textCounty.setText(mAddressesBean.country);
                isCountyInit = true;
                tabIndex = INDEX_TAB_COUNTY;
            }

            // Provinces are always fetched; cities and counties are fetched only when the parent
            // id is known. All requests run at once, and each callback fills only its own list.
            getProvinces();
            if (!TextUtils.isEmpty(mAddressesBean.province_id)){
                getCities(mAddressesBean.province_id);
            }
            if (!TextUtils.isEmpty(mAddressesBean.city_id)){
                getCountys(mAddressesBean.city_id);
            }
            setTabStyle();
            updateIndicator();
        }
    }

    /**
     * The listener must be set before the user picks a county, because the county click calls it
     * directly.
     */
    public void setOrderCancelSelectListener(AddressDetailSelectListener selectListener) {
        addressDetailSelectListener = selectListener;
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only change tabIndex; the shared calls below then restyle, move the indicator
        // and show the cached list or fetch it.
        switch (v.getId()) {
            case R.id.as_closeImageView:
                dismiss();
                break;
            case R.id.as_textProvince:
                tabIndex = INDEX_TAB_PROVINCE;
                break;
            case R.id.as_textCity:
                tabIndex = INDEX_TAB_CITY;
                break;
            case R.id.as_textCounty:
                tabIndex = INDEX_TAB_COUNTY;
                break;
            case R.id.as_textStreet:
                tabIndex = INDEX_TAB_STREET;
                break;
        }
        setTabStyle();
        updateIndicator();
        updateListData();
    }

    /**
     * Shows the cached list for the current tab, or fetches it when empty. Before fetching it
     * resets the tab text to the prompt and hides the deeper tabs, since their choices belong to
     * the old parent. The city and county fetches use the ids stored in mAddressesBean, so the
     * parent level must already be chosen. The street tab loads nothing.
     */
    private void updateListData() {
        switch (tabIndex) {
            case INDEX_TAB_PROVINCE:
                if (provinceList.size() == 0) {
                    as_textProvince.setText("请选择");
                    as_textCity.setVisibility(View.GONE);
                    as_textCounty.setVisibility(View.GONE);
                    as_textStreet.setVisibility(View.GONE);
                    getProvinces();
                } else {
                    addressAdapter.setData(provinceList);
                }
                break;
            case INDEX_TAB_CITY:
                if (cityList.size() == 0) {
                    as_textCity.setText("请选择");
                    as_textCounty.setVisibility(View.GONE);
                    as_textStreet.setVisibility(View.GONE);
                    getCities(mAddressesBean.province_id);
                } else {
                    addressAdapter.setData(cityList);
                }
                break;
            case INDEX_TAB_COUNTY:
                if (countyList.size() == 0) {
                    as_textCounty.setText("请选择");
                    as_textStreet.setVisibility(View.GONE);
                    getCountys(mAddressesBean.city_id);
                } else {
                    addressAdapter.setData(countyList);
                }
                break;
            case INDEX_TAB_STREET:
                break;
        }
    }

    /**
     * Reveals the tab for the level just entered after an item click. It never hides tabs;
     * updateListData does that when a level is refetched.
     */
    private void updateTabsVisibility() {
        switch (tabIndex) {
            case INDEX_TAB_CITY:
                as_textCity.setVisibility(View.VISIBLE);
                break;
            case INDEX_TAB_COUNTY:
                as_textCounty.setVisibility(View.VISIBLE);
                break;
            case INDEX_TAB_STREET:
                as_textStreet.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The active tab is drawn in btnGreen and every other tab in textBlack, so exactly one tab is
     * highlighted.
     */
    private void setTabStyle() {
        if (tabIndex == INDEX_TAB_PROVINCE) {
            as_textProvince.setTextColor(ContextCompat.getColor(getActivity(),R.color.btnGreen));
        } else {
            as_textProvince.setTextColor(ContextCompat.getColor(getActivity(),R.color.textBlack));
        }

        if (tabIndex == INDEX_TAB_CITY) {
            as_textCity.setTextColor(ContextCompat.getColor(getActivity(),R.color.btnGreen));
        } else {
            as_textCity.setTextColor(ContextCompat.getColor(getActivity(),R.color.textBlack));
        }

        if (tabIndex == INDEX_TAB_COUNTY) {
            as_textCounty.setTextColor(ContextCompat.getColor(getActivity(),R.color.btnGreen));
        } else {
            as_textCounty.setTextColor(ContextCompat.getColor(getActivity(),R.color.textBlack));
        }

        if (tabIndex == INDEX_TAB_STREET) {
            as_textStreet.setTextColor(ContextCompat.getColor(getActivity(),R.color.btnGreen));
        } else {
            as_textStreet.setTextColor(ContextCompat.getColor(getActivity(),R.color.textBlack));
        }
    }

    /**
     * Posting defers the animation until after the next layout pass, so getX and getMeasuredWidth
     * of a newly shown tab are measured values rather than zero.
     */
    private void updateIndicator() {
        mView.post(new Runnable() {
            @Override
            public void run() {
                switch (tabIndex) {
                    case INDEX_TAB_PROVINCE:
                        buildIndicatorAnimatorTowards(as_textProvince).start();
                        break;
                    case INDEX_TAB_CITY:
                        buildIndicatorAnimatorTowards(as_textCity).start();
                        break;
                    case INDEX_TAB_COUNTY:
                        buildIndicatorAnimatorTowards(as_textCounty).start();
                        break;
                    case INDEX_TAB_STREET:
                        buildIndicatorAnimatorTowards(as_textStreet).start();
                        break;
                }
            }
        });
    }

    /**
     * Builds a combined move-and-resize animation from the indicator's current position and width
     * to the target tab's. For example, from a province tab at x=0, width 80, to a city tab at
     * x=96, width 64, the indicator slides to 96 while shrinking to 64, both using the same
     * interpolator.
     */
    private AnimatorSet buildIndicatorAnimatorTowards(TextView textView) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(indicator,
                "X", indicator.getX(), textView.getX());

        final ViewGroup.LayoutParams params = indicator.getLayoutParams();

        ValueAnimator widthAnimator = ValueAnimator.ofInt(params.width,
                textView.getMeasuredWidth());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Width is not an animatable view property, so each frame writes it into the
                // layout params and reassigns them to trigger a new layout.
                params.width = (int) animation.getAnimatedValue();
                indicator.setLayoutParams(params);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(translationX, widthAnimator);
        return animatorSet;
    }

    /**
     * The selected position is cleared as the request starts, because positions from the old list
     * would not be valid in the new one. The progress overlay is shown on start and hidden on
     * finish, whether the request succeeds or not.
     */
    private void getProvinces(){
        mProvinceSelectIndex = -1;
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl(HttpConstant.AREA_LISTS_PROVINCES))
                .execute(new NoDialogJsonCallBack<BaseResponse<AddressesBean>>(getActivity()) {
                    @Override
                    public void onStart(Request<BaseResponse<AddressesBean>, ? extends Request> request) {
                        super.onStart(request);
                        as_progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        as_progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
                        // The body's items list replaces the cached list completely, so a repeat
                        // fetch cannot leave stale entries.
                        provinceList.clear();
                        provinceList.addAll(response.body().items);
                        // The init flag is consumed by the first successful response, so only the
                        // preset load marks an item. Later fetches after a user change leave every
                        // item unselected. The loop stops at the first item whose id matches; with
                        // no match the position stays -1.
                        if (isProvinceInit){
                            isProvinceInit = false;
                            if (mAddressesBean != null && !TextUtils.isEmpty(mAddressesBean.province_id)){
                                for (int i = 0; i < provinceList.size(); i++) {
                                    if (provinceList.get(i).province_id.equals(mAddressesBean.province_id)){
                                        provinceList.get(i).isSelect = true;
                                        mProvinceSelectIndex = i;
                                        Log.d("22","省循环了"+i);
                                        break;
                                    }
                                }
                            }
                            // The list is handed to the adapter only when the user is still on
                            // this tab, so a slow response cannot replace another level's list on
                            // screen.
                            if (tabIndex == INDEX_TAB_PROVINCE) {
                                addressAdapter.setData(provinceList);
                            }
                        }else if (tabIndex == INDEX_TAB_PROVINCE) {
                            addressAdapter.setData(provinceList);
                        }
                    }
                });
    }

    /**
     * Same flow as getProvinces for the city level. The province id is appended to the cities
     * path, and matching uses city_id against the preset.
     */
    private void getCities(String province_id){
        mCitySelectIndex = -1;
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl(HttpConstant.AREA_LISTS_CITIES + province_id))
                .execute(new NoDialogJsonCallBack<BaseResponse<AddressesBean>>(getActivity()) {
                    @Override
                    public void onStart(Request<BaseResponse<AddressesBean>, ? extends Request> request) {
                        super.onStart(request);
                        as_progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        as_progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
                        cityList.clear();
                        cityList.addAll(response.body().items);
                        if (isCityInit){
                            isCityInit = false;
                            if (mAddressesBean != null && !TextUtils.isEmpty(mAddressesBean.city_id)){
                                for (int i = 0; i < cityList.size(); i++) {
                                    if (cityList.get(i).city_id.equals(mAddressesBean.city_id)){
                                        cityList.get(i).isSelect = true;
                                        mCitySelectIndex = i;
                                        Log.d("22","市循环了"+i);
                                        break;
                                    }
                                }
                            }
                            if (tabIndex == INDEX_TAB_CITY) {
                                addressAdapter.setData(cityList);
                            }
                        }else if (tabIndex == INDEX_TAB_CITY) {
                            addressAdapter.setData(cityList);
                        }
                    }
                });
    }

    /**
     * Same flow again for the county level, keyed by the city id. The bean stores county data in
     * its country and country_id fields, and matching uses those.
     */
    private void getCountys(String city_id){
        mCountySelectIndex = -1;
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl(HttpConstant.AREA_LISTS_COUNTRIES + city_id))
                .execute(new NoDialogJsonCallBack<BaseResponse<AddressesBean>>(getActivity()) {
                    @Override
                    public void onStart(Request<BaseResponse<AddressesBean>, ? extends Request> request) {
                        super.onStart(request);
                        as_progressLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        as_progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
                        countyList.clear();
                        countyList.addAll(response.body().items);
                        if (isCountyInit){
                            isCountyInit = false;
                            if (mAddressesBean != null && !TextUtils.isEmpty(mAddressesBean.country_id)){
                                for (int i = 0; i < countyList.size(); i++) {
                                    if (countyList.get(i).country_id.equals(mAddressesBean.country_id)){
                                        countyList.get(i).isSelect = true;
                                        mCountySelectIndex = i;
                                        Log.d("22","区循环了"+i);
                                        break;
                                    }
                                }
                            }
                            if (tabIndex == INDEX_TAB_COUNTY) {
                                addressAdapter.setData(countyList);
                            }
                        }else if (tabIndex == INDEX_TAB_COUNTY) {
                            addressAdapter.setData(countyList);
                        }
                    }
                });
    }

    /**
     * Shows one row per AddressesBean and routes clicks back into the dialog's level logic. It
     * reads and writes the outer fields directly, so it only works as an inner class of this
     * dialog.
     */
    class AddressAdapter extends BaseRecyclerViewAdapter<AddressesBean> {
        private Context context;
        public AddressAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_address_select_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int index, AddressesBean bean) {
            TextView tv = (TextView) holder.findViewById(R.id.addressSelectitem_name);
            tv.setText(bean.name);
            // The isSelect flag on each bean is the only selection state the row uses. It shows
            // green text and a check mark when set, and grey text with the mark hidden otherwise.
            if (bean.isSelect) {
                tv.setTextColor(ContextCompat.getColor(context, R.color.btnGreen));
                holder.findViewById(R.id.addressSelectitem_useCheck).setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(ContextCompat.getColor(context, R.color.text555));
                holder.findViewById(R.id.addressSelectitem_useCheck).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClickListener(View itemView, int index, AddressesBean bean) {
            if (tabIndex == INDEX_TAB_PROVINCE) {
                if (!bean.isSelect) {
                    bean.isSelect = true;
                    if (mProvinceSelectIndex != -1){
                        provinceList.get(mProvinceSelectIndex).isSelect = false;
                    }
                    mAddressesBean.province = bean.name;
                    mAddressesBean.province_id = bean.province_id;
                    as_textProvince.setText(mAddressesBean.province);
                    cityList.clear();
                    countyList.clear();
                    streetList.clear();
                }
                addressAdapter.notifyDataSetChanged();
                tabIndex = INDEX_TAB_CITY;
                // The position is stored after the old one is unmarked; setting it earlier would
                // unmark the item that was just chosen.
                mProvinceSelectIndex = index;
            } else if (tabIndex == INDEX_TAB_CITY) {
                if (!bean.isSelect) {
                    bean.isSelect = true;
                    if (mCitySelectIndex != -1){
                        cityList.get(mCitySelectIndex).isSelect = false;
                    }
                    mAddressesBean.city = bean.name;
                    mAddressesBean.city_id = bean.city_id;
                    as_textCity.setText(mAddressesBean.city);
                    countyList.clear();
                    streetList.clear();
                }
                addressAdapter.notifyDataSetChanged();
                tabIndex = INDEX_TAB_COUNTY;
                mCitySelectIndex = index;
            } else if (tabIndex == INDEX_TAB_COUNTY) {
                if (!bean.isSelect) {
                    bean.isSelect = true;
                    if (mCountySelectIndex != -1){
                        countyList.get(mCountySelectIndex).isSelect = false;
                    }
                    mAddressesBean.country = bean.name;
                    mAddressesBean.country_id = bean.country_id;
                    as_textCounty.setText(mAddressesBean.country);
                    streetList.clear();
                }
                addressAdapter.notifyDataSetChanged();
                mCountySelectIndex = index;
                // A county choice completes the address, so the bean is reported here and the
                // dialog closes without advancing tabIndex.
                addressDetailSelectListener.address(mAddressesBean);
                dismiss();
            } else if (tabIndex == INDEX_TAB_STREET) {

            }

            addressAdapter.notifyDataSetChanged();
            // For province and city clicks this shows or fetches the next level's list, and the
            // calls after it reveal that level's tab, highlight it and slide the indicator to it.
            updateListData();
            updateTabsVisibility();
            setTabStyle();
            updateIndicator();
        }
    }
    /**
     * Receives the finished address once a county has been chosen; the object passed is the one
     * the dialog filled in.
     */
    public interface AddressDetailSelectListener{
        void address(AddressesBean addressesBean);
    }
}
