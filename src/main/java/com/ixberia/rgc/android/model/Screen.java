package com.ixberia.rgc.android.model;

/**
 * Root of the screen model: every screen has a title, an optional layout key and optional
 * banner and navbar actions.
 */
public abstract class Screen {

	private String title;
	private String layoutKey;
	private ActionScreen bannerActions;
	private ActionScreen navbarActions;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLayoutKey() {
		return layoutKey;
	}

	public void setLayoutKey(String layoutKey) {
		this.layoutKey = layoutKey;
	}

	public ActionScreen getBannerActions() {
		return bannerActions;
	}

	public void setBannerActions(ActionScreen bannerActions) {
		this.bannerActions = bannerActions;
	}

	public ActionScreen getNavbarActions() {
		return navbarActions;
	}

	public void setNavbarActions(ActionScreen navbarActions) {
		this.navbarActions = navbarActions;
	}
}
