/*
 * Presents the quality-control menu tiles for inspection, observation and, for the DEE role only,
 * physical stages. Each tile opens its activity only while a network is available; otherwise a
 * dialog offers Wi‑Fi settings. The role is read once from Common in onCreate. The back key is
 * replaced by a logout confirmation that returns to LoginActivity.
 */
package com.tcs.stms.QualityControl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.stms.R;
import com.tcs.stms.helper.Common;
import com.tcs.stms.helper.CustomAlert;
import com.tcs.stms.nedu.PhysicalStagesDistrictsActivity;
import com.tcs.stms.stms.LoginActivity;

public class QCDashboard extends AppCompatActivity {
	public View line2, line1;
	private LinearLayout qcInspection,qcObservation,physicalStages;
	private ConnectivityManager connectivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_q_c_dashboard);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		qcInspection=(LinearLayout)findViewById(R.id.qualityControlInspection);
		qcObservation=(LinearLayout)findViewById(R.id.qcbservatn);
		physicalStages=(LinearLayout)findViewById(R.id.physicalStagesDEE);

		// Role matching ignores case, so dee also shows the physical-stages tile. A null role
		// leaves both views as the layout defines them.
		if (Common.getRole() != null) {
			if (Common.getRole().equalsIgnoreCase("DEE")) {
				line2.setVisibility(View.VISIBLE);
				physicalStages.setVisibility(View.VISIBLE);
			} else {
				line2.setVisibility(View.GONE);
				physicalStages.setVisibility(View.GONE);
			}
		}

		qcInspection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked at every click, not once at creation.
				if (isConnectingToInternet()) {

					Intent i = new Intent(QCDashboard.this, QCSchoolListActivity.class);
					startActivity(i);
				} else {
					Typeface font = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
					final Dialog dialog = new CustomAlert().showAlertDialog(
							QCDashboard.this, font,
							"No internet connection...Please turn on the internet");
					ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
					ImageView No = (ImageView) dialog.findViewById(R.id.no);
					Yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
							startActivity(intent);
							// Ends the app process right after opening Wi‑Fi settings, so the user
							// has to relaunch the app.
							System.exit(0);
						}
					});
					No.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});

		qcObservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isConnectingToInternet()) {
					Intent i = new Intent(QCDashboard.this, QCObservationActivity.class);
					startActivity(i);
				} else {
					Typeface font = Typeface.createFromAsset(getAssets(),
							"fonts/times.ttf");
					final Dialog dialog = new CustomAlert().showAlertDialog(
							QCDashboard.this, font,
							"No internet connection...Please turn on the internet");
					ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
					ImageView No = (ImageView) dialog.findViewById(R.id.no);
					Yes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									android.provider.Settings.ACTION_WIFI_SETTINGS);
							startActivity(intent);
							System.exit(0);
						}
					});
					No.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});

		// The listener is attached even when the tile is hidden, but a view set to GONE cannot
		// receive clicks.
		physicalStages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isConnectingToInternet()) {
					Intent i = new Intent(QCDashboard.this, PhysicalStagesDistrictsActivity.class);
					startActivity(i);
				} else {
					Typeface font = Typeface.createFromAsset(getAssets(),"fonts/times.ttf");
					final Dialog dialog = new CustomAlert().showAlertDialog(
							QCDashboard.this, font,
							"No internet connection...Please turn on the internet");
					ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
					ImageView No = (ImageView) dialog.findViewById(R.id.no);
					Yes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
							startActivity(intent);
							System.exit(0);
						}
					});
					No.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
	}

	/**
	 * Returns true for a connected or still-connecting active network, and false when there is no
	 * active network.
	 */
	public boolean isConnectingToInternet() {
		connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/times.ttf");
		final Dialog dialog = new CustomAlert().showAlertDialog(QCDashboard.this,
				font, "Do you want to Logout?");
		ImageView Yes = (ImageView) dialog.findViewById(R.id.yes);
		ImageView No = (ImageView) dialog.findViewById(R.id.no);

		Yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(QCDashboard.this, LoginActivity.class);
				// If LoginActivity is already in the back stack, CLEAR_TOP finishes every activity
				// above it, including this dashboard.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		No.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing keeps the user on the dashboard.
				dialog.dismiss();
			}
		});
	}
}
