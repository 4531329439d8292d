/*
 * Adds nothing to BaseResponse beyond a type name of its own.
 */
package cn.galtator.cloudphone.service.vo

class ProductListEntity : BaseResponse()
