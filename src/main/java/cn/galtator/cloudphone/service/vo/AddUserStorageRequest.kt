/*
 * Request fields of a storage order, all optional strings.
 */
package cn.galtator.cloudphone.service.vo

class AddUserStorageRequest(
    var clusterName: String? = null,
    var orderAmount: String? = null,
    var marketProductName: String? = null,
    var yundouType: String? = null,
)
