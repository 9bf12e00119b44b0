/*
 * Stand-in for the PayPal MEP library, which is billing and not served here. It keeps the
 * settings it is given, and its checkout screen (PayPalActivity) always answers canceled:
 * nothing is ever paid.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {

	private static PayPal instance;

	private String appId, language;
	private int server, feesPayer;
	private boolean rememberMe, shippingEnabled;

	public static PayPal getInstance() {
		return instance;
	}

	public static PayPal initWithAppID(Context context, String appId, int server) {
		instance = new PayPal();
		instance.appId = appId;
		instance.server = server;
		return instance;
	}

	public boolean isLibraryInitialized() {
		return appId != null;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setFeesPayer(int feesPayer) {
		this.feesPayer = feesPayer;
	}

	public void setIsRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public void setShippingEnabled(boolean shippingEnabled) {
		this.shippingEnabled = shippingEnabled;
	}

	/** The checkout screen for the payment, to start for a result. */
	public Intent checkout(PayPalPayment payment, Context context) {
		return new Intent(context, PayPalActivity.class);
	}
}
