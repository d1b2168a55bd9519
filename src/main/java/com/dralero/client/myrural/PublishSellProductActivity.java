/*
 * Publishes a sell listing drawn from existing stock. The user picks a product, then a farm that
 * holds it, and enters a price, a quantity and a delivery range. Loading is chained: setUpData
 * registers the dropdown listeners, then getProduce fetches the products, selects the first one
 * and calls getFarm. getFarm fills the origin dropdown and shows the chosen farm's count as the
 * maximum. Picking another product reloads the farms, and picking another farm updates the
 * maximum. submitData sends the selected farm entry's id together with the typed values as JSON.
 */
package com.dralero.client.myrural;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.view.dropdown.DropBean;
import com.dralero.client.view.dropdown.DropDownButton;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishSellProductActivity extends BaseActivity {
    /**
     * productlist backs the name dropdown and is indexed by dropdown position; it stays null until
     * getProduce succeeds. farmlist holds the latest farm response shown in the origin dropdown.
     */
    private List<DropBean> productlist,farmlist;
    private DropDownButton publishsellproduct_name, publishsellproduct_origin;
    private EditText publishsellproduct_unit;
    private EditText publishsellproduct_count;
    private TextView publishsellproduct_maxCount;
    private EditText publishsellproduct_range;

    @Override
    protected void setUpView() {
        publishsellproduct_name = (DropDownButton) findViewById(R.id.publishsellproduct_name);
        publishsellproduct_unit = (EditText) findViewById(R.id.publishsellproduct_unit);
        publishsellproduct_count = (EditText) findViewById(R.id.publishsellproduct_count);
        publishsellproduct_maxCount = (TextView) findViewById(R.id.publishsellproduct_maxCount);
        publishsellproduct_range = (EditText) findViewById(R.id.publishsellproduct_range);
        publishsellproduct_origin = (DropDownButton) findViewById(R.id.publishsellproduct_origin);
        findViewById(R.id.publishsellproduct_subBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkElement()) {
                    submitData();
                }
            }
        });

    }

    @Override
    protected void setUpData() {
        baseToobarTitle.setText("发布出售产品");
        publishsellproduct_name.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // Looks the product up by position in productlist, then reloads the farm list for
                // its name. The previous farm choice is replaced when that response arrives.
                DropBean dropBean=productlist.get(position);
                getFarm(dropBean.getName());
            }
        });
        publishsellproduct_origin.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // The maximum shown is the count of the newly selected farm entry, which
                // checkElement later compares against.
                publishsellproduct_maxCount.setText(publishsellproduct_origin.getSelectData().getCount());
            }
        });
        getProduce();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_publishsellproduct;
    }


    private void getProduce() {
        OkGo.<BaseResponse<DropBean>>get(HttpConstant.getUrl("/api/v1/stocks/breed_list"))
                .execute(new NoDialogJsonCallBack<BaseResponse<DropBean>>(PublishSellProductActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<DropBean>> response) {
                        productlist = response.body().items;
                        // With an empty product list nothing is put in the name dropdown and no
                        // farm request is made.
                        if (productlist.size() > 0) {
                            publishsellproduct_name.setData(productlist, 0);
                            // Selects index 0 and immediately fetches its farms, so the form opens
                            // with a product and its farms already loaded.
                            getFarm(publishsellproduct_name.getSelectData().getName());
                        }

                    }
                });

    }


    private void getFarm(String productName) {
        // The product name is passed as the "name" query parameter to look up the farms holding
        // that product.
        OkGo.<BaseResponse<DropBean>>get(HttpConstant.getUrl("/api/v1/stocks/farm_list"))
                .params("name",productName)
                .execute(new NoDialogJsonCallBack<BaseResponse<DropBean>>(PublishSellProductActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<DropBean>> response) {
                        farmlist = response.body().items;
                        // The origin dropdown is always reset to the first farm. selected can be
                        // null, in which case the maximum text is cleared instead of showing a
                        // stale count.
                        publishsellproduct_origin.setData(farmlist, 0);
                        DropBean selected = publishsellproduct_origin.getSelectData();
                        publishsellproduct_maxCount.setText(selected != null ? selected.getCount() : "");
                    }
                });
    }


    /**
     * Checks run in the order origin, product, price, quantity, maximum, range, and the first
     * failure shows one alert and returns false. Checking origin first also makes sure the maximum
     * comparison below has a selected entry to read.
     */
    private boolean checkElement() {
        if (publishsellproduct_origin.getSelectData() == null) {
            showAlertView("提示", "请选择原产地");
            return false;
        }
        if (publishsellproduct_name.getSelectData() == null) {
            showAlertView("提示", "请选择产品名称");
            return false;
        }
        if (getValue(publishsellproduct_unit).equals("")) {
            showAlertView("提示", "请输入产品单价");
            return false;
        }
        if (getValue(publishsellproduct_count).equals("")) {
            showAlertView("提示", "请输入产品数量");
            return false;
        }
        // Compares the typed quantity with the farm's count as strings, and a result of 1 is
        // treated as too large. For example, "120" against a count of "100" blocks submission,
        // while "100" against "100" passes.
        if (DecimalUtil.compareTo(getValue(publishsellproduct_count), publishsellproduct_origin.getSelectData().getCount()) == 1) {
            showAlertView("提示", "产品数量超出最大值");
            return false;
        }
        if (getValue(publishsellproduct_range).equals("")) {
            showAlertView("提示", "请输入配送范围");
            return false;
        }

        return true;
    }


    private void submitData() {
        // The map uses Object values, so stock_id keeps whatever type getId returns when Gson
        // writes it. The other values go in as strings. The product name is not sent; only the
        // farm entry's id identifies the stock.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("stock_id", publishsellproduct_origin.getSelectData().getId());
        paramsMap.put("delivery_area", getValue(publishsellproduct_range));
        paramsMap.put("univalent", getValue(publishsellproduct_unit));
        paramsMap.put("count", getValue(publishsellproduct_count));
        final Gson param = new Gson();
        String paramString = param.toJson(paramsMap);
        // Posted as a JSON body and tagged with this activity, like the buying form.
        PostRequest<BaseResponse> postRequest = OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/products/create_sell")).upJson(paramString);
        postRequest.tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // The activity closes only after the success alert is dismissed.
                showAlertView("提示", "发布成功", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object object) {
                        finish();
                    }
                });
            }
        });
    }

}
