package co.ronash.pushe;

import android.content.Context;

/**
 * Stand-in for the Pushe push-notification service, which no registry here serves. It registers
 * nothing and receives nothing; the app only calls initialize at start.
 */
public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
    }
}
