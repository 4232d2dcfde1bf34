/*
 * Exposes native ads to Unity. The constructor builds a native handler for a unit, registers the
 * supported templates parsed from a JSON string, and attaches ad and tracking listeners that
 * forward events to the MobvistaManager game object as JSON strings. Each loaded batch is appended
 * to campaignList, and the index Unity receives with every campaign is its position in that list.
 * registerView and unRegisterView take that index back to place or remove a transparent overlay
 * view bound to the campaign. preloadNative sends a separate preload request through the SDK
 * singleton, and all work runs on the activity's UI thread.
 */
package com.mobvista.msdk.unity;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.base.entity.CampaignEx;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MVNative {
	private static final String TAG = "MVNative";

	private Campaign campaign;
	private MvNativeHandler nativeHandle;
	/**
	 * Only grows: loaded campaigns are appended and never removed, so an index handed to Unity
	 * keeps pointing at the same campaign.
	 */
	private List<Campaign> campaignList = new ArrayList<Campaign>();
	/**
	 * Maps the index string sent by Unity to the overlay view made for it; an entry exists only
	 * between registerView and unRegisterView.
	 */
	private Map<String,View> mapRegisteredView = new HashMap<String,View> ();

	private Activity mActivity = MobvistaUnityPluginUtils.getActivity();
	
	public MVNative(final String funitId,final String ffb_placement_id,final String categoryType,final String fsupportedTemplateStr) {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The unit's default properties are extended with the placement id before
						// the handler is built from them.
						final Map<String, Object> map = MvNativeHandler.getNativeProperties(funitId);
						map.put("facebook_placementid", ffb_placement_id);
						
						nativeHandle = new MvNativeHandler(map,mActivity.getApplicationContext());	 
						// Expects a string like {"objects":[{"templateType":1,"adsNum":3}]}; a
						// missing key reads as 0 through optInt. The handler already exists here,
						// so malformed JSON only skips the templates, and the listeners below are
						// still attached.
						final JSONObject objectSupportTemplates = new JSONObject(fsupportedTemplateStr);					
						final JSONArray jsonarray = objectSupportTemplates.getJSONArray("objects");

						for (int i = 0; i < jsonarray.length(); i++) {
							final JSONObject object = jsonarray.getJSONObject(i);

							nativeHandle.addTemplate(new NativeListener.Template(object.optInt("templateType"), object.optInt("adsNum")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					nativeHandle.setAdListener(new NativeListener.NativeAdListener() {

						@Override
						public void onAdLoadError(String message) {
							Log.e("", "onAdLoadError" + message);
							UnityPlayer.UnitySendMessage("MobvistaManager", "onNativeFailed", message);
						}

						@Override
						public void onAdLoaded(List<Campaign> campaigns, int template) {
							// A null or empty batch sends nothing to Unity.
							if (campaigns != null && campaigns.size() > 0) {
								final JSONObject object = new JSONObject();
								final JSONArray jsonArray = new JSONArray();
								try {
									for (int i = 0; i < campaigns.size(); i++) {
										campaign = campaigns.get(i);
										JSONObject object2 = MVNative.this.processCampaignToJsonObject(campaign);
										// Indices continue from the list size before this batch is
										// added: with 3 campaigns already stored, a batch of 2 is
										// tagged "3" and "4", exactly their positions after addAll
										// below.
										object2.put("index", campaignList.size() + i + "");
										jsonArray.put(object2);
									}
									object.put("objects", jsonArray);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Appending only after tagging keeps the tags equal to list
								// positions; appending before the loop would shift every index by
								// the batch size.
								campaignList.addAll(campaigns);
								UnityPlayer.UnitySendMessage("MobvistaManager", "onNativeLoaded", object.toString());
							}
						}

						@Override
						public void onAdFramesLoaded(List<Frame> frames) {

						}

						@Override
						public void onLoggingImpression(int type) {
							// The impression type is sent as its decimal string.
							UnityPlayer.UnitySendMessage("MobvistaManager", "onNativeLoggingImpression",String.valueOf(type));
						}

						@Override
						public void onAdClick(Campaign campaign) {
							// The click payload is the single campaign object without an index.
							final JSONObject object = MVNative.this.processCampaignToJsonObject(campaign);
							UnityPlayer.UnitySendMessage("MobvistaManager", "onNativeDidClick", object.toString());
						}
					});


					nativeHandle.setTrackingListener(new NativeListener.NativeTrackingListener() {
						
						@Override
						public void onStartRedirection(Campaign campaign, String url) {
							// Payload has the form {"campaign":{...},"url":"..."}; the finish
							// event below uses the same shape.
							final JSONObject campaignObject = MVNative.this.processCampaignToJsonObject(campaign);
							final JSONObject object = new JSONObject();					
							try {
								object.put("campaign", campaignObject);
								object.put("url", url);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("MobvistaManager", "onNativeRedirectionStart", object.toString());
						}
						
						@Override
						public void onRedirectionFailed(Campaign campaign, String url) {

						}
						
						@Override
						public void onFinishRedirection(Campaign campaign, String url) {
							final JSONObject campaignObject = MVNative.this.processCampaignToJsonObject(campaign);
							final JSONObject object = new JSONObject();					
							try {
								object.put("campaign", campaignObject);
								object.put("url", url);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("MobvistaManager", "onNativeRedirectionFinished", object.toString());
						}

						@Override
						public void onDownloadStart(Campaign paramCampaign) {
							
						}

						@Override
						public void onDownloadProgress(int paramInt) {
							
						}

						@Override
						public void onDownloadFinish(Campaign paramCampaign) {
							
						}
						
						@Override
						public boolean onInterceptDefaultLoadingDialog() {
							return false;
						}

						@Override
						public void onShowLoading(Campaign paramCampaign) {
							
						}

						@Override
						public void onDismissLoading(Campaign paramCampaign) {
							
						}
					});

				}
			});
			
		}
	}

	/**
	 * Flattens a campaign into the fields Unity reads, with the template sent as a string. The
	 * cast to CampaignEx means the handler must pass that subtype. A JSONException stops adding
	 * fields, but the partial object is still returned.
	 */
	private JSONObject processCampaignToJsonObject(Campaign info) {
		final JSONObject object = new JSONObject();
		
		try {
			object.put("adId", info.getId());
			object.put("packageName", info.getPackageName());
			object.put("appName", info.getAppName());
			object.put("appDesc", info.getAppDesc());
			object.put("appSize", info.getSize());
			object.put("iconUrl", info.getIconUrl());
			object.put("imageUrl", info.getImageUrl());
			object.put("adCall", info.getAdCall());
			object.put("type", info.getType());
			object.put("timestamp", info.getTimestamp());
			final CampaignEx campaignEx = (CampaignEx)info;
			object.put("dataTemplate", "" + campaignEx.getTemplate());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return object;
	}
	
	public void loadNative() {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Skips silently if the constructor's task has not yet created the handler.
					if (nativeHandle != null) {
						nativeHandle.load();
					} 
				}
			});
		}
	}
	
	/**
	 * Builds the preload request map directly rather than going through nativeHandle, so it does
	 * not depend on the constructor's task. Templates are read from the same JSON format the
	 * constructor takes and serialized with getTemplateString. If parsing fails, native_info is
	 * left out, but the category is still set and the preload is still sent.
	 */
	public void preloadNative(final String funitId,final String ffb_placement_id,final String fcategoryType,final String fsupportedTemplateStr){
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("layout_type", 0);
					map.put("facebook_placementid", ffb_placement_id);
					map.put("unit_id", funitId);
					
					List<NativeListener.Template> list = new ArrayList<NativeListener.Template>();
					try {
					final JSONObject objectSupportTemplates = new JSONObject(fsupportedTemplateStr);					
					final JSONArray jsonarray = objectSupportTemplates.getJSONArray("objects");

					for (int i = 0; i < jsonarray.length(); i++) {
						final JSONObject object = jsonarray.getJSONObject(i);
						
						list.add(new NativeListener.Template(object.optInt("templateType"), object.optInt("adsNum")));
					}
					String placements = MvNativeHandler.getTemplateString(list);
					map.put("native_info", placements);
								
					} catch (JSONException e) {
						e.printStackTrace();
					}

					map.put("catetory", fcategoryType);
					sdk.preload(map);
					
					
				}
			});
		}
		
	}
	
	/**
	 * findex_campaign must parse as an int within campaignList. The view sits at the given pixel
	 * margins from the top-left of the content. A repeat call with the same index does nothing,
	 * even with a new position or size.
	 */
	public void registerView(final int fleft,final int ftop,final int fwidth,final int fheight,final String findex_campaign) {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					View view = mapRegisteredView.get(findex_campaign);
					if(null == view ){
						view = new View(mActivity.getApplicationContext());
						FrameLayout.LayoutParams frLayout = new FrameLayout.LayoutParams(fwidth, fheight);
						frLayout.leftMargin = fleft;
						frLayout.topMargin = ftop;
						frLayout.gravity = Gravity.LEFT|Gravity.TOP;
						view.setLayoutParams(frLayout);
						// Fully transparent, so the overlay draws nothing over the game yet still
						// occupies the given rectangle above the existing content.
						view.setBackgroundColor(Color.parseColor("#00000000"));
						mActivity.addContentView(view, frLayout);
						mapRegisteredView.put(findex_campaign, view);
						
						if (nativeHandle != null) {
							// The index string is parsed and used directly as the position in
							// campaignList, matching the "index" tag sent in onAdLoaded.
							nativeHandle.registerView(view, campaignList.get(Integer.parseInt(findex_campaign)));
						}
					}
				
				}
			});
		}
	}

	public void unRegisterView(final String findex) {
		if(null == mActivity){
			Log.e(TAG, " mActivity is null");
		}else{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (nativeHandle != null) {
						// The handler unbinds the view before it leaves the layout and the map;
						// the same index string serves as the map key and the list position.
						nativeHandle.unregisterView(mapRegisteredView.get(findex), campaignList.get(Integer.parseInt(findex)));
					}
					
					if(mapRegisteredView.get(findex) != null ){
						View view = mapRegisteredView.get(findex);
						ViewGroup parentView = (ViewGroup)view.getParent();
						parentView.removeView(mapRegisteredView.get(findex));
						// Dropping the entry lets a later registerView with this index create and
						// bind a fresh view.
						mapRegisteredView.remove(findex);
					}
				}
			});
		}
	}

}
