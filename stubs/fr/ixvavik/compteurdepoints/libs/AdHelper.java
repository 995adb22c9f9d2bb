package fr.ixvavik.compteurdepoints.libs;

import android.app.Activity;

/**
 * Plain stand-in for the interstitial ad service, which can't be had in this build. It keeps the
 * calls of the app and shows no ad.
 */
public class AdHelper {

	public static void initInterstitial(Activity activity) {
	}

	public static void displayInterstitial() {
	}

	public static void displayInterstitialTimed(long delay) {
	}
}
