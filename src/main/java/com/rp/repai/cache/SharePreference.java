/*
 * Wraps the "REPAI" preferences file opened in the constructor, keeping one boolean flag and three
 * login strings. Every setter writes through the shared editor and commits at once, so the getters
 * read the new values right away.
 */
package com.rp.repai.cache;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharePreference {

	
	SharedPreferences sharedata;
	SharedPreferences.Editor editor;

	public SharePreference(Activity mContext){
		
		sharedata=mContext.getSharedPreferences("REPAI", 0);
		editor=sharedata.edit();
		
	}
	
	public boolean getImg2list(){
		
		
		return sharedata.getBoolean("img2lsit",false);
		
	}
	public void setImg2list(boolean img2list){
		editor.putBoolean("img2lsit",img2list).commit();
	}
	
	/**
	 * The list needs at least three entries, or get throws; each key is committed on its own.
	 */
	public void setLoginPhone(List<String> mList){
		editor.putString("login0",mList.get(0)).commit();
		editor.putString("login1",mList.get(1)).commit();
		editor.putString("login2",mList.get(2)).commit();
		
	}
	
	public List<String> getLoginPhone(){
		
		List<String> mList=new ArrayList<String>();
		// Keys that were never written read back as "0", so a fresh install returns three "0"
		// strings.
		mList.add(sharedata.getString("login0", "0"));
		mList.add(sharedata.getString("login1", "0"));
		mList.add(sharedata.getString("login2","0" ));
	
		return mList;
	}
	
	
}
