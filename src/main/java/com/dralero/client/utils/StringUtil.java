/*
 * Static helpers for an Android client, in four groups. One group formats decimal strings as money
 * or percentages and checks numeric and mobile-number text. Another hashes text to MD5 hex, masks
 * strings with asterisks, converts half-width text to full-width, and re-wraps TextView text to
 * the view's width. The rest are switch tables that turn status codes into Chinese labels,
 * time-column headings or drawable resources. The only shared state is the four static formatters;
 * each call resets the settings it needs, and those settings stay in place for later callers.
 */
package com.dralero.client.utils;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Two-decimal pattern shared by every caller; formatTo sets its rounding mode to FLOOR before
	 * each use, so that mode belongs to the shared object, not to the pattern.
	 */
	private static DecimalFormat formatTo2 = new DecimalFormat("0.00");
	/**
	 * Integer-only pattern used by formatToNum and, through it, by formatToWanAndYuan; it is also
	 * switched to FLOOR on each call.
	 */
	private static DecimalFormat format = new DecimalFormat("0");
	/**
	 * Number instance for the device's default locale, so grouping and decimal marks follow that
	 * locale; toFormattedDigital forces it to exactly two fraction digits on each call.
	 */
	private static NumberFormat numberFormat = NumberFormat.getNumberInstance();
	/**
	 * Percent instance for the default locale: it multiplies by 100 and by default shows no
	 * fraction digits with HALF_EVEN rounding, so "0.125" formats as 12%.
	 */
	private static NumberFormat numberPercent = NumberFormat.getPercentInstance();

	/**
	 * 向下取整保留两位小数
	 * 
	 * @return
	 */
	public static String formatTo(String origin) {
		// Null or empty input falls back to zero and gives "0.00"; any other non-numeric text
		// makes the BigDecimal constructor throw NumberFormatException, which propagates to the
		// caller.
		BigDecimal a = new BigDecimal("0.00");
		if (origin != null&&!origin.equals("")) {
			a = new BigDecimal(origin);
		} 
		// FLOOR rounds toward negative infinity, not toward zero: "1.239" gives "1.23", but
		// "-1.231" gives "-1.24".
		formatTo2.setRoundingMode(RoundingMode.FLOOR);
		return formatTo2.format(a);
	}

	/**
	 * 向下取整保留整数
	 * 
	 * @param origin
	 * @return
	 */
	public static String formatToNum(String origin) {
		// Same null/empty fallback as formatTo, so empty input yields "0".
		BigDecimal a = new BigDecimal("0.00");
		if (origin != null&&!origin.equals("")) {
			a = new BigDecimal(origin);
		}
		// With the "0" pattern and FLOOR, "12.9" becomes "12" and "-0.5" becomes "-1".
		format.setRoundingMode(RoundingMode.FLOOR);
		return format.format(a);
	}

	/**
	 * 转换为万或元为单位
	 * 
	 * @param origin
	 * @return
	 */
	public static String formatToWanAndYuan(String origin) {
		String value = "";
		String unit = "";
		// Only values strictly above 10000, as judged by DecimalUtil.compareTo, switch to the 万
		// unit; exactly "10000" takes the else branch and prints "10000元".
		if (DecimalUtil.compareTo(origin, "10000") > 0) {
			// The quotient string from DecimalUtil.div is parsed to a Double so that whole results
			// can drop their fraction.
			Double num = Double.parseDouble(DecimalUtil.div(origin, "10000"));
			// A quotient with no fractional part prints through intValue, so 3.0 shows as "3";
			// otherwise Double's own text is used, so 2.5 shows as "2.5".
			value += num.intValue() - num.doubleValue() == 0 ? "" + num.intValue() : "" + num;
			unit += "万";
		} else {
			// Amounts up to 10000 are floored to whole yuan, e.g. "9999.99" gives "9999元".
			value += formatToNum(origin);
			unit += "元";
		}
		return value + unit;
	}

	/**
	 * 转换为百分数
	 * 
	 * @param origin
	 * @return
	 */
	public static String formatToPercent(String origin) {
		BigDecimal a = new BigDecimal("0.00");
		if (origin != null&&!origin.equals("")) {
			a = new BigDecimal(origin);
		}
		// Null or empty input formats as 0% through the shared percent formatter.
		return numberPercent.format(a);
	}

	/**
	 * 判断是否是数字类型
	 * 
	 * @param str
	 * @return
	 */
	public final static boolean isNumeric(String str) {
		// Blank input (null, empty or whitespace only) is rejected first, but other input is
		// matched untrimmed, so " 12" returns false.
		if (str == null || "".equals(str.trim()))
			return false;
		else {
			// Accepts an optional sign, digits, and an optional dot followed by at least one
			// digit: "-3.5" and "+7" match, while "3.", ".5" and "1e5" do not.
			Pattern pattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
			return pattern.matcher(str).matches();
		}
	}

	/**
	 * 验证手机号码
	 * 
	 * @param mobileNO
	 * @return
	 */
	public static boolean isMobileNO(String mobileNO) {
		// TextUtils.isEmpty covers both null and "".
		if (TextUtils.isEmpty(mobileNO)) {
			return false;
		}
		// Requires exactly 11 characters: a three-digit prefix from the listed groups followed by
		// eight digits, with no spaces, dashes or country code.
		Pattern p = Pattern
				.compile("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$");
		Matcher m = p.matcher(mobileNO);
		if (m.matches()) {
			return true;
		}
		return false;
	}
	public static String toFormattedDigital(String label) {
		// Both limits are set on every call because numberFormat is shared; together they force
		// two decimals, so "1234.5" renders as "1,234.50" in a locale that groups with commas.
		// Rounding here uses the formatter's default HALF_EVEN, not the FLOOR used by formatTo.
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		BigDecimal a = new BigDecimal("0.00");
		if (label != null&&!label.equals("")) {
			a = new BigDecimal(label);
		} 
		return numberFormat.format(a);
	}
	
	 public static String stringToMd5(String plainText) {  
        String re_md5 = new String();  
        try {  
            // If MD5 is unavailable, the exception is caught below and the method returns the
            // empty string.
            MessageDigest md = MessageDigest.getInstance("MD5");  
            // getBytes uses the platform default charset, so digests of non-ASCII text depend on
            // it; a null plainText throws NullPointerException here, and that exception is not
            // caught.
            md.update(plainText.getBytes());  
            byte b[] = md.digest();  
  
            int i;  
  
            StringBuffer buf = new StringBuffer("");  
            for (int offset = 0; offset < b.length; offset++) {  
                // Java bytes are signed, so adding 256 maps -1 to 255 before hex conversion.
                i = b[offset];  
                if (i < 0)  
                    i += 256;  
                // A value below 16 would print as one hex digit; the leading "0" keeps each byte
                // at two characters, so 10 becomes "0a" and the result is 32 lowercase hex
                // characters.
                if (i < 16)  
                    buf.append("0");  
                buf.append(Integer.toHexString(i));  
            }  
  
            re_md5 = buf.toString();  
        } catch (NoSuchAlgorithmException e) {  
            System.out.println("加密异常");  
        }  
  
        return re_md5;  
    }  
	
	 /**
	  * 用*号隐藏用户敏感数据
	  * @param leftStart   左端要显示的字符数
	  * @param rightStart  右端要显示的字符数
	  * @param starCount   星号数量
	  * @param str         原始字符串
	  * @return
	  */
		public static String stringAddStar(int leftStart, int rightStart, int starCount, String str) {
		       // Null or empty input yields "" whatever the counts are.
		       if(str == null || str.length() < 1){
		    	   return "";
		       }
		       else{
		    	   // A single character ignores all three counts and appears on both sides of four
		    	   // stars, e.g. "a" gives "a****a".
		    	   if(str.length()==1){
		    		   return str+"****"+str;
		    	   }
		    	   else{
		    		     StringBuffer sb = new StringBuffer();
		  		   boolean flag = true;
		  		   //如果显示的字符超出总字符长,进行裁减位数
		  		   while (flag) {
		  			   // Halves both counts with integer division until their sum fits the length,
		  			   // e.g. 4 and 4 on a five-character string become 2 and 2; with at least two
		  			   // characters, the halving stops at the latest at 0 and 0.
		  			   if((leftStart+rightStart) > str.length()){
		  				   leftStart = (int)leftStart/2;
		  				   rightStart = (int)rightStart/2;
		  			   }
		  			   else{
		  				   flag = false;
		  			   }
		  		   }
		  		   
		  		   //@@@1,拼接左边字符串
		  		   flag = true;
		  		   //初始化值为0
		  		   int start = 0;
		  		   
		  		   // Walks forward from index 0, spending the left budget: a character for which
		  		   // isChinese is true costs two units (or the last one left), any other costs
		  		   // one. A budget of 3 over "中文ab" keeps "中文", and over "abc" keeps all three.
		  		   // Each kept character costs at least one unit, so the index stays inside the
		  		   // string.
		  		   while (flag) {
		  				   //如果左边还没显示完,中文字符按2位计
		  			   if(leftStart > 0){
		  				if(isChinese(str.charAt(start))){
		  					if(leftStart>=2){
		  						leftStart -= 2;
		  					}
		  					else{
		  						leftStart = 0;
		  					}
		  				}
		  				else{
		  					if(leftStart>=1){
		  						leftStart -= 1;
		  					}
		  				}
		  				   sb.append(str.charAt(start));
		  				   start++;
		  			   }
		  			   else{
		  				   flag = false;
		  			   }
		  		   }
		  		   
		  		   //@@@2,拼接中间字符串
		  		   for (int i = 0; i < starCount; i++ ) {
		  			   // Exactly starCount stars are added, whatever number of characters was
		  			   // actually left out.
		  			   sb.append("*");
		  		   }
		  		   
		  		   //@@@3,拼接最后字符串
		  		   int end = sb.length();
		  		   start = str.length()-1;
		  		   flag = true;
		  		   
		  		   // Walks backward from the last character with the same costing, spending the
		  		   // right budget.
		  		   while (flag) {
		  			   if(rightStart > 0){
		  				   if(isChinese(str.charAt(start))){
		  					   if(rightStart>=2){
		  						  rightStart -= 2;
		  					   }
		  					   else{
		  						   rightStart = 0;
		  					   }
		  				   }
		  				   else{
		  					  if(rightStart>=1){
		 						  rightStart -= 1;
		 					   }
		  				   }
			  			   // end stays fixed just after the stars, so each earlier character is
			  			   // inserted in front of the one taken before it: "abcdef" with 2, 2 and
			  			   // 3 stars goes "ab***", "ab***f", then "ab***ef".
			  			   sb.insert(end, str.charAt(start));
			  			   start--;
		  			   }
		  			   else{
		  				   flag=false;
		  			   }
		  		   }
		  		   return sb.toString();
		    	   }
		       }
		    }
		
		/**
		 * 用*号隐藏用户敏感数据,自动
		 * @param leftStart  左边保留个数，
		 * @param rightStart  右边保留个数，
		 * @param str         原始字符串
		 * @return
		 */
		public static String stringAutoAddStar(int leftStart, int rightStart, String str) {
		   StringBuffer sb=new StringBuffer();
		   // hide counts the characters between the kept ends and is also the number of stars, so
		   // "13812345678" with 3 and 4 gives "138****5678".
		   int hide=str.length()-leftStart-rightStart;
		   //保留位数超出长度时,星号数取保留位数之和
		   if(hide<0){
			   // When the kept counts exceed the length, the star count becomes their sum and the
			   // kept ends can overlap: "abc" with 2 and 2 gives "ab****bc".
			   hide=leftStart+rightStart;
		   }
		   for (int i = 0; i < hide; i++ ) {
			   sb.append("*");
		   }
		   // subSequence throws StringIndexOutOfBoundsException when leftStart or rightStart alone
		   // is negative or larger than the length; a null str has already failed at str.length().
		   String result=str.subSequence(0, leftStart)+sb.toString()+str.subSequence(str.length()-rightStart, str.length());
		   return result;
		}
		
		/**
		 * 获取农场类型
		 * @param type  hosting/托管:共享农场, self_management/自管:共享民宿
		 * @return
		 */
		public static String getFarmTypeName(String type){
			// Null input and any unlisted type both return the four-letter text "null", not a null
			// reference.
			if(type==null){
				return "null";
			}
			String name = "null";
			// The String switch compares with equals, so keys are case-sensitive; each English
			// code and its Chinese counterpart give the same label.
			switch (type) {
			case "hosting":
				name = "共享农场";
				break;
			case "托管":
				name = "共享农场";
				break;
			case "self_management":
				name = "共享民宿";
				break;
			case "自管":
				name = "共享民宿";
				break;
			}
			return name;
		}
		
		/**
		 * 农场订单状态
		 * @param state -1:待支付,0:开始共享/交易成功,1:共享结束,2:已取消
		 * @param type   农场类型
		 * @return
		 */
		public static String getOrderFarmStatus(int state,String type){
			String statusName=null;
			switch (state) {
			case -1:
				statusName = "待支付";
				break;
			case 0:
				// Only state 0 reads type; a null type with state 0 throws NullPointerException
				// from equals, while other states ignore it.
				if(type.equals(Constant.HOSTING))
				statusName = "开始共享";
			    else statusName = "交易成功";
				break;
			case 1:
				statusName = "共享结束";
				break;
			case 2:
				statusName = "已取消";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;
		}

	/**
	 * 余额收支的图标
	 * @param status 状态
	 * @param view 要设置图标的ImageView
	 */
	public static void getBalanceIcon(int status,ImageView view) {//根据不同的变动状态显示不同的图标样式
		// A null view is ignored.
		if(view==null) return;
		// The group arrays are rebuilt on each call; Arrays.asList(...).contains boxes status to
		// Integer and compares with equals.
		Integer[] redPacket= {11,50,51,52,53,54,60,70,71};//红包状态
		Integer[]  expense= {20, 2,10,16,17,30,33,80,90, 112,120,43,140,   5,220,230,140};//支出
		Integer[]  income= { 1, 4, 6,12,13,14,31,32,42,81  };//收入
		Integer[]  fee= { 3,15};//手续费
		Integer[]  task= {40,41};//任务
		Integer[]  refund= {21,        34,35,92,122,        131,18, 142,143,221,231,  101,141};//退款
		Integer[]  frozen= {110,111};//冻结
		Integer[]  freight= {22,23,        91,  100,    121,130,141,210};//运费
		// The groups are tested in this order and the first match wins; 141 is in both refund and
		// freight, so it always gets the refund icon. A status in no group leaves the view's
		// background and image as they were, so a reused view keeps its earlier icon.
		if(Arrays.asList(redPacket).contains(status)){//红包
			view.setBackgroundResource(R.drawable.round_red_bg);
			view.setImageResource(R.mipmap.icon_hongbao1);
		}else if(Arrays.asList(expense).contains(status)){//支出
			view.setBackgroundResource(R.drawable.round_zhichu_bg);
			view.setImageResource(R.mipmap.icon_zhichu);
		}else if(Arrays.asList(income).contains(status)){//收入
			view.setBackgroundResource(R.drawable.round_shouru_bg);
			view.setImageResource(R.mipmap.icon_shouru);
		}else if(Arrays.asList(fee).contains(status)){//手续费
			view.setBackgroundResource(R.drawable.round_shouxufei_bg);
			view.setImageResource(R.mipmap.icon_shouxufei);}
			else if(Arrays.asList(task).contains(status)){//任务
				view.setBackgroundResource(R.drawable.round_renwu_bg);
				view.setImageResource(R.mipmap.icon_renwu1);
			}else if(Arrays.asList(refund).contains(status)){//退款
			view.setBackgroundResource(R.drawable.round_tuikuan_bg);
			view.setImageResource(R.mipmap.icon_tuikuan);
		}else if(Arrays.asList(frozen).contains(status)){//冻结
			view.setBackgroundResource(R.drawable.round_dongjie_bg);
			view.setImageResource(R.mipmap.icon_dongjie);
			}else if(Arrays.asList(freight).contains(status)){//运费
			// Freight reuses the frozen group's background drawable but has its own icon.
			view.setBackgroundResource(R.drawable.round_dongjie_bg);
			view.setImageResource(R.mipmap.icon_yunfei);
			}
	}

	/**
	 * Only null and "" return true; a whitespace-only string counts as non-empty.
	 */
	public static boolean isNull(String str) {
	    if (str == null)
	      return true;
	    else if (str.equals(""))
	      return true;
	    else
	      return false;
	  }
	public static String ToSBC(String input) {
        // 半角转全角：  
        char[] c = input.toCharArray();  
        for (int i = 0; i < c.length; i++) {  
            // A space maps to U+3000, the ideographic space, instead of being shifted.
            if (c[i] == 32) {  
                c[i] = (char) 12288;  
                continue;  
            }  
            // Every other char below 127 moves up by 65248 into the fullwidth forms, e.g. 'A' (65)
            // becomes U+FF21; control characters below 32 shift too, and 127 and above stay as
            // they are. A null input throws NullPointerException at toCharArray.
            if (c[i] < 127)  
                c[i] = (char) (c[i] + 65248);  
        }  
       return new String(c);  
    } 


	/**
	 * 按\n分行,并按TextView宽度自动换行
	 * @param view textview
	 * @return
     */
	public static String autoSplitText(final TextView view){
		// Must run after layout: before that getWidth is 0, so the width is at most 0 and the loop
		// below puts every character on a line of its own.
		final String orgText = view.getText().toString();
		final Paint tvPaint = view.getPaint();
		// 这里其它最好减去 内边距，不减也可以，会偏移右边一点点而已
		final float tvWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();

		// 连\r都将其去除
		final String[] lines = orgText.replaceAll("\r", "").split("\n");
		final StringBuilder resultText = new StringBuilder();
		for(final String line : lines){

			// 如果这行长度没超出，就不需要处理
			if (tvPaint.measureText(line) <= tvWidth) {
				// Fast path: a line that fits is copied whole.
				resultText.append(line);
			} else {
				float lineWidth = 0;
				for (int w = 0; w != line.length(); ++w) {
					char c = line.charAt(w);
					float charWidth = tvPaint.measureText(String.valueOf(c));
					lineWidth += charWidth;
					// 单个字符就超宽时也放在本行，避免死循环
					if (lineWidth <= tvWidth || lineWidth == charWidth) {
						// Widths are summed per character, measured one at a time with the view's
						// paint.
						resultText.append(c);
					} else {
						resultText.append("\n");
						// After a break, w steps back so that the loop's ++w reads the same
						// character again as the first one of the new line, counted from zero
						// width.
						--w;
						lineWidth = 0;
					}
				}
			}
			// Every source line ends with a newline here, wrapped or not.
			resultText.append("\n");
		}

		// 移除结尾多余的 \n
		if (!orgText.endsWith("\n")) {
			// Removes the final newline when the source did not end with one; empty text therefore
			// yields "".
			resultText.deleteCharAt(resultText.length() - 1);
		}

		return resultText.toString();
	}
	/**
	 * 优惠券类型
	 * @param type 
	 * @return
	 */
	public static String getCouponType(String type) {
		try {
			String status="优惠券";
			// A null type makes the String switch throw NullPointerException, which the catch
			// turns into the default label; only "FareTicket" gets 运费券.
			switch (type) {
			case "FareTicket":
				status = "运费券";
				break;
			}
			return status;
		} catch (Exception e) {
			return "优惠券";
		}
	}
	/**
	 * 索要申请
	 * @param state
	 * @return
	 */
	public static String getAskOrdersStatus(int state){
		// Codes 0 to 5 follow the request from submission through shipping to completion, refusal
		// or expiry; other codes give 未知状态.
		String statusName=null;
		switch (state) {
		case 0:
			statusName = "索要申请已提交";
			break;
		case 1:
			statusName = "已同意索要申请";
			break;
		case 2:
			statusName = "卖家已发货";
			break;
		case 3:
			statusName = "已完成";
			break;
		case 4:
			statusName = "已拒绝";
			break;
		case 5:
			statusName = "已过期";
			break;
		default:
			statusName = "未知状态";
			break;
		}
		return statusName;
	}
	/**
	 * 账户收支状态
	 * @param state
	 * @return
	 */
	public static String getBalanceStatus(int state){
		// Labels the same codes that getBalanceIcon groups; codes grouped there but absent here,
		// such as 4, 90 or 110, return 未知状态.
		switch (state) {
		case 1:
			return "充值";
		case 2:
			return "提现";
		case 3:
			return "提现手续费";
		case 10:
			return "购买共享农场";
		case 11:
			return "红包收益";
		case 12:
			return "农场还息";
		case 13:
			return "农场还本";
		case 14:
			return "转出农场";
		case 15:
			return "转出农场手续费";
		case 16:
			return "收购农场";
		case 17:
			return "购买共享民宿";
		case 20:
			return "购买种养";
		case 21:
			return "种养退款";
		case 30:
			return "购买出售产品";
		case 31:
			return "出售产品收入";
		case 32:
			return "提供产品收入";
		case 33:
			return "求购产品支出";
		case 34:
			return "购买出售产品退款";
		case 35:
			return "出售产品收入退款";
		case 40:
			return "发布任务支出";
		case 41:
			return "领取任务收入";
		case 50:
			return "购买共享农场佣金";
		case 51:
			return "购买共享民宿佣金";
		case 52:
			return "购买种养佣金";
		case 53:
			return "完成任务佣金";
		case 54:
			return "农场面积兑换的佣金";
		case 60:
			return "发红包";
		case 70:
			return "帮忙中奖";
		case 71:
			return "宝箱中奖";
		case 80:
			return "向导支出";
		default:
			return "未知状态";
		}
	}

	/**
	 * 商品信息状态，合并处理state: 0:待审核,1:已发布,2:已完成,3:已过期
	 * @param state
	 * @return
	 */
	public static String getBuyProductStatus(int state){
		// Also handles codes 4 to 6, beyond the four states listed in the description above.
		String statusName=null;
		switch (state) {
		case 0:
			statusName = "待审核";
			break;
		case 1:
			statusName = "已发布";
			break;
		case 2:
			statusName = "已完成";
			break;
		case 3:
			statusName = "已过期";
			break;
		case 4:
			statusName = "交易关闭";
			break;
		case 5:
			statusName = "待确认";
			break;
		case 6:
			statusName = "已拒绝";
			break;
		default:
			statusName = "未知状态";
			break;
		}
		return statusName;	
		}

	/**
	 * 农场信息状态
	 * @param state
	 * @return
	 */
	public static String getFarmStatus(int state){
		// Starts at -1 for the review stage; codes outside -1 to 2 give 未知状态.
		String statusName=null;
		switch (state) {
		case -1:
			statusName = "待审核";
			break;
		case 0:
			statusName = "已上线";
			break;
		case 1:
			statusName = "已开始购买";
			break;
		case 2:
			statusName = "共享结束";
			break;
		default:
			statusName = "未知状态";
			break;
		}
		return statusName;
		}

	/**
	 * 	农人向导List状态
	 * @param status 0:待议价,1:待确认,2:进行中,3:已完成,4:已拒绝,5：已评价
	 * @return
     */
	public static String getGuideStatus(int status) {
		// Uses the same code numbering as getGuideStatusTimeTitle, which gives the heading for the
		// time shown with each state.
		String message = "";
		switch (status) {
			case 0:
				message = "待议价";
				break;
			case 1:
				message = "待确认";
				break;
			case 2:
				message = "进行中";
				break;
			case 3:
				message = "已完成";
				break;
			case 4:
				message = "已拒绝";
				break;
			case 5:
				message = "已评价";
				break;
			default:
				message = "未知状态";
		}
		return message;
	}

	/**
	 * 农人向导订单时间标题
	 * @param status 0:待议价,1:待确认,2:进行中,3:已完成,4:已拒绝,5：已评价
	 * @return
     */
	public static String getGuideStatusTimeTitle(int status) {
		String message = "";
		switch (status) {
			case 0:
				message = "创建时间";
				break;
			case 1:
				message = "审核时间";
				break;
			case 2:
				message = "付款时间";
				break;
			case 3:
				message = "成交时间";
				break;
			case 4:
				message = "关闭时间";
				break;
			case 5:
				message = "评价时间";
				break;
			default:
				message = "未知状态";
		}
		return message;
	}

	/**
	 * Codes 4 and 6 both show 交易关闭; getHomestayStatusTimeTitle uses the same codes and labels 4 to
	 * 6 as 关闭时间.
	 */
	public static String getHomestayStatus(int state) {
		String statusName = null;
		switch (state) {
			case -1:
				statusName = "待付款";
				break;
			case 0:
				statusName = "待审核";
				break;
			case 1:
				statusName = "未入住";
				break;
			case 2:
				statusName = "已入住";
				break;
			case 3:
				statusName = "交易完成";
				break;
			case 4:
				statusName = "交易关闭";
				break;
			case 5:
				statusName = "预订失败";
				break;
			case 6:
				statusName = "交易关闭";
				break;
			default:
				statusName = "未知状态";
				break;
		}
		return statusName;
	}
	/**
	 * 	共享民宿订单时间标题
	 * @param status
	 * @return
     */
	public static String getHomestayStatusTimeTitle(int status) {
		String message = "";
		switch (status) {
			case -1:
				message = "创建时间";
				break;
			case 0:
				message = "付款时间";
				break;
			case 1:
				message = "审核时间";
				break;
			case 2:
				message = "入住时间";
				break;
			case 3:
				message = "完成时间";
				break;
			case 4:
				message = "关闭时间";
				break;
			case 5:
				message = "关闭时间";
				break;
			case 6:
				message = "关闭时间";
				break;
			default:
				message = "未知状态";
		}
		return message;
	}

	/**
	 * 积分商城的订单状态
	 * @param status
	 * @return
     */
	public static String getIntegralStatus(int status) {
		// Shares codes -1 to 3 with getIntegralStatusTimeTitle.
		String message = "";
		switch (status) {
			case -1:
				message = "待付款";
				break;
			case 0:
				message = "买家已付款";
				break;
			case 1:
				message = "卖家已发货";
				break;
			case 2:
				message = "交易成功";
				break;
			case 3:
				message = "交易拒绝";
				break;
			default:
				message = "未知状态";
		}
		return message;
	}

	/**
	 *  * 积分商城的订单时间标题-----------------------
	 * @param status
	 * @return
     */
	public static String getIntegralStatusTimeTitle(int status) {
		String statusTimeStr = "";
		switch (status) {
			case -1:
				statusTimeStr = "创建时间";
				break;
			case 0:
				statusTimeStr = "付款时间";
				break;
			case 1:
				statusTimeStr = "发货时间";
				break;
			case 2:
				statusTimeStr = "成交时间";
				break;
			case 3:
				statusTimeStr = "关闭时间";
				break;
			default:
				statusTimeStr = "未知状态";
		}
		return statusTimeStr;
	}

	/**
	 * 休闲订单状态
	 *
	 * @param state -1:待付款,0:已付款,1:已完成,2:已取消,3:已评价,4:交易关闭
	 * @return
	 */
	public static String getLeisureStatus(int state) {
		// Shares codes -1 to 4 with getLeisureStatusTimeTitle, where 2 and 4 both map to 关闭时间.
		String statusName = "";
		switch (state) {
			case -1:
				statusName = "待付款";
				break;
			case 0:
				statusName = "已付款";
				break;
			case 1:
				statusName = "已完成";
				break;
			case 2:
				statusName = "已取消";
				break;
			case 3:
				statusName = "已评价";
				break;
			case 4:
				statusName = "交易关闭";
				break;
			default:
				statusName = "未知状态";
		}
		return statusName;
	}
		/**
		 * 休闲订单时间标题
		 * @param type -1:待付款,0:已付款,1:已完成,2:已取消,3:已评价,4:交易关闭,直接使用type==订单状态进行判断时间状态
		 * @return
		 */
		public static String getLeisureStatusTimeTitle(int type) {
			String message="";
			switch (type) {
			case -1:
				message = "创建时间";
				break;
			case 0:
				message = "付款时间";
				break;
			case 1:
				message = "完成时间";
				break;
			case 2:
				message = "关闭时间";
				break;
			case 3:
				message = "评价时间";
				break;
			case 4:
				message = "关闭时间";
				break;
			default:
				message = "未知状态";
			}
			return message;

		}

		/**
		 * 我的任务状态
		 * @param state
		 * @return
		 */
		public static String getMyTaskStatus(int state){
			// Only 0 and 1 are known; every other code is unknown.
			String statusName=null;
			switch (state) {
	
			case 0:
				statusName = "待审核";
				break;
			case 1:
				statusName = "已发布";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;	
			}
		/**
		 * 客单状态-----------
		 * @param status -1:待付款,0:已付款,1:配送中,2:已完成,3:评价审核中,4:评价审核通过,5:评价审核拒绝,6:取消
		 * @return
		 */
		public static String getOrderCustomStatus(int status){
			String message = "";
			switch (status) {
			case -1:
				message = "待支付";
				break;
			case 0:
				message = "已付款";
				break;
			case 1:
				message = "配送中";
				break;
			case 2:
				message = "已完成";
				break;
			case 3:
				message = "评价审核中";
				break;
			case 4:
				message = "评价审核通过";
				break;
			case 5:
				message = "评价审核拒绝";
				break;
			case 6:
				message = "已取消";
				break;
			// Code 7 is missing from the description but shares 已取消 with 6.
			case 7:
				message = "已取消";
				break;
			default:
				message = "未知状态";
			    }
			return message;
		}
		// 客单订单时间标题 -------------------
		/**
		 * 客单订单
		 * @param status -1:待付款,0:已付款,1:配送中,2:已完成,3:评价审核中,4:评价审核通过,5:评价审核拒绝,6:取消
		 * @return
		 */
		public static String getOrderCustomStatusTimeTitle(int status) {
			String statusMessage = "";
			// Codes 3 to 5 return the review state text itself rather than a time heading.
			switch (status) {
			case -1:
				statusMessage = "创建时间";
				break;
			case 0:
				statusMessage = "付款时间";
				break;
			case 1:
				statusMessage = "发货时间";
				break;
			case 2:
				statusMessage = "成交时间";
				break;
			case 3:
				statusMessage = "评价审核中";
				break;
			case 4:
				statusMessage = "评价审核通过";
				break;
			case 5:
				statusMessage = "评价审核拒绝";
				break;
			case 6:
				statusMessage = "关闭时间";
				break;
			case 7:
				statusMessage = "关闭时间";
				break;
			default:
				statusMessage = "未知状态";
			}
			return statusMessage;
		}
		
		/**
		 * 我的订单时间标题--------------------
		 * @param type 订单状态 -1:待支付,0:已付款,1:已完成,2:已取消,直接使用type==订单状态进行判断时间状态
		 * @param avaiablecoefficient 未使用
		 * @return
		 */
		public static String getOrderFarmStatusTimeTitle(int type,String avaiablecoefficient) {
			String statusMessage="";
			switch (type) {
			case -1:
				statusMessage = "创建时间";
				break;
			case 0:
				statusMessage = "付款时间";
				break;
			case 1:
				statusMessage = "成交时间";
				break;
			case 2:
				statusMessage = "关闭时间";
				break;
			default:
				statusMessage = "未知状态";
				break;
			}
			return statusMessage;

		}

		/**
		 * 共享农场购买订单状态
		 * @param status -1:待付款,0:交易成功,1:交易关闭
		 * @return
		 */
		public static String getOrdersStatus_goumai(int status) {
			String statusName = "";
			switch (status) {
			case -1:
				statusName = "待付款";
				break;
			case 0:
				statusName = "交易成功";
				break;
			case 1:
				statusName = "交易关闭";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;
		}
		
		/**
		 * 共享农场购买订单时间标题
		 * @param status
		 * @return
		 */
		public static String getOrdersStatus_goumaiTimeTitle(int status) {
			String statusName = "";
			switch (status) {
			case -1:
				statusName = "创建时间";
				break;
			case 0:
				statusName = "成交时间";
				break;
			case 1:
				statusName = "关闭时间";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;	
		}
		
		//----------种养订单
		/**
		 * 种养订单状态
		 * @param status -1:待付款,0:待审核,1:待确认运费,2:待发货,3:待收货，4:交易成功，5：交易关闭
		 * @return
		 */
		public static String getOrdersStatus_stocks(int status,boolean purchaseway) {
			String statusName = "";
			switch (status) {
			case -1:
				statusName = "待付款";
				break;
			case 0:
				statusName = "待审核";
				break;
			case 1:
				statusName = "待确认运费";
				break;
			case 2:
				statusName = "待发货";
				break;
			case 3:
				// A true purchaseway is the self-pickup case and changes only code 3.
				if(purchaseway){//自提
					statusName = "待自提";} 
				else 
					statusName = "待收货";
				break;
			case 4:
				statusName = "交易成功";
				break;
			case 5:
				statusName = "交易关闭";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;
		}
		/**
		 * 种养订单时间标题
		 * @param status
		 * @return
		 */
		public static String getOrdersStatus_stocksTimeTitle(int status,boolean purchaseway) {
			String statusName = "";
			switch (status) {
			case -1:
				statusName = "创建时间";
				break;
			case 0:
				statusName = "审核时间";
				break;
			case 1:
				statusName = "付款时间";
				break;
			// Codes 1 and 2 both return 付款时间.
			case 2:
				statusName = "付款时间";
				break;
			case 3:
				if(purchaseway){//自提
					statusName = "提货时间";} 
				else 
					statusName = "发货时间";
				break;
			case 4:
				statusName = "成交时间";
				break;
			case 5:
				statusName = "关闭时间";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;	
		}
		/**
		 * 有机状态
		 * @param status 0:普通  1:无公害
		 * @return
		 */
		public static String getOrganicStatus(int status) {
			String organictype = "";
			// Any code other than 0 and 1, negatives included, yields 有机 rather than an unknown
			// label.
			switch (status) {
			case 0:
				organictype = "普通";
				break;
			case 1:
				organictype = "无公害";
				break;
			default:
				organictype = "有机";
				break;
			}
			return organictype;
		}	
		
		/**
		 * 提供产品的状态
		 * @param status
		 * @return
		 */
		public static String getProvideStatus(int status){
			// Codes 0 to 2 cover review, completion and refusal.
			String provideStatus="";
			switch (status) {
			case 0:
				provideStatus="等待审核";
				break;
			case 1:
				provideStatus="交易完成";
				break;
			case 2:
				provideStatus="已拒绝";
				break;
			default:
				provideStatus="未知状态";
				break;
			}
			return provideStatus;
		}
		
		/**
		 * 租赁农场的状态
		 * @param status -1:待付款,0:已付款,1:交易成功,2:已取消,3:交易关闭
		 * @return
		 */
		public static String getRuralLeaseStatus(int status) {
			String statusName="";
			switch (status) {
			case -1:
				statusName = "待付款";
				break;
			case 0:
				statusName = "已付款";
				break;
			case 1:
				statusName = "交易成功";
				break;
			case 2:
				statusName = "已取消";
				break;
			case 3:
				statusName = "交易关闭";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;
		}
		
		/**
		 * 租赁农场订单时间标题
		 * @param status
		 * @return
		 */
		public static String getRuralLeaseStatusTimeTitle(int status) {
			// Codes 2 and 3 both map to 关闭时间, matching 已取消 and 交易关闭 in getRuralLeaseStatus.
			String statusName="";
			switch (status) {
			case -1:
				statusName = "创建时间";
				break;
			case 0:
				statusName = "付款时间";
				break;
			case 1:
				statusName = "成交时间";
				break;
			case 2:
				statusName = "关闭时间";
				break;
			case 3:
				statusName = "关闭时间";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;
		}	
		
		/**
		 * 出售苗木信息状态
		 * @param status 0：待审核 1：已发布 2：已完成 3:已过期 4:已取消 5:已拒绝
		 * @return
		 */
		public static String getShellProductStatus(int status) {
			String prolist_state = "";
			switch (status) {
				case 0:
					prolist_state = "待审核";
					break;
				case 1:
					prolist_state = "已发布";
					break;
				case 2:
					prolist_state = "已完成";
					break;
				case 3:
					prolist_state = "已过期";
					break;
				case 4:
					prolist_state = "已取消";
					break;
				case 5:
					prolist_state = "已拒绝";
					break;
				default:
					prolist_state = "未知状态";
					break;
			}
			return prolist_state;
		}	
		
		/**
		 * 	购物车订单状态
		 * @param state 0:已付款,1:已取消,-1:待付款
		 * @return
		 */
		public static String getShopCartStatus(int state) {
			String statusName="";
			switch (state) {
			case -1:
				statusName = "待付款";
				break;
			case 0:
				statusName = "已付款";
				break;
			case 1:
				statusName = "已取消";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;
		}

	/**
	 * Same codes as getShopCartStatus: -1 unpaid, 0 paid, 1 cancelled.
	 */
	public static String getShopCartStatusTimeTitle(int state) {
		String statusName="";
		switch (state) {
			case -1:
				statusName = "创建时间";
				break;
			case 0:
				statusName = "付款时间";
				break;
			case 1:
				statusName = "关闭时间";
				break;
			default:
				statusName = "未知状态";
				break;
		}
		return statusName;
	}

		/**
		 * 任务状态
		 * @param state
		 * @return
		 */
		public static String getTaskStatus(int state){
			// Codes 0 to 10 run from review through claiming, processing and appeal outcomes.
			String statusName=null;
			switch (state) {
			case 0:
				statusName = "等待审核";
				break;
			case 1:
				statusName = "待领取";
				break;
			case 2:
				statusName = "进行中";
				break;
			case 3:
				statusName = "待处理";
				break;
			case 4:
				statusName = "已完成";
				break;
			case 5:
				statusName = "未完成";
				break;
			case 6:
				statusName = "已放弃";
				break;
			case 7:
				statusName = "申诉中";
				break;
			case 8:
				statusName = "申诉成功";
				break;
			case 9:
				statusName = "申诉失败";
				break;
			case 10:
				statusName = "已拒绝";
				break;
			default:
				statusName = "未知状态";
				break;
			}
			return statusName;	
			}
		
		
		/**
		 * 用户等级图标
		 * @param rank 1-10
		 * @return
		 */
		public static int getUserLeve(int rank){
			// Ranks outside 1 to 10 return 0, which is not a valid Android resource identifier, so
			// callers must check for it first.
			int icon= 0;
			switch(rank){
			case 1:
				icon = R.mipmap.userlevel1;
				break;
			case 2:
				icon = R.mipmap.userlevel2;
				break;
			case 3:
				icon= R.mipmap.userlevel3;
				break;
			case 4:
				icon= R.mipmap.userlevel4;
				break;
			case 5:
				icon = R.mipmap.userlevel5;
				break;
				
			case 6:
				icon= R.mipmap.userlevel6;
				break;
			case 7:
				icon= R.mipmap.userlevel7;
				break;
			case 8:
				icon = R.mipmap.userlevel8;
				break;
				
			case 9:
				icon= R.mipmap.userlevel9;
				break;
			case 10:
				icon = R.mipmap.userlevel10;
				break;
			default:
				icon = 0;
			}
			return icon;
			}
		/**
		 * 农资城订单状态<br/>
		 * 订单状态 -1:待支付 0:待审核 1:买家已付款<br/>
		 * 2：卖家已发货 3:交易成功 4:交易拒绝 5:已取消<br/>
		 * @param num
		 * @return
		 */
		public static String getnongziShopOrderStatus(int num) {
			// mTemp is assigned on every path, including default, so no initial value is needed.
			String mTemp;
			switch (num) {
			case -1:
				mTemp = "待支付";
				break;
			case 0:
				mTemp = "待审核";
				break;
			case 1:
				mTemp = "买家已付款";
				break;
			case 2:
				mTemp = "卖家已发货";
				break;
			case 3:
				mTemp = "交易成功";
				break;
			case 4:
				mTemp = "交易拒绝";
				break;
			case 5:
				mTemp = "已取消";
				break;
			default:
				mTemp = "未知状态";
			}
			return mTemp;
		}

	/**
	 * 农资城订单时间标题
	 * @param num
	 * @return
     */
	public static String getnongziShopOrderStatusTimeTitle(int num) {
		// Codes 4 and 5 both map to 关闭时间.
		String mTemp = "";
		switch (num) {
			case -1:
				mTemp = "创建时间";
				break;
			case 0:
				mTemp = "审核时间";
				break;
			case 1:
				mTemp = "付款时间";
				break;
			case 2:
				mTemp = "发货时间";
				break;
			case 3:
				mTemp = "成交时间";
				break;
			case 4:
				mTemp = "关闭时间";
				break;
			case 5:
				mTemp = "关闭时间";
				break;
			default:
				mTemp  = "未知状态";
		}
		return mTemp;
	}

	public static boolean isChinese(char c) {
		// A char is at most 0xFFFF, so the upper bound always holds and every char from U+4E00
		// upward returns true, including fullwidth letters from ToSBC such as U+FF21;
		// stringAddStar charges each such char two units.
		return c >= 0x4E00 &&  c <= 0x29FA5;
	}
}
