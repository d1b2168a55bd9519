/*
 * Serializable model for one rural rent or sale listing, with raw server fields and getters that
 * turn them into display text. The code fields map to Chinese labels, and any unlisted code
 * becomes 其他. Money, area and year values go through StringUtil, DecimalUtil and TimeUtils before
 * display. The class nests instances of itself (extra_info, rent), and the whole object is passed
 * as an Intent extra. Because of that, every nested field type must also be Serializable.
 */
package com.dralero.client.rurallease;

import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.bean.FarmVideoBean;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.filtrate.FiltrateMenuContentBean;

import java.io.Serializable;
import java.util.List;

/**
 * 田园租售bean
 */
public class RuralLeaseBean implements Serializable {

    public String created_at;
    /**
     * The list screen reads the rent or sale type from this nested instance.
     */
    public RuralLeaseBean extra_info;
    /**
     * 租售详情，与 extra_info 同类型（extra_info.rent.getXxx()）
     */
    public RuralLeaseBean rent;
    public String name;
    public String info;
    public List<String> banners;
    public List<String> contracts;
    public String id;

    public int status;
    /**
     * rent 出租 sell 出售
     */
    private String sort_type;
    public String city_id;
    public String country_id;
    public List<FarmVideoBean> videos;
    public String cover;
    public String desc;
    public String end_date;
    private String apartment;
    private int apartment_type;

    /**
     * Any code that compares the result with "rent" treats a missing value as a sale.
     */
    public String getSort_type() {
        return sort_type == null ? "sell" : sort_type;
    }

    public FarmBean.Position position;

    /**
     * 房屋归属 0商品房 1公房 2经适房 3其它
     */
    private int ownership;

    /**
     * 是否包含电梯 0 有 1 无
     */
    private int elevator;
    /**
     * 房屋用途 0普通住宅 1商业类 2别墅 3四合院 4其他
     */
    private int usage;
    /**
     * 房屋年代
     */
    private String decade;
    /**
     * 装修情况 0精装 1简装 2毛坯 3其他
     */
    private int decoration;
    /**
     * 面向 0朝南 1朝北 2朝西
     */
    private int forward;
    /**
     * 采暖 0集中供暖 1壁挂炉 2其他
     */
    private int warm;
    /**
     * 暖气设施 0有 1无
     */
    private int warm_device;
    /**
     * 供气 0有 1无
     */
    private int gas;
    /**
     * 供电 0有 1无
     */
    private int electricity;
    /**
     * 供水 0有 1无
     */
    private int water_supply;
    /**
     * 排水 0有 1无 2其他
     */
    private int drain;
    /**
     * 宽带 0有 1无
     */
    private int network;
    /**
     * 物业管理 0有 1无
     */
    private int security;
    /**
     * 楼层
     */
    private String floor;
    /**
     * 面积
     */
    private String area;
    /**
     * Raw amount string, shown only through getAmount.
     */
    private String amount;
    private FiltrateMenuContentBean rent_type;

    /**
     * Returns an empty string when no rent type was supplied, so callers can show the result
     * without checking for null.
     */
    public String getRentType() {
        if (rent_type == null) {
            return "";
        }
        return rent_type.getName();
    }

    /**
     * Codes 3 and 4 have their own labels, although the field comment does not list them. Any
     * other value, such as 5 or -1, gives 其他.
     */
    public String getForward() {
        if (forward == 0) {
            return "朝南";
        } else if (forward == 1) {
            return "朝北";
        } else if (forward == 2) {
            return "朝西";
        } else if (forward == 3) {
            return "朝东";
        } else if (forward == 4) {
            return "南北";
        }
        return "其他";
    }

    /**
     * Code 3 and any unknown code both return 其他, so the two cases look the same on screen.
     */
    public String getDecoration() {
        if (decoration == 0) {
            return "精装";
        } else if (decoration == 1) {
            return "简装";
        } else if (decoration == 2) {
            return "毛坯";
        }
        return "其他";
    }

    public String getElevator() {
        if (elevator == 0) {
            return "有";
        } else if (elevator == 1) {
            return "无";
        }
        return "其他";
    }

    /**
     * Returned as stored, so the result may be null, unlike getApartment.
     */
    public String getDecade() {
        return decade;
    }

    /**
     * Code 4 and unknown codes both return 其他.
     */
    public String getUsage() {
        if (usage == 0) {
            return "普通住宅";
        } else if (usage == 1) {
            return "商业类";
        } else if (usage == 2) {
            return "别墅";
        } else if (usage == 3) {
            return "四合院";
        } else if (usage == 4) {
            return "其他";
        }
        return "其他";
    }

    /**
     * Code 3 and any unknown code both return 其他.
     */
    public String getOwnership() {
        if (ownership == 0) {
            return "商品房";
        } else if (ownership == 1) {
            return "公房";
        } else if (ownership == 2) {
            return "经适房";
        } else if (ownership == 3) {
            return "其他";
        }
        return "其他";
    }

    /**
     * Like the other yes/no getters here, 0 means 有, 1 means 无, and any other code gives 其他.
     */
    public String getWater_supply() {
        if (water_supply == 0) {
            return "有";
        } else if (water_supply == 1) {
            return "无";
        }
        return "其他";
    }

    public String getDrain() {
        if (drain == 0) {
            return "有";
        } else if (drain == 1) {
            return "无";
        }
        return "其他";
    }

    /**
     * Code 2 and unknown codes both return 其他.
     */
    public String getWarm() {
        if (warm == 0) {
            return "集中供暖";
        } else if (warm == 1) {
            return "壁挂炉";
        } else if (warm == 2) {
            return "其他";
        }
        return "其他";
    }

    public String getGas() {
        if (gas == 0) {
            return "有";
        } else if (gas == 1) {
            return "无";
        }
        return "其他";
    }

    public String getElectricity() {
        if (electricity == 0) {
            return "有";
        } else if (electricity == 1) {
            return "无";
        }
        return "其他";
    }

    public String getNetwork() {
        if (network == 0) {
            return "有";
        } else if (network == 1) {
            return "无";
        }
        return "其他";
    }

    public String getSecurity() {
        if (security == 0) {
            return "有";
        } else if (security == 1) {
            return "无";
        }
        return "其他";
    }

    /**
     * apartment_type has no field comment. Here 0 means 期房, 1 means 现房, and anything else gives
     * 其他.
     */
    public String getApartment_type() {
        if (apartment_type == 0) {
            return "期房";
        } else if (apartment_type == 1) {
            return "现房";
        }
        return "其他";
    }

    /**
     * A null apartment becomes an empty string.
     */
    public String getApartment() {
        return apartment == null ? "" : apartment;
    }

    /**
     * Returned as stored, so the result may be null.
     */
    public String getFloor() {
        return floor;
    }

    public String getWarm_device() {
        if (warm_device == 0) {
            return "有";
        } else if (warm_device == 1) {
            return "无";
        }
        return "其他";
    }

    /**
     * Used for the rent price in the list screen.
     */
    public String getAmount() {
        return StringUtil.formatTo(amount);
    }

    private String total_amount;


    /**
     * Divides by 10000 before formatting to give the total in units of ten thousand. For example,
     * "250000" becomes a quotient of 25, which is then passed to formatToNum.
     */
    public String getTotalAmount() {
        return StringUtil.formatToNum(DecimalUtil.div(total_amount, "10000"));
    }


    /**
     * Returns the undivided total. The list screen passes it to formatToWanAndYuan, which does its
     * own unit handling.
     */
    public String getTotalAmountOld() {
        return StringUtil.formatTo(total_amount);
    }

    /**
     * Adds the ㎡ unit, while getOnlyArea returns the same number without it.
     */
    public String getArea() {
        return StringUtil.formatToNum(area) + "㎡";
    }

    public String getOnlyArea() {
        return StringUtil.formatToNum(area);
    }

    private String univalent;

    public String getUnivalent() {
        return StringUtil.formatTo(univalent);
    }

    public String min_year;
    public String max_year;

    /**
     * Counts years from created_at to max_year using TimeUtils.
     */
    public String getYearCount() {
        return TimeUtils.getDateGapCountForYear(created_at, max_year);
    }

    public String start_date;

    /**
     * Both contract dates are needed. If either is missing, the result is an empty string.
     */
    public String getContractYearCount() {
        if (start_date != null && end_date != null) {
            return TimeUtils.getDateGapCountForYear(start_date, end_date);
        }
        return "";
    }
}
