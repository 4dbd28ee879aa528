/*
 * Formats a price with two decimals, so 3.5 gives "3.50", rounding 1.005-style values by
 * String.format and using the default locale's decimal separator.
 */
package com.cylalia.utils;

public class PriceFormatter {

	public static String formatPrice(double price) {
		String priceStr = String.format("%.2f", price);
		return priceStr;
	}

}
