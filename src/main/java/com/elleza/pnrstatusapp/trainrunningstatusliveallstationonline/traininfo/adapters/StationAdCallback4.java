/*
 * Finishes one station tap's ad flow by opening that station's screen once the ad flow ends. When
 * the AdMob ad loads, it shows the ad and dismisses the adapter's progressDialog, and it navigates
 * when the ad closes. When AdMob fails, it switches to the Facebook interstitial if AppState
 * enables it and the ad exists, showing or loading it and attaching an inline listener; otherwise
 * it opens the station at once. Every path reads activity, progressDialog, mode and stations from
 * the adapter, and the shared ads and config from AppState. The station code extra is parsed from
 * the stations entry with the same rules in every navigation path.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.adapters;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.AllStationsActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.TrainTimeTableActivity;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;

/**
 * Ad callback for one tap in StationAdapter. However the ad flow ends, it opens the screen for the
 * station at the stored position. Mode 0 opens AllStationsActivity and any other mode opens
 * TrainTimeTableActivity.
 */
class StationAdCallback4 extends AdListener {
    /**
     * An index into adapter.stations fixed at tap time. If the list changes before the ad flow
     * ends, a different or missing entry is read, and any resulting exception is printed.
     */
    final int position;
    /**
     * The adapter's package-visible fields are read directly in every callback, so they must still
     * be set when the ad events arrive.
     */
    final StationAdapter adapter;

    StationAdCallback4(StationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * AdMob failed for this tap. The flow falls back to the Facebook interstitial, or, if that is
     * off or absent, dismisses the wait dialog and opens the station directly.
     */
    @Override
    public void onAdFailedToLoad(int error) {
        try {

            // Facebook is used only when the config flag equals the string "1" and the shared ad
            // object exists.
            if (AppState.responseBeans.getIsFbEnable() != null && AppState.responseBeans.getIsFbEnable().equals("1") && AppState.fbInterstitialAd != null) {
                if (AppState.fbInterstitialAd.isAdLoaded()) {
                    try {
                        if (!adapter.activity.isFinishing()) {
                            adapter.progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    AppState.fbInterstitialAd.show();
                } else {
                    // The wait dialog stays up during this load; the listener below dismisses it
                    // on load or on error.
                    AppState.getInstance().loadFbInterstitial(adapter.activity);
                }
                // Attached after show() or the load call in both cases, so one listener covers
                // both a pending load and the dismissal of a shown ad.
                AppState.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                    // Fires when the requested Facebook load completes. It clears the wait dialog
                    // first and then shows the ad.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            if (!adapter.activity.isFinishing()) {
                                adapter.progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        AppState.fbInterstitialAd.show();
                    }

                    // On a Facebook error the user still reaches the station: the dialog is
                    // dismissed and the usual navigation runs.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        try {

                            if (adapter.progressDialog != null && !adapter.activity.isFinishing()) {
                                adapter.progressDialog.dismiss();
                            }
                            if (adapter.mode == 0) {
                                Intent intent = new Intent(adapter.activity, AllStationsActivity.class);
                                // Mode 0 needs a dash. For the entry "ABC : Name - X", the text
                                // before the first dash is "ABC : Name ", the text before its
                                // first colon is "ABC ", and the extra is "ABC". Without a dash or
                                // colon no extra is set, but the screen still opens.
                                if (adapter.stations.get(position).contains("-")) {
                                    String dashParts[] = adapter.stations.get(position).split("-");
                                    if (dashParts[0].contains(":")) {
                                        String codeParts[] = dashParts[0].split(":");
                                        // split drops trailing empty strings, so a segment made
                                        // only of colons, such as ":", yields an empty array and
                                        // this check skips the extra.
                                        if (codeParts != null && codeParts.length > 0) {
                                            intent.putExtra("stationCode", codeParts[0].trim());
                                        }
                                    }
                                }

                                adapter.activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(adapter.activity, TrainTimeTableActivity.class);
                                // Other modes take the text before the first colon anywhere in the
                                // entry, so "ABC : Name" gives "ABC".
                                if (adapter.stations.get(position).contains(":")) {
                                    intent.putExtra("stationCode", adapter.stations.get(position).split(":")[0].trim());
                                }
                                adapter.activity.startActivity(intent);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        try {
                            // The listener is cleared before the reload. Otherwise the next load
                            // on this ad object would reach onAdLoaded above and show at once, and
                            // its dismissal would open this station again.
                            AppState.fbInterstitialAd.setAdListener(null);
                            AppState.getInstance().loadFbInterstitial(adapter.activity);
                            try {
                                if (adapter.mode == 0) {
                                    Intent intent = new Intent(adapter.activity, AllStationsActivity.class);
                                    if (adapter.stations.get(position).contains("-")) {
                                        String dashParts[] = adapter.stations.get(position).split("-");
                                        if (dashParts[0].contains(":")) {
                                            String codeParts[] = dashParts[0].split(":");
                                            if (codeParts != null && codeParts.length > 0) {
                                                intent.putExtra("stationCode", codeParts[0].trim());
                                            }
                                        }
                                    }

                                    adapter.activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(adapter.activity, TrainTimeTableActivity.class);
                                    if (adapter.stations.get(position).contains(":")) {
                                        intent.putExtra("stationCode", adapter.stations.get(position).split(":")[0].trim());
                                    }
                                    adapter.activity.startActivity(intent);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // InterstitialAdListener requires these methods; none of these events needs
                    // any action here.
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {
                // No Facebook fallback is available, so the wait dialog is dismissed and the
                // station opens now, and the tap is not lost.
                try {
                    if (!adapter.activity.isFinishing()) {
                        adapter.progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (adapter.mode == 0) {
                        Intent intent = new Intent(adapter.activity, AllStationsActivity.class);
                        if (adapter.stations.get(position).contains("-")) {
                            String dashParts[] = adapter.stations.get(position).split("-");
                            if (dashParts[0].contains(":")) {
                                String codeParts[] = dashParts[0].split(":");
                                if (codeParts != null && codeParts.length > 0) {
                                    intent.putExtra("stationCode", codeParts[0].trim());
                                }
                            }
                        }

                        adapter.activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(adapter.activity, TrainTimeTableActivity.class);
                        if (adapter.stations.get(position).contains(":")) {
                            intent.putExtra("stationCode", adapter.stations.get(position).split(":")[0].trim());
                        }
                        adapter.activity.startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets a fresh AdListener on the AdMob ad and reloads it before opening the station for the
     * stored position.
     */
    @Override
    public void onAdClosed() {
        try {
            // The empty listener goes on before the reload, so the reloaded ad's events no longer
            // reach this object. Without it, onAdLoaded here would show the new ad at once, and
            // its close would navigate again for this position.
            AppState.gmsInterstitialAd.setAdListener(new AdListener() {});
            AppState.loadGmsInterstitial(adapter.activity);
            // Navigation follows the reload request, with the same parsing as in onAdFailedToLoad.
            if (adapter.mode == 0) {
                Intent intent = new Intent(adapter.activity, AllStationsActivity.class);
                if (adapter.stations.get(position).contains("-")) {
                    String dashParts[] = adapter.stations.get(position).split("-");
                    if (dashParts[0].contains(":")) {
                        String codeParts[] = dashParts[0].split(":");
                        if (codeParts != null && codeParts.length > 0) {
                            intent.putExtra("stationCode", codeParts[0].trim());
                        }
                    }
                }

                adapter.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(adapter.activity, TrainTimeTableActivity.class);
                if (adapter.stations.get(position).contains(":")) {
                    intent.putExtra("stationCode", adapter.stations.get(position).split(":")[0].trim());
                }
                adapter.activity.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaving the app from the ad needs no action; navigation still waits for onAdClosed.
     */
    @Override
    public void onAdLeftApplication() {
    }

    /**
     * Dismisses progressDialog after the AdMob ad calls, using the same finishing-activity guard
     * as the other paths.
     */
    @Override
    public void onAdLoaded() {
        // If isLoaded reports false here, only the dialog is dismissed, and no ad is shown by this
        // call.
        if (AppState.gmsInterstitialAd.isLoaded()) {
            AppState.gmsInterstitialAd.show();
        }
        try {
            if (!adapter.activity.isFinishing()) {
                adapter.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opening needs no action, because the station opens only once onAdClosed runs.
     */
    @Override
    public void onAdOpened() {

    }
}
