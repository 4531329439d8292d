/*
 * An empty request type: no fields are declared on it.
 */
package cn.galtator.cloudphone.service.vo

class SaveEquipmentsReq
