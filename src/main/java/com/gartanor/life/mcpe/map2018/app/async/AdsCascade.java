/*
 * Holds the remote configuration that JsonFileForUse parses with Gson, and turns it into lookups.
 * Placement IDs come from matching network type strings against the interstitial list or the two
 * banner slots. getInterstitialNetworkId picks an order list by ActionCascadeEnd and returns the
 * numeric network ID at a given cascade step. The first entry of the map list is also the one
 * DownloadForMaps fetches and unpacks.
 */
package com.gartanor.life.mcpe.map2018.app.async;

import com.gartanor.life.mcpe.map2018.app.activities.ActionCascadeEnd;

import java.util.List;

public class AdsCascade {
    /**
     * These strings are compared case-sensitively with equals against the networkType and banner
     * network fields from the JSON.
     */
    public static final String ADMOB_NETWORK_TYPE = "ADMOB";
    public static final String APPNEXT_NETWORK_TYPE = "APPNEXT";
    public static final String STARTAPP_NETWORK_TYPE = "STARTAPP";
    /**
     * Numeric IDs are the values the interstitialOrder lists hold; getInterstitialNetworkId
     * returns 0, outside this set, when no step exists.
     */
    public static final int ADMOB_NETWORK_TYPE_ID = 1;
    public static final int APPNEXT_NETWORK_TYPE_ID = 2;
    public static final int STARTAPP_NETWORK_TYPE_ID = 3;

    public static class NetworksInfo {
        public String firstBannerNetwork;
        public String firstBannerPlacementId;
        public String secondBannerNetwork;
        public String secondBannerPlacementId;
        public List<InterstitialInfo> interstitials;
        /**
         * Holds one list of network IDs per action: index 0 for the info screen, 1 for the install
         * screen and 2 for the map download. A missing list falls back to index 0.
         */
        public List<List<Integer>> interstitialOrder;
        public List<MapInfo> maps;
        public String moreApps;

        // Start App Constants
        public String getStartAppId() {
            return getPlacementIdForNetwork(STARTAPP_NETWORK_TYPE);
        }

        // Admob Constants
        public String getAdmobAppId() {
            return "";
        }

        public String getAdmobInterstitialAdUnitId() {
            return getPlacementIdForNetwork(ADMOB_NETWORK_TYPE);
        }

        // Appnext Constants
        public String getAppNextPlacementId() {
            return getPlacementIdForNetwork(APPNEXT_NETWORK_TYPE);
        }

        /**
         * Scans the list in order and returns the first match, so duplicate network types resolve
         * to the earliest entry. Returns an empty string when nothing matches.
         */
        private String getPlacementIdForNetwork(String networkType) {
            for (InterstitialInfo interstitialInfo : interstitials) {
                if (networkType.equals(interstitialInfo.networkType)) {
                    return interstitialInfo.placementId;
                }
            }
            return "";
        }

        // Admob Banner PlacementId
        public String getAdmobBannerPlacementId() {
            // The second slot is checked first, so if both slots name this network the second
            // slot's placement ID wins.
            if (ADMOB_NETWORK_TYPE.equals(secondBannerNetwork)) {
                return secondBannerPlacementId;
            }

            if (ADMOB_NETWORK_TYPE.equals(firstBannerNetwork)) {
                return firstBannerPlacementId;
            }
            return "";
        }

        // Appnext Banner PlacementId
        public String getAppnextBannerPlacementId() {
            if (APPNEXT_NETWORK_TYPE.equals(secondBannerNetwork)) {
                return secondBannerPlacementId;
            }

            if (APPNEXT_NETWORK_TYPE.equals(firstBannerNetwork)) {
                return firstBannerPlacementId;
            }

            return "";
        }

        /**
         * Example: with interstitialOrder [[1,3],[2]], ShowInstallScreen selects [2], so index 0
         * gives 2 and index 1 gives 0. DownloadFileMap finds no third list and falls back to
         * [1,3].
         */
        public int getInterstitialNetworkId(int index, ActionCascadeEnd actionCascadeEnd) {
            if (interstitialOrder == null || interstitialOrder.isEmpty()) {
                return 0;
            }
            List<Integer> ids = null;
            switch (actionCascadeEnd) {
                    case ShowInfoScreen:
                        ids = interstitialOrder.get(0);
                        break;
                    case ShowInstallScreen:
                        if (interstitialOrder.size() > 1) {
                            ids = interstitialOrder.get(1);
                        }
                        break;
                    case DownloadFileMap:
                        if (interstitialOrder.size() > 2) {
                            ids = interstitialOrder.get(2);
                        }
                        break;
            }
            // Reached when the action has no list of its own, or is not one of the three handled
            // cases.
            if (ids == null) {
                ids = interstitialOrder.get(0);
            }

            // An index at or past the end yields 0 instead of throwing.
            return ids.size() > index? ids.get(index):0;
        }

        public String getMapImageUrl() {
            if (maps == null || maps.isEmpty()) {
                return "";
            }

            // Only the first map is returned.
            return maps.get(0).mapImage;
        }

    }

    public static class MapInfo {
        public String mapName;
        public String mapDescription;
        public String mapCategory;
        public String mapImage;
        public String mapUrl;
    }

    public static class InterstitialInfo {
        public int id;
        public String networkType;
        public String placementId;
    }
}
