package mk.threep.taxitabs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import mk.threep.taxi.allstarcars.R;

public class CheckConnection {

	/**
	 * Whether the active network is connected; when it isn't and showMessage is set, a toast
	 * says so.
	 */
	public static boolean checkInternetConnectivity(Context context, boolean showMessage) {
		// getActiveNetworkInfo() returns null when no network is active, which counts as not
		// connected.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean connected = network != null && network.isConnected();
		if (!connected && showMessage)
			Toast.makeText(context, R.string.toast_no_connection, Toast.LENGTH_LONG).show();
		return connected;
	}
}
