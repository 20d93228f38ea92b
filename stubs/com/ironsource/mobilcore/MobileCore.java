package com.ironsource.mobilcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the MobileCore SDK: the offer wall is a plain dialog, and closing it answers the
 * given callback.
 */
public class MobileCore {

	public enum LOG_TYPE {
		PRODUCTION
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType) {
	}

	public static void showOfferWall(Activity activity, final CallbackResponse callback) {
		AlertDialog wall = new AlertDialog.Builder(activity).setTitle("Offer wall")
				.setMessage("Free apps are offered here.").setPositiveButton("Close", null).create();
		wall.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callback != null) {
					callback.onConfirmation(CallbackResponse.TYPE.OFFERWALL_CLOSED);
				}
			}
		});
		wall.show();
	}
}
