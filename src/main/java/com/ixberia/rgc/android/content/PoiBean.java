/*
 * Carries one point of interest in the form the AR view takes and turns it into a JSON object.
 * toJSONObject writes each field under its own key, except that lat and lon go out as "latitude"
 * and "longitude".
 */
package com.ixberia.rgc.android.content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POI as the AR view takes it: an id and its texts, images and position.
 */
public class PoiBean {

	private String id;
	private String title;
	private String subtitle;
	private String description;
	private String thumb;
	private String logo;
	private double lat;
	private double lon;
	private double altitude;

	public PoiBean(String id, String title, String subtitle, String description, String thumb, String logo,
			double lat, double lon, double altitude) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.thumb = thumb;
		this.logo = logo;
		this.lat = lat;
		this.lon = lon;
		this.altitude = altitude;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject o = new JSONObject();
		// JSONObject.put with a null value removes the key instead of storing null, so a null text
		// field leaves no key in the result.
		o.put("id", id);
		o.put("title", title);
		o.put("subtitle", subtitle);
		o.put("description", description);
		o.put("thumb", thumb);
		o.put("logo", logo);
		// put with a double throws JSONException for NaN or an infinite value, which is why
		// toJSONObject declares it.
		o.put("latitude", lat);
		o.put("longitude", lon);
		o.put("altitude", altitude);
		return o;
	}
}
