package com.alibaba.security.rp.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 一些SDK本地文件的读写方法
 */
public class CacheFiles {
    
    /**
     * 日志打印的TAG
     */
    public static String TAG = "sa";

    /**
     * 下载文件的缓存存放路径
     */
    public static String gestureDir;
    
    /**
     * 保存字节数据和图片的临时文件夹
     */
    public static String verifyDir;
    
    /**
     * @return 
     *              下载文件的缓存存放路径
     */
    public static String getGestureDir() {
        return gestureDir;
    }
    
    /**
     * @return 保存字节数据和图片的临时文件夹
     */
    public static String getVerifyDir() {
        return verifyDir;
    }
    
    /**
     * 下载url指定的文件，存入到下载文件的缓存存放路径，文件名是url的MD5后再加上url后缀
     * 
     * @param url
     *             下载地址
     * @return
     *             文件保存的本地路径，下载失败时为空字符串
     */
    public static String downloadFile(String url, Context context) {
    	// The cache name is the MD5 hex of the whole URL plus the extension of its last path
    	// segment, if any. For example, ".../b.png" gives a 32-character name ending in ".png", so
    	// the same URL always maps to the same file.
    	String fileName = md5(url);
    	int dot = url.lastIndexOf(".");
    	fileName += dot > url.lastIndexOf("/") ? url.substring(dot) : "";
    	String filePath = createGestureDir(context);
    	File dirFile = new File(filePath);
    	if(!dirFile.exists()){
    		dirFile.mkdirs();
    	}
    	filePath = new File(filePath, fileName).getPath();
		File file = new File(filePath);
    	// An existing file is returned without any network call, so a cached download is reused as
    	// it is.
    	if(!file.exists()) {
    		FileOutputStream fos = null;
    		InputStream is = null;
    		try {
    			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    			conn.setConnectTimeout(5000);
    			conn.setReadTimeout(5000);
    			conn.setRequestMethod("GET");
    			conn.setDoInput(true);
    			// Only status 200 writes to disk. Any other status returns the empty string.
    			if (conn.getResponseCode() == 200) {
    				is = conn.getInputStream();
    				fos = new FileOutputStream(file);
    				int len = 0;
    				byte[] buf = new byte[1024];
    				while ((len = is.read(buf)) != -1) {
    					fos.write(buf, 0, len);
    				}
    				filePath = file.getPath();
    			} else {
    				return "";
    			}
    		} catch (Exception e) {
    			// A body cut short leaves no partial file to be taken later as the cached download.
    			file.delete();
    			return "";
    		} finally {
    			if (is != null)
					try {
						is.close();
					} catch (IOException e) {
					}
    			if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
					}
    		}
    	} else {
    		filePath = file.getPath();
    	}
    	return filePath;
    }

    /**
     * 字符串md5
     * 
     * @param from
     *             源字符串
     * @return
     *             源字符串的md5
     */
    public static String md5(String from) {
    	try {
    		MessageDigest mDigest = MessageDigest.getInstance("MD5");
        	// getBytes uses the platform default charset, so the digest of non-ASCII input depends
        	// on that charset.
        	mDigest.update(from.getBytes());
        	byte b[] = mDigest.digest();
        	int i;
        	StringBuilder s = new StringBuilder("");
        	// Each byte becomes exactly two lowercase hex digits. Negative bytes are shifted into
        	// 0..255 and values below 16 get a leading zero, so 0x0A gives "0a" and -1 gives "ff".
        	// The 16-byte digest therefore yields 32 characters.
        	for (int offset = 0; offset < b.length; offset++) {
        		i = b[offset];
        		if (i < 0)
        			i += 256;
        		if (i < 16)
        			s.append("0");
        		s.append(Integer.toHexString(i));
        	}
        	return s.toString();
		} catch (NoSuchAlgorithmException e) {
		}
    	// Null is returned only when MD5 is unavailable.
    	return null;
    }

    /**
     * 在手机存储上创建保存字节数据和图片的临时文件夹路径
     * 
     * @param ctx
     *             上下文
     * @return
     *             临时文件夹路径
     */
    public static String createVerifyDir(Context ctx) {
		// External cache is used only when storage is mounted and getExternalCacheDir is non-null;
		// otherwise the internal files dir is used. The result is also stored in verifyDir.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && ctx.getExternalCacheDir() != null) {
			verifyDir = ctx.getExternalCacheDir().getAbsolutePath()
					+ File.separator + "verify";
		} else {
			verifyDir = ctx.getFilesDir().getAbsolutePath() + File.separator
					+ "verify";
		}
		return verifyDir;
	}
    
    /**
     * 将Bitmap按照角度旋转一定的角度
     * 
     * @param b
     *             需要旋转的图片
     * @param angle
     *             旋转角度
     * @return
     *             旋转后的图片
     */
    public static Bitmap rotateBitmap(Bitmap b, int angle) {
	    if (angle != 0 && angle != 0 && b != null) {
	        Matrix m = new Matrix();
	        m.setRotate(angle, b.getWidth(), b.getHeight());
	        Bitmap rotated = null;
	        try {
	            rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	            // createBitmap can return the source instance, so the source is recycled only when
	            // a new bitmap was made. On OutOfMemoryError the original is returned unrotated.
	            if (b != rotated) {
	                b.recycle();
	                b = rotated;
	            }
	        } catch (OutOfMemoryError e) {}
        }
	    
	    return b;
	}
    
    /**
     * 计算文件内容的md5，失败时返回null
     */
    public static String fileMd5(File file) {
    	MessageDigest messageDigest = null;
    	try {
    		messageDigest = MessageDigest.getInstance("MD5");
    	} catch (NoSuchAlgorithmException e) {
    		return null;
    	}
    	FileInputStream in = null;
    	try {
    		in = new FileInputStream(file);
    	} catch (FileNotFoundException e) {
    		return null;
    	}
    	byte[] buffer = new byte[8192];
    	int len = 0;
    	try {
    		while ((len = in.read(buffer)) > 0) {
    			messageDigest.update(buffer, 0, len);
    		}
    		byte[] raw = messageDigest.digest();
    		// Signum 1 keeps the digest positive. toString(16) drops leading zeros, so the result
    		// is left-padded with '0' to 32 characters; a digest starting 0x00 0x1f gives
    		// "001f...".
    		BigInteger bigInt = new BigInteger(1, raw);
			String md5 = String.format("%32s", bigInt.toString(16)).replace(' ', '0');
			in.close();
			return md5;
    	} catch (IOException e) {
    		return null;
    	} finally {
    		if (in != null) {
    			try {
    				in.close();
    			} catch (IOException e) {
    			}
    		}
    	}
    }
    
    /**
     * 保存一段字节到文件
     * 
     * @param data
     *             需要保存的字节
     * @param ctx 
     *             上下文
     * @return
     *             文件保存的路径
     */
    public static String saveBytesToFile(byte[] data, Context ctx) {
		String path = null;
		// The name is a random integer from 10000000 to 99999999 with no extension. A file with
		// the same name is overwritten.
		int name = (int) ((Math.random() * 9 + 1) * 10000000);
		
		String dirPath = createVerifyDir(ctx);
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dirPath, name + "");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			fos.close();
			path = file.getPath();
		} catch (IOException e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		// Null is returned when writing fails, because path is set only after write and close
		// succeed.
		return path;
	}

    /**
     * 保存一张Bitmap到文件
     * 
     * @param bmp
     *             需要保存的Bitmap
     * @param ctx 
     *             上下文
     * @return
     *             文件保存的路径
     */
    public static String saveBitmapToFile(Bitmap bmp, Context ctx) {
		// This uses the same 8-digit random naming as saveBytesToFile. The content is JPEG at
		// quality 100, although the name has no extension.
		int name = (int) ((Math.random() * 9 + 1) * 10000000);
		String pathFile = null;
		FileOutputStream os = null;
		String dirPath = createVerifyDir(ctx);
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(dirPath, name + "");
		try {
			os = new FileOutputStream(file);
			pathFile = file.getPath();
		} catch (FileNotFoundException e) {
			// Null is returned only when the file cannot be opened.
			return null;
		}
		
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
		
		try {
			os.flush();
		} catch (IOException e) {
		}
		try {
			os.close();
		} catch (IOException e) {
		}
		return pathFile;
	}

    /**
     * 在手机存储上创建存放下载文件的文件夹路径
     * 
     * @param ctx
     *             上下文
     * @return
     *             下载文件的文件夹路径
     */
    public static String createGestureDir(Context ctx) {
    	// This makes the same storage choice as createVerifyDir, with the subfolder "gesture". The
    	// result is also stored in gestureDir.
    	if (Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED) && ctx.getExternalCacheDir() != null) {
    		// 外部存储的缓存目录
    		gestureDir = ctx.getExternalCacheDir().getAbsolutePath() + File.separator + "gesture";
    		
    	} else {
    		// 应用内部的文件目录
    		gestureDir = ctx.getFilesDir().getAbsolutePath() + File.separator + "gesture";
    	}
    	
    	return gestureDir;
    }

    /**
     * 将图片压缩为不大于50KB的JPEG字节
     * 
     * @param bmp
     *             需要压缩的图片
     * @return
     *             压缩后的图片的字节
     */
    public static byte[] compressToBytes(Bitmap bmp) {
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division means only 51 KB or more counts as over 50, so up to 52223 bytes is
        // accepted. Quality falls by 10 per pass: 100, 90, 80... down to 0, whose bytes are
        // returned even when still larger.
        while (baos.toByteArray().length / 1024 > 50 && options > 0) // 循环判断如果压缩后图片是否大于50kb,大于继续压缩
        {
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        return baos.toByteArray();
    }

    /**
     * 按给定质量压缩图片，结果大于50KB时继续降低质量
     * 
     * @param bmp
     *             需要压缩的图片
     * @param qual
     *             图片压缩质量
     * @return
     *             压缩后的图片的字节 
     */
    public static byte[] compressToBytesWithQuality(Bitmap bmp, int qual) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = qual;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // 循环判断如果压缩后图片是否大于50kb,大于继续压缩; quality stops at 0
        while (baos.toByteArray().length / 1024 > 50 && options > 0) {
            baos.reset();// 重置baos即清空baos
            options = Math.max(0, options - 10);// 每次都减少10
            // 这里压缩options%，把压缩后的数据存放到baos中
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return baos.toByteArray();
    }
    
    /**
     * 根据图片路径和宽高得到一个缩放后的Bitmap
     * 
     * @param imagePath
     *             图片路径
     * @param width
     *             要缩放到的宽
     * @param height
     *             要缩放到的高
     * @return
     *             缩放后的Bitmap
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int width, int height) {
    	Bitmap bitmap = null;
    	if (imagePath == null || !new File(imagePath).exists()) {
			return bitmap;
		}
    	
    	try {
	    	BitmapFactory.Options opts = new BitmapFactory.Options();
	    	// The first decode reads only outWidth/outHeight without allocating pixels, and the
	    	// sample size is computed from them.
	    	opts.inJustDecodeBounds = true;
	    	BitmapFactory.decodeFile(imagePath, opts);
	    	opts.inSampleSize = calculateInSampleSize(opts, width, height);
	    	opts.inJustDecodeBounds = false;
	    	// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. A missing path or any
	    	// exception yields null.
	    	opts.inPreferredConfig = Bitmap.Config.RGB_565;
	    	opts.inPurgeable = true;
	    	opts.inInputShareable = true;
	    	bitmap = BitmapFactory.decodeFile(imagePath, opts);
    	} catch (Exception e) {
    	}
    	return bitmap;
	}
    
    /**
     * 计算目标宽高的缩放比例
     * 
     * @param opts
     *             图片配置，对应图片的原始宽高等值
     * @param width
     *             目标宽
     * @param height
     *             目标高
     * @return
     *             缩放比例，如果是2那么就是宽高都缩小为原来的1/2
     */
    public static int calculateInSampleSize(BitmapFactory.Options opts, int width, int height) {
		int rawHeight = opts.outHeight;
		int rawWidth = opts.outWidth;

		int inSampleSize = 1;
		// The sample stays 1 when the image fits both limits. For 4000x3000 into 1000x750, the
		// halves are 2000x1500 and the result is 2, so decoding gives 2000x1500 and neither side
		// falls below the request.
		if (rawHeight > height || rawWidth > width) {
			int halfHeight = rawHeight / 2;
			int halfWidth = rawWidth / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > height
					&& (halfWidth / inSampleSize) > width) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
    
    /**
     * 删除文件
     * 
     * @param f
     *             需要删除的文件
     */
    public static void deleteFiles(File f) {
		// Only files directly inside a directory are deleted. Subdirectories and the directory
		// itself remain.
		if (f.exists()) { // 判断是否存在
			if (f.isFile()) { // 判断是否是文件
				f.delete(); // 删除文件
			} else if (f.isDirectory()) { // 否则如果它是一个目录
				File[] files = f.listFiles(); // 声明目录下所有的文件
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					if (files[i].isFile()) { // 判断是否是文件
						files[i].delete(); // 删除文件
					}
				}
			}
		}
	}
    
    /**
     * 读取文件字节并用给定口令解密
     * 
     * @param file
     *             文件路径
     * @param pin
     *             解密用口令
     * @return
     *             解密出来的文件
     */
    public static byte[] decryptFile(String file, String pin) {
    	InputStream in = null;
    	ByteArrayOutputStream outputStream = null;
    	byte[] res = null;
    	// A null or empty path returns null without reading anything.
    	if (file != null && !file.isEmpty()) {
    		File input = new File(file);
    		int n = 0;
    		byte[] buffer = new byte[8000];
		    try {
		    	in = new FileInputStream(input);
		    	outputStream = new ByteArrayOutputStream();
		    	while ((n = in.read(buffer)) != -1) {
					outputStream.write(buffer, 0, n);
		    	}
		    	res = outputStream.toByteArray();
				outputStream.close();
	    		in.close();
    	    	// Null results from an IOException, and also from a failed decryption, since
    	    	// decrypt swallows its exceptions.
    	    	return decrypt(pin, res);
    	    } catch (IOException e) {
    	    }
    	}
    	return null;
    }
    
    /**
     * 解密方法
     * 
     * @param key
     *             解密用密钥
     * @param bytes
     *             需要解密的数据
     * @return
     *             解密的数据
     */
    public static byte[] decrypt(String key, byte[] bytes) {
    	if (bytes == null) {
			return null;
		}
    	byte[] ret = null;
    	try {
    		// Every exception from CryptoUtils is swallowed, so null covers both null input and
    		// failed decryption.
    		ret = CryptoUtils.decrypt(bytes, CryptoUtils.buildKey(key));
    	} catch (Exception e) {
    	}
    	return ret;
    }
    
    /**
     * Base64编码字节
     * 
     * @param data
     *             需要编码的字节
     * @return
     *             编码出来的字符串
     */
    public static String encodeBase64(byte[] data) {
		if (data == null)
			return null;
		// Flag 0 is Base64.DEFAULT, which adds padding and line breaks.
		return Base64.encodeToString(data, 0);
	}

    /**
     * Base64解码数据
     * 
     * @param data
     *             需要解码的数据
     * @return
     *             解码出来的字节
     */
    public static byte[] decodeBase64(String data) {
		if (data == null)
			return null;
		return Base64.decode(data, 0);
	}
    
}
