// Stand-in for the StartApp ad SDK, which no registry serves. There is no ad network here: no ad
// is ever received and showing one shows nothing. It keeps the settings that the app gives it.
package com.startapp.android.publish.adsCommon

import android.content.Context
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {
    }
}

open class Ad

interface VideoListener {
    fun onVideoCompleted()
}

class AutoInterstitialPreferences {
    var seconds = 0
        private set

    fun setSecondsBetweenAds(seconds: Int): AutoInterstitialPreferences {
        this.seconds = seconds
        return this
    }
}

class StartAppAd(context: Context) : Ad() {
    enum class AdMode { REWARDED_VIDEO }

    fun setVideoListener(listener: VideoListener) {
    }

    fun loadAd(mode: AdMode, listener: AdEventListener) {
        listener.onFailedToReceiveAd(this)
    }

    fun showAd(): Boolean = false

    companion object {
        var splashDisabled = false
            private set
        var interstitialPreferences: AutoInterstitialPreferences? = null
            private set

        fun disableSplash() {
            splashDisabled = true
        }

        fun setAutoInterstitialPreferences(preferences: AutoInterstitialPreferences) {
            interstitialPreferences = preferences
        }

        fun showAd(context: Context): Boolean = false
    }
}
