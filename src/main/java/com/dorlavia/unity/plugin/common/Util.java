/*
 * Static helpers with no shared state: MD5 and HMAC-SHA256 hashing, dp/px and density-bucket
 * conversion, a bitmap cache on external storage, device and screen queries, and Base64 JPEG
 * export. saveBitmap and loadBitmap build the same directory and name each file by the MD5 of the
 * key, so a bitmap is found again only by passing the same key. Several methods catch failures and
 * return null or false instead of throwing.
 */
package com.dorlavia.unity.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.view.Display;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Util {



    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null if the algorithm is unavailable.
     */
    static public  String MD5(String str) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        md.update(str.getBytes());
        byte[] b = md.digest();
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < b.length; i++) {
            // OR-ing 0x100 forces three hex digits so small bytes keep a leading zero: byte 0x0a
            // becomes 0x10a, "10a", and substring(1,3) gives "0a".
            buf.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1, 3));
        }
        return buf.toString();
    }



    public static int customViewDP(int value,int viewScale)
    {
        float multiplier = 160f / viewScale;
        // With viewScale 80 the multiplier is 2.0, so 10 becomes 20; with 320 it is 0.5.
        return (int)(value * multiplier);
    }

    public static float screenMagnification(int viewScale)
    {
        if( viewScale < 160 ) return 1f;

        // 480 gives 3.0 and 240 gives 1.5. Any scale under 160 returns 1.
        return viewScale / 160f;
    }

    /**
     * Multiplies by the display density, so 10 dp at density 2.0 is 20 px; dpFromPx divides and is
     * its inverse.
     */
    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpFromPx(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }




	/**
	 * Returns null when no cache file exists for the key or when BitmapFactory cannot decode it.
	 */
	public static Bitmap loadBitmap( String key) {

		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/LANVAVAN/Cache";
		Bitmap bitmap = null;
		// The file name is MD5(key), matching the name saveBitmap writes.
		File file = new File(path,MD5(key));
		if(file.isFile()){

			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}

		return bitmap;
	}

	/**
	 * Writes the bitmap as PNG under MD5(key), replacing any earlier file for that key; I/O errors
	 * are printed, not thrown.
	 */
	public static void saveBitmap(Bitmap bitmap, String key) {

		try{
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/LANVAVAN/Cache";
			File dir = new File(path);
			if(!dir.exists()){
				// Creates the whole cache directory chain on first use.
				dir.mkdirs();
			}
			File fileCacheItem = new File(path, MD5(key));
			FileOutputStream out = new FileOutputStream(fileCacheItem);
			BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOut);

				bufferedOut.flush();
			} finally {
				// Also when the flush fails: closing the stream closes the file.
				bufferedOut.close();
			}

		}catch (FileNotFoundException exception){
			exception.printStackTrace();
		}catch(IOException exception){
			exception.printStackTrace();
		}
	}



    /**
     * Any exception from the lookup, including an unknown package name, is reported as not
     * installed.
     */
    public static Boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return false;
        }

        return true;
    }



    /**
     * Signs the message with HMAC-SHA256 using the key's bytes and returns the 32-byte result as
     * 44 Base64 characters; any failure returns null.
     */
    public static String makeHash(String hmac, String key) {
        try {
            String HMAC_SHA256 = "HmacSHA256";
            Mac sha256_HMAC = Mac.getInstance(HMAC_SHA256);
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), HMAC_SHA256);
            sha256_HMAC.init(secret_key);


            byte[] hmacBytes = sha256_HMAC.doFinal(hmac.getBytes());

            // The Apache Commons codec encoder adds no line breaks.
            byte[] encodedBytes = org.apache.commons.codec.binary.Base64.encodeBase64(hmacBytes);

            return new String(encodedBytes);



        } catch (Exception e) {
            return null;
        }
    }





    /**
     * Maps the display density to the bucket at or below it: 2.625 gives 320, 1.3 gives 160, and
     * 0.75 falls through to 120.
     */
    public static int densityDPI(Context _context){
        double density = _context.getResources().getDisplayMetrics().density;
        int returnDPI = 120;

        if(density >= 4.0) {
            returnDPI = 640;
        }else if(density >= 3) {
            returnDPI = 480;
        }else if(density >= 2) {
            returnDPI = 320;
        }else if(density >= 1.5) {
            returnDPI = 240;
        }else if(density >= 1) {
            returnDPI = 160;
        }else {
            returnDPI = 120;
        }
        return returnDPI;
    }

    /**
     * Masks out the size bits of screenLayout; an undefined size makes both isPhone and isTablet
     * false.
     */
    public static boolean isPhone(Activity _mainActivity){
        return (_mainActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL ||
                (_mainActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isTablet(Activity _mainActivity){
        return (_mainActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                (_mainActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }



    /**
     * Counts only Wi-Fi or mobile as connected, so other network types return false; with no
     * active network the null info throws inside the try, so the result stays false.
     */
    public static boolean isInternetState ( Activity _activity)
    {
        boolean isConn = false;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo localInfo = conMgr.getActiveNetworkInfo();
            isConn = (localInfo.getType() == ConnectivityManager.TYPE_WIFI || localInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConn;
    }


    /**
     * Uses the real size, which includes system bars, and stores it as boxed Integers under the
     * keys "width" and "height".
     */
    public static HashMap deviceScrrenSize(Activity _activity){

        Display display = _activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        HashMap resultMap = new HashMap();
        resultMap.put("width",size.x);
        resultMap.put("height",size.y);

        return resultMap;
    }

    public static Point screenSize( Activity _activity)
    {
        Display display = _activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        return size;
    }


    /**
     * A read-only mount returns false; only MEDIA_MOUNTED counts as writable.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Compresses to JPEG at quality 50 and wraps the bytes in a data URI.
     */
    public static String encodeTobase64(Bitmap _img)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        _img.compress(Bitmap.CompressFormat.JPEG, 50, baos);

        byte[] b = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks in long output, so the URI text can span several
        // lines.
        String imageEncoded = String.format("data:image/jpeg;base64,%s",Base64.encodeToString(b, Base64.DEFAULT));

        return imageEncoded;
    }


}
