package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 用来获取屏幕尺寸、转换屏幕单位的玩意
 */
public class ScreenUtil {
	
	private ScreenUtil() {
		//hide
	}
	
	/**
	 * 屏幕宽度(PX)
	 * 
	 * @param context 上下文
	 * @return 宽度(PX)
	 */
	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}
	
	/**
	 * 屏幕高度(PX)
	 * 
	 * @param context 上下文
	 * @return 高度(PX)
	 */
	public static int getScreenHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}
	
	/** DENSITY **/
	/**
	 * 屏幕密度
	 * @param context 上下文
	 */
	public static float getDensity(Context context) {
		return getDisplayMetrics(context).density;
	}
	
	/**
	 * FONT DENSITY(SP = PX/FONT DENSITY)
	 * @param context 上下文
	 */
	public static float getScaledDensity(Context context) {
		return getDisplayMetrics(context).scaledDensity;
	}
	
	/**
	 * DP转PX
	 * 
	 * @param context 上下文
	 * @param dp dp大小
	 * @return PX
	 */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the truncating cast rounds positive values to the nearest integer. For
		// example, 3dp at density 1.5 is 4.5, which gives 5px.
		return (int) (dp * getDensity(context) + 0.5f);
	}
	
	/**
	 * PX转DP
	 * 
	 * @param context 上下文
	 * @param px px大小
	 * @return DP
	 */
	public static int pxToDp(Context context, int px) {
		// For example, 100px at density 3 is 33.3, which gives 33dp.
		return (int) (px / getDensity(context) + 0.5f);
	}
	
	/**
	 * sp转PX
	 * 
	 * @param context 上下文
	 * @param sp sp大小
	 * @return PX
	 */
	public static int spToPx(Context context, float sp) {
		// Same rounding as dpToPx, but it uses the font scale, so the result changes with the
		// user's font size setting.
		return (int) (sp * getScaledDensity(context) + 0.5f);
	}
	
	/**
	 * PX转sp
	 * 
	 * @param context 上下文
	 * @param px px大小
	 * @return SP
	 */
	public static int pxToSp(Context context, int px) {
		return (int) (px / getScaledDensity(context) + 0.5f);
	}
	
	/**
	 * 获取状态栏高度
	 * 
	 * @param context 上下文
	 * @return 高度
	 */
	public static int getStatusBarHeight(Context context) {
		// A result of -1 means the internal dimen could not be read by reflection.
		int height = -1;
		try {
			int resourceId;
			Class<?> clazz;
			clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			resourceId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			height = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}
	
	/**
	 * 获取Activity的截屏，含状态栏
	 * @param activity 上下问
	 * @return Bitmap
	 */
	public static Bitmap captureScreen(Activity activity) {
		
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		
		Bitmap bitmap = view.getDrawingCache();
		
		// 获取屏幕宽和高
		int width = getScreenWidth(activity);
		int height = getScreenHeight(activity);
		
		// The drawing cache must be at least as wide and tall as the display metrics, or
		// createBitmap throws.
		Bitmap bp = Bitmap.createBitmap(bitmap, 0, 0, width, height);
		// The cache is released only after the crop has read from it.
		view.destroyDrawingCache();
		
		return bp;
	}
	
	/**
	 * 获取Activity的截屏，不包含状态栏
	 * @param activity 上下文
	 * @return Bitmap
	 */
	public static Bitmap captureContentScreen(Activity activity) {
		
		View view = activity.getWindow().getDecorView();
		
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		
		Bitmap bitmap = view.getDrawingCache();
		
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		// The top of the visible frame is taken as the status bar height, and the crop drops that
		// many rows from the top.
		int statusBarHeight = frame.top;
		
		// 获取屏幕宽和高
		int width = getScreenWidth(activity);
		int height = getScreenHeight(activity);
		
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
		view.destroyDrawingCache();
		
		return bmp;
	}
	
	/**
	 * 获取屏幕DisplayMetrics
	 * @param context 上下文
	 * @return DisplayMetrics
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		
		return outMetrics;
	}
}
