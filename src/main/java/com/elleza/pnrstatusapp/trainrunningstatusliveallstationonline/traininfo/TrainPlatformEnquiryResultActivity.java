/*
 * Shows the result of a train platform enquiry and decides, when the user leaves, whether an
 * interstitial ad plays first. onCreate sets up the toolbar's up button, picks a Google Mobile Ads
 * or Facebook Audience Network banner from flags in AppState.responseBeans, then fills the result
 * cards from AppState.platformEnquiryData. Both the toolbar's up arrow and the back key run
 * onBackPressed. It counts the press and then either closes the screen at once or shows or loads
 * an interstitial, closing from that ad's listener when the ad is dismissed or fails. The
 * progressDialog field is the only state shared between onBackPressed and those listeners.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

public class TrainPlatformEnquiryResultActivity extends AppCompatActivity {
	/**
	 * Wait dialog shown while an interstitial loads. onBackPressed creates it only when it must
	 * wait for a load, and the ad listeners dismiss it, so it stays null until such a load has
	 * been started from this screen.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_platform_enquiry_result);
		// The outer try keeps a failure in toolbar or view setup from crashing the screen. The
		// inner try around the ads means a banner problem still lets populateEnquiryViews run
		// afterwards.
		try {
			Toolbar trainTabWithSlidingToolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(trainTabWithSlidingToolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
			}
			try {
				LinearLayout adView = (LinearLayout) findViewById(R.id.adView);
				LinearLayout fbBanner = (LinearLayout) findViewById(R.id.ad_container);
				// Flag "1" selects the Google banner in adView and hides the Facebook container.
				// Any other value, a null flag or a missing responseBeans falls through to the
				// Facebook branch.
				if (AppState.responseBeans != null
						&& AppState.responseBeans.getIsBnrplafromenquiryresult() != null
						&& AppState.responseBeans.getIsBnrplafromenquiryresult().equals(
								"1")) {
					adView.setVisibility(View.VISIBLE);
					fbBanner.setVisibility(View.GONE);
					AppState.getInstance().loadGmsBanner(this, adView,
							com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE,
							AppState.responseBeans.getAdb_banner_id());
				} else {
					adView.setVisibility(View.GONE);
					fbBanner.setVisibility(View.VISIBLE);
					// The Facebook container is made visible before its own flag is checked, so
					// with that flag off it stays visible but no banner is loaded into it.
					if (AppState.responseBeans != null
							&& AppState.responseBeans.getFbbnrplafromenquiryresult() != null
							&& AppState.responseBeans.getFbbnrplafromenquiryresult()
									.equals("1")) {
						AppState.getInstance().loadFbBanner(this, fbBanner, AdSize.RECTANGLE_HEIGHT_250,
								AppState.responseBeans.getFbbannerId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			populateEnquiryViews();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills one card per enquiry field from the platform enquiry map in AppState.platformEnquiryData. A card
	 * is shown only when its value has non-blank text.
	 */
	private void populateEnquiryViews() {
		CardView loutTrainEndStation;
		CardView loutTrainStartStation;
		CardView loutTrainType;
		CardView loutStationName;
		CardView loutTrainName;
		CardView loutTrainNo;
		CardView loutPlatFormNumber;

		TextView txtTrainNoLabel;
		TextView txtTrainNoValue;
		TextView txtTrainNameLabel;
		TextView txtTrainNameValue;
		TextView txtStationName;
		TextView txtStationNameValue;
		TextView txtTrainPlatformNoLabel;
		TextView txtTrainPlatformNoValue;
		TextView txtTrainTypeLabel;
		TextView txtTrainTypeValue;
		TextView txtTrainStartStationLabel;
		TextView txtTrainStartStationValue;
		TextView txtTrainEndStationLabel;
		TextView txtTrainEndStationValue;
		// All views are looked up once here as locals, so nothing outside this method holds
		// references to them.
		loutTrainEndStation = (CardView) findViewById(R.id.loutTrainEndStation);
		loutTrainStartStation = (CardView) findViewById(R.id.loutTrainStartStation);
		loutTrainType = (CardView) findViewById(R.id.loutTrainType);
		loutStationName = (CardView) findViewById(R.id.loutStationName);
		loutTrainName = (CardView) findViewById(R.id.loutTrainName);
		loutTrainNo = (CardView) findViewById(R.id.loutTrainNo);
		loutPlatFormNumber = (CardView) findViewById(R.id.loutPlatFormNumber);
		txtTrainNoLabel = (TextView) findViewById(R.id.txtTrainNoLabel);
		txtTrainNoValue = (TextView) findViewById(R.id.txtTrainNoValue);
		txtTrainNameLabel = (TextView) findViewById(R.id.txtTrainName);
		txtTrainNameValue = (TextView) findViewById(R.id.txtTrainNameValue);
		txtStationName = (TextView) findViewById(R.id.txtStationName);
		txtStationNameValue = (TextView) findViewById(R.id.txtStationNameValue);
		txtTrainPlatformNoLabel = (TextView) findViewById(R.id.txtTrainPlatformNoLabel);
		txtTrainPlatformNoValue = (TextView) findViewById(R.id.txtTrainPlatformNoValue);
		txtTrainTypeLabel = (TextView) findViewById(R.id.txtTrainTypeLabel);
		txtTrainTypeValue = (TextView) findViewById(R.id.txtTrainTypeValue);
		txtTrainStartStationLabel = (TextView) findViewById(R.id.txtTrainStartStationLabel);
		txtTrainStartStationValue = (TextView) findViewById(R.id.txtTrainStartStationValue);
		txtTrainEndStationLabel = (TextView) findViewById(R.id.txtTrainEndStationLabel);
		txtTrainEndStationValue = (TextView) findViewById(R.id.txtTrainEndStationValue);

		// Each field sits in its own try so a missing map leaves
		// the other cards filled. A null, empty or whitespace-only value hides the card, and the
		// map key itself is used as the label.
		try {
			// The same AppState getter supplies both the map key and the label text. If the lookup
			// throws, neither branch runs and the card keeps whatever visibility the layout gives
			// it.
			String trainNo = AppState.platformEnquiryData
					.getTrainPlatformEnquiryHashmap().get(AppState.getTrainNoLabel());
			// For example, a value of " 5 " shows the card with " 5 " untrimmed as its value,
			// while "   " trims to length 0 and hides the card.
			if (trainNo != null && trainNo.trim().length() > 0) {
				loutTrainNo.setVisibility(View.VISIBLE);
				txtTrainNoLabel.setText(AppState.getTrainNoLabel());
				txtTrainNoValue.setText(trainNo);
			} else {
				loutTrainNo.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String trainName = AppState.platformEnquiryData
					.getTrainPlatformEnquiryHashmap().get(AppState.getTrainNameLabel());
			if (trainName != null && trainName.trim().length() > 0) {
				loutTrainName.setVisibility(View.VISIBLE);
				txtTrainNameLabel.setText(AppState.getTrainNameLabel());
				txtTrainNameValue.setText(trainName);
			} else {
				loutTrainName.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String stationName = AppState.platformEnquiryData
					.getTrainPlatformEnquiryHashmap().get(AppState.getStationNameLabel());
			if (stationName != null && stationName.trim().length() > 0) {
				loutStationName.setVisibility(View.VISIBLE);
				txtStationName.setText(AppState.getStationNameLabel());
				txtStationNameValue.setText(stationName);
			} else {
				loutStationName.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String platFormNo = AppState.platformEnquiryData
					.getTrainPlatformEnquiryHashmap().get(AppState.getPlatformNumberLabel());
			if (platFormNo != null && platFormNo.trim().length() > 0) {
				loutPlatFormNumber.setVisibility(View.VISIBLE);
				txtTrainPlatformNoLabel.setText(AppState.getPlatformNumberLabel());
				txtTrainPlatformNoValue.setText(platFormNo);
			} else {
				loutPlatFormNumber.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String trainType = AppState.platformEnquiryData
					.getTrainPlatformEnquiryHashmap().get(AppState.getTrainTypeLabel());
			if (trainType != null && trainType.trim().length() > 0) {
				loutTrainType.setVisibility(View.VISIBLE);
				txtTrainTypeLabel.setText(AppState.getTrainTypeLabel());
				txtTrainTypeValue.setText(trainType);
			} else {
				loutTrainType.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String startStation = AppState.platformEnquiryData
					.getTrainPlatformEnquiryHashmap().get(AppState.getStartStationLabel());
			if (startStation != null && startStation.trim().length() > 0) {
				loutTrainStartStation.setVisibility(View.VISIBLE);
				txtTrainStartStationLabel.setText(AppState.getStartStationLabel());
				txtTrainStartStationValue.setText(startStation);
			} else {
				loutTrainStartStation.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String endStation = AppState.platformEnquiryData
					.getTrainPlatformEnquiryHashmap().get(AppState.getEndStationLabel());
			if (endStation != null && endStation.trim().length() > 0) {
				loutTrainEndStation.setVisibility(View.VISIBLE);
				txtTrainEndStationLabel.setText(AppState.getEndStationLabel());
				txtTrainEndStationValue.setText(endStation);
			} else {
				loutTrainEndStation.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Never calls super.onBackPressed. Every path that closes the screen does so through finish(),
	 * which in the ad paths is deferred to the ad listener callbacks.
	 */
	@Override
	public void onBackPressed() {
		// Every configured number of back presses an interstitial is shown before the screen closes
		try {
			// The counter is bumped before either check so this press counts toward the current
			// turn. The Google count is tested first, so when both counts match, only the Google
			// path runs.
			AppState.incrementCounter();
			if (AppState.responseBeans != null
					&& AppState.isAdTurn(AppState.responseBeans.getAdbCount())) {
				// With no ready Google ad, a non-cancelable dialog blocks input while one is
				// requested. The listener set below then shows the ad or falls back to Facebook.
				if (AppState.gmsInterstitialAd == null || !AppState.gmsInterstitialAd.isLoaded()) {
					progressDialog = new ProgressDialog(
							TrainPlatformEnquiryResultActivity.this);
					progressDialog.setMessage("Please wait.");
					progressDialog.setCancelable(false);
					progressDialog.show();
					AppState.loadGmsInterstitial(TrainPlatformEnquiryResultActivity.this);
				} else {
					AppState.gmsInterstitialAd.show();
				}
				// The listener is set after the load or show call on both branches. It handles
				// load success, load failure and close for this press.
				AppState.setGmsAdListener(new AdListener() {
							@Override
							public void onAdLeftApplication() {
							}

							@Override
							public void onAdOpened() {
							}

							@Override
							public void onAdFailedToLoad(int errorCode) {
								try {
									// On Google failure, Facebook is tried only if it is enabled
									// with flag "1" and its ad object exists. Otherwise the dialog
									// is dismissed and the screen closes without an ad.
									if (AppState.responseBeans.getIsFbEnable() != null
											&& AppState.responseBeans.getIsFbEnable()
													.equals("1")
											&& AppState.fbInterstitialAd != null) {
										// A ready Facebook ad is shown at once. Otherwise a load
										// is started and the listener below shows the ad when
										// onAdLoaded fires.
										if (AppState.fbInterstitialAd.isAdLoaded()) {
											try {
												// isFinishing keeps the dialog from being dismissed
												// while the activity is already being torn down.
												if (!isFinishing()) {
													progressDialog.dismiss();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											AppState.fbInterstitialAd.show();
										}else {
											AppState.getInstance().loadFbInterstitial(TrainPlatformEnquiryResultActivity.this);
										}

										AppState.fbInterstitialAd
												.setAdListener(new InterstitialAdListener() {
													@Override
													public void onError(Ad ad, AdError adError) {
														// A Facebook error ends the wait and closes the
														// screen, so a failed ad still lets the user leave.
														try {
															if (progressDialog != null && !isFinishing()) {
																progressDialog.dismiss();
															}
															try {
																finish();
															} catch (Exception e) {
																e.printStackTrace();
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
													}

													@Override
													public void onAdLoaded(Ad ad) {
														try {
															if (!isFinishing()) {
																progressDialog.dismiss();
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
														AppState.fbInterstitialAd.show();
													}

													@Override
													public void onAdClicked(Ad ad) {
													}

													@Override
													public void onLoggingImpression(Ad ad) {

													}

													@Override
													public void onInterstitialDisplayed(Ad ad) {

													}

													@Override
													public void onInterstitialDismissed(Ad ad) {
														try {
															// Clearing the listener before reloading keeps the
															// next ad's callbacks from showing it again or
															// finishing this activity later.
															AppState.fbInterstitialAd
																.setAdListener(null);
															AppState.getInstance().loadFbInterstitial(TrainPlatformEnquiryResultActivity.this);
															try {
																finish();
															} catch (Exception e) {
																e.printStackTrace();
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
									} else {
										try {
											if (!isFinishing()) {
												progressDialog.dismiss();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onAdLoaded() {
								// isLoaded is checked again before show. The dialog is dismissed
								// either way.
								if (AppState.gmsInterstitialAd.isLoaded()) {
									AppState.gmsInterstitialAd.show();
								}
								try {
									if (!isFinishing()) {
										progressDialog.dismiss();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onAdClosed() {
								try {
									// An empty listener replaces any listener on gmsInterstitialAd
									// before the next ad is requested, so that load's callbacks no
									// longer show an ad or finish this activity.
									AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
									// Reloading here prepares an ad for a later turn. finish()
									// runs last, so the screen closes only after the ad has been
									// closed.
									AppState.loadGmsInterstitial(TrainPlatformEnquiryResultActivity.this);
									try {
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} else if (AppState.responseBeans != null
					&& AppState.isAdTurn(AppState.responseBeans.getFbadCount())) {
				if (AppState.responseBeans.getIsFbEnable() != null
						&& AppState.responseBeans.getIsFbEnable().equals("1")
						&& AppState.fbInterstitialAd != null) {
					// A ready ad is shown immediately with no new dialog. Otherwise a dialog is
					// created and a load is started.
					if (AppState.fbInterstitialAd.isAdLoaded()) {
						try {
							if (!isFinishing()) {
								progressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						AppState.fbInterstitialAd.show();
					}else {

						progressDialog = new ProgressDialog(
								TrainPlatformEnquiryResultActivity.this);
						progressDialog.setMessage("Please wait.");
						progressDialog.setCancelable(false);
						progressDialog.show();
						AppState.getInstance().loadFbInterstitial(TrainPlatformEnquiryResultActivity.this);
					}
					// Set on both the ready and the loading branch, so dismissal always leads to
					// the reload and finish().
					AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
						@Override
						public void onError(Ad ad, AdError adError) {
							try {
								if (progressDialog != null && !isFinishing()) {
									progressDialog.dismiss();
								}
								try {
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onAdLoaded(Ad ad) {
							try {
								if (!isFinishing()) {
									progressDialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							AppState.fbInterstitialAd.show();
						}

						@Override
						public void onAdClicked(Ad ad) {
						}

						@Override
						public void onLoggingImpression(Ad ad) {

						}

						@Override
						public void onInterstitialDisplayed(Ad ad) {

						}

						@Override
						public void onInterstitialDismissed(Ad ad) {
							try {
								// Same cleanup as in the Google fallback: drop the listener,
								// reload for a later turn, then close.
								AppState.fbInterstitialAd.setAdListener(null);
								AppState.getInstance().loadFbInterstitial(TrainPlatformEnquiryResultActivity.this);
								try {
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				} else {
					// It is the Facebook turn but Facebook is disabled or has no ad object, so the
					// screen closes without an ad.
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Neither count's turn has come, so the screen closes at once.
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
