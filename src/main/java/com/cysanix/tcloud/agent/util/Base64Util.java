/*
 * Converts between byte arrays, strings, Base64 text and Android Bitmaps, using the commons-codec
 * Base64 class for the encoding and BitmapFactory or Bitmap.compress for images. String inputs
 * become bytes through getBytes(), and results become strings through new String(...), so both
 * steps use the platform default charset; the EUC-KR decoder is the one exception. Most helpers
 * catch every exception and return null or their input instead of throwing, while
 * generateBase64StringToBitmapOrThrow lets failures reach the caller. bitmapToStringByBase64
 * chains the helpers: a Bitmap becomes JPEG bytes, then Base64 bytes, then text.
 */
package com.cysanix.tcloud.agent.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cysanix.tcloud.agent.assist.Trace;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {
	private static final String LOG_TAG = "Base64Util";
	
	/**
	 * A null array returns null and never reaches the codec.
	 */
	public static String byteArrayToBase64String(byte[] bytes){
		if(bytes == null){
			return null;
		}
		byte[] encBytes = Base64.encodeBase64(bytes);
		return new String(encBytes);
	}
	
	public static String base64EncodingToString(String str){
		byte[] encBytes = Base64.encodeBase64(str.getBytes());
		return new String(encBytes);
	}
	
	/**
	 * If decoding throws, the exception is logged and the original input is returned unchanged, so
	 * the result may still be the encoded text.
	 */
	public static String base64DecodingToString(String str){
		String tmpStr = str;
		try {
			byte[] decBytes = Base64.decodeBase64(str.getBytes());
			tmpStr= new String(decBytes);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.Debug(e.getMessage());
		}
		return tmpStr;
	}
	
	/**
	 * The decoded bytes are read as EUC-KR instead of the default charset. If that charset is
	 * unsupported, the result is the empty string.
	 */
	public static String Base64EUCKR_Decode(String str){
		String strTmp = "";
		try{
			byte[] decBytes = Base64.decodeBase64(str.getBytes());
			strTmp = new String(decBytes, "euc-kr");
			return strTmp;
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		return strTmp;
	}
	
	public static byte[] base64EncodingToByteArray(String str){
		byte[] encBytes = Base64.encodeBase64(str.getBytes());
		return encBytes;
	}
	
	public static byte[] base64DecodingToByteArray(String str){
		byte[] decBytes = Base64.decodeBase64(str.getBytes());
		return decBytes;
	}
	
	/**
	 * Any failure leaves the result null. The returned stream reads only from the in-memory
	 * decoded bytes.
	 */
	public static BufferedInputStream convertBase64StringToBufferedInputStream(String imageStr){
		BufferedInputStream bufferedinputStream = null;
		try {
			byte[] decodeBytes = Base64.decodeBase64(imageStr.getBytes());
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeBytes);
			bufferedinputStream = new BufferedInputStream(byteArrayInputStream);
		} catch (Exception e) {
		}
		return bufferedinputStream;
	}
	
	/**
	 * BufferedInputStream에서 Bitmap으로 변경
	 * @param inputstream
	 * @return
	 */
	public static Bitmap generateBufferedInputStreamToBitmap(BufferedInputStream inputstream){
		// BitmapFactory.decodeStream returns null for data it cannot decode, and a thrown
		// exception also gives null.
		Bitmap bitmap = null; 
		try {
			bitmap = BitmapFactory.decodeStream(inputstream);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Base64 문자열로부터 BufferedInputStream 객체를 생성 한 후 Bitmap으로 변경한다.
	 * @param imageStr
	 * @return
	 */
	public static Bitmap generateBase64StringToBitmap(String imageStr){
		Bitmap bitmap = null; 
		try {
			byte[] decodeBytes = Base64.decodeBase64(imageStr.getBytes());
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeBytes);
			BufferedInputStream bufferedinputStream = new BufferedInputStream(byteArrayInputStream);
			bitmap = BitmapFactory.decodeStream(bufferedinputStream);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Runs the same steps as generateBase64StringToBitmap without a try block, so a null imageStr
	 * or any decoding exception propagates to the caller.
	 */
	public static Bitmap generateBase64StringToBitmapOrThrow(String imageStr){
		byte[] decodeBytes = Base64.decodeBase64(imageStr.getBytes());
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeBytes);
		BufferedInputStream bufferedinputStream = new BufferedInputStream(byteArrayInputStream);
		Bitmap decodeStream = BitmapFactory.decodeStream(bufferedinputStream);
		return decodeStream;
	}
	
	/**
	 * Base64 바이트 배열로부터 BufferedInputStream 객체를 생성 한 후 Bitmap으로 변경한다.
	 * @param imageByteArray
	 * @return
	 */
	public static Bitmap generateBase64ByteArrayToBitmap(byte[] imageByteArray){
		// The input is already Base64 bytes, so it is decoded directly with no getBytes() step,
		// unlike the String variants.
		Bitmap bitmap = null; 
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decodeBase64(imageByteArray));
			BufferedInputStream bufferedinputStream = new BufferedInputStream(byteArrayInputStream);
			bitmap = BitmapFactory.decodeStream(bufferedinputStream);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Bitmap 정보를 ByteArrayOutputStream으로 변환 시킨 이후 해당 객체를 toByteArray로 byte 배열로 생성
	 * @param bitmap
	 * @return
	 */
	public static byte[] getBitmapToByteArray(Bitmap bitmap){
		// Compresses as JPEG at quality 100. A null bitmap returns null.
		ByteArrayOutputStream byteArrayOutputStream = null;
		if(bitmap != null){
			try {
				byteArrayOutputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
			} catch (Exception e) {
				e.printStackTrace();
				Trace.Debug("getBitmapToByteArray failed");
			}
			return	byteArrayOutputStream != null ? byteArrayOutputStream.toByteArray() : null;
		}
		return null;
	}
	/**
	 * Bitmap 정보를 ByteArrayOutputStream으로 변환 시킨 이후 해당 객체를 toByteArray로 byte 배열로 생성 이 후 Base64로 인코딩
	 * @param bitmap
	 * @return
	 */
	public static byte[] getBitmapToBase64ByteArray(Bitmap bitmap){
		// Compresses as JPEG at quality 100, then Base64-encodes the JPEG bytes before returning
		// them.
		if(bitmap == null ){
			return null;
		}
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		} catch (Exception e) {
		}
		return Base64.encodeBase64(byteArrayOutputStream.toByteArray());
	}
	/**
	 * Returns null, after printing the stack trace, if the codec throws.
	 */
	public static byte[] encodeBase64(byte[] binaryData) {
		byte[] buf = null;
		try {
			buf = Base64.encodeBase64(binaryData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf;
	}
	
	/**
	 * Returns null, after printing the stack trace, if the codec throws.
	 */
	public static byte[] decodeBase64(byte[] base64Data) {
		byte[] buf = null;
		try {
			buf = Base64.decodeBase64(base64Data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf;
	}
	
	/**
	 * Returns null when the bitmap is null, because getBitmapToBase64ByteArray then returns null.
	 */
	public static String bitmapToStringByBase64(Bitmap bitmap){
		byte[] base64ByteArray = getBitmapToBase64ByteArray(bitmap);
		if(base64ByteArray != null){
			return new String(base64ByteArray);
		}else{
			return null;
		}
	}
}
