/*
 * Adds no fields to BaseResponse, so it carries only code, msg and status.
 */
package cn.galtator.cloudphone.service.vo

class InvitationShareInfoResponse : BaseResponse()
