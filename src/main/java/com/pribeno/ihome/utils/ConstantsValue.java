package com.pribeno.ihome.utils;

/**
 * Interface constants, implicitly public static final, grouping the service base URL and encoding,
 * request names, and integer codes for tab selection, bottom bar visibility and activity results.
 */
public interface ConstantsValue {
     String URL = "http://192.168.1.101:8080/ECService/";

    String ENCODING = "UTF-8";

    /*-------------User---------------*/
    /**
     * 用戶登入
     */
     String LOGIN = "login";
    /**
     * 注册
     */
     String REGISTER = "register";
    /**
     * 用户中心
     */
     String ACCOUNTCENTER = "userinfo";
    /**
     * 地址列表
     */
     String ADDRESSLIST = "addresslist";
    /**
     * 保存地址
     */
     String ADDRESSSAVE = "addresssave";
    /**
     * 刪除地址
     */
     String ADDRESSDELETE = "addressdelete";
    /**
     * 設置默認地址
     */
     String ADDRESSDEFAULT = "addressdefault";
     /**
      * Product-related request names; some contain a slash, such as "topic/plist", so they read as
      * relative paths under a category.
      */
     String TOPIC_PRODUCTLIST = "topic/plist";
     String PRODUCTLIST = "productlist";
     String BRAND_PLIST = "brand/plist";
     String NEWPRODUCT = "newproduct";
     String HOTPRODUCT = "hotproduct";
     String LIMITBUY = "limitbuy";
     String PRODUCT = "product";
     String FAVORITES = "favorites";
     String CATEGORY = "category";
     String BRAND = "brand";
     String TOPIC = "topic";
     String VERSION = "version";

    /*--------------Entity--------------*/
    /**
     * Json數據解析失敗
     */
     String ERROR = "error";
    /*----------------Activity----------------*/
     /**
      * 根Activity
      */
     int SELECTHOME = 0;
     /**
      * Tab indices run consecutively from SELECTHOME at 0 to SELECTMORE at 4.
      */
     int SELECTCLASSIFY = 1;
     int SELECTSEARCH = 2;
     int SELECTCART = 3;
     int SELECTMORE = 4;
     /**
      * ActionBar显示和隐藏
      */
     int SHOWBOTTOM = 0;
     /**
      * SHOWBOTTOM and HIDEBOTTOM are the only two visibility states.
      */
     int HIDEBOTTOM = 1;
     //返回的resultCode
     int HOME_UI = 0;
     /**
      * INVOICEUI and USERACCOUNT share the value 20, so a comparison on that result code matches
      * both.
      */
     int LIPINUI = 10;
     int INVOICEUI = 20;
     int USERACCOUNT = 20;
     int USERLOGIN = 30;
     int SPLASHUI = 90;
     int SPLASH = 40;
     int product = 70;
    /*----------------fragment----------------*/
    int FAVORITE_UI = 50;
    int SHOPPINGCART = 60;
   int ORDERANDADDRESS = 80;
}
