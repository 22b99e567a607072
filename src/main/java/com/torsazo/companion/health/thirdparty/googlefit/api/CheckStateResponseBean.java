/*
 * Server response for the link state of Runkeeper and Strava, adding to BaseResponse one nested
 * object per service that holds only an oauth flag.
 */
package com.torsazo.companion.health.thirdparty.googlefit.api;

import java.io.Serializable;

import com.torsazo.assistant.account.data.model.BaseResponse;

public class CheckStateResponseBean extends BaseResponse {

    private RunkeeperEntity runkeeper;
    private StravaEntity strava;

    /**
     * A service missing from the response counts as not authorized, so both getters return false
     * instead of failing on null.
     */
    public boolean isRunkeeperAuthorized() {
        if (runkeeper != null) {
            return runkeeper.getOauth();
        } else {
            return false;
        }
    }

    public boolean isStravaAuthorized() {
        if (strava != null) {
            return strava.getOauth();
        } else {
            return false;
        }
    }

    public static class StravaEntity implements Serializable {

        private boolean oauth;

        public void setOauth(boolean oauth) {
            this.oauth = oauth;
        }

        public boolean getOauth() {
            return oauth;
        }
    }

    public static class RunkeeperEntity implements Serializable {

        private boolean oauth;

        public void setOauth(boolean oauth) {
            this.oauth = oauth;
        }

        public boolean getOauth() {
            return oauth;
        }
    }

}
