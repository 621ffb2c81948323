/*
 * Holds splash ad settings that are fixed once built. A Builder collects values through chained
 * setters, each returning the same builder. Passing that builder to the SplashConfig constructor
 * copies every field through the builder's static accessors. The config exposes only getters.
 * There is no build method, so creation is always new SplashConfig(builder).
 */
package com.mbridge.msdk.splash.config;

import com.mbridge.msdk.foundation.entity.CampaignEx;

public final class SplashConfig {
    private CampaignEx campaign;
    private String unitId;
    private boolean preload;
    private String placementId;
    private int adType;
    private String requestId;

    /**
     * These initial values never take effect, because the constructor overwrites every field. The
     * defaults that matter are the Builder's.
     */
    private int skipOffset = 0;
    private int orientation = 1;
    private int showTime = 0;
    private int delay = 0;
    private int timeout = 10;
    private int retryCount = 5;
    private int templateType;
    private int cacheCount = 1;

    /**
     * Values are copied at construction, so setter calls made on the same builder afterwards do
     * not change this config. The CampaignEx reference is shared rather than copied. Example: new
     * SplashConfig(new Builder().setUnitId("u").setTimeout(3)) has timeout 3, retryCount 5,
     * cacheCount 1, orientation 1 and skipOffset 0.
     */
    public SplashConfig(Builder builder){
    	this.unitId = Builder.getUnitId(builder);
    	this.placementId = Builder.getPlacementId(builder);
    	this.campaign = Builder.getCampaign(builder);
    	this.requestId = Builder.getRequestId(builder);
    	this.preload = Builder.isPreload(builder);
    	this.adType = Builder.getAdType(builder);

    	this.skipOffset = Builder.getSkipOffset(builder);
    	this.orientation = Builder.getOrientation(builder);
    	this.showTime = Builder.getShowTime(builder);
    	this.delay = Builder.getDelay(builder);
    	this.timeout = Builder.getTimeout(builder);
    	this.retryCount = Builder.getRetryCount(builder);
    	this.templateType = Builder.getTemplateType(builder);
    	this.cacheCount = Builder.getCacheCount(builder);
    }

    public final String getUnitId() {
		return this.unitId;
	}
    public final String getPlacementId() {
		return this.placementId;
	}
    public final CampaignEx getCampaign() {
		return this.campaign;
	}
    public final boolean isPreload() {
		return this.preload;
	}
    public final int getAdType() {
		return this.adType;
	}
    public final int getSkipOffset() {
		return this.skipOffset;
	}
    public final int getOrientation() {
		return this.orientation;
	}
    public final int getShowTime() {
		return this.showTime;
	}
    public final int getDelay() {
		return this.delay;
	}
    public final int getTimeout() {
		return this.timeout;
	}
    public final int getRetryCount() {
		return this.retryCount;
	}
    public final int getTemplateType() {
		return this.templateType;
	}
    public final int getCacheCount() {
		return this.cacheCount;
	}

    /**
     * Defaults are orientation 1, timeout 10, retryCount 5 and cacheCount 1. Skip offset, show
     * time, delay, template type and ad type are 0, preload is false, and the strings and campaign
     * are null. No setter checks its range, so zero or negative values pass straight into the
     * config.
     */
    public static final class Builder {
        private CampaignEx campaign;
        private String unitId;
        private boolean preload;
        private String placementId;
        private int adType;
        private String requestId;

        private int skipOffset = 0;
        private int orientation = 1;
        private int showTime = 0;
        private int delay = 0;
        private int timeout = 10;
        private int retryCount = 5;
        private int templateType;
        private int cacheCount = 1;

        /**
         * These static accessors take the builder as an argument, and they are how the
         * SplashConfig constructor reads builder state, including requestId, which has no setter
         * here.
         */
        public static String getUnitId(Builder builder) {
			return builder.unitId;
		}
        public static String getPlacementId(Builder builder) {
			return builder.placementId;
		}
        public static CampaignEx getCampaign(Builder builder) {
			return builder.campaign;
		}
        public static String getRequestId(Builder builder) {
			return builder.requestId;
		}
        public static boolean isPreload(Builder builder) {
			return builder.preload;
		}
        public static int getAdType(Builder builder) {
			return builder.adType;
		}

        public static int getSkipOffset(Builder builder) {
			return builder.skipOffset;
		}
        public static int getOrientation(Builder builder) {
			return builder.orientation;
		}
        public static int getShowTime(Builder builder) {
			return builder.showTime;
		}
        public static int getDelay(Builder builder) {
			return builder.delay;
		}
        public static int getTimeout(Builder builder) {
			return builder.timeout;
		}
        public static int getRetryCount(Builder builder) {
			return builder.retryCount;
		}
        public static int getTemplateType(Builder builder) {
			return builder.templateType;
		}
        public static int getCacheCount(Builder builder) {
			return builder.cacheCount;
		}

        /**
         * Each setter stores its argument and returns this, so calls can be chained in any order;
         * a later call to the same setter replaces the earlier value.
         */
        public final Builder setAdType(int adType) {
			this.adType = adType;
			return this;
		}

        public final Builder setCampaign(CampaignEx campaignEx) {
			this.campaign = campaignEx;
			return this;
		}

		public final Builder setUnitId(String unitId) {
			this.unitId = unitId;
			return this;
		}

		public final Builder setPreload(boolean preload) {
			this.preload = preload;
			return this;
		}

        public final Builder setSkipOffset(int skipOffset) {
        	this.skipOffset = skipOffset;
            return this;
        }

        public final Builder setPlacementId(String placementId) {
			this.placementId = placementId;
			return this;
		}

        public final Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public final Builder setShowTime(int showTime) {
            this.showTime = showTime;
            return this;
        }

        public final Builder setDelay(int delay) {
			this.delay = delay;
			return this;
		}

		public final Builder setTimeout(int timeout) {
			this.timeout = timeout;
			return this;
		}

		public final Builder setRetryCount(int retryCount) {
			this.retryCount = retryCount;
			return this;
		}

		public final Builder setTemplateType(int templateType) {
			this.templateType = templateType;
			return this;
		}

		public final Builder setCacheCount(int cacheCount) {
			this.cacheCount = cacheCount;
			return this;
		}
    }
}
