package cn.galtator.cloudphone.service

/** A request the server answered with a refusal; message is the server's text. */
class BusinessException(message: String?) : Exception(message)
