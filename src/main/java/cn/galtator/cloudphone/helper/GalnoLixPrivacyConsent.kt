package cn.galtator.cloudphone.helper

/** The GalnoLix SDK may start only after its privacy notice, in its current version, is accepted. */
object GalnoLixPrivacyConsent {
    /** The version of the notice the player asks the user to accept; it stores 1 on acceptance. */
    const val CURRENT_VERSION = 1

    fun canInitialize(hasAcceptedPrivacyNotice: Boolean, acceptedPrivacyVersion: Int): Boolean =
        hasAcceptedPrivacyNotice && acceptedPrivacyVersion >= CURRENT_VERSION
}
