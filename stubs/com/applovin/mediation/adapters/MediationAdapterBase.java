// Stand-in for the AppLovin MAX SDK, which cannot run here: only the members this project calls.
package com.applovin.mediation.adapters;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.sdk.AppLovinSdk;

/** The base of a custom adapter; with no ad unit settings here, its reward is one default reward. */
public abstract class MediationAdapterBase implements MaxAdapter {
    private final MaxReward reward = new MaxReward() {};

    protected MediationAdapterBase(AppLovinSdk sdk) {
    }

    public MaxReward getReward() { return reward; }
}
