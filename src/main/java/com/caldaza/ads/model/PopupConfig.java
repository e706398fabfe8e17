/*
 * Parses a popup ad response into a status, an error, a popup type, an impression URL, an AdMob ad
 * unit, slide timing and a list of BannerItem objects. Scalar keys are read first, so a wrongly
 * typed scalar makes the constructor throw. Problems inside the banners array are caught and only
 * make the list shorter.
 */
package com.caldaza.ads.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupConfig {

	private int status;
	private String error;
	private int popupType;
	/**
	 * Milliseconds; the default of 0 makes isAutoSlideEnabled return false.
	 */
	private int autoSlide=0;
	private String saveImpUrl;
	private String admobAdUnit;
	
	private ArrayList<BannerItem> banners;
	
	
	public PopupConfig() {
	}
	
	public PopupConfig(String json) throws JSONException {
		parse(new JSONObject(json));
	}
	
	public PopupConfig(JSONObject json) throws JSONException  {
		parse(json);		
	}
	
	private void parse(JSONObject json) throws JSONException {
		if ( json.has("status")) this.status = json.getInt("status");
		if ( json.has("error")) this.error = json.getString("error");
		if ( json.has("popup_type")) this.popupType = json.getInt("popup_type");
		if ( json.has("save_imp_url")) this.saveImpUrl = json.getString("save_imp_url");
		
		// Seconds become milliseconds, so 4 gives 4000 and turns auto slide on.
		if ( json.has("auto_slide")) this.autoSlide = json.getInt("auto_slide") * 1000;
		if ( json.has("admob_adunit")) this.admobAdUnit = json.getString("admob_adunit");
		
		// The list always exists after parsing and stays empty when banners is absent. Unlike in
		// FeaturedConfig, the key is checked before getJSONArray is called.
		this.banners = new ArrayList<BannerItem>();
		if ( json.has("banners")) {
			try {
				JSONArray arr = json.getJSONArray("banners");
				for ( int i=0; i<arr.length(); i++ ) {
					// An entry that is not an object, or that fails BannerItem parsing, is skipped
					// without logging.
					try {
						JSONObject obj = arr.getJSONObject(i);
						BannerItem item = new BannerItem(obj);
						this.banners.add(item);
					} catch ( JSONException ex ) {
						
					}
				}
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
			
		}
		
		
	}

	public String getAdmobAdUnit() {
		return ""+admobAdUnit;
	}

	public void setAdmobAdUnit(String admobAdUnit) {
		this.admobAdUnit = admobAdUnit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPopupType() {
		return popupType;
	}

	public void setPopupType(int popupType) {
		this.popupType = popupType;
	}

	/**
	 * Zero or any lower value, including one from a negative auto_slide, counts as disabled.
	 */
	public boolean isAutoSlideEnabled() {
		return autoSlide>0;
	}
	
	public int getAutoSlide() {
		return autoSlide;
	}

	public void setAutoSlide(int autoSlide) {
		this.autoSlide = autoSlide;
	}

	
	public String getSaveImpUrl() {
		return ""+saveImpUrl;
	}

	public void setSaveImpUrl(String saveImpUrl) {
		this.saveImpUrl = saveImpUrl;
	}

	public boolean hasError() {
		return !TextUtils.isEmpty(error);
	}
	
	public String getError() {
		return ""+error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public ArrayList<BannerItem> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<BannerItem> banners) {
		this.banners = banners;
	}
	
	
}
