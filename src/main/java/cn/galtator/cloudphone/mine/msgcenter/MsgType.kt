/*
 * Maps each message category's numeric type code to its Chinese display label and its icon
 * resource, so list rows can look up both from one code.
 */
package cn.galtator.cloudphone.mine.msgcenter

import androidx.annotation.DrawableRes
import com.galtator.R

enum class MsgType(val type: Int,val text:String, @DrawableRes val resId: Int) {
    Affiche(1, "公告", R.drawable.ic_msg_announce_design),
    Renew(2, "续费提醒", R.drawable.ic_msg_renew_design),
    Transfer(3, "设备转移", R.drawable.ic_msg_transfer_design),
    Create(4, "创建设备", R.drawable.ic_msg_create_design),
    SystemInfo(5, "系统消息", R.drawable.ic_msg_system_design),
    HangupDetect(6, "挂机检测", R.mipmap.ic_msg_offline);
}
