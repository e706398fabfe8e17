/*
 * Parses a featured-apps response into a status, an error, slide timing and two AppItem lists,
 * featured and normal. Parsing JSON always builds both lists anew, and they are never null
 * afterwards. The no-argument constructor leaves them null, and hasFeaturedApps allows for that.
 */
package com.caldaza.ads.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedConfig {
	private int status;
	private String error;
	private boolean multipleFeatured;
	/**
	 * Milliseconds; the value 3000 stays when auto_slide is absent.
	 */
	private int autoSlide=3000;
	private ArrayList<AppItem> featuredApps;
	private ArrayList<AppItem> normalApps;
	
	public FeaturedConfig() {
	}
	
	public FeaturedConfig(String json) throws JSONException {
		parse(new JSONObject(json));
	}
	
	public FeaturedConfig(JSONObject json) throws JSONException  {
		parse(json);		
	}
	
	private void parse(JSONObject json) throws JSONException {
		if ( json.has("status")) this.status = json.getInt("status");
		if ( json.has("error")) this.error = json.getString("error");
		if ( json.has("multiple_featured")) this.multipleFeatured = json.getBoolean("multiple_featured");
		// auto_slide arrives in seconds and is stored in milliseconds, so 5 becomes 5000.
		if ( json.has("auto_slide")) this.autoSlide = json.getInt("auto_slide") * 1000;
		
		// The list is created before the try, so a missing or malformed featured array leaves it
		// empty rather than null, and the outer catch logs that case.
		this.featuredApps = new ArrayList<AppItem>();
		try {
			JSONArray arr = json.getJSONArray("featured");
			for ( int i=0; i<arr.length(); i++ ) {
				// A bad entry is logged and skipped while the rest of the array is still read, and
				// each entry that is kept is marked checked.
				try {
					JSONObject obj = arr.getJSONObject(i);
					AppItem item = new AppItem(obj);
					item.setChecked(true);
					this.featuredApps.add(item);
				} catch ( JSONException ex ) {
					ex.printStackTrace();
				}
			}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		this.normalApps = new ArrayList<AppItem>();
		try {
			JSONArray arr = json.getJSONArray("normal");
			for ( int i=0; i<arr.length(); i++ ) {
				// Unlike in the featured loop, an unreadable entry here is dropped without
				// logging, and the entries that are kept are unchecked.
				try {
					JSONObject obj = arr.getJSONObject(i);
					AppItem item = new AppItem(obj);
					item.setChecked(false);
					this.normalApps.add(item);
				} catch ( JSONException ex ) {
					
				}
			}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public int getAutoSlide() {
		return autoSlide;
	}

	public void setAutoSlide(int autoSlide) {
		this.autoSlide = autoSlide;
	}

	public boolean isMultipleFeatured() {
		return multipleFeatured;
	}

	public void setMultipleFeatured(boolean multipleFeatured) {
		this.multipleFeatured = multipleFeatured;
	}

	public boolean hasFeaturedApps() {
		return featuredApps!=null && featuredApps.size() > 0;
	}
	
	public ArrayList<AppItem> getFeaturedApps() {
		return featuredApps;
	}

	public ArrayList<AppItem> getNormalApps() {
		return normalApps;
	}

	public void setNormalApps(ArrayList<AppItem> normalApps) {
		this.normalApps = normalApps;
	}
	
	
}
