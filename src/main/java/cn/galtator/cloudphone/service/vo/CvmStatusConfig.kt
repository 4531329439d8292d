package cn.galtator.cloudphone.service.vo

class CvmStatusConfig(
    var cvmStatus: Int? = null,
    var getIn: Boolean? = null,
    /** What the app tells the user about a phone in this status. */
    var copywriting: String? = null,
) {
    /** Whether a phone in this status may still be opened. */
    fun canGetIn(): Boolean = getIn == true
}
