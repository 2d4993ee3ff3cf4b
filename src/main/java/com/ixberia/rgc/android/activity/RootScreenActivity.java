package com.ixberia.rgc.android.activity;

/**
 * Base class for the first screen of a tab, the one its ActivityStack starts.
 */
public abstract class RootScreenActivity extends ActionScreenActivity {
}
