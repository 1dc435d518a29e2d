/*
 * Pulses the app logo while fetching the remote config into AppState.responseBeans, then opens
 * MainActivity. When the network is available, it initialises the AdMob and Audience Network SDKs
 * first. Depending on flags in the config, it preloads the shared Facebook interstitial for later
 * screens and shows a one-off AdMob interstitial before leaving. A failed request, an empty body,
 * a start ad that fails or is closed, and exceptions in the response handler all lead to
 * openMainActivity(). Without a network, only a toast appears and the splash stays open.
 */
package com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.beans.ResponseBeans;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.ApiService;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppConfig;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.AppState;
import com.elleza.pnrstatusapp.trainrunningstatusliveallstationonline.traininfo.core.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launch screen. It pulses the logo, fetches the remote config into AppState.responseBeans, and
 * then opens MainActivity, possibly after an interstitial.
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Kept in a field so both animation listeners can restart an animation on the same view.
     */
    private ImageView logoView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_screen);
        this.logoView = (ImageView) findViewById(R.id.imgApplogo);
        // Each animation is loaded once and reused on every cycle instead of being recreated.
        final Animation zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        // Zoom-out starts first. The listeners attached next hand each finished animation to the
        // other.
        this.logoView.startAnimation(zoomOutAnimation);
        // Alternate zoom in and zoom out so the logo keeps pulsing
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                SplashScreenActivity.this.logoView.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                SplashScreenActivity.this.logoView.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        if (AppState.isNetworkAvailable(this)) {
            // The AdMob app id comes from string resources and must match the ad unit ids the
            // config later supplies.
            MobileAds.initialize(this, getResources().getString(R.string.ad_mob_app_id));
            // Audience Network setup failures are swallowed so the config request below still
            // runs.
            try {
                AudienceNetworkAds.initialize(this);
                // Registers the given fixed device id with Audience Network as a test device.
                AdSettings.addTestDevice("70f781a6-34ea-45aa-a1ab-012c4f8da805");
            } catch (Exception e2) {
            }
            // The URL is plain concatenation: base URL, brand name, the value of getSlash(), the
            // endpoint name, then ".php". Only getSlash() supplies a separator.
            RetrofitClient.getClient().create(ApiService.class).fetchConfig(AppState.getInstance().getBaseUrl() + AppConfig.getInstance().getBrandName() + AppConfig.getInstance().getSlash() + AppConfig.getInstance().getMainDataEndpoint() + ".php").enqueue(new Callback<ResponseBeans>() {
                @Override
                public void onFailure(Call<ResponseBeans> call, Throwable throwable) {
                    try {
                        // On a network failure, AppState.responseBeans is not set here, so later
                        // screens use whatever it held before, and the branches that read it check
                        // for null.
                        SplashScreenActivity.this.openMainActivity();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call<ResponseBeans> call, Response<ResponseBeans> response) {
                    try {
                        if (response != null && response.body() != null) {
                            // Stored before any ad decision, so the list screens and back-press
                            // intervals can read it even if the start ad never shows.
                            AppState.responseBeans = response.body();
                            if (response.body().getIsFbEnable() != null && response.body().getIsFbEnable().equals("1")) {
                                // The preload happens only when isFbEnable is exactly "1". Back
                                // presses on later screens then use the preloaded
                                // AppState.fbInterstitialAd.
                                AppState.getInstance().loadFbInterstitial(SplashScreenActivity.this);
                            }
                            // Optionally show an AdMob interstitial before opening the main screen
                            if (response.body().getIsOnStartApp() != null && response.body().getIsOnStartApp().equals("1")) {
                                // This is a local interstitial, separate from the shared
                                // AppState.gmsInterstitialAd.
                                final InterstitialAd interstitialAd = new InterstitialAd(SplashScreenActivity.this);
                                // The ad unit id comes from the config, and loading starts before
                                // the listener is set.
                                interstitialAd.setAdUnitId(response.body().getAdb_inter_id());
                                try {
                                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                // Only onAdFailedToLoad(int) and onAdClosed() open the main screen, so the splash waits
                                // for one of them.
                                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        try {
                                            SplashScreenActivity.this.openMainActivity();
                                        } catch (Exception e4) {
                                            e4.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        try {
                                            // The ad is shown as soon as it loads. Navigation
                                            // waits for onAdClosed().
                                            interstitialAd.show();
                                        } catch (Exception e4) {
                                            e4.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // The shared interstitial is loaded here, so later screens
                                        // may find it ready.
                                        AppState.loadGmsInterstitial(SplashScreenActivity.this);
                                        SplashScreenActivity.this.openMainActivity();
                                    }
                                });
                            } else {
                                // The start ad is not enabled, so the splash goes straight to the
                                // main screen.
                                SplashScreenActivity.this.openMainActivity();
                            }
                        } else {
                            // An empty body leaves the config unset and moves on anyway.
                            SplashScreenActivity.this.openMainActivity();
                        }
                    } catch (Exception e4) {
                        // If the handler throws, the main screen is still opened. Should that
                        // throw too, the nested block tries once more.
                        try {
                            e4.printStackTrace();
                            SplashScreenActivity.this.openMainActivity();
                        } catch (Exception e5) {
                            e5.printStackTrace();
                            try {
                                SplashScreenActivity.this.openMainActivity();
                            } catch (Exception e6) {
                                e6.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() removes the splash from the back stack, so Back on the main screen does not
        // return here.
        finish();
    }
}
