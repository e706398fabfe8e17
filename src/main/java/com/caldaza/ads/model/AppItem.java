/*
 * Holds one app entry of an ad listing, filled from a JSON object whose keys may each be absent,
 * plus a checked flag and raw image bytes that parsing never touches. Both JSON constructors go
 * through parse, and the String getters return text even for fields that were never set.
 */
package com.caldaza.ads.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppItem {

	private String bannerUrl;
	private String appIcon;
	private String name;
	private String packageName;
	private String downloaded;
	private String openUrl;
	
	private int coin;
	
	/**
	 * FeaturedConfig sets this to true for entries of its featured array and false for entries of
	 * its normal array.
	 */
	private boolean checked;
	
	private byte[] imageBytes;
	
	public AppItem() {
	}
	
	public AppItem(String json) throws JSONException {
		parse(new JSONObject(json));
	}
	
	public AppItem(JSONObject json) throws JSONException  {
		parse(json);		
	}
	
	/**
	 * Each key is read only when present, so a missing key leaves its field null, or coin at 0. A
	 * coin value that can't be read as an int throws JSONException out of the constructor.
	 */
	private void parse(JSONObject json) throws JSONException {
		if ( json.has("banner_url")) this.bannerUrl = json.getString("banner_url");
		if ( json.has("app_icon")) this.appIcon = json.getString("app_icon");
		if ( json.has("open_url")) this.openUrl = json.getString("open_url");
		if ( json.has("package_name")) this.packageName = json.getString("package_name");
		if ( json.has("name")) this.name = json.getString("name");
		if ( json.has("downloaded")) this.downloaded = json.getString("downloaded");
		
		if ( json.has("coin")) this.coin = json.getInt("coin");
		
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	/**
	 * Concatenating with an empty string turns a field that was never set into the text null, so
	 * callers never get a null reference. The other String getters work the same way.
	 */
	public String getBannerUrl() {
		return ""+bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	public String getAppIcon() {
		return ""+appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getName() {
		return ""+name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return ""+packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownloaded() {
		return ""+downloaded;
	}

	public void setDownloaded(String downloaded) {
		this.downloaded = downloaded;
	}
	
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getOpenUrl() {
		return ""+openUrl;
	}

	public void setOpenUrl(String openUrl) {
		this.openUrl = openUrl;
	}
}
