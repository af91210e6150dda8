/*
 * Loads and shows one full-screen app-open ad when the app comes to the foreground. The
 * constructor registers for activity callbacks, which track the activity currently started or
 * resumed, and for process lifecycle events, whose ON_START calls showAdIfAvailable. An ad is kept
 * with its load time until shown; dismissing it clears it and starts the next load, and a call
 * that cannot show asks loadAd for one. AdConfig.adsEnabled lets other code skip one show.
 * isShowingAd is static, so it is shared by every instance.
 */
package com.Syranex.Unseen.HiddenChat.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.Syranex.Unseen.HiddenChat.MainUnsen;
import com.Syranex.Unseen.HiddenChat.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

  private static boolean isShowingAd = false;
  private MainUnsen application;
  /**
   * Null until a load succeeds, and null again after dismissal.
   */
  private AppOpenAd appOpenAd = null;
  private Activity currentActivity;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  /**
   * Milliseconds since the epoch at the last successful load; isAdAvailable measures the ad's age
   * from it.
   */
  private long loadTime = 0;

  public AppOpenManager(MainUnsen application) {
    this.application = application;
    this.application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  private AdRequest createAdRequest() {
    return new AdRequest.Builder().build();
  }

  /** Request an ad. */
  public void loadAd() {
    // Do not load ad if there is an unused ad.
    if (isAdAvailable()) {
      return;
    }

    // Each call replaces the stored callback, and the result only lands in appOpenAd on success.
    loadCallback =
        new AppOpenAd.AppOpenAdLoadCallback() {
          /** Called when an app open ad has loaded. */
          @Override
          public void onAdLoaded(AppOpenAd ad) {
            AppOpenManager.this.appOpenAd = ad;
            AppOpenManager.this.loadTime = (new Date()).getTime();
          }

          /** Called when an app open ad has failed to load. */
          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            // A failed load keeps nothing, so the next showAdIfAvailable without an ad calls
            // loadAd again.
            super.onAdFailedToLoad(loadAdError);
          }
        };
    AdRequest request = createAdRequest();
    // Uses the application as context and the ad unit id from the AppOpen string resource.
    AppOpenAd.load(
        application, application.getString(R.string.AppOpen), request, 1, loadCallback);
  }

  /** Check if ad exists and can be shown. */
  public boolean isAdAvailable() {
    // An ad loaded four or more hours ago has expired and counts as none, so loadAd replaces it.
    return appOpenAd != null && new Date().getTime() - loadTime < 4 * 3600000L;
  }

  /** Shows the ad if one isn't already showing. */
  public void showAdIfAvailable() {
    // All three must hold: no ad on screen, a loaded ad under four hours old, and ads enabled.
    if (!isShowingAd && isAdAvailable()&& AdConfig.adsEnabled) {
      Log.d("AppOpenManager", "Will show ad.");
      FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          // The ad must be cleared before loadAd, because loadAd returns early while isAdAvailable
          // is true and a still-held ad would block the next load.
          AppOpenManager.this.appOpenAd = null;
          isShowingAd = false;
          loadAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
        }

        @Override
        public void onAdShowedFullScreenContent() {
          // Set only once the ad is on screen; while it is true, showAdIfAvailable takes the other
          // branch.
          AppOpenManager.isShowingAd = true;
        }
      };
     appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      appOpenAd.show(currentActivity);
    } else {
      Log.d("AppOpenManager", "Can not show ad.");
      // Any skipped show re-enables ads, so a false adsEnabled suppresses only one attempt: false,
      // then this branch, then true.
      AdConfig.adsEnabled = true;
      loadAd();
    }
  }

  /** LifecycleObserver methods */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    // ProcessLifecycleOwner sends ON_START when the app's first activity starts, so this runs on
    // each return to the foreground rather than once per activity.
    showAdIfAvailable();
    Log.d("AppOpenManager", "onStart");
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    // Tracked on start and on resume so that show() gets the activity in front.
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared when any activity is destroyed, even one that is not current, until the next start
    // or resume sets it again.
    currentActivity = null;
  }
}
