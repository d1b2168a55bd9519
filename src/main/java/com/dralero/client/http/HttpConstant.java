/*
 * Chooses the server address for a farm-services client, holds its request paths, and offers
 * static helpers that turn page numbers, ids and filters into path-and-query strings. getDomain
 * picks the base address: a non-empty "testUrl" property wins, and otherwise the debug or release
 * address is used. getUrl puts that base in front of a relative path. The path constants and every
 * helper return paths relative to the domain, so they need getUrl or the same joining before use.
 * LOGO, the LICENCE entries, SHARE and OFFLINE call getDomain while the class initializes, so
 * their domain is fixed at that moment and needs the application context to exist by then.
 */
package com.dralero.client.http;

import com.dralero.client.BaseApplication;
import com.dralero.client.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Has only static members and keeps no per-instance state. Fields that are not final can be
 * reassigned elsewhere, which would change every later path built from them.
 */
public class HttpConstant {
    /**
     * Looks the address up again on each call. A non-empty "testUrl" from the properties that
     * FileUtils returns wins. Otherwise the application's debug flag picks the plain-http debug
     * address or the https release address. Because the lookup repeats, getUrl follows later
     * changes to the property or flag, unlike the fields computed at class load.
     */
    public static String getDomain() {
        String url;
        // The "" default is what makes the final check work: a missing key and an empty value both
        // fall back to the built-in address. A value of only spaces is not empty and would be used
        // as is.
        String property = FileUtils.getProperties(BaseApplication.getContextObject()).getProperty("testUrl", "");
        if (BaseApplication.getContextObject().isDebugModel) {
            url = "http://203.0.113.10";
        } else {
            url = "https://farm-service.example";
        }
        // A plain equals is enough here, because getProperty with a non-null default never returns
        // null.
        return property.equals("") ? url : property;
    }

    /**
     * Joins the two strings with no separator, so the argument must start with "/", as every path
     * here does. For example, a domain D and ACCOUNT_LOGIN give D followed by
     * /api/v1/account/login.
     */
    public static String getUrl(String url) {
        return getDomain() + url;
    }

    /**
     * Computed once when the class initializes, unlike getUrl, so later changes to testUrl or the
     * debug flag do not reach it. Whatever access first initializes this class runs getDomain, so
     * BaseApplication's context must be available by then.
     */
    public static String LOGO = getDomain() + "/logo.png";                   //logo
    /**
     * The version prefixes are joined at compile time into the final path constants. v1 and v2
     * paths sit side by side, and some endpoints exist under both, such as the login and fare
     * paths.
     */
    public final static String API_VERSION = "/api/v1";
    public final static String API_VERSION2 = "/api/v2";
    public final static String ACCOUNT_EXIST = API_VERSION + "/account/exist";      //判断手机号是否存在
    public final static String ACCOUNT_SMS_CODE = API_VERSION + "/common/sms_code"; //请求验证短信
    public final static String ACCOUNT_REGISTER = API_VERSION + "/account/register";        //用户注册
    public final static String MODIFY_PASSWORD = API_VERSION + "/users/modify_password";     //修改密码与 忘记密码
    /**
     * The trailing slash leaves room for an id or another segment to be appended.
     */
    public final static String BANNERS_CLICK_COUNT = API_VERSION + "/banners/";
    /**
     * Sort codes for getBanners, kept as strings because getBanners takes a String and appends it
     * directly.
     */
    public static String BANNERS_TYPE_INDEX = "2";      //首页
    public static String BANNERS_TYPE_FARM = "3";       //云庄
    public static String BANNERS_TYPE_INTEGRAL = "5";   //积分商城
    public static String BANNERS_TYPE_SHOP = "1";       //农资商城
    public final static String ACCOUNT_LOGIN = API_VERSION + "/account/login";      //用户登录
    /**
     * The same account/login path as ACCOUNT_LOGIN, but under the v2 prefix.
     */
    public final static String FLASH_CHECK_LOGIN = API_VERSION2 + "/account/login";      //用户登录
    public final static String ACCOUNT_LOGOUT = API_VERSION + "/account/logout";    // 用户退出登录
    public final static String MESSAGES = API_VERSION + "/messages/";                //消息中心
    public final static String ACCOUNT_INFO = API_VERSION + "/account/info";   // 请求用户基础信息
    public final static String GENERAL_AGRICULTURALS = API_VERSION + "/general_agriculturals/";                 //常规农资
    public final static String GENERAL_AGRICULTURALS_ORDERS = API_VERSION + "/general_agricultural_orders/";    //常规农资订单
    public final static String INTEGRATION_SHOP_ORDERS = API_VERSION + "/integration_shop_orders/";             //已换商品查询
    public final static String ACCOUNT_LOGS = API_VERSION + "/account_logs/";   //交易流水
    public final static String VERIFY = API_VERSION + "/users/verify";
    public final static String BASE_INFO = API_VERSION + "/users/base_info";  //修改用户信息
    public final static String ENCODE_ID = API_VERSION + "/users/encode_id";  //邀请码enode_id
    public final static String AVATAR = API_VERSION + "/users/avatar";  //修改用户头像
    public final static String PRODUCTSNAME_LIST = API_VERSION + "/products/name_list";  //产品名称列表
    public static String AREA_LISTS = API_VERSION + "/area_lists";  //农场地区选择
    public static String AREA_LISTS_PROVINCES = API_VERSION + "/area_lists/provinces";  //农场省
    /**
     * Ends with the query key, so the province id goes straight after "=". For example, appending
     * "12" gives /api/v1/area_lists/cities?province_id=12. The next constant works the same way
     * with a city id.
     */
    public static String AREA_LISTS_CITIES = API_VERSION + "/area_lists/cities?province_id=";
    public static String AREA_LISTS_COUNTRIES = API_VERSION + "/area_lists/countries?city_id=";
    public final static String PRODUCTS = API_VERSION + "/products"; //出售 购买农产品
    public final static String PRODUCTSCHART_DATA = API_VERSION + "/products/chart_data"; //行情
    public final static String BUYING_PRODUCT_ORDERS = API_VERSION + "/buying_product_orders/";  //购买订单
    public final static String CANCEL_REASON_RECORDS = API_VERSION + "/cancel_reason_records";
    public final static String RESET_PAYPASS = API_VERSION + "/users/reset_paypass";
    public final static String MODIFY_PAYPASS = API_VERSION + "/users/modify_paypass";
    public final static String LOGISTICS = API_VERSION + "/logistics/";
    public final static String ASK_ORDERS = API_VERSION + "/ask_orders/";
    public final static String WULIU_DETAIL = API_VERSION + "/wuliu_detail/";
    public final static String STOCKS = API_VERSION + "/stocks/";  //库存
    public final static String STOCK_ORDERS = API_VERSION + "/stock_orders/";  //入股订单
    public final static String STOCKS_FARM_LIST = API_VERSION + "/stocks/farm_list";  //种类列表
    public final static String STOCKS_BREED_LIST = API_VERSION + "/stocks/breed_list";  //品种列表
    /**
     * These are full addresses, not relative paths, because they already contain getDomain.
     * Passing them through getUrl again would put the domain in twice.
     */
    public static String LICENCE1 = getDomain() + "/licences/licence1";
    public static String LICENCE2 = getDomain() + "/licences/licence2";
    public static String LICENCE3 = getDomain() + "/licences/licence3";
    public static String LICENCE4 = getDomain() + "/licences/licence4";
    public static String LICENCE5 = getDomain() + "/licences/licence5";
    public static String LICENCE6 = getDomain() + "/licences/licence6";
    public static String SHARE = getDomain() + "/licences/share";
    public final static String QUESTION_LISTS = API_VERSION + "/question_lists/";   //   平台规则
    public final static String TRY_FOODS = API_VERSION + "/try_food_products/";
    public final static String HOT_PROMOTIONS = API_VERSION + "/hot_promotions/";
    public final static String BANK_CARDS = API_VERSION + "/bank_cards";     //银行卡列表
    public static String SUGGESTIONS = API_VERSION + "/suggestions";      //意建与反馈
    public final static String ADDRESSES_OPERATING = API_VERSION + "/addresses";
    public final static String ADDRESSES_DEFAULT = API_VERSION + "/addresses/default";
    public static String BANKS = API_VERSION + "/banks";      //所有可选择的银行
    public static String BANK_BRANCHES = API_VERSION + "/bank_branches";     //银行支行列表
    public static String RED_ENVELOPES = API_VERSION + "/red_envelopes";    //新人红包
    public static String INTEGRATION_SHOPS = API_VERSION + "/integration_shops/";    //积分商城商品
    public final static String INDEX_ALL = API_VERSION + "/farms/index_all";   //云庄首页全部
    /**
     * Already carries its own query, so any extra parameters must be joined with "&", not "?".
     */
    public final static String BOUTIQUE = API_VERSION + "/farms/boutique?hide_params=1";   //精品农场
    /**
     * Plain type values, not paths, so they carry no version prefix.
     */
    public final static String FARMSTYPE_CUSTOM = "custom";
    public final static String FARMSTYPE_HOSTING = "hosting";
    public final static String FARMSTYPE_SELF_MANAGEMENT = "self_management";
    public final static String RURALLEASE_ORDERS = API_VERSION + "/rent_orders/";    //租赁订单
    public static String LEISURES = API_VERSION + "/leisures/";         //休闲管理休闲项目
    public static String LEISURES_MERCHANT = API_VERSION + "/leisure_containers/";         //休闲管理商家
    public static String LEISURE_SORTS = API_VERSION + "/leisure_sorts";         //休闲管理商家种类
    public static String NATURALS = API_VERSION + "/naturals/";    //自然体验
    public static String RENTS = API_VERSION + "/rents/";    //农地租赁
    public static String RENT_CONTRACTS = API_VERSION + "/rent_contracts/";    //租赁合同
    /**
     * Two queries on the same path that differ only in sort=rent or sort=sell.
     */
    public static String RENT_TYPES_RENT = API_VERSION + "/rent_types?sort=rent";    //租赁种类
    public static String RENT_TYPES_SELL = API_VERSION + "/rent_types?sort=sell";    //租赁种类
    public static String AGRICULTURAL_SHOPS = API_VERSION + "/agricultural_shops/";    //商城农资
    public static String AGRICULTURAL_SHOP_ORDERS = API_VERSION + "/agricultural_shop_orders/";    //商城农资订单
    public final static String COMMENTS_COUNT = API_VERSION + "/comments/count";  //评价
    public final static String RECHARGE = API_VERSION + "/recharge";  //充值
    public final static String ALLINPAY_SMS_CODE = API_VERSION + "/bank_cards/allinpay_sms_code";          //快捷支付获取验证码
    public final static String RESEND_ALLINPAY_SMS_CODE = API_VERSION + "/bank_cards/resend_allinpay_sms_code";//快捷支付重新获取验证码
    public final static String ALLINPAY_PAY_APPLY = API_VERSION + "/recharge/allinpay_pay_apply";       //快捷支付充值
    public final static String ALLINPAY_RESEND_PAY_SMS = API_VERSION + "/recharge/allinpay_resend_pay_sms";   //快捷支付重新获取验证码
    public final static String ORDERS_ALLINPAY_PAY_APPLY = API_VERSION + "/orders/allinpay_pay_apply";       //快捷支付订单支付
    public final static String ORDERS_ALLINPAY_RESEND_PAY_SMS = API_VERSION + "/orders/allinpay_resend_pay_sms";   //快捷支付重新获取验证码
    public final static String HOMESTAY_ORDERS = API_VERSION + "/homestay_orders/";  //微宿订单
    public final static String GUIDE_ORDERS = API_VERSION + "/guide_orders/";  //导游订单
    public final static String DETAIL_FARMS = API_VERSION + "/farms/";
    /**
     * The same farms path as DETAIL_FARMS under the v2 prefix; the trailing slash expects an id
     * next.
     */
    public final static String DETAIL_SHAREFARMS = API_VERSION2 + "/farms/";
    public final static String DETAIL_HOMESTAYS = API_VERSION + "/homestays/";
    public final static String DETAIL_FARMS_ORDERS = API_VERSION + "/farm_orders/";
    /**
     * The v2 farm_orders path, next to the v1 DETAIL_FARMS_ORDERS.
     */
    public final static String FARMS_ORDERS = API_VERSION2 + "/farm_orders/";
    public final static String CONTAINERORDER = API_VERSION + "/container_orders/";
    public final static String TRY_OUT_LOGS = API_VERSION + "/try_out_logs";
    public final static String APP_UPDATE_INFO = API_VERSION + "/common/app_update_info";
    public final static String COMMENTS_PLANTING = API_VERSION + "/comments/planting/";  //种植产品规格信息
    public final static String COMMENTS_HOSTING = API_VERSION + "/comments/hosting";
    public final static String PLANTING_ORDERS = API_VERSION + "/planting_orders/"; //种植订单
    public final static String CUSTOMIZED_PLANTINGS = API_VERSION + "/customized_plantings/"; //定制种植
    public final static String DAILY_FOODS = API_VERSION + "/daily_foods"; //高端全蔬宴
    public final static String FARM_TRANSFERS = API_VERSION + "/farm_transfers/";                          //农场转让
    public final static String COUPON_NUM = API_VERSION + "/tickets/enable_count";                          //优惠券数量
    public static String TASK_ORDER = API_VERSION + "/task_order";        //滑动抢单
    public static String TASKS = API_VERSION + "/tasks";        //服务任务
    public final static String TRY_FOODS_ORDERS = API_VERSION + "/try_food_product_orders/";               //试吃产品订单
    public final static String SELL_PRODUCT_ORDERS = API_VERSION + "/sell_product_orders/";               //产品订单
    public final static String LEISURE_ORDERS = API_VERSION + "/leisure_orders/";   //休闲旅游订单
    public final static String PAY_ENABLE_STATUS = API_VERSION + "/common/pay_enable_status";
    public final static String USER_GRADE = API_VERSION + "/common/user_grade";                             //用户等级
    public final static String ORDERS_COUNT = API_VERSION2 + "/orders/count";                             //订单数量
    public final static String SHOPPING_CARTS = API_VERSION + "/shopping_carts";
    public final static String GET_FARE = API_VERSION + "/common/get_fare";                                 //运费
    /**
     * The same common/get_fare path as GET_FARE, under v2.
     */
    public final static String GET_FARE_NEW = API_VERSION2 + "/common/get_fare";                                 //运费
    public final static String GET_FARE_RELIEF_RULE = API_VERSION + "/common/get_fare_relief_rule";         //运费减免规则
    public final static String GET_FIRE_RELIEF = API_VERSION + "/common/get_fare_relief";                   //运费减免
    public final static String SHOPPING_CARTS_CHECK = API_VERSION + "/shopping_carts/check";
    public final static String SHOPPING_CARTS_COUNT = API_VERSION + "/shopping_carts/count";
    public final static String SHOPPING_CARTS_DESTROY_INVALID = API_VERSION + "/shopping_carts/destroy_invalid";
    public final static String SHOPPING_CARTS_DESTROY_ITEMS = API_VERSION + "/shopping_carts/destroy_items";
    public final static String SHOPPING_CARTS_GENERATE_ORDER = API_VERSION + "/shopping_carts/generate_order";   //购物车生成订单
    /**
     * The only final field built from getDomain, so it is fixed at class initialization and cannot
     * be reassigned. Like LOGO, it is already a full address.
     */
    public final static String OFFLINE = getDomain() + "/recharges/offline";                   //线下充值
    public final static String ORDERS_PAY = API_VERSION + "/orders/pay";                   //支付
    public final static String MYCREATE_SELL = API_VERSION + "/products/create_sell";  //发布农产品出售
    public final static String MYCREATE_BUY = API_VERSION + "/products/create_buying";  //发布农产品求购
    public final static String NICKNAME = API_VERSION + "/users/nickname"; //修改用户昵称
    public final static String FARMS_SIGHTSEEING = API_VERSION + "/farms/sightseeing";
    public final static String COLLECT = API_VERSION + "/users/collect";     //我的收藏收藏
    public final static String UNCOLLECT = API_VERSION + "/users/uncollect";   //我的收藏取消收藏
    public final static String UNACCALIMED_NUM = API_VERSION + "/incomes/unaccalimed_num";     //未结算收益数量
    public final static String BANK_CARD_CERTIFICATION = API_VERSION + "/account/bank_card_certification";     //银行卡认证
    public final static String ID_CARD_CERTIFICATION = API_VERSION + "/account/id_card_certification";     //实名认证
    public final static String SERVICE_TEL = API_VERSION + "/common/service_tel";     //平台服务热线
    public final static String LOGISTIC_INFO = API_VERSION + "/common/logistic_info";     //物流信息
    public final static String FAMILY_INFO = API_VERSION + "/users/family_info";     //我的家庭信息
    public final static String WITHDRAW_FEES_RATE = API_VERSION + "/common/withdraw_fees_rate";     //提现手续费
    public final static String WITHDRAW = API_VERSION + "/withdraw";     //提现
    public final static String CAR_RENT = API_VERSION + "/common/car_rent";     //租车
    public final static String BALANCE = API_VERSION + "/users/balance";     //用户余额
    public final static String FLASH_CHECK_MOBILE_QUERY = API_VERSION2 + "/flash_check/mobile_query";      //天下信获取手机信息
    public final static String FLASH_CHECK_MOBILE_VALIDATE = API_VERSION2 + "/flash_check/mobile_validate";  //天下信验证手机号跟实名认证号码
    public final static String FLASH_CHECK_REGISTER = API_VERSION2 + "/account/register";  //一键注册

    /**
     * Builds a paged query where index is the page number and pageCount the page size. For
     * example, (2, 10) gives /api/v1/hot_promotions?page=2&per=10.
     */
    public static String getGeneralList(int index, int pageCount) {   //常规农资列表
        return "/api/v1/hot_promotions?page=" + index + "&per=" + pageCount;
    }

    public static String getTryFoodsList(int index, int pageCount) {   //试吃体验列表
        return "/api/v1/try_foods?page=" + index + "&per=" + pageCount;
    }

    /**
     * type is sent as sort, so (1, 1, 20) gives /api/v1/messages?sort=1&page=1&per=20.
     */
    public static String getMessages(int type, int index, int pageCount) {   //消息列表
        return "/api/v1/messages?sort=" + type + "&page=" + index + "&per=" + pageCount;
    }

    /**
     * Sends only page and type, with no per parameter; type is appended exactly as given.
     */
    public static String getAccountLogs(int index, String type) {   //交易流水
        return "/api/v1/account_logs?page=" + index + "&type=" + type;
    }

    public static String getFriends(int index, int pageCount) {   //邀请好友
        return "/api/v1/friends?page=" + index + "&per=" + pageCount;
    }

    /**
     * id becomes a path segment in front of from_friends, then page and per follow.
     */
    public static String getFromFriends(String id, int index, int pageCount) {   //邀请好友
        return "/api/v1/friends/" + id + "/from_friends?page=" + index + "&per=" + pageCount;
    }

    /**
     * Builds the points-history query for a time window chosen by type. 0 is the current month, 1
     * is the last three months up to now, and any other value is the last year up to now. An id of
     * 0 leaves type_id out; any other id is sent as type_id.
     */
    public static String getIntegrations(int index, int pageCount, int id, int type) {   //积分

        // Every bound uses this pattern except the month start, which has its own. The space
        // between date and time goes into the query unchanged.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Starts at the current instant in the default time zone and locale; each branch then
        // moves this one calendar.
        Calendar cal = Calendar.getInstance();//使用日历类  

        String startTime;
        String endTime;
        if (type == 0) {                        //本月
            // Moves to day 1; the start is the 1st at 00:00:00 and the end keeps the current time
            // of day. For example, a call at 10:30:00 on the 15th of a 30-day month gives a start
            // of the 1st at 00:00:00 and an end of the 30th at 10:30:00.
            cal.set(Calendar.DATE, 1);// 设置为1号,当前日期既为本月第一天  

            // Digits and colons are not pattern letters in SimpleDateFormat, so "00:00:00" is
            // copied literally and only the date part comes from the calendar.
            startTime = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(cal.getTime());

            // getActualMaximum follows the month and leap year, giving 28 to 31. Setting it only
            // after the start is formatted matters, because the start must read the calendar at
            // day 1.
            int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取当前月最后一天  
            cal.set(Calendar.DAY_OF_MONTH, lastDay);
            endTime = simpleDateFormat.format(cal.getTime());

        } else if (type == 1) {                  //前3月

            // Calendar.add clamps the day when the target month is shorter. For example, a call on
            // the 31st, where the month three back has 30 days, starts on that month's 30th at the
            // current time of day.
            cal.add(Calendar.MONTH, -3);//3个月前  
            startTime = simpleDateFormat.format(cal.getTime());

            // Resets to now because the calendar was moved back; without this, the end would equal
            // the start.
            cal.setTime(new Date());
            endTime = simpleDateFormat.format(cal.getTime());

        } else {                                //最近一年

            // The same approach over one year. A call on a leap day lands on the last day of
            // February a year earlier, through the same clamping.
            cal.add(Calendar.YEAR, -1);//1年前  
            startTime = simpleDateFormat.format(cal.getTime());

            // The same reset as the three-month branch, so the end is the moment of the call.
            cal.setTime(new Date());
            endTime = simpleDateFormat.format(cal.getTime());
        }
        // An id of 0 leaves type_id out; otherwise the query matches the one below.
        if (id == 0) {
            return "/api/v1/integrations?start_time=" + startTime + "&end_time=" + endTime + "&page=" + index + "&per=" +
                    pageCount;
        }

        // type_id comes first. For example, id 3 with page 1 and per 10 gives
        // ?type_id=3&start_time=...&end_time=...&page=1&per=10.
        return "/api/v1/integrations?type_id=" + id + "&start_time=" + startTime + "&end_time=" + endTime + "&page=" + index
                + "&per=" + pageCount;
    }

    /**
     * Paged query on the integration_shop_orders path, written out here rather than taken from
     * INTEGRATION_SHOP_ORDERS, so it has no trailing slash.
     */
    public static String getIntegralRecords(int index, int pageCount) {
        return "/api/v1/integration_shop_orders?page=" + index + "&per=" + pageCount;
    }

    public static String getIntegralShopList(int index, int pageCount) {
        return "/api/v1/integration_shops?page=" + index + "&per=" + pageCount;
    }

    /**
     * Takes no paging parameters, unlike the other integration_shops helper.
     */
    public static String getIntegralShopIndexList() {
        return "/api/v1/integration_shops/recommend";
    }

    /**
     * Reuses BANK_CARDS, which has no query yet, so "?" starts it here; getAddress does the same
     * with ADDRESSES_OPERATING.
     */
    public static String getBankCards(int index, int pageCount) {     //银行卡列表
        return BANK_CARDS + "?page=" + index + "&per=" + pageCount;
    }

    public static String getAddress(int index, int pageCount) {     //收货地址列表
        return ADDRESSES_OPERATING + "?page=" + index + "&per=" + pageCount;
    }

    /**
     * Pairs with the BANNERS_TYPE_ fields, whose string codes go straight in as sort.
     */
    public static String getBanners(String type) {     //轮播图
        return "/api/v1/banners?sort=" + type;
    }

    /**
     * num is a path segment after orders/, followed by sort and paging. For example, ("A1", 0, 1,
     * 10) gives /api/v1/orders/A1?sort=0&page=1&per=10.
     */
    public static String getOrder(String num, int sort, int page, int per) {       //订单
        return "/api/v1/orders/" + num + "?sort=" + sort + "&page=" + page + "&per=" + per;
    }

    public static String getPlantingOrdersReceived(String num) {       //种植产品交易
        return "/api/v1/planting_orders/" + num + "/received";
    }

    public static String getPlantingOrdersComments(String num) {       //发表评论
        return "/api/v1/planting_orders/" + num + "/comments";
    }

    public static String getMyComments(int sort, int index, int pageCount) {  //我的评论   发表评论
        return "/api/v1/comments/self?sort=" + sort + "&page=" + index + "&per=" + pageCount;
    }

    public static String getFarmTask(String farmId, int index, int pageCount) {  //农场任务
        return "/api/v1/farms/" + farmId + "/tasks?page=" + index + "&per=" + pageCount;
    }

    public static String getFarmRecord(String farmId, int index, int pageCount) {  //农场记载
        // Uses the v2 prefix, while getFarmTask and getFarmProduct use v1 for the same farm id.
        return "/api/v2/farms/" + farmId + "/farm_orders?page=" + index + "&per=" + pageCount;
    }

    public static String getFarmCommission(String farmId) {  //分红
        return "/api/v2/farms/" + farmId + "/commission";
    }

    public static String getFarmOrdersCommission(String farmId) {  //分红
        return "/api/v2/farm_orders/" + farmId + "/commission";
    }

    public static String getFarmProduct(String farmId, int index, int pageCount) {  //农场产品
        return "/api/v1/farms/" + farmId + "/products?page=" + index + "&per=" + pageCount;
    }

    public static String getFarCmomments(String farmId, int index, int pageCount) {  //农场评论
        return "/api/v1/farms/" + farmId + "/comments?page=" + index + "&per=" + pageCount;
    }

    public static String getMyFarmHosting(int index, int pageCount) {  //我的托管农场列表
        // sort is fixed at 1 here and at 0 in getMyFarmSelf; otherwise the two queries are the
        // same.
        return "/api/v1/farm_orders?sort=1" + "&page=" + index + "&per=" + pageCount;
    }

    public static String getMyFarmSelf(int index, int pageCount) {  //我的自主管理农场列表
        return "/api/v1/farm_orders?sort=0" + "&page=" + index + "&per=" + pageCount;
    }

    public static String getMyFarmCustom(int index, int pageCount) {  //我的定制种植农场列表
        return "/api/v1/planting_orders?" + "page=" + index + "&per=" + pageCount;
    }

    public static String getUserSell(int index, int pageCount) {  //我发送出售的产品
        return "/api/v1/products/user_sell?" + "page=" + index + "&per=" + pageCount;
    }

    public static String getUserBuying(int index, int pageCount) {  //我发送出购买的产品
        return "/api/v1/products/user_buying?" + "page=" + index + "&per=" + pageCount;
    }

    /**
     * A v2 path for farms; the customized-planting version below stays on v1.
     */
    public static String farmInvest(String id) {     //农场入股
        return "/api/v2/farms/" + id + "/invest";
    }

    public static String customInvest(String id) {     //定制农场入股
        return "/api/v1/customized_plantings/" + id + "/invest";
    }

    public static String customComments(String id, int page, int per) {     //定制农场评论
        return "/api/v1/customized_plantings/" + id + "/comments?page=" + page + "&per=" + per;
    }


    /**
     * Adds paging to a query that already carries hide_params=1, as BOUTIQUE does.
     */
    public static String getHostingFarms(int page, int per) {
        return "/api/v1/farms/index_hosting?hide_params=1&page=" + page + "&per=" + per;
    }

    public static String getSelfFarms(int page, int per) {
        return "/api/v1/farms/index_self_management?page=" + page + "&per=" + per;
    }

    public static String getHomestays(int index, int pageCount) {   //微宿
        return "/api/v1/homestays?page=" + index + "&per=" + pageCount;
    }

    public static String getCustomizedPlantings(int index, int pageCount) {   //定制种植列表
        return "/api/v1/customized_plantings?page=" + index + "&per=" + pageCount;
    }

    public static String getAgriculturalShops(int index, int pageCount) {   //农资商城
        return "/api/v1/agricultural_shops?page=" + index + "&per=" + pageCount;
    }

    /**
     * The argument is sent as count, not as a page number, and no per parameter is added.
     */
    public static String getTasksRecently(int index) {   // 首页发布的任务 带判断用户是否参加
        return "/api/v1/tasks/recently?count=" + index;
    }

    public static String getBonus(int index, int pageCount) {   //  领取的服务任务
        return "/api/v1/tasks/bonus?page=" + index + "&per=" + pageCount;
    }

    public static String getParticipate(int index, int pageCount) {   // 参与的服务任务
        return "/api/v1/tasks/participate?page=" + index + "&per=" + pageCount;
    }

    public static String getPromotion(int index, int pageCount) {   //发布服务任务
        return "/api/v1/tasks/promotion?page=" + index + "&per=" + pageCount;
    }

    public static String getTechnique(int index, int pageCount) {   //参与服务任务
        return "/api/v1/tasks/technique?page=" + index + "&per=" + pageCount;
    }

    public static String getPublishedTask(int index, int pageCount) {   //已发布服务任务
        return "/api/v1/tasks/published?page=" + index + "&per=" + pageCount;
    }

    public static String getRecievedTask(int index, int pageCount) {   //已领取服务任务
        return "/api/v1/tasks/recieved?page=" + index + "&per=" + pageCount;
    }

    /**
     * status goes out as type, not as sort as in most other list helpers.
     */
    public static String getCoupon(int status, int index, int pageCount) {   //我的优惠券列表
        return "/api/v1/tickets?type=" + status + "&page=" + index + "&per=" + pageCount;
    }


    public static String getIncomes(int index, int pageCount) {   //全部收益
        return "/api/v1/incomes?page=" + index + "&per=" + pageCount;
    }

    public static String getIncomesUnaccalimed(int index, int pageCount) {   //未结算收益
        return "/api/v1/incomes/unaccalimed?page=" + index + "&per=" + pageCount;
    }

    public static String getIncomesReceive(String id) {     //收货
        return "/api/v1/incomes/" + id + "/receive";
    }

    public static String getStocks(int index, int pageCount) {   //我的库存
        return "/api/v1/stocks?page=" + index + "&per=" + pageCount;
    }

    /**
     * id sits between stocks/ and stock_logs, and paging follows.
     */
    public static String getStocksLog(String id, int index, int pageCount) {   //库存日志列表
        return "/api/v1/stocks/" + id + "/stock_logs?page=" + index + "&per=" + pageCount;
    }

    public static String stockOrders(int status, int index, int pageCount) {   //入股订单
        return "/api/v1/stock_orders?sort=" + status + "&page=" + index + "&per=" + pageCount;
    }

    /**
     * status is sent as sort; stockOrders and askOreders build the same query on their own paths.
     */
    public static String guideOrders(int status, int index, int pageCount) {   //导游订单
        return "/api/v1/guide_orders?sort=" + status + "&page=" + index + "&per=" + pageCount;
    }

    /**
     * id is a path segment and status goes out as sort; buyingProductOrders builds the same shape
     * under buying_product_orders.
     */
    public static String sellProductOrders(String id, int status, int index, int pageCount) {   //农产品出售订单
        return "/api/v1/sell_product_orders/" + id + "?sort=" + status + "&page=" + index + "&per=" + pageCount;
    }

    public static String askOreders(int status, int index, int pageCount) {   //农产品出售订单
        return "/api/v1/ask_orders?sort=" + status + "&page=" + index + "&per=" + pageCount;
    }

    public static String buyingProductOrders(String id, int status, int index, int pageCount) {   //产品购买订单
        return "/api/v1/buying_product_orders/" + id + "?sort=" + status + "&page=" + index + "&per=" + pageCount;
    }

    /**
     * A paged v2 order search in which status becomes sort and text becomes search_text.
     */
    public static String getOrders(int status, int index, int pageCount, String text) {   //新增我的订单
        // A null text is sent as an empty search_text, not the word "null" that concatenation
        // would produce, so the key is always present.
        return "/api/v2/orders?sort=" + status + "&page=" + index + "&per=" + pageCount + "&search_text=" + (text == null ? "" : text);
    }

    public static String getProductSellIndex(int index, int pageCount) {   //购买农产品首页
        return "/api/v1/products/sell_index?page=" + index + "&per=" + pageCount;
    }

    public static String getProductsBuyIndex(int index, int pageCount) {   //售卖农产品首页
        return "/api/v1/products/buying_index?page=" + index + "&per=" + pageCount;
    }

    public static String getFarm_Transfers(int index, int pageCount) {   //农场转让首页
        return "/api/v1/farm_transfers?page=" + index + "&per=" + pageCount;
    }

    public static String getFarmSightseeing(int type, int index, int pageCount) {   //农场观光
        return "/api/v1/farms/sightseeing?type=" + type + "&page=" + index + "&per=" + pageCount;
    }

    public static String getNaturalsPictures(String id, int index, int pageCount) {   //自然体验农场图片列表（即评论列表）
        // Builds on NATURALS, whose trailing slash separates it from id. For example, id 7 gives
        // /api/v1/naturals/7/pictures?page=...
        return NATURALS + id + "/pictures?page=" + index + "&per=" + pageCount;
    }

    /**
     * LEISURES ends with "/", so the result has "/?" before the query. For example, (1, 10) gives
     * /api/v1/leisures/?page=1&per=10.
     */
    public static String getLeisureList(int index, int pageSize) {   //休闲管理列表
        return LEISURES + "?page=" + index + "&per=" + pageSize;
    }

    /**
     * sort comes last here, after page and per.
     */
    public static String getLeisureMerchantList(int index, int pageSize, int sort) {   //休闲管理列表
        return LEISURES_MERCHANT + "?page=" + index + "&per=" + pageSize + "&sort=" + sort;
    }

    public static String getLeisurePictures(String id, int index, int pageCount) {   //休闲体验农场图片列表（即评论列表））
        return NATURALS + id + "/pictures?page=" + index + "&per=" + pageCount;
    }

    /**
     * Built from API_VERSION directly rather than from a stored constant.
     */
    public static String leisurePicturesCollect(String id) {   //休闲管理收藏
        return API_VERSION + "/leisure_comments/" + id + "/collect";
    }

    /**
     * Starts from RENTS with paging, then appends, in a fixed order, each filter whose argument is
     * not null. An empty string still adds its key with no value. The search pair is added only
     * when both field and value are present, so either one alone is dropped.
     */
    public static String getRuralleaseList(int pageIndex, int pageSize,
                                           String rentTypeId, String provinc_id, String cityId,
                                           String countryId, String townId, String decadeMin,
                                           String decadeMax, String sortType, String name, String amountSortType,
                                           String searchField, String searchValue) {   //农地租赁  租金排行，面积排行

        // RENTS ends with "/", so before any filter the base reads like
        // /api/v1/rents/?page=1&per=20.
        String m = RENTS + "?page=" + pageIndex + "&per=" + pageSize;
        // Each check tests only for null, so passing null is the way to leave a filter out.
        if (rentTypeId != null)
            m = m + "&rent_type_id=" + rentTypeId;
        if (provinc_id != null)
            m = m + "&provinc_id=" + provinc_id;
        if (cityId != null)
            m = m + "&city_id=" + cityId;
        if (countryId != null)
            m = m + "&country_id=" + countryId;
        if (townId != null)
            m = m + "&town_id=" + townId;
        if (decadeMin != null)
            m = m + "&decade_min=" + decadeMin;
        if (decadeMax != null)
            m = m + "&decade_max=" + decadeMax;
        if (sortType != null)
            m = m + "&sort_type=" + sortType;
        if (name != null)
            m = m + "&name=" + name;
        if (amountSortType != null)
            m = m + "&amount_sort_type=" + amountSortType;
        // For example, searchField "name" with a null searchValue adds nothing, while ("name",
        // "x") adds &search_field=name&search_value=x.
        if (searchField != null && searchValue != null)
            m = m + "&search_field=" + searchField + "&search_value=" + searchValue;
        // With only cityId "5" set, page 1 and per 20, the result is
        // /api/v1/rents/?page=1&per=20&city_id=5.
        return m;
    }
    /**
     * Paged query on RENT_CONTRACTS, which ends with "/", so the result contains "/?".
     */
    public static String getMyRuralleaseLise(int index, int pageCount) {   //我的租赁合同
        return RENT_CONTRACTS + "?page=" + index + "&per=" + pageCount;
    }
}
