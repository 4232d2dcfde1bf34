/*
 * Drives an interstitial ad from Unity through a handler class looked up by name at run time. The
 * constructor creates that handler with the unit id and category and attaches a listener;
 * preloadInterstitial and showInterstitial then invoke its preload and show methods by reflection.
 * Each listener event is forwarded with UnitySendMessage to the MobvistaManager game object,
 * carrying the error text or an empty string. All work runs on the activity's UI thread, and a
 * null activity makes every method only log.
 */
package com.mobvista.msdk.unity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mobvista.msdk.out.InterstitialListener;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MVInterstitial {
	private static final String TAG = "MVInterstitial";
	/**
	 * Together with clazz_interstitial this stays null until construction succeeds; the later
	 * methods test both fields and skip silently otherwise.
	 */
	private Object invoke_interstitial = null;
	private Class clazz_interstitial = null;
	private Activity mActivity = MobvistaUnityPluginUtils.getActivity();
	public MVInterstitial(final String funitId,final String fcategoryType) {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("unit_id", funitId);
					map.put("catetory", fcategoryType);
					// Reflection failures are printed, not rethrown; if the class cannot be loaded
					// or instantiated, invoke_interstitial stays null and later preload and show
					// calls do nothing.
					try {
						clazz_interstitial = Class.forName("com.mobvista.msdk.out.MVInterstitialHandler");
						Constructor constructor_interstitial = clazz_interstitial.getConstructor(Context.class,Map.class);
						invoke_interstitial = constructor_interstitial.newInstance(mActivity.getApplicationContext(),map);
						Method fun_Listener = clazz_interstitial.getMethod("setInterstitialListener",InterstitialListener.class);
						fun_Listener.invoke(invoke_interstitial, new InterstitialListener() {

							public void onInterstitialShowFail(String error) {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onInterstitialShownFailed", error);
							}
							public void onInterstitialShowSuccess() {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onInterstitialShown", "");
							}
							public void onInterstitialLoadSuccess() {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onInterstitialLoaded", "");
							}
							public void onInterstitialLoadFail(String paramString) {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onInterstitialFailed", paramString);
							}
							public void onInterstitialClosed() {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onInterstitialDismissed", "");
							}
							public void onInterstitialAdClick() {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onInterstitialClicked", "");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
		}
	}
	
	public void preloadInterstitial() {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (clazz_interstitial != null && invoke_interstitial != null) {
						try {
							// Looked up by name with no parameters on every call; the load outcome
							// comes back through the listener attached in the constructor.
							Method load_interstitial = clazz_interstitial.getMethod("preload");
							load_interstitial.invoke(invoke_interstitial);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				}
			});
		}
	}

	public void showInterstitial() {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (clazz_interstitial != null && invoke_interstitial != null) {
						try {
							// Show success, failure and close are reported through the
							// constructor's listener rather than by this call.
							Method show_interstitial = clazz_interstitial.getMethod("show");
							show_interstitial.invoke(invoke_interstitial);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				}
			});
		}
	}

}
