/*
 * Holds one configuration response: the inherited BaseResponse part plus an optional DataBean that
 * carries feature switches, payment options, interval values, size limits, link strings and three
 * nested value groups. Every accessor reads or writes one field with no checks, so the object is
 * filled field by field, by setters or by a mapper, and then read. Primitive fields read false or
 * 0 until set, except the two penetrate video quality fields. Boxed and object fields read null
 * until set, so consumers need a null check on data and on each nullable member before use.
 */
package cn.galtator.cloudphone.service.vo;

import androidx.annotation.Keep;

import org.jetbrains.annotations.Nullable;

@Keep
public final class ConfigEntity extends BaseResponse {

    /**
     * Null when the response carries no data block or before setData runs.
     */
    @Nullable
    private DataBean data;

    /**
     * Flat holder for every config value; nothing ties fields to each other, so a switch and its
     * matching URL or text can arrive in any combination, such as invitationCourtesySwitch true
     * with invitationCourtesyUrl null.
     */
    @Keep
    public static final class DataBean {
        /**
         * A primitive boolean cannot tell an absent value from false; a missing value simply reads
         * false.
         */
        private boolean aliPay;
        private boolean appointmentStartupSwitch;

        /**
         * Nested group of three strings; null when absent, so its getters can only be called after
         * a null check.
         */
        @Nullable
        private BaiduPassKeyBean baiduPassKeyVo;

        /**
         * Boxed so that an absent value stays null; auto-unboxing a null Integer into an int
         * throws NullPointerException.
         */
        @Nullable
        private Integer baiduShortNumber;

        private boolean batchRoot;

        @Nullable
        private String contactCustomerUrl;
        /**
         * The interval ints read 0 when never set, and nothing here rejects 0 or negative values,
         * so callers receive them unchanged.
         */
        private int normalInterval;
        private int loadingInterval;

        @Nullable
        private String renewalReminderMsg;
        private int replacementFee;
        private int replacementFreecount;
        /**
         * A boxed Boolean has three states: true, false and null for absent; using it directly in
         * a condition unboxes it and throws on null.
         */
        @Nullable
        private Boolean oneClickLoginSwitch;
        @Nullable
        private String sysApplyAgentH5;
        private boolean invitationCourtesySwitch;
        @Nullable
        private String invitationCourtesyUrl;
        private boolean sysAgentSwitch;
        private boolean registerInvitationSwitch;
        @Nullable
        private String sysAgencyCenterH5;

        @Nullable
        private TopNotificationsVo topNotificationsVo;

        @Nullable
        private Integer beanGearFactor;

        @Nullable
        private PopupBean retentionPopup;
        /**
         * An int rather than a boolean, so it holds whatever number was set, with no range check.
         */
        private int dontShowActivityNextTime;

        private boolean weChatPay;
        private boolean qqPay;
        /**
         * An int code with no check against aliPay, weChatPay or qqPay; nothing here keeps it
         * consistent with those switches.
         */
        private int defaultPay;

        /**
         * Starts at 720, unlike the other primitives, which start at 0 or false; that value holds
         * only while the object is built through its constructor and no setter or mapper
         * overwrites it.
         */
        private int penetrateVideoQualityBaiDu = 720;
        /**
         * Same pattern with 15303; anything that writes this field replaces it, including with 0
         * if 0 is what arrives.
         */
        private int penetrateVideoQualityByteDance = 15303;

        @Nullable
        private Integer volcanoShortNumber;
        private boolean videoStreamSwitch;

        @Nullable
        private Integer userType;

        /**
         * The two limits are longs, so they can hold values past the int maximum of 2147483647;
         * each reads 0 when never set.
         */
        private long sliceSizeMaxLimit;
        private long ordinaryfileMaxSize;

        /**
         * Like the other intervals, it reads 0 when unset.
         */
        private int startingInterval;

        private boolean enablePenetrateMode;

        /**
         * The field keeps the is prefix while its accessors are isExchangesSwitch and
         * setExchangesSwitch, so a mapper that matches by field uses the name isExchangesSwitch,
         * while one that matches bean accessors sees exchangesSwitch; renaming either side changes
         * which key is matched.
         */
        private boolean isExchangesSwitch;
        /**
         * Same naming split as the field above: the accessors are isH5Link and setH5Link.
         */
        private boolean isH5Link;

        /**
         * Getters return the stored field as is: primitives by value, and strings and nested
         * objects as the same reference.
         */
        public final boolean getAliPay() {
            return aliPay;
        }

        public final boolean getAppointmentStartupSwitch() {
            return appointmentStartupSwitch;
        }

        /**
         * Returns the nested object itself, so changing its fields through this reference changes
         * what this DataBean holds.
         */
        @Nullable
        public final BaiduPassKeyBean getBaiduPassKeyVo() {
            return baiduPassKeyVo;
        }

        @Nullable
        public final Integer getBaiduShortNumber() {
            return baiduShortNumber;
        }

        public final boolean getBatchRoot() {
            return batchRoot;
        }

        @Nullable
        public final String getContactCustomerUrl() {
            return contactCustomerUrl;
        }

        public final int getNormalInterval() {
            return normalInterval;
        }

        public final int getLoadingInterval() {
            return loadingInterval;
        }

        @Nullable
        public final String getRenewalReminderMsg() {
            return renewalReminderMsg;
        }

        public final int getReplacementFee() {
            return replacementFee;
        }

        public final int getReplacementFreecount() {
            return replacementFreecount;
        }

        @Nullable
        public final Boolean getOneClickLoginSwitch() {
            return oneClickLoginSwitch;
        }

        @Nullable
        public final String getSysApplyAgentH5() {
            return sysApplyAgentH5;
        }

        public final boolean getInvitationCourtesySwitch() {
            return invitationCourtesySwitch;
        }

        @Nullable
        public final String getInvitationCourtesyUrl() {
            return invitationCourtesyUrl;
        }

        public final boolean getSysAgentSwitch() {
            return sysAgentSwitch;
        }

        public final boolean getRegisterInvitationSwitch() {
            return registerInvitationSwitch;
        }

        @Nullable
        public final String getSysAgencyCenterH5() {
            return sysAgencyCenterH5;
        }

        @Nullable
        public final TopNotificationsVo getTopNotificationsVo() {
            return topNotificationsVo;
        }

        @Nullable
        public final Integer getBeanGearFactor() {
            return beanGearFactor;
        }

        @Nullable
        public final PopupBean getRetentionPopup() {
            return retentionPopup;
        }

        public final int getDontShowActivityNextTime() {
            return dontShowActivityNextTime;
        }

        public final boolean getWeChatPay() {
            return weChatPay;
        }

        public final boolean getQqPay() {
            return qqPay;
        }

        public final int getDefaultPay() {
            return defaultPay;
        }

        /**
         * Returns 720 until a setter or mapper changes it.
         */
        public final int getPenetrateVideoQualityBaiDu() {
            return this.penetrateVideoQualityBaiDu;
        }

        public final int getPenetrateVideoQualityByteDance() {
            return this.penetrateVideoQualityByteDance;
        }

        @Nullable
        public final Integer getVolcanoShortNumber() {
            return volcanoShortNumber;
        }

        public final boolean getVideoStreamSwitch() {
            return videoStreamSwitch;
        }

        @Nullable
        public final Integer getUserType() {
            return userType;
        }

        /**
         * Setters assign without validation, so any value, including null for object fields, is
         * stored as given.
         */
        public final void setAliPay(boolean aliPay) {
            this.aliPay = aliPay;
        }

        public final void setAppointmentStartupSwitch(boolean appointmentStartupSwitch) {
            this.appointmentStartupSwitch = appointmentStartupSwitch;
        }

        public final void setBaiduPassKeyVo(@Nullable BaiduPassKeyBean baiduPassKeyVo) {
            this.baiduPassKeyVo = baiduPassKeyVo;
        }

        public final void setBaiduShortNumber(@Nullable Integer baiduShortNumber) {
            this.baiduShortNumber = baiduShortNumber;
        }

        public final void setBatchRoot(boolean batchRoot) {
            this.batchRoot = batchRoot;
        }

        public final void setContactCustomerUrl(@Nullable String contactCustomerUrl) {
            this.contactCustomerUrl = contactCustomerUrl;
        }

        public final void setNormalInterval(int normalInterval) {
            this.normalInterval = normalInterval;
        }

        public final void setLoadingInterval(int loadingInterval) {
            this.loadingInterval = loadingInterval;
        }

        public final void setRenewalReminderMsg(@Nullable String renewalReminderMsg) {
            this.renewalReminderMsg = renewalReminderMsg;
        }

        public final void setReplacementFee(int replacementFee) {
            this.replacementFee = replacementFee;
        }

        public final void setReplacementFreecount(int replacementFreecount) {
            this.replacementFreecount = replacementFreecount;
        }

        public final void setOneClickLoginSwitch(@Nullable Boolean oneClickLoginSwitch) {
            this.oneClickLoginSwitch = oneClickLoginSwitch;
        }

        public final void setSysApplyAgentH5(@Nullable String sysApplyAgentH5) {
            this.sysApplyAgentH5 = sysApplyAgentH5;
        }

        public final void setInvitationCourtesySwitch(boolean invitationCourtesySwitch) {
            this.invitationCourtesySwitch = invitationCourtesySwitch;
        }

        public final void setInvitationCourtesyUrl(@Nullable String invitationCourtesyUrl) {
            this.invitationCourtesyUrl = invitationCourtesyUrl;
        }

        public final void setSysAgentSwitch(boolean sysAgentSwitch) {
            this.sysAgentSwitch = sysAgentSwitch;
        }

        public final void setRegisterInvitationSwitch(boolean registerInvitationSwitch) {
            this.registerInvitationSwitch = registerInvitationSwitch;
        }

        public final void setSysAgencyCenterH5(@Nullable String sysAgencyCenterH5) {
            this.sysAgencyCenterH5 = sysAgencyCenterH5;
        }

        public final void setTopNotificationsVo(@Nullable TopNotificationsVo topNotificationsVo) {
            this.topNotificationsVo = topNotificationsVo;
        }

        public final void setBeanGearFactor(@Nullable Integer beanGearFactor) {
            this.beanGearFactor = beanGearFactor;
        }

        public final void setRetentionPopup(@Nullable PopupBean retentionPopup) {
            this.retentionPopup = retentionPopup;
        }

        public final void setDontShowActivityNextTime(int dontShowActivityNextTime) {
            this.dontShowActivityNextTime = dontShowActivityNextTime;
        }

        public final void setWeChatPay(boolean weChatPay) {
            this.weChatPay = weChatPay;
        }

        public final void setQqPay(boolean qqPay) {
            this.qqPay = qqPay;
        }

        public final void setDefaultPay(int defaultPay) {
            this.defaultPay = defaultPay;
        }

        public final void setPenetrateVideoQualityBaiDu(int penetrateVideoQualityBaiDu) {
            this.penetrateVideoQualityBaiDu = penetrateVideoQualityBaiDu;
        }

        public final void setPenetrateVideoQualityByteDance(int penetrateVideoQualityByteDance) {
            this.penetrateVideoQualityByteDance = penetrateVideoQualityByteDance;
        }

        public final void setVolcanoShortNumber(@Nullable Integer volcanoShortNumber) {
            this.volcanoShortNumber = volcanoShortNumber;
        }

        public final void setVideoStreamSwitch(boolean videoStreamSwitch) {
            this.videoStreamSwitch = videoStreamSwitch;
        }

        public final void setUserType(@Nullable Integer userType) {
            this.userType = userType;
        }

        /**
         * A 0 here cannot be told apart from a limit that was sent as 0.
         */
        public final long getSliceSizeMaxLimit() {
            return this.sliceSizeMaxLimit;
        }

        public final void setSliceSizeMaxLimit(long sliceSizeMaxLimit) {
            this.sliceSizeMaxLimit = sliceSizeMaxLimit;
        }

        public final long getOrdinaryfileMaxSize() {
            return this.ordinaryfileMaxSize;
        }

        public final void setOrdinaryfileMaxSize(long ordinaryfileMaxSize) {
            this.ordinaryfileMaxSize = ordinaryfileMaxSize;
        }

        public final int getStartingInterval() {
            return this.startingInterval;
        }

        public final void setStartingInterval(int startingInterval) {
            this.startingInterval = startingInterval;
        }

        public final boolean getEnablePenetrateMode() {
            return this.enablePenetrateMode;
        }

        public final void setEnablePenetrateMode(boolean enablePenetrateMode) {
            this.enablePenetrateMode = enablePenetrateMode;
        }

        /**
         * This boolean getter uses the is form, unlike the get form used by the other boolean
         * getters in this class.
         */
        public final boolean isExchangesSwitch() {
            return this.isExchangesSwitch;
        }

        public final void setExchangesSwitch(boolean isExchangesSwitch) {
            this.isExchangesSwitch = isExchangesSwitch;
        }

        public final boolean isH5Link() {
            return this.isH5Link;
        }

        public final void setH5Link(boolean isH5Link) {
            this.isH5Link = isH5Link;
        }

        /**
         * Neither this field nor the next has a setter, so from outside the class only
         * reflection-based field access can fill them.
         */
        @Nullable
        private String appealCenterH5;
        /**
         * Boxed Integer that is null when absent; compare it with equals or after a null check,
         * because unboxing null throws.
         */
        @Nullable
        private Integer userBuyPageBackFlag;

        /** The page where a banned account can appeal. */
        @Nullable
        public final String getAppealCenterH5() {
            return appealCenterH5;
        }

        /** 1 when leaving the purchase page asks the user to stay. */
        @Nullable
        public final Integer getUserBuyPageBackFlag() {
            return userBuyPageBackFlag;
        }

        /**
         * Three nullable strings that are set one at a time; any subset may be null, so a caller
         * that needs all three must check each one.
         */
        public static final class BaiduPassKeyBean {
            @Nullable
            private String baiduPaasAppKey;
            @Nullable
            private String baiduPaasAppSecret;
            @Nullable
            private String baiduPaasDesKey;

            @Nullable
            public final String getBaiduPaasAppKey() {
                return baiduPaasAppKey;
            }

            @Nullable
            public final String getBaiduPaasAppSecret() {
                return baiduPaasAppSecret;
            }

            @Nullable
            public final String getBaiduPaasDesKey() {
                return baiduPaasDesKey;
            }

            public final void setBaiduPaasAppKey(@Nullable String baiduPaasAppKey) {
                this.baiduPaasAppKey = baiduPaasAppKey;
            }

            public final void setBaiduPaasAppSecret(@Nullable String baiduPaasAppSecret) {
                this.baiduPaasAppSecret = baiduPaasAppSecret;
            }

            public final void setBaiduPaasDesKey(@Nullable String baiduPaasDesKey) {
                this.baiduPaasDesKey = baiduPaasDesKey;
            }
        }

        /**
         * A text plus a jump link, each nullable on its own; for example, content can be set while
         * jumpUrl stays null.
         */
        public static final class TopNotificationsVo {
            @Nullable
            private String content;
            @Nullable
            private String jumpUrl;

            @Nullable
            public final String getContent() {
                return content;
            }

            @Nullable
            public final String getJumpUrl() {
                return jumpUrl;
            }

            public final void setContent(@Nullable String content) {
                this.content = content;
            }

            public final void setJumpUrl(@Nullable String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }
        }

        /**
         * Title and body strings, each nullable independently of the other.
         */
        public static final class PopupBean {
            @Nullable
            private String popupText;
            @Nullable
            private String popupTitle;

            @Nullable
            public final String getPopupText() {
                return popupText;
            }

            @Nullable
            public final String getPopupTitle() {
                return popupTitle;
            }

            public final void setPopupText(@Nullable String popupText) {
                this.popupText = popupText;
            }

            public final void setPopupTitle(@Nullable String popupTitle) {
                this.popupTitle = popupTitle;
            }
        }
    }

    /**
     * Returns the held DataBean reference, or null when none is set.
     */
    @Nullable
    public final DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole data block; passing null clears it.
     */
    public final void setData(@Nullable DataBean data) {
        this.data = data;
    }
}
