/*
 * Bridges Unity calls to the ad SDK's app wall: the constructor builds a wall handler from the
 * unit's properties, openWall starts it, and preloadWall asks the SDK singleton to fetch the wall
 * ahead of time. Every method runs its work on the UI thread of the activity captured when the
 * instance is created, and only logs if that activity is null.
 */
package com.mobvista.msdk.unity;

import android.app.Activity;
import android.util.Log;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.HashMap;
import java.util.Map;

public class MVAppWall {
	private static final String TAG = "MVAppWall";

	/**
	 * Stays null until the constructor's UI-thread task has run, so openWall does nothing if its
	 * task runs before then.
	 */
	private MvWallHandler mvAppwallHandler ;

	private Activity mActivity = MobvistaUnityPluginUtils.getActivity();

	public MVAppWall(final String funitId) {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> mapwall = MvWallHandler.getWallProperties(funitId);
					mvAppwallHandler = new MvWallHandler(mapwall,mActivity.getApplicationContext());
				}
			});
		}
	
	}
	
	public void openWall(String unitId) {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						
						if(mvAppwallHandler != null){
							mvAppwallHandler.startWall();
						}
						
					} catch (Exception e) {
						Log.e("MVActivity", "", e);
					}
				}
			});
		}
	}
	
	/**
	 * Builds its own preload request and never reads mvAppwallHandler, so it works whether or not
	 * the constructor's task has run.
	 */
	public void preloadWall(final String funitId){
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("layout_type", 3);
					map.put("unit_id", funitId);
					sdk.preload(map);
					
				}
			});
		}
	}

}
