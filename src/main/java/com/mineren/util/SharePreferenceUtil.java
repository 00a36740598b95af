/*
 * Wraps one SharedPreferences file named user_info holding login state, profile strings, flags and
 * a login JSON object; each setter writes one key and commits at once.
 */
package com.mineren.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePreferenceUtil {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private static final String USER_INFO_SHARE = "user_info";

    private SharePreferenceUtil(Context context, String name) {
        // MODE_MULTI_PROCESS asks for the file to be reloaded across processes; the single editor
        // is created here and reused by every setter.
        sp = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        editor = sp.edit();// 获取编辑器
    }

    public static SharePreferenceUtil createInstance(Context context) {
        return new SharePreferenceUtil(context, USER_INFO_SHARE);
    }

    /**
     * 返回记住密码标志位
     * 
     * @return
     */
    public boolean getAutoSaveFlag() {
        // With nothing stored, remembering the password counts as on.
        return sp.getBoolean("isAutoSavePassword", true);

    }

    /**
     * 设置是否记住密码
     * 
     * @param value
     */
    public void setAutoSaveFlag(boolean value) {
        editor.putBoolean("isAutoSavePassword", value);
        // commit writes synchronously on the calling thread, and its result is ignored.
        editor.commit();
    }

    /**
     * 保存密码
     * 
     * @param value
     */
    public void setPasswd(String value) {
        editor.putString("passwd", value);
        editor.commit();
    }

    /**
     * 获取密码
     * 
     * @return
     */
    public String getPasswd() {
        return sp.getString("passwd", "");

    }
    
    public void setId(String id){
    	editor.putString("id",id);
    	editor.commit();
    }
    
    public String getId(){
    	return sp.getString("id", "");
    }

    public String getName(){
        return sp.getString("name","");
    }

    public void setName(String name){
        editor.putString("name",name);
        editor.commit();
    }
    /**
     * 获取用户信息
     * @return
     */
    public String getUserInfo() {
        return sp.getString("user_info", "");

    }

    public void setUserInfo(String userInfo) {
        editor.putString("user_info", userInfo);
        editor.commit();
    }
    /**
     * 清除用户信息
     */
    public void clear() {
        // Removes every key in the user_info file, not only the user fields, so the auto-save,
        // first-launch and running flags are reset too.
        editor.clear().commit();
    }

    /**
     * 获取头像
     *
     * @return
     */
    public String getUserHeadImg() {
        return sp.getString("user_img", "");

    }
    public void setUserHeadImg(String headImg) {
        editor.putString("user_img", headImg);
        editor.commit();
    }

    /**
     * 获取邮箱
     *
     */
    public String getEmail() {
        return sp.getString("email", "");
    }

    public void setEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    public String getLoginType() {
        // Returns "0" when no login type has been stored.
        return sp.getString("loginType", "0");
    }

    public void setLoginType(String loginType) {
        editor.putString("loginType",loginType);
        editor.commit();
    }

    /**
     * Stores the object as its JSON text, which getLoginInfo parses back.
     */
    public void setLoginInfo(JSONObject obj) {
        editor.putString("login_info",obj.toString());
        editor.commit();
    }

    public JSONObject getLoginInfo() {
        JSONObject obj = null;
        try {
            // A missing or malformed stored value throws JSONException, and the caller then gets
            // an empty JSONObject rather than null.
            obj = new JSONObject(sp.getString("login_info",""));
        } catch (JSONException e) {
            e.printStackTrace();
            obj = new JSONObject();
        }
        return obj;
    }

    /*用于存放图片的ID*/
    public Integer getImg(){
        // Defaults to 0 when no image id was saved.
        return sp.getInt("img",0);
    }

    public void setImg(int id){
        editor.putInt("img",id);
        editor.commit();
    }
    
    /*用于判断应用程序是否正在运行*/
    public void setIsStart(boolean isStart){
    	editor.putBoolean("isStart",isStart);
    	editor.commit();
    }
    
    public boolean getIsStart(){
    	// Defaults to false when the flag was never written.
    	return sp.getBoolean("isStart", false);
    }
    
    /*用于判断是否第一次启动*/
    public void setIsFirst(boolean isFirst){
    	editor.putBoolean("isFirst",isFirst);
    	editor.commit();
    }
    
    public boolean getisFirst(){
    	// Defaults to true, so a fresh install reads as a first launch until setIsFirst(false) is
    	// called.
    	return sp.getBoolean("isFirst", true);
    }

    /*保存Ticket*/
    public void setUserTicket(String userTicket){
        editor.putString("userTicket",userTicket);
        editor.commit();
    }

    /*获取ticket*/
    public String getUserTicket(){
        return sp.getString("userTicket","");
    }

}
