/*
 * Response envelope whose data is a list of bean goods; read data only after isOk from
 * BaseResponse is true.
 */
package cn.galtator.cloudphone.service.vo

class BeanGoodListResponse(
    var data: List<DataBean>? = null,
) : BaseResponse() {
    /**
     * When a field is absent, goodPrice stays 0, the two Boolean flags stay false and the other
     * fields stay null.
     */
    class DataBean(
        var goodId: Long? = null,
        var goodName: String? = null,
        var goodDesc: String? = null,
        var goodPrice: Long = 0L,
        var initialCharge: Boolean = false,
        var recommendContent: String? = null,
        var sellNumber: Int? = null,
        var isCustomCharge: Boolean = false,
    )
}
