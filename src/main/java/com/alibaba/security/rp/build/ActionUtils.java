/*
 * Maps numeric action codes to English names for logs, and decrypts a file with a key built from a
 * ticket, saving the plaintext through CacheFiles into the verify cache directory and returning
 * that path.
 */
package com.alibaba.security.rp.build;

import android.content.Context;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class ActionUtils {
	public static final int ACTION_OPEN_MOUTH = 2;

	public static final int ACTION_SHAKE_HEAD = 3;
	/**
	 * 表示没有动作或姿势
	 */
	public static final int ACTION_NONE = 6;
	
	public static final int ACTION_RAISE_HEAD_DOWN = 10;

	public static final int ACTION_KEEP_STILL = 11;
	

	
	/**
	 * 解密文件，并将解密后的数据保存到本地
	 * 
	 * @param ticket
	 *            解密用口令
	 * @param file
	 *            待解密文件的路径
	 * @param context
	 * 			  Activity Context
	 * @return 本地保存的解密后的文件路径
	 */
	public static String decryptAndSave(String ticket, String file, Context context) {
		byte[] data = null;
		byte[] decryptData = null;
		String localpath = null;
		// Failures in reading, decrypting or saving are all swallowed, so a null result covers a
		// missing file, a bad key and a write error alike.
		try {
			data = readFileBytes(file);
			if (data != null) {
				decryptData = CryptoUtils.decrypt(data, CryptoUtils.buildKey(ticket));
				localpath = CacheFiles.saveBytesToFile(decryptData, context);
			}
		} catch (Exception e) {
		}
		return localpath;
	}
	
	/**
	 * 读取文件字节
	 * 
	 * @param filePath
	 *             文件的路径
	 * @return
	 *             文件字节
	 * @throws IOException
	 */
	public static byte[] readFileBytes(String filePath) throws IOException {
		FileInputStream fis = null;
		byte[] buffer = null;
		try {
			fis = new FileInputStream(filePath);
			// If the file cannot be opened, the exception is swallowed and null is returned;
			// decryptAndSave checks for that null before decrypting.
			buffer = new byte[fis.available()];
			new DataInputStream(fis).readFully(buffer);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
		return buffer;
	}
	
	/**
	 * 根据数字编码返回动作的英文名称用于日志的打印
	 * 
	 * @param action
	 *             根据数字编码
	 * @return
	 *             动作的英文名称用于日志的打印
	 */
	public static String getActionName(int action) {
		// Codes without a case, such as 4, leave name null.
		String name = null;
		switch (action) {
			case ACTION_OPEN_MOUTH:
				name = "OpenMouth";
				break;
			case ACTION_SHAKE_HEAD:
				name = "ShakeHead";
				break;
			case ACTION_NONE:
				name = "None";
				break;
			case ACTION_RAISE_HEAD_DOWN:
				name = "RaiseHeadDown";
				break;
			case ACTION_KEEP_STILL:
				name = "KeepStill";
				break;
		}
		return name;
	}
}
