/*
 * Reports a click as fast when fewer than userTime milliseconds have passed since the previous
 * call; every call also updates the shared timestamp.
 */
package com.zennolio.gamesdk.utils;

public class IsFastClickUtils {
	
	private static long lastClickTime;
	
	public static boolean isFastClick(long userTime){
		long curClickTime = System.currentTimeMillis();
		boolean isFastClick = true;
		if((curClickTime-lastClickTime) >= userTime){
			isFastClick = false;
		}
		lastClickTime = curClickTime;
		return isFastClick;
	}
}
