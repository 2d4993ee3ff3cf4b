package com.ixberia.rgc.android.components;

import android.app.Activity;

/**
 * Progress display shown instead of the default dialog while a sync runs.
 */
public interface IProgress {

	public void show(Activity activity);

	public void setProgress(int progress);

	public void dismiss();
}
