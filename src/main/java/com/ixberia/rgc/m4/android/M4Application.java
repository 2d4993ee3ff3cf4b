package com.ixberia.rgc.m4.android;

import com.ixberia.rgc.android.RGCApplication;

// SKELETON
public class M4Application extends RGCApplication {

	public static final String ID_NEWS = "NEWS";
	public static final String ID_EVENTS = "EVENTS";
	public static final String ID_M4TV = "M4TV";
	public static final String ID_COUPONS = "COUPONS";
	public static final String ID_SHOPS = "SHOPS";
	public static final String ID_SHOPS_PRETTY = "SHOPS_PRETTY";
	public static final String ID_GASTRO = "GASTRO";
	public static final String ID_GASTRO_PRETTY = "GASTRO_PRETTY";
	public static final String ID_KINO = "KINO";
	public static final String ID_FITNESS = "FITNESS";
	public static final String ID_KONTAKT = "KONTAKT";
	public static final String ID_AKT_KINOPROGRAMM = "AKT_KINOPROGRAMM";
	public static final String ID_KARTEN_RESERVIEREN = "KARTEN_RESERVIEREN";
}
