package com.ixberia.rgc.android.activity;

/**
 * The reservation form (RGCApplication.RESERVATION_CLASS): the contact form, whose
 * submitReservation button sends the request.
 */
public class ReservationScreenActivity extends ContactScreenActivity {
}
