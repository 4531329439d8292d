package cn.galtator.cloudphone.service.vo

class PreorderData
