/*
 * Pads an int to at least two digits: 7 gives "07", 123 stays "123".
 */
package com.pribeno.ihome.utils;

import java.text.DecimalFormat;

public class NumberHelper {
	
	/**
	 * 不足两位时左侧补零
	 */
	public static String LeftPad_Tow_Zero(int num) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(num);
	}
}
