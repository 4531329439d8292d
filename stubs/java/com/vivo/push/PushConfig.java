// Stand-in for the vivo push SDK's com.vivo.push.PushConfig (not on Maven Central).
package com.vivo.push;

public final class PushConfig {
    private final boolean privacyAgreed;

    private PushConfig(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
    }

    public boolean isAgreePrivacyStatement() {
        return privacyAgreed;
    }

    public static final class Builder {
        private boolean privacyAgreed;

        public Builder agreePrivacyStatement(boolean agreed) {
            privacyAgreed = agreed;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(privacyAgreed);
        }
    }
}
