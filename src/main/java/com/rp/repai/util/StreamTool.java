package com.rp.repai.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamTool {
	
	/**
	 * 从流中读取数据
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Reads until end of stream; an empty stream gives an empty array. The caller's stream is
		// always closed on success, but not if read throws.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}
	
	/**
	 * 将输入流转换为JSON
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */

	public static JSONObject inputStream2JSONObject(InputStream inputStream)
			throws Exception {
		byte[] data = StreamTool.read(inputStream);
		// Removes the spaces around the JSON text only; spaces inside string values are kept.
		// Decoding uses the platform default charset.
		String json = new String(data).trim();//删除首尾空格
		Log.i("xsggsx", json);
		//创建json对象
		return new JSONObject(json);
	}
	
	public static JSONArray inputStream2JSONArray(InputStream inputStream)
			throws Exception {
		byte[] data = StreamTool.read(inputStream);
		// Unlike inputStream2JSONObject, spaces are kept here.
		String json = new String(data);
		return new JSONArray(json);
	}
	
	
	/**
	 * 合并
	 * @param inputStream1
	 * @param inputStream2
	 * @return
	 * @throws Exception
	 */
	public static JSONObject hecheng(InputStream inputStream1,InputStream inputStream2)throws Exception {

		String str01 = inputStream2String(inputStream1);

		String str02 = inputStream2String(inputStream2);

		// Drops the last two characters of the first document, then drops the first nine
		// characters of the second, and joins the rest. Both inputs must have that exact fixed
		// framing, or the result will not parse; a first string shorter than 2 chars or a second
		// shorter than 9 throws.
		String json1 = str01.substring( 0, str01.length() - 2 );

		String json3 = str02.substring( 9);

		StringBuilder sb = new StringBuilder();

		sb.append( json1 );

		// A comma is added only when the kept prefix is longer than 30 characters, which is taken
		// to mean the first part already holds entries.
		if(sb.length()>30){
			sb.append( "," );
		}
		sb.append( json3 );

		return new JSONObject(sb.toString());
	} 
	
	//把input stream 转化为String
	public static String inputStream2String(InputStream inputStream) throws Exception{
		byte[] data = StreamTool.read(inputStream);
		return new String( data );
	}


	
	public static void copyStream(InputStream is,OutputStream os) throws IOException{ 
        byte[] bytes = new byte[1024]; 
        int count=0; 
        // A read or write error is passed on to the caller, so a partial copy is not taken
        // for a full one. Neither stream is closed here.
        while ((count = is.read(bytes,0,1024)) != -1) { 
            os.write(bytes,0,count); 
        } 
    } 
}
