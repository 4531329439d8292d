package cn.galtator.cloudphone.service.vo

class AddReplacementEquipmentTaskReq
