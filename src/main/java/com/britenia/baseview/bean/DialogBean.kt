package com.britenia.baseview.bean

import java.io.Serializable

/** What a dialog shows, passed to it in its arguments. */
class DialogBean : Serializable {
    var title: String? = null
}
