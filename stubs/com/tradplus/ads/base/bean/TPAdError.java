// Stand-in for the TradPlus SDK, which no registry here serves: only the members this project calls.
package com.tradplus.ads.base.bean;

public class TPAdError {
    public final int errorCode;
    public final String errorMsg;

    public TPAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
