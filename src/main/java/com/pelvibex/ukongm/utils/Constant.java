/*
 * Holds app-wide values as static fields: order status codes, action codes, shared in-memory food
 * and cart maps, and the server address that SocketService reads when it connects.
 */
package com.pelvibex.ukongm.utils;

import com.pelvibex.ukongm.bean.CartBean;
import com.pelvibex.ukongm.bean.FoodBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {
    public static String ORDER_STATU_NO_PAY="0";
    public static String ORDER_STATU_PAY="1";
    public static String ORDER_STATU_ON_RETURN_MONEY="2";
    public static String ORDER_STATU_RETURN_MONEY_END="3";
    public static String ORDER_STATU_ORDER_CANCAL="-1";//用户取消

    /**
     * The comment status codes reuse the strings 0 and 1 of the payment codes, so a value only has
     * meaning next to the field it came from.
     */
    public static String ORDER_STATU_NO_COMMENT="0";
    public static String ORDER_STATU_IS_COMMENT="1";
    public static final int ACTIVE_PAY=0x20;
    public static final int ACTIVE_COMMENT=0x21;
    public static final int ACTIVE_RETURN_MONEY=0x22;
    public static final int ACTIVE_ORDER_CANCAL=0x23;
    public static final int ACTIVE_UP_USER_DATA=0x24;
    public static final int ACTIVE_UP_UNRED=0x25;
    public static final int ACTIVE_UP_BOOK=0x26;
    /**
     * 0x0241 is 577 in decimal, outside the 0x20 to 0x26 run above.
     */
    public static final int ACTIVE_UP_USER_DATA2=0x0241;


    //食物数量价格
    public static Map<String, Map<String, List<FoodBean>>> allRightFoods = new HashMap<>();
    public static Map<String, CartBean> cartBeans = new HashMap<String, CartBean>();
    public static String food_price,food_counts;
    //IP port
    public static int PORT =0;
    /**
     * SocketService reads IP and PORT on each connect attempt, so set both before the service is
     * created.
     */
    public static String IP="";
}
