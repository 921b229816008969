// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tradplus.ads.base.bean.TPAdError;
import java.util.function.Consumer;

/** Keeps each privacy value it is given where a test can read it; null until set. */
public final class TradPlusSdk {
    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    /** Set only by a test: the next ad load fails with this error. */
    public static TPAdError nextLoadError;
    public static Boolean coppaAgeRestrictedUser;
    public static Integer gdprDataCollection;
    public static Boolean ccpaDoNotSell;
    private static TradPlusInitListener initListener;

    /**
     * A fixed value here; the SDK reports its own version.
     */
    public static String getSdkVersion() { return "1.0"; }

    public static void setTradPlusInitListener(TradPlusInitListener listener) { initListener = listener; }

    /** Reports success to the init listener on the main looper. */
    public static void initSdk(Context context, String appId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initListener != null) initListener.onInitSuccess();
        });
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean value) { coppaAgeRestrictedUser = value; }

    public static void setGDPRDataCollection(Context context, int level) { gdprDataCollection = level; }

    public static void setCCPADoNotSell(Context context, boolean value) { ccpaDoNotSell = value; }

    /** The stand-ins' loads: takes the test's error now, and reports the outcome on the main looper. */
    public static void reportLoad(Runnable loaded, Consumer<TPAdError> failed) {
        TPAdError error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) failed.accept(error);
            else loaded.run();
        });
    }
}
