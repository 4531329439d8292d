package cn.galtator.cloudphone.service.vo

/** Turns root on ("ROOT") or off ("UNROOT") for the phones with these pad codes. */
class BatchRootRequest(
    var padCodes: List<String> = emptyList(),
    var operation: String? = null,
)
