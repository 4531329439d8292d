package cn.galtator.cloudphone.mine.msgcenter

import cn.galtator.cloudphone.service.ApiService
import cn.galtator.cloudphone.service.vo.MsgSwitch

/** Turns the message types set in [ms] on (1) or off (0); the others stay as they are. */
suspend fun ApiService.msgSwitchResp(ms: MsgSwitch) = updateMessageSystem(ms)
