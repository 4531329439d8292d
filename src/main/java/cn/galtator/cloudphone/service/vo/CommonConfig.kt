package cn.galtator.cloudphone.service.vo

/** The server's common config is the settings bean of ConfigEntity. */
typealias CommonConfig = ConfigEntity.DataBean
