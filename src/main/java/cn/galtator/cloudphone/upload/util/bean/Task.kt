package cn.galtator.cloudphone.upload.util.bean

class Task(
    /** The cloud file being uploaded (or the pad task created). */
    var fileId: Long = 0,
    var sliceSize: Int = 0,
    /** Slices the server already holds: an upload resumes after them. */
    var uploadedSlices: Int = 0,
)
