/*
 * Supplier type must equal the constant exactly, with no trimming. A null value gives false.
 */
package cn.galtator.cloudphone.sdk.paas3

object Paas3StreamSdkContract {
    const val SUPPLIER_TYPE = "9"

    fun supports(supplierType: String?): Boolean = supplierType == SUPPLIER_TYPE
}
