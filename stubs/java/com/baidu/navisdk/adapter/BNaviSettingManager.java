/*
 * Stand-in for the Baidu navigation SDK's settings (navigation is not rebuilt, so the settings
 * have no effect), with the SDK's setting values as int constants.
 */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    public static class PreViewRoadCondition {
        public static final int ROAD_CONDITION_BAR_SHOW_ON = 1;
    }

    public static class VoiceMode {
        public static final int Veteran = 1;
    }

    public static class RealRoadCondition {
        public static final int NAVI_ITS_ON = 1;
    }

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }
}
