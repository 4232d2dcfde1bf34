/*
 * Sets up and drives an offer wall for Unity through a handler class loaded by name. The
 * constructor assembles a configuration map of unit, user, category, styling and exit-warning
 * texts, creates the handler by reflection, and attaches a listener that forwards each event to
 * the MobvistaManager game object. loadOfferwall, showOfferwall and queryOfferwallRewards then
 * invoke handler methods by name. The query reports stored rewards through its own callback. All
 * work runs on the UI thread of the activity captured at construction.
 */
package com.mobvista.msdk.unity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.mobvista.msdk.out.MVOfferWallRewardListener;
import com.mobvista.msdk.out.OfferWallListener;
import com.mobvista.msdk.out.OfferWallRewardInfo;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MVOfferWall {
	private static final String TAG = "MVOfferWall";
	/**
	 * Null until the constructor's reflective creation succeeds; load and show check both fields
	 * and skip otherwise.
	 */
	private Object invoke_offerwall = null;
	private Class clazz_offerwall = null;
	private Activity mActivity = MobvistaUnityPluginUtils.getActivity();
	
	@SuppressWarnings("rawtypes")
	public MVOfferWall(final String funitId,final String fuserId,final String fcategoryType,final String falertMessage) {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Map<String, Object> map = new HashMap<String, Object>();
					map.put("unit_id", funitId);
					map.put("offerwall_user_id", fuserId);
					map.put("catetory", fcategoryType);
					map.put("offerwall_backgroud_color", Color.parseColor("#ffffff"));// 自定义offerwall背景颜色
					map.put("offerwall_text", "MobistaOfferWall");// 自定义offerwall顶部文字
					map.put("offerwall_title_font_color", Color.parseColor("#00ff00"));// 自定义offerwall title 字体颜色
					map.put("offerwall_font_size", 50);// 自定义offerwall title 字体大小
					map.put("offerwall_foint_typeface", 2);// 自定义offerwall title 字体样式
					map.put("open_warn", true);// 开启退出弹窗
					try {
						// falertMessage is either empty, which selects the built-in texts below,
						// or a JSON object with leftButtonTitle, rightButtonTitle and
						// alertContent, each read as an empty string when absent. If it is
						// non-empty but not valid JSON, none of the three texts is set, yet the
						// handler is still created because that happens in the separate try below.
						if (!TextUtils.isEmpty(falertMessage)) {
							JSONObject object = new JSONObject(falertMessage);
							map.put("offerwall_reward_video_stop_text", object.optString("leftButtonTitle"));
							map.put("offerwall_reward_video_resume_text", object.optString("rightButtonTitle"));
							map.put("offerwall_reward_video_wanr_text", object.optString("alertContent"));
						} else {
							map.put("offerwall_reward_video_stop_text", "关闭");// 自定义offerwall停止看视频的按钮
							map.put("offerwall_reward_video_resume_text", "继续看");// 自定义offerwall继续看视频的按钮
							map.put("offerwall_reward_video_wanr_text", "不要关闭好么");// 自定义offerwall警告语句
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Reflection failures are printed, not rethrown; if the class cannot be loaded
					// or instantiated, invoke_offerwall stays null and load and show do nothing.
					try {
						clazz_offerwall = Class.forName("com.mobvista.msdk.out.MVOfferWallHandler");
						Constructor constructor_offerwall = clazz_offerwall.getConstructor(Context.class,Map.class);
						invoke_offerwall = constructor_offerwall.newInstance(mActivity.getApplicationContext(),map);
						Method fun_Listener = clazz_offerwall.getMethod("setOfferWallListener",OfferWallListener.class);
						fun_Listener.invoke(invoke_offerwall, new OfferWallListener() {
							public void onOfferWallOpen() {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onOfferWallShown", "");
							}

							@Override
							public void onOfferWallLoadSuccess() {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onOfferWallLoaded", "");
							}

							@Override
							public void onOfferWallLoadFail(String message) {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onOfferWallFailed", message);
							}

							@Override
							public void onOfferWallAdClick() {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onOfferWallDidClick", "");
							}

							@Override
							public void onOfferWallClose() {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onOfferWallClosed", "");
							}

							@Override
							public void onOfferWallShowFail(String message) {
								UnityPlayer.UnitySendMessage("MobvistaManager", "onOfferWallShownFailed", message);
							}

							@Override
							public void onOfferWallCreditsEarned(String rewardName, int rewardAmount) {

								// Wraps the single reward in a one-element array with the amount
								// as a string, the same shape the query callback sends, so Unity
								// can parse both events alike. For example, ("coins", 10) becomes
								// [{"rewardName":"coins","rewardAmount":"10"}].
								final JSONArray array = new JSONArray();
								try {
									final JSONObject object = new JSONObject();
									object.put("rewardName", rewardName);
									object.put("rewardAmount", rewardAmount + "");

									array.put(object);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								UnityPlayer.UnitySendMessage("MobvistaManager", "onOfferWallEarnedImmediately", array.toString());
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
		}
	}
	

	public void loadOfferwall() {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (clazz_offerwall != null && invoke_offerwall != null) {
						try {
							// Invoked with no arguments; the load success or failure comes back
							// through the listener set in the constructor.
							Method load_offerwall = clazz_offerwall.getMethod("load");
							load_offerwall.invoke(invoke_offerwall);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				}
			});
		}
	}
	
	public void queryOfferwallRewards(){
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The rewards arrive later through the listener passed here, not as a
						// return value of the invoked method.
						Method queryOfferWallRewards = clazz_offerwall.getMethod("queryOfferWallRewards",MVOfferWallRewardListener.class);
						queryOfferWallRewards.invoke(invoke_offerwall,new MVOfferWallRewardListener() {
							
							@Override
							public void responseRewardInfo(List<OfferWallRewardInfo> offerWallRewardInfos) {
								// A null or empty list sends no message, so Unity hears nothing
								// when there are no rewards to report.
								if (offerWallRewardInfos != null && offerWallRewardInfos.size() > 0) {
									final JSONArray array = new JSONArray();
									try {
										for (OfferWallRewardInfo info : offerWallRewardInfos) {
											final JSONObject object = new JSONObject();
											object.put("rewardName", info.getRewardName());
											// Each reward becomes one array entry whose amount is
											// converted to a string.
											object.put("rewardAmount", info.getRewardAmount() + "");

											array.put(object);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									UnityPlayer.UnitySendMessage("MobvistaManager", "onOfferWallNotifyCreditsEarnedAfterQuery", array.toString());
								}
								
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
		}
	}
	
	public void showOfferwall() {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (clazz_offerwall != null && invoke_offerwall != null) {
						try {
							// Whether the wall opened, failed to show or was closed is reported
							// through the constructor's listener, not by this call.
							Method show_offerwall = clazz_offerwall.getMethod("show");
							show_offerwall.invoke(invoke_offerwall);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				}
			});
		}
	}

}
