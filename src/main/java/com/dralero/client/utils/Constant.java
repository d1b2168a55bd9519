/*
 * Shared app-wide values: activity request and result codes, input regexes, storage paths built
 * from the external storage root, type strings that screens compare against, and unit labels. The
 * helpers build unit suffixes, reshape HTML with Jsoup for display in a WebView, and route an
 * order type string to its detail activity with the order data passed as an extra.
 */
package com.dralero.client.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dralero.client.myorder.AskOrderDetailActivity;
import com.dralero.client.myorder.BuyProductOrderDetailActivity;
import com.dralero.client.myorder.ContainerOrderDetailActivity;
import com.dralero.client.myorder.FarmOrderDetailActivity;
import com.dralero.client.myorder.GuideOrderDetailActivity;
import com.dralero.client.myorder.HomestayOrderDetailActivity;
import com.dralero.client.myorder.IntegralShopOrderDetailActivity;
import com.dralero.client.myorder.LeisureOrderDetailActivity;
import com.dralero.client.myorder.ProductOrderDetailActivity;
import com.dralero.client.myorder.RuralLeaseOrderDetailActivity;
import com.dralero.client.myorder.ShopOrderDetailActivity;
import com.dralero.client.myorder.StockOrderDetailActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.File;

public class Constant {
    //请求码定义
    public static final int REQUEST_PERMISSION_CODE = 100;
    /**
     * Request codes run from 100 to 112 with no repeats, so onActivityResult can tell which launch
     * returned. Reusing a number would send a result to the wrong branch.
     */
    public static final int REQUEST_CODE_REALNAME_ID1 = 101;
    public static final int REQUEST_CODE_REALNAME_ID2 = 102;
    public static final int REQUEST_CODE_MYAVATAR = 103;//个人中心修改头像
    public static final int REQUEST_CODE_ORDERACTIVITY = 104;//立即购买删除购物车时返回码
    public static final int REQUEST_CODE_SHOP = 105;//商城
    public static final int REQUEST_CODE_PRODUCTDETAIL = 106;//产品详情
    public static final int REQUEST_CODE_PUBLISHEVAULATE = 107;//发布评价
    public static final int REQUEST_CODE_WITHDRAW = 108;//提现银行卡
    public static final int REQUEST_CODE_PHOTOEVAULATE = 109;//发布期望评价
    public static final int PHOTO_REQUEST_CUT = 110;
    public static final int REQUEST_CODE_PICKUPACTIVITY = 111;//我要认领
    public static final int REQUEST_CODE_AREAACTIVITY = 112;//获取位置信息
    /**
     * The two result codes, 500 and 501, sit well apart from the request codes.
     */
    public static final int RESULT_ADDRESS_CODE = 500;
    public static final int RESULT_BANKCARD_CODE = 501;

    /**
     * This is not final, unlike most constants here, so it can be reassigned at run time.
     */
    public static String ACTION_MAINACTIVITY = "com.dralero.partner.MainActivity";

    public static final String REGULAR_NIKNAME = "^[A-Za-z0-9\u4e00-\u9fa5\\-\\_]{4,20}$";
    public static final String REGULAR_NIKNAME_TIP = "不符合昵称规则";
    /**
     * Allows 8 to 16 ASCII letters and digits. The three lookaheads reject strings made only of
     * digits, only of lowercase letters or only of uppercase letters. So "abcdefgh" and "12345678"
     * fail, while "abc12345" passes, and so does "Abcdefgh".
     */
    public static final String REGULAR_LOGIN = "^(?![0-9]+$)(?![a-z]+$)(?![A-Z]+$)[0-9a-zA-Z]{8,16}$";
    public static final String REGULAR_LOGIN_TIP = "密码必须是数字加字母8-16位";

    public static final String APP_PATH = "/dralero/";
    /**
     * Evaluated once when Constant loads, so the storage state at that moment fixes every path
     * below. A root R gives R/dralero/image/ for IMAGE_PATH.
     */
    public static final String BASE_PATH = getSDPath() + APP_PATH;
    /**
     * These subfolders all hang off BASE_PATH; of them, only DOWNLOAD_PATH is non-final and can be
     * reassigned.
     */
    public static final String IMAGE_PATH = BASE_PATH + "image/";
    public static final String FARM_VIDEO = BASE_PATH + "farmvideo/";
    public static String DOWNLOAD_PATH = BASE_PATH + "upData/";
    /**
     * The three cart type values equal the list field names in ShopCartBean, such as
     * AgriculturalShopCart.
     */
    public static final String SHOPCART_TYPE_AGRICULTURALSHOPCART = "AgriculturalShopCart";
    public static final String SHOPCART_TYPE_CUSTOMIZEDPLANTINGCART = "CustomizedPlantingCart";
    public static final String SHOPCART_TYPE_GENERALAGRICULTURALORDER = "GeneralAgriculturalCart";
    /**
     * ToOrderActivity switches on these values. SELLPRODUCTORDER goes to
     * ProductOrderDetailActivity, while BUYINGPRODUCT goes to BuyProductOrderDetailActivity.
     */
    public static final String ORDER_TYPE_GUIDEORDER = "GuideOrder";//田管
    public static final String ORDER_TYPE_SELLPRODUCTORDER = "SellProductOrder";//卖农产品订单
    public static final String ORDER_TYPE_BUYINGPRODUCT = "BuyingProductOrder";
    public static final String ORDER_TYPE_ASKORDER = "AskOrder";//微问答
    public static final String ORDER_TYPE_AGRICULTURALSHOPORDER = "AgriculturalShopOrder";//农产品订单
    public static final String ORDER_TYPE_STOCKORDER = "StockOrder";//股权购买订单
    public static final String ORDER_TYPE_GENERALAGRICULTURALORDER = "GeneralAgriculturalOrder";//精品农庄
    public static final String ORDER_TYPE_TRYFOODPRODUCTORDER = "TryFoodProductOrder";//尝鲜
    public static final String ORDER_TYPE_FARMORDER = "FarmOrder";//农事认养订单
    public static final String ORDER_TYPE_PLANTINGORDER = "PlantingOrder";//定制种植
    public static final String ORDER_TYPE_CONTAINERORDER = "ContainerOrder";//认领预售订单
    public static final String ORDER_TYPE_INTEGRATIONSHOPORDER = "IntegrationShopOrder";//积分商城
    public static final String ORDER_TYPE_HOMESTAYORDER = "HomestayOrder";//农庄住宿
    public static final String ORDER_TYPE_LEISUREORDER = "LeisureOrder";//健康农业农庄
    public static final String ORDER_TYPE_RURALLEASEORDER = "RentOrder";//农村租赁
    /**
     * The shop type strings are non-final, so code can reassign them at run time.
     */
    public static String SHOP_TYPE_GeneralAgricultural = "GeneralAgricultural";//	精品农庄
    public static String SHOP_TYPE_AgriculturalShop = "AgriculturalShop";//	农庄商城
    public static String SHOP_TYPE_IntegrationShopProduct = "IntegrationShopProduct";//	积分商城产品
    public static String SHOP_TYPE_IntegrationShopFareTicket = "IntegrationShopFareTicket";//	积分商城旅游卡劵
    public static String WXAPPID = "YOUR_WX_APP_ID";
    public static int PHONE_CODE_TIME = 120;    // 验证码发送时间间隔
    public static int BASETOOBAR_PULLDOWNDISTANCE = 200;    // toobar下拉距离
    /**
     * 1800 seconds is 30 minutes.
     */
    public static int ORDER_PAY_TIME = 1800;    // 订单支付剩余时间（秒）

    //    -----------------------------自运营---------------------------------------
    public static String CUSTOM_FARM = "custom";//	预付费（预售）分成收益
    /**
     * Of these four strings, only SELF_MANAGEMENT is final.
     */
    public static final String SELF_MANAGEMENT = "self_management";//	自运营
    public static String CUSTOMIZED_PLANTING = "customized_planting";//	订制种植收益
    public static String HOSTING = "hosting";//	托管
    //    --------------------------客户分享类型------------------------------------------
    public static final String SHARE_PARAMETER_S = "s";
    public static final String SHARE_PARAMETER_ID = "id";
    public static final String SHARE_CUSTOMER = "cfcustomer";
    public static final String SHARE_NATURAL = "cfnatural";
    public static final String SHARE_RURALLEASE = "cfrurallease";
    public static final String SHARE_MISSION = "cfmission";
    public static final String SHARE_HOMESTAY = "cfhomestay";
    public static final String SHARE_LEISURE = "cfleisure";
    public static final String SHARE_FARMSELF = "cfself";
    public static final String SHARE_FARMHOSTING = "cffarmhosting";
    public static final String SHARE_COUPONS = "cfcoupons";
    public static final String COUPON_TYPE_FARETICKET = "FareTicket";
    //    --------------------------Banner跳转类型------------------------------------------
    public static final String BANNER_ARTICLE = "article";
    public static final String BANNER_INTEGRATION_SHOP = "integration_shop";
    public static final String BANNER_SHORT_AGRSHOP = "agricultural_shops";
    public static final String BANNER_SHORT_CUSTOM = "customized_plantings";
    public static final String BANNER_SHORT_FARMS = "farms";
    public static final String BANNER_SHORT_GENERAL = "general_agriculturals";
    public static final String BANNER_SHORT_NONE = "none";
    public static final String BANNER_SHORT_URL = "url";

    /**
     * Returns the external storage root as a string. The root path is returned even when the
     * state is not MEDIA_MOUNTED, so the paths below stay usable once storage is mounted.
     */
    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        File sdDir = null;
        // Both branches make the same getExternalStorageDirectory call, so the mount state does
        // not change the path returned. The second block covers the unmounted case, where sdDir is
        // still null.
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        if (sdDir == null) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        String path = sdDir.toString();
        return path;
    }

    //---------------------------------计量单位------------------------------------------------
    public static final String UNIT_JIN = "斤";
    /**
     * This equals the text getUnitJinMu builds for UNIT_MU.
     */
    public static final String UNIT_JIN_MU = "斤/平米";
    public static final String UNIT_MU = "平米";
    public static final String UNIT_TIAN = "天";
    public static final String UNIT_MU_M = "㎡";
    public static final String UNIT_MONEY_SYMBOL = "¥ ";
    /**
     * The money units begin with a space so they can follow a number directly; for example, "12" +
     * UNIT_MONEY_JIN gives "12 元/斤".
     */
    public static final String UNIT_MONEY_MU = " 元/" + UNIT_MU;
    public static final String UNIT_MONEY_JIN = " 元/" + UNIT_JIN;
    public static final String UNIT_MONEY = " 元";
    public static final String UNIT_INTEGRAL = " 积分";

    public static String getUnitMoneyMu(String unit) {
        // An empty unit yields an empty suffix instead of a bare " 元/". A null unit throws
        // NullPointerException from equals. For example, "平米" gives " 元/平米".
        if (unit.equals("")) {
            return "";
        } else {
            return " 元/" + unit;
        }
    }

    /**
     * Builds the same string as getUnitMoneyMu for every input.
     */
    public static String getUnitMoneyJin(String unit) {
        if (unit.equals("")) {
            return "";
        } else {
            return " 元/" + unit;
        }
    }

    public static String getUnitJinMu(String unit) {
        // For example, "平米" gives "斤/平米", the same text as UNIT_JIN_MU, and an empty unit gives
        // "".
        if (unit.equals("")) {
            return "";
        } else {
            return UNIT_JIN + "/" + unit;
        }
    }

    /**
     * A viewport meta tag that fixes the page width to the device and turns off zooming;
     * setWebviewDataStyle appends it to the head.
     */
    public static String WEBVIEW_MATE = "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\">";

    public static String setWebviewDataStyle(String data) {
        // Null becomes empty so that Jsoup still builds a document. Jsoup.parse wraps any fragment
        // in html, head and body, so head() and body() exist even for plain text.
        if (null == data) data = "";
        Document doc = Jsoup.parse(data);
        doc.head().append(WEBVIEW_MATE);
        // Zeroes only the body's side margins so content runs edge to edge. This replaces any
        // style attribute the body already had.
        doc.body().attr("style", "margin-left: 0;margin-right: 0");
        Elements elements = doc.select("img");
        for (Element element : elements) {
            // When an image sits directly in a paragraph, that paragraph's style is replaced with
            // a zero margin so the image is not inset.
            if (element.parent().nodeName().equals("p")) {
                element.parent().attr("style", "margin: 0");
            }
            // Width 100% with auto height scales each image to the content width while keeping its
            // aspect ratio.
            element.attr("width", "100%").attr("height", "auto");
        }
        LogUtil.i("newData:", doc.toString());
        // Returns the whole document, including the added head, not just the body fragment.
        return doc.toString();
    }

    //---------------------------------跳转详情------------------------------------------------
    //订单详情跳转
    public static void ToOrderActivity(Context context, String data, String order_type, int type) {
        // Picks the detail screen by order_type and passes the raw data string under that screen's
        // INTENT_DATA key. An order type with no matching case starts nothing, and a null
        // order_type throws NullPointerException in the string switch.
        Intent intent = new Intent();
        switch (order_type) {
            case Constant.ORDER_TYPE_GUIDEORDER://田管
                intent.setClass(context, GuideOrderDetailActivity.class);
                intent.putExtra(GuideOrderDetailActivity.INTENT_DATA, data);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_SELLPRODUCTORDER://卖农产品订单
                intent.setClass(context, ProductOrderDetailActivity.class);
                intent.putExtra(ProductOrderDetailActivity.INTENT_DATA, data);
                context.startActivity(intent);
                break;
            // This is the only case that forwards the caller's type argument, under
            // BuyProductOrderDetailActivity.INTENT_TYPE.
            case Constant.ORDER_TYPE_BUYINGPRODUCT:
                intent.setClass(context, BuyProductOrderDetailActivity.class);
                intent.putExtra(BuyProductOrderDetailActivity.INTENT_DATA, data);
                intent.putExtra(BuyProductOrderDetailActivity.INTENT_TYPE, type);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_ASKORDER://微问答
                intent.setClass(context, AskOrderDetailActivity.class);
                intent.putExtra(AskOrderDetailActivity.INTENT_DATA, data);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_AGRICULTURALSHOPORDER://农庄商城
                intent.setClass(context, ShopOrderDetailActivity.class);
                intent.putExtra(ShopOrderDetailActivity.INTENT_DATA, data);
                // ShopOrderDetailActivity serves three order types, told apart by INTENT_TYPE: 0
                // for AgriculturalShopOrder, 1 for GeneralAgriculturalOrder and 2 for
                // TryFoodProductOrder.
                intent.putExtra(ShopOrderDetailActivity.INTENT_TYPE, 0);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_STOCKORDER://股权购买订单
                intent.setClass(context, StockOrderDetailActivity.class);
                intent.putExtra(ProductOrderDetailActivity.INTENT_DATA, data);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_GENERALAGRICULTURALORDER://精品农庄
                intent.setClass(context, ShopOrderDetailActivity.class);
                intent.putExtra(ShopOrderDetailActivity.INTENT_DATA, data);
                intent.putExtra(ShopOrderDetailActivity.INTENT_TYPE, 1);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_TRYFOODPRODUCTORDER://尝鲜
                intent.setClass(context, ShopOrderDetailActivity.class);
                intent.putExtra(ShopOrderDetailActivity.INTENT_DATA, data);
                intent.putExtra(ShopOrderDetailActivity.INTENT_TYPE, 2);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_FARMORDER://农事认养
                intent.setClass(context, FarmOrderDetailActivity.class);
                intent.putExtra(FarmOrderDetailActivity.INTENT_DATA, data);
                // FarmOrderDetailActivity serves both farm and planting orders. Here INTENT_TYPE
                // carries the order type string instead of a number.
                intent.putExtra(FarmOrderDetailActivity.INTENT_TYPE, Constant.ORDER_TYPE_FARMORDER);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_PLANTINGORDER://定制种植
                intent.setClass(context, FarmOrderDetailActivity.class);
                intent.putExtra(FarmOrderDetailActivity.INTENT_DATA, data);
                intent.putExtra(FarmOrderDetailActivity.INTENT_TYPE, Constant.ORDER_TYPE_PLANTINGORDER);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_CONTAINERORDER://认领预售
                intent.setClass(context, ContainerOrderDetailActivity.class);
                intent.putExtra(ContainerOrderDetailActivity.INTENT_DATA, data);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_INTEGRATIONSHOPORDER://积分商城
                intent.setClass(context, IntegralShopOrderDetailActivity.class);
                intent.putExtra(IntegralShopOrderDetailActivity.INTENT_DATA, data);
                // The integral shop, homestay and leisure screens each receive a fixed INTENT_TYPE
                // of 0.
                intent.putExtra(IntegralShopOrderDetailActivity.INTENT_TYPE, 0);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_HOMESTAYORDER://农庄住宿
                intent.setClass(context, HomestayOrderDetailActivity.class);
                intent.putExtra(HomestayOrderDetailActivity.INTENT_DATA, data);
                intent.putExtra(HomestayOrderDetailActivity.INTENT_TYPE, 0);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_LEISUREORDER://健康农业农庄
                intent.setClass(context, LeisureOrderDetailActivity.class);
                intent.putExtra(LeisureOrderDetailActivity.INTENT_DATA, data);
                intent.putExtra(LeisureOrderDetailActivity.INTENT_TYPE, 0);
                context.startActivity(intent);
                break;
            case Constant.ORDER_TYPE_RURALLEASEORDER://农村租赁
                // This case matches the value "RentOrder", not the constant's name.
                intent.setClass(context, RuralLeaseOrderDetailActivity.class);
                intent.putExtra(RuralLeaseOrderDetailActivity.INTENT_DATA, data);
                context.startActivity(intent);
                break;
        }

    }

}
