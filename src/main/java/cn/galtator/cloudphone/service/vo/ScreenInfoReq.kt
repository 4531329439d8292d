package cn.galtator.cloudphone.service.vo

class ScreenInfoReq
