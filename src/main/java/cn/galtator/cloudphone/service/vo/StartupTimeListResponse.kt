/*
 * Adds no members to BaseResponse, only a type of its own.
 */
package cn.galtator.cloudphone.service.vo

class StartupTimeListResponse : BaseResponse()
