package cn.galtator.cloudphone.service.vo

class CvmStatusConfig(
    var cvmStatus: Int? = null,
    var getIn: Boolean? = null,
    /** What the app tells the user about a phone in this status. */
    var copywriting: String? = null,
    var op: Boolean? = null,
) {
    /** Whether a phone in this status may still be opened. */
    fun canGetIn(): Boolean = getIn == true

    /** Whether operations may be run on a phone in this status. */
    fun canOp(): Boolean = op == true
}
