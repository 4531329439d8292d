package cn.galtator.cloudphone.home.changezone

import cn.galtator.cloudphone.service.vo.CurrZoneResp
import java.io.Serializable

/** What ChooseZoneActivity is started with: the device's current zone. */
class ChooseExtras(val currZoneResp: CurrZoneResp) : Serializable
