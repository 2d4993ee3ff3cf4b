package com.ixberia.rgc.android.activity;

import android.app.Activity;

// SKELETON
public class ReservationScreenActivity extends Activity {
}
