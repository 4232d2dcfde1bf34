/*
 * Holds one store item with plain getters and setters. Channels, price sets and properties stay as
 * raw strings. Only the description is pulled out, and only when asked, by parsing properties as
 * JSON.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Item extends BaseModel {
	private String channels;
	private Boolean consumable;
	private String id;
	private String masterItemSlug;
	private String name;
	private String priceSets;
	private String properties;
	private String slug;
	private String type;
	
	public String getChannels() {
		return channels;
	}
	
	/**
	 * Parses properties as a JSON object on every call and returns its description entry. If
	 * properties is not valid JSON, the JSONException is swallowed and null is returned.
	 */
	public String getDescription() {
		String description = null;
		try {
			JSONObject props = new JSONObject(properties);
			// optString gives an empty string when the key is absent, so a caller sees null only
			// when parsing failed.
			description = props.optString("description");
		} catch (JSONException e) {}
		
		return description;
	}
	
	public String getId() {
		return id;
	}

	public String getMasterItemSlug() {
		return masterItemSlug;
	}

	public String getName() {
		return name;
	}

	public String getPriceSets() {
		return priceSets;
	}

	public String getProperties() {
		return properties;
	}

	public String getSlug() {
		return slug;
	}

	public String getType() {
		return type;
	}

	public Boolean isConsumable() {
		return consumable;
	}
	
	public void setChannels(String channels) {
		this.channels = channels;
	}
	
	public void setConsumable(Boolean consumable) {
		this.consumable = consumable;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setMasterItemSlug(String masterItemSlug) {
		this.masterItemSlug = masterItemSlug;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPriceSets(String priceSets) {
		this.priceSets = priceSets;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}
	
	public void setSlug(String slug) {
		this.slug = slug;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
