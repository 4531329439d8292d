package cn.galtator.cloudphone.service.vo

class BatchRootRequest
