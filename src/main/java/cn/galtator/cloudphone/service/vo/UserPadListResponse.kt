/*
 * The user's cloud phones, grouped as CVMGroup entries in a mutable ArrayList.
 */
package cn.galtator.cloudphone.service.vo

import com.galtator.bean.cvm.CVMGroup

class UserPadListResponse(
    var data: ArrayList<CVMGroup>? = null,
) : BaseResponse()
