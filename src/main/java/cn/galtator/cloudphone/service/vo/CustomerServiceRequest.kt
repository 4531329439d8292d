/*
 * Customer service request with a source tag and a params map, such as a CustomerServiceParams.
 */
package cn.galtator.cloudphone.service.vo

data class CustomerServiceRequest(
    var source: String? = null,
    var params: Map<String, Any?>? = null,
)
