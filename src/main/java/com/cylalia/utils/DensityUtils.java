/*
 * Converts dip values to pixels from the context's display metrics, and scales pixel sizes in
 * proportion to reference widths of 750 and heights of 1334.
 */
package com.cylalia.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

	
	public static int dipToPixels(Context context, int dip) {
		
		int defStatusHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
		
		return defStatusHeight;
	}
	
	public static int dipFloatToPixels(Context context, float dipValue){
       float scale = context.getResources().getDisplayMetrics().density;
       // Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 gives 4.5, then 5.
       return (int) (dipValue * scale + 0.5f);
	} 
	
	public static int scaleWidth(int widhtpx,int width){
		
        return (int) (((float) widhtpx / 750) * width);
	}
	
	public static int scaleHeight(int heightpx,int height){
		
		return (int) (((float) heightpx / 1334) * height);
	}
	
}
