package com.ixberia.rgc.android.activity;

// SKELETON
public abstract class RootScreenActivity extends ActionScreenActivity {
}
