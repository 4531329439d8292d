package cn.galtator.cloudphone.service.vo

class TimingRebootUpdateRequest
