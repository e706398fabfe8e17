/*
 * Holds one banner of a popup ad, parsed from JSON keys that may each be absent; PopupConfig
 * builds one per entry of its banners array. Image bytes are set separately and never by parsing.
 */
package com.caldaza.ads.model;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItem {

	private String hideId;
	private String title;
	private String bannerUrl;
	private String openUrl;
	
	private int coin;
	
	private byte[] imageBytes;
	
	public BannerItem() {
	}
	
	public BannerItem(String json) throws JSONException {
		parse(new JSONObject(json));
	}
	
	public BannerItem(JSONObject json) throws JSONException  {
		parse(json);		
	}
	
	private void parse(JSONObject json) throws JSONException {
		if ( json.has("hide_id")) this.hideId = json.getString("hide_id");
		if ( json.has("title")) this.title = json.getString("title");
		if ( json.has("banner_url")) this.bannerUrl = json.getString("banner_url");
		if ( json.has("open_url")) this.openUrl = json.getString("open_url");
		// A coin that can't be read as an int throws JSONException and stops construction.
		if ( json.has("coin")) this.coin = json.getInt("coin");
	}

	public String getTitle() {
		return ""+title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHideId() {
		return  ""+hideId;
	}

	public void setHideId(String hideId) {
		this.hideId = hideId;
	}

	/**
	 * Checks the raw field, so this is false for an absent or empty banner_url, even though
	 * getBannerUrl returns the text null when the key is absent.
	 */
	public boolean hasBannerUrl() {
		return !TextUtils.isEmpty(bannerUrl);
	}
	
	public String getBannerUrl() {
		return ""+bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getOpenUrl() {
		return ""+openUrl;
	}
	
	/**
	 * Parses the raw field rather than the concatenated string, so an absent open_url reaches
	 * Uri.parse as null.
	 */
	public Uri getOpenUri() {
		return Uri.parse(openUrl);
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}
	

}
