package cn.galtator.cloudphone.activity

/** The connection phase a player's [RenderState] is in. */
enum class Connection { INVALID, CONNECTING, CONNECTED, CONNECT_FAILED }
