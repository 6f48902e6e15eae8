/*
 * Extracts a face feature from a Base64-encoded image with a recognizer from
 * FaceRecognizerFactory, keeping the latest result in feature and the image's key in lastKey so
 * that a repeated key skips extraction. extractFeature fetches its own recognizer from the factory
 * rather than using the field. initRecognizer separately obtains the field's instance, initialises
 * it with the model path given to the constructor, and caches it.
 */
package com.alibaba.security.rp.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alibaba.security.biometrics.facerecognition.FaceFeature;
import com.alibaba.security.biometrics.facerecognition.FaceRecognizerFactory;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;

public class FaceExtractor {

	public IFaceRecognizer recognizer;
	
	public FaceFeature feature;
	
	public String lastKey;
	
	public String modelPath;
	
	public FaceExtractor(String modelPath){
		/**
		 * 人脸识别SDK中人脸模型存在路径地址
		 */
		this.modelPath = modelPath;
	}
	
	/**
	 * 得到人脸模板
	 * @return
	 */
	public FaceFeature getFeature(){
		return feature;
	}
	
	/**
	 * 根据照片base64数据提取出人脸模型
	 * @param key
	 * 			   图片的标识，与上次相同时不再提取
	 * @param data
	 * 			   图片base64数据
	 * @return
	 * 		   true 成功
	 * 		   false 失败
	 */
	public boolean extractFeature(String key, String data) {
		// A null key always extracts, while a key equal to lastKey returns false and leaves
		// feature unchanged. lastKey is set before decoding, so a failed attempt is not retried
		// for the same key.
		if(key == null || !key.equals(lastKey)){
			lastKey = key;
			//初始化照片的人脸模型
			byte[] bytes = CacheFiles.decodeBase64(data);
			Bitmap bitmap = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
			if(bitmap != null) {
				if(bytes != null){
					IFaceRecognizer recognizer = FaceRecognizerFactory
							.getInstance();
					if (recognizer == null){
						return false;
					}
					feature = recognizer.extractFeature(bitmap);
					if (feature == null) {
				       return false;
					}
				}
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 初始化FaceRecognizer，首先确认是否成功获取到人脸识别SDK实例，如果成功，则对该实例初始化并指定人脸模型路径
	 * @param context
	 * 			   Activity Context
	 * @return
	 * 			   初始化成功的FaceRecognizer实例，失败时为null
	 */
	public IFaceRecognizer initRecognizer(Context context){
		// A cached recognizer is returned without running init again; a non-zero init result
		// clears the field so that the next call retries.
		if (recognizer == null) {
			recognizer = FaceRecognizerFactory.getInstance();
			if (recognizer == null) {
				return null;
			}
		} else {
			return recognizer;
		}

		Bundle bundle = new Bundle();
		if(modelPath != null){
			bundle.putString("KEY_FACEMODEL_PATH", modelPath);
		}
		int result = recognizer.init(context, bundle);
		if (result != 0) {
			recognizer = null;
		}

		return recognizer;
	}
}
