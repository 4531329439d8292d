/*
 * Adds no members to BaseResponse and only gives it a distinct type.
 */
package cn.galtator.cloudphone.service.vo

class ProduceListDataV3Wrapper : BaseResponse()
