/*
 * A user's profile as the server returns it: DataBean holds the account, phone, balance, storage,
 * replacement and whitelist fields, all nullable. DataBean is Cloneable, so a copy can be edited
 * without touching the original; every field is a String, a boxed number or a Boolean, so a
 * shallow copy shares no mutable state.
 */
package cn.galtator.cloudphone.service.vo

class UserInfoResponse(
    var data: DataBean? = null,
    var ts: Long? = null,
) : BaseResponse() {
    class DataBean(
        var userId: String? = null,
        var token: String? = null,
        var mobilePhone: String? = null,
        var openId: String? = null,
        var password: String? = null,
        var nickName: String? = null,
        var userImg: String? = null,
        var userType: Long? = null,
        var registerChannelCode: String? = null,
        var autoStopFlag: String? = null,
        var ts: Long? = null,
        var accountBalance: Long? = null,
        var storageUsedAvail: Long? = null,
        var storageCapacityLimit: Long? = null,
        var replacementCount: Int? = null,
        var userMobileChangeLogTime: Long? = null,
        var unionId: String? = null,
        var bindPhoneFlag: Int? = null,
        var showModifyPassword: Int? = null,
        var replacementWhiteUser: Boolean? = null,
        var baiduReplacementWhiteUser: Boolean? = null,
        var lingyiReplacementWhiteUser: Boolean? = null,
    ) : Cloneable {
        /**
         * super.clone() is Object.clone, a field-by-field shallow copy; the cast is needed because
         * it returns Any.
         */
        public override fun clone(): DataBean = super.clone() as DataBean
    }
}
