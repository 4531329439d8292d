/*
 * A request type that declares no members.
 */
package cn.galtator.cloudphone.service.vo

class UpdatePodPropertyReq
