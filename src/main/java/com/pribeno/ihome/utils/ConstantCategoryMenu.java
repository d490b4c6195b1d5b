/*
 * Two parallel six-entry arrays for the category menu, where entry i of the label array pairs with
 * entry i of the pressed-state drawable array.
 */
package com.pribeno.ihome.utils;

import com.pribeno.ihome.R;

public class ConstantCategoryMenu {
    public static String[] newsMenuTexts = {"状态", "日志", " 诉求", "传照片", "投票", "设置关注"};

    public static int[] newsImageResPress = new int[] { R.drawable.zhuangtai_blue, R.drawable.rizhi_blue,
        R.drawable.suqiu_blue, R.drawable.zhaopian_blue, R.drawable.toupiao_blue,
        R.drawable.setting_blue };
}
