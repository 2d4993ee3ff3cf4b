/*
 * Holds a POI screen: its points in document order, the ways they may be displayed and an optional
 * image, each filled by ScreenDelegate as the matching child elements are read. The pois and
 * display-option lists have no setters, so they are filled only through the live lists their
 * getters return.
 */
package com.ixberia.rgc.android.model;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A screen of points of interest, shown as a list, on a map or in AR as its display options say.
 */
public class POIScreen extends Screen {

	private List<Poi> pois = new LinkedList<Poi>();
	private List<DisplayOption> displayOptions = new LinkedList<DisplayOption>();
	private ImageItem img;

	public List<Poi> getPois() {
		return pois;
	}

	public List<DisplayOption> getDisplayOptions() {
		return displayOptions;
	}

	public ImageItem getImg() {
		return img;
	}

	public void setImg(ImageItem img) {
		this.img = img;
	}

	/**
	 * One point of interest: its texts, images, position, free properties and a menu of further
	 * entries (the amend menu).
	 */
	public static class Poi {

		private String title;
		private String subtitle;
		private String description;
		private String thumb;
		private String logo;
		private double lat;
		private double lon;
		private double altitude;
		/**
		 * Set only when the amendMenu element's screen is a MenuScreen; otherwise it stays null.
		 */
		private MenuScreen amendMenu;
		/**
		 * Property key to value in first-insertion order; a repeated key replaces the value but
		 * keeps its position. PoiDelegate stores the attribute strings.
		 */
		private Map<String, Object> properties = new LinkedHashMap<String, Object>();

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLon() {
			return lon;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}

		public double getAltitude() {
			return altitude;
		}

		public void setAltitude(double altitude) {
			this.altitude = altitude;
		}

		public MenuScreen getAmendMenu() {
			return amendMenu;
		}

		public void setAmendMenu(MenuScreen amendMenu) {
			this.amendMenu = amendMenu;
		}

		public Map<String, Object> getProperties() {
			return properties;
		}
	}
}
