/*
 * Keeps the history of logins in a JSON file in the app's files directory, plus the most recent
 * account, password and save flag in preferences through XxUtils. Every change reads the whole
 * file, parses it into LoginInfo objects, changes the list, writes it back as JSON and replaces
 * the file. The file methods rely on XxBaseInfo.gContext having been set. The newest entry is
 * always last in the file, which getLastLoginInfo depends on when preferences hold no account.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {
	
	// 账号记录存放在应用私有目录，其他应用读不到
	private static File accountDir() {
		return new File(XxBaseInfo.gContext.getFilesDir(), Constants.ACCOUNT_DIR_PATH);
	}
	private static File accountFile() {
		return new File(XxBaseInfo.gContext.getFilesDir(), Constants.ACCOUNT_FILE_PATH);
	}
	/**
	 * Lines are joined without separators, so the content is read as one JSON string. A missing or
	 * empty file gives an empty list, never null.
	 */
	public static List<LoginInfo> getLoginInfoFormSDCard() {
		String fileContent = "";
		if (!accountDir().exists()) {
			accountDir().mkdirs();
		}
		try (BufferedReader br = new BufferedReader(new FileReader(accountFile()))) {
			StringBuffer sb = new StringBuffer();
			String readline = "";
			while ((readline = br.readLine()) != null) {
				sb.append(readline);
			}
			fileContent = sb.toString();
		} catch (Exception e) {
			Log.i("xinxin",e.getMessage().toString());
			Log.i("xinxin",Constants.ACCOUNT_FILE_PATH + " is not exists getLoginInfoFormSDCard()");
		}
		List<LoginInfo> infoList = null;
		if (!TextUtils.isEmpty(fileContent)) {
			infoList = getLoginInfo(fileContent);
		}else{
			infoList = new ArrayList<LoginInfo>();
		}
		return infoList;
	}

	/**
	 * Does nothing when account, password and save flag all equal the stored last-login values.
	 * Otherwise it updates those preferences, drops earlier entries for the account and appends
	 * the new one at the end of the history.
	 */
	public static void addLoginInfoToSDCard(Context context,String account, String password,boolean isSave) {
		Log.i("xinxin","addLoginInfoToSDCard account is " + account);
		if (!account.equals(XxUtils.getStringKeyForValue(context, Constants.XINXIN_ACCOUNT)) ||
				!password.equals(XxUtils.getStringKeyForValue(context, Constants.XINXIN_PASSWORD))||isSave != XxUtils.getStringKeyForBoolValue(context, Constants.XINXIN_ISSAVE)) {
			
			Log.i("xinxin","addLoginInfoToSDCard account doesn't exist , so save it");
			XxUtils.setSharePreferences(context, Constants.XINXIN_ACCOUNT, account);
			XxUtils.setSharePreferences(context, Constants.XINXIN_PASSWORD, password);
			XxUtils.setSharePreferences(context, Constants.XINXIN_ISSAVE, isSave);
			String listStr = getStrFormSDCard();
			List<LoginInfo> firstInfoList;
			if (listStr != null) {
				firstInfoList = getLoginInfo(listStr);
			} else {
				firstInfoList = new ArrayList<LoginInfo>();
			}
			List<LoginInfo> mapList = new ArrayList<LoginInfo>();
			LoginInfo info = new LoginInfo();
			info.setU(account);
			info.setS(isSave);
			// Without isSave the entry keeps the account but stores an empty password.
			if(isSave){
				info.setP(password);
			}else{
				info.setP("");
			}
			mapList.add(info);
			for (int i = 0; i < firstInfoList.size(); i++) {
				if (firstInfoList.get(i).getU().equals(account)) {
					firstInfoList.remove(i);
				}
			}
			// Appending last makes this account the newest entry, the one that getLastLoginInfo
			// falls back to.
			firstInfoList.addAll(mapList);
			String jsonStr = listToJSon(firstInfoList);
			addStrToSDCard(jsonStr);
		}
	}
	
	
	
	
	/*
	 * 删除某行该账号数据并保存至账号文件
	 */

	public static void delAccountFormSDCard(String account) {
		Log.i("xinxin","account : " + account);
		String listStr = getStrFormSDCard();
		List<LoginInfo> infoList = new ArrayList<LoginInfo>();
		if (!TextUtils.isEmpty(listStr)) {
			infoList = getLoginInfo(listStr);
		}
		for (int i = 0; i < infoList.size(); i++) {
			if (infoList.get(i).getU().equals(account)) {
				Log.i("xinxin","for account : " + account);
				deleLastAccount(account);
				infoList.remove(i);
				break;
			}
		}
		String jsonStr = listToJSon(infoList);
		addStrToSDCard(jsonStr);
	}
	
	/*
	 * 判断是否有某个账号
	 */

	public static boolean isHaveAccountFormSDCard(String account) {
		Log.i("xinxin","account : " + account);
		String listStr = getStrFormSDCard();
		if (!TextUtils.isEmpty(listStr)) {
			List<LoginInfo> infoList = getLoginInfo(listStr);
			for (int i = 0; i < infoList.size(); i++) {
				if (infoList.get(i).getU().equals(account)) {
					Log.i("xinxin","for account : " + account);
					return true;
				}
			}
		} 
		
		return false;
	}
	
	
	
	
	/**
	 * 删除的账号若为上次登录的账号，则清空保存的账号和密码
	 * @param account
	 */
	private static void deleLastAccount(String account){
		// Only account and password are cleared; the stored save flag stays.
		if (account.equals(XxUtils.getStringKeyForValue(XxBaseInfo.gContext, Constants.XINXIN_ACCOUNT))) {
			Log.i("xinxin","account.equals(XINXIN_ACCOUNT)");
			XxUtils.setSharePreferences(XxBaseInfo.gContext, Constants.XINXIN_ACCOUNT, "");
			XxUtils.setSharePreferences(XxBaseInfo.gContext, Constants.XINXIN_PASSWORD, "");
		} 
	}

	/** 
	 * 从账号文件中读取数据
	 * 
	 * @return
	 */

	private static String getStrFormSDCard() {
		// Returns an empty string, never null, when the file is missing. Parsing that empty string
		// throws a JSONException inside getLoginInfo, which yields an empty list.
		String fileContent = "";
		try (BufferedReader br = new BufferedReader(new FileReader(accountFile()))) {
			StringBuffer sb = new StringBuffer();
			String readline = "";
			while ((readline = br.readLine()) != null) {
				sb.append(readline);
			}
			fileContent = sb.toString();
			return fileContent;
		} catch (Exception e) {
			Log.e("xinxin",e.getMessage().toString());
			Log.e("xinxin",Constants.ACCOUNT_FILE_PATH + " is not exists");
		}
		return fileContent;
	}

	/**
	 * 写数据
	 * @param content
	 */

	private static void addStrToSDCard(String content) {

		try {
			if (!accountDir().exists()) {
				accountDir().mkdirs();
			}
			// The whole file is replaced each time, never appended to; the string is written using
			// the platform default charset.
			try (FileOutputStream fos = new FileOutputStream(accountFile())) {
				fos.write(content.getBytes());
			}
		} catch (Exception e) {
			Log.e("xinxin",e.getMessage().toString());
			e.printStackTrace();
		}
	}

	/**
	 * 解析历史登录信息，返回账号列表
	 * 
	 * @param jsonStr
	 * @return
	 */

	private static List<LoginInfo> getLoginInfo(String jsonStr) {
		// Every key of every object becomes one entry, name as account and value as password. For
		// example, [{"a":"p1"},{"b":""}] gives a/p1 and b/"". The save flag is not read, and
		// malformed JSON returns the entries parsed before the error.
		List<LoginInfo> datas = new ArrayList<LoginInfo>();
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObject = array.getJSONObject(i);
				JSONArray names = itemObject.names();
				if (names != null) {
					for (int j = 0; j < names.length(); j++) {
						LoginInfo info = new LoginInfo();
						String name = names.getString(j);
						String value = itemObject.getString(name);
						info.setU(name);
						info.setP(value);
						datas.add(info);
					}
				}
			}
		} catch (JSONException e) {
			Log.e("xinxin",e.getMessage().toString());
			Log.e("xinxin","get infomap exception , e : " + e);
		}
		return datas;
	}
	
	/**
	 * Each entry becomes a one-key object from account to password, the format getLoginInfo reads;
	 * the save flag is not written.
	 */
	private static String listToJSon(List<LoginInfo> datas){
		JSONArray mJsonArray = new JSONArray();
		for (int i = 0; i < datas.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put(datas.get(i).getU(), datas.get(i).getP());
			} catch (JSONException e) {
				Log.e("xinxin",e.getMessage().toString());
				e.printStackTrace();
			}
			mJsonArray.put(object);
		}
		return mJsonArray.toString();
	}
	/**
	 * 登录框默认显示最近一次登录的账号
	 * @param context
	 * @return
	 */
	public static LoginInfo getLastLoginInfo(Context context,List<LoginInfo> list){
		LoginInfo info = new LoginInfo();
		String userName = XxUtils.getStringKeyForValue(context, Constants.XINXIN_ACCOUNT);
		String password = XxUtils.getStringKeyForValue(context, Constants.XINXIN_PASSWORD);
		boolean isSave = XxUtils.getStringKeyForBoolValue(context, Constants.XINXIN_ISSAVE);
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			info.setU(userName);
			if(isSave){
				info.setP(password);
			}else{
				info.setP("");
			}
		}else if(list != null && list.size() > 0){
			info = list.get(list.size() - 1);
		}
		return info;
	}
}
