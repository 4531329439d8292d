package cn.galtator.cloudphone.home.renew

/** The renewal plans RemainingViewModel loaded, or that they could not be loaded. */
sealed class RenewUiState {
    data class Loaded(val list: List<RemainingData>) : RenewUiState()
    object Error : RenewUiState()
}
