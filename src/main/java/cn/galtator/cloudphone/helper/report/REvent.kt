package cn.galtator.cloudphone.helper.report

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.annotations.SerializedName

/**
 * 埋点事件。Reporter 用 Gson 把事件的字段展开成上报参数，事件名取类名。
 * 字段都可空、有默认值，调用处按位置或按名传入都可以；同一字段在不同调用处有别名的，在类体里合并。
 * 设备编号以 "podCode" 为键上报（Reporter 再抄到 padCode）。
 */
sealed class REvent {

    /** 启动 App */
    class LAUNCHER_APP : REvent()

    /** 客户端崩溃：参数按设置处的名字，字段按上报时读取的名字 */
    class CLIENT_CRASH_REPORT_EVENT(
        var userId: String? = null,
        channelCode: String? = null,
        functionPoint: String? = null,
        happenTime: String? = null,
        var crashType: String? = null,
        var crashLog: String? = null,
        var clientType: String? = null,
        clientVersion: String? = null,
        var reportTime: String? = null,
        serviceTime: String? = null,
        var content: String? = null,
    ) : REvent() {
        var registerChannelCode = channelCode
        var crashFunctionPoint = functionPoint
        var crashTime = happenTime
        var sdkVersion = clientVersion
        var loginTime = serviceTime
    }

    /** 推流开始/结束，start 后 Reporter 每 30s 发一次心跳 */
    class ON_EVENT_STREAM(
        var userId: String? = null,
        var equipmentId: Int? = null,
        var padCode: String? = null,
        var configCode: String? = null,
        var supplierType: String? = null,
        var eventTime: String? = null,
        var streamId: String? = null,
        var streamType: String? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        var duration: Long? = null,
        var endReason: String? = null,
        var clientType: String? = null,
        var controlType: Int? = null,
    ) : REvent()

    // ---- 进入 / 退出云机渲染 ----
    class ON_JUMP_RENDER(
        var url: String? = null,
        var fromClass: String? = null,
        var targetClass: String? = null,
        var supplierType: String? = null,
        var supplierDesc: String? = null,
        var equipmentId: Int? = null,
    ) : REvent()

    class ON_EVENT_ENTER_POD(
        var spendTime: Long? = null,
        padCode: String? = null,
        var cloudDeviceType: String? = null,
        var vmRet: String? = null,
        var time: Int? = null,
        var netqua: String? = null,
        var decodeCode: Int? = null,
        var supplierType: String? = null,
        var equipmentId: Int? = null,
        var fromType: String? = null,
        var status: Int? = null,
        var model: String? = null,
        var type: Int? = null,
        var sdkProvider: String? = null,
        var elapsedTime: Int? = null,
        podId: String? = null,
        var operationType: String? = null,
        var result: Int? = null,
        pageParam: String? = null,
        var bizId: String? = null,
        var timeConsuming: Int? = null,
    ) : REvent() {
        @SerializedName("podCode") var padCode = padCode ?: podId ?: pageParam
    }

    class ON_EVENT_ENTER_POD_ERR(
        var spendTime: Long? = null,
        padCode: String? = null,
        var sdkName: String? = null,
        var errStr: String? = null,
        var vmRet: String? = null,
        var errCode: Int? = null,
        var netqua: String? = null,
        var decodeCode: Int? = null,
        supplierType: String? = null,
        var equipmentId: Int? = null,
        var mgr: Int? = null,
        var httpData: String? = null,
        podCode: String? = null,
        podId: String? = null,
        connectType: String? = null,
        var cloudDeviceType: String? = null,
        var err: String? = null,
        var errcode: Int? = null,
        var sdkProvider: String? = null,
        var reason: String? = null,
        var errorCode: Int? = null,
        var operationType: String? = null,
        var errDesc: String? = null,
    ) : REvent() {
        @SerializedName("podCode") var padCode = padCode ?: podCode ?: podId
        var supplierType = supplierType ?: connectType
    }

    class ON_EVENT_EXIT_POD(
        var spendTime: Long? = null,
        padCode: String? = null,
        var sdkName: String? = null,
        var exitCodeSource: String? = null,
        var runSeconds: Int? = null,
        var exitCode: String? = null,
        var vmRet: String? = null,
        var decodeCode: Int? = null,
        supplierType: String? = null,
        var equipmentId: Int? = null,
        var mgr: Int? = null,
        var httpData: String? = null,
        podCode: String? = null,
        podId: String? = null,
        connectType: String? = null,
        var sdkProvider: String? = null,
        var elapsedTime: Int? = null,
        var exitReason: String? = null,
        var operationType: String? = null,
        var result: Int? = null,
        var exitType: String? = null,
    ) : REvent() {
        @SerializedName("podCode") var padCode = padCode ?: podCode ?: podId
        var supplierType = supplierType ?: connectType
    }

    // ---- 渲染页侧边栏 / 悬浮球 ----
    class ON_CLICK_RENDER_DRAWER_OP(
        @SerializedName("podCode") var padCode: String? = null,
        var pkgName: String? = null,
        var type: String? = null,
        var state: String? = null,
        supplierType: String? = null,
        equipmentId: Int? = null,
        supplier_type: String? = null,
        equipment_id: Int? = null,
    ) : REvent() {
        var supplierType = supplierType ?: supplier_type
        var equipmentId = equipmentId ?: equipment_id
    }

    class ON_CLICK_FLOAT_BALL_QUALITY(
        @SerializedName("podCode") var padCode: String? = null,
        var pkgName: String? = null,
        var quality: Int? = null,
        var supplierType: String? = null,
        var equipmentId: Int? = null,
    ) : REvent()

    class ON_CLICK_FLOAT_BALL_AUDIO(
        @SerializedName("podCode") var padCode: String? = null,
        var pkgName: String? = null,
        var state: Boolean? = null,
        var supplierType: String? = null,
        var equipmentId: Int? = null,
    ) : REvent()

    class ON_CLICK_FLOAT_BALL_TAB(
        @SerializedName("podCode") var padCode: String? = null,
        var pkgName: String? = null,
        var tab: String? = null,
        var supplierType: String? = null,
        var equipmentId: Int? = null,
    ) : REvent()

    class ON_CLICK_FLOAT_BALL_CUSTOMER(@SerializedName("podCode") var padCode: String? = null, var pkgName: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_FLOAT_BALL_CLIPBOARD(@SerializedName("podCode") var padCode: String? = null, var pkgName: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_FLOAT_BALL_EXIT(@SerializedName("podCode") var padCode: String? = null, var pkgName: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_FLOAT_BALL_NEXT(@SerializedName("podCode") var padCode: String? = null, var pkgName: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_FLOAT_BALL_PREVIOUS(@SerializedName("podCode") var padCode: String? = null, var pkgName: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_FLOAT_BALL_REBOOT(@SerializedName("podCode") var padCode: String? = null, var pkgName: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_FLOAT_BALL_SCREENSHOT(@SerializedName("podCode") var padCode: String? = null, var pkgName: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_FLOAT_BALL_SHAKER(@SerializedName("podCode") var padCode: String? = null, var pkgName: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_FLOAT_BALL_UPLOAD(@SerializedName("podCode") var padCode: String? = null, var pkgName: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()

    // ---- 首页 ----
    class ON_CLICK_HOME_BANNER : REvent()
    class ON_CLICK_BANNER_ACTIVITY(var data: String? = null) : REvent()
    class ON_CLICK_DIALOG_ACTIVITY(var data: String? = null) : REvent()
    class ON_CLICK_HOME_BATCH : REvent()
    class ON_CLICK_HOME_BATCH_OP(var op: String? = null) : REvent()
    class ON_CLICK_HOME_SEARCH : REvent()
    class ON_CLICK_HOME_SORT : REvent()
    class ON_CLICK_HOME_VIEWSLOT : REvent()
    class ON_CLICK_HOME_VIEWSLOT_POPUP : REvent()
    class ON_CLICK_HOME_VIEWSLOT_TYPE(var type: String? = null) : REvent()
    class ON_CLICK_HOME_VIEWSLOT_BOOT(var onlyBoot: Boolean? = null) : REvent()
    class ON_CLICK_HOME_ITEM_CREATE : REvent()
    class ON_CLICK_HOME_ITEM_ENTER(@SerializedName("podCode") var padCode: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_HOME_IMAGE_VERSION(@SerializedName("podCode") var padCode: String? = null, var supplierType: String? = null, var equipmentId: Int? = null) : REvent()
    class ON_CLICK_HOME_ITEM_OP(
        @SerializedName("podCode") var padCode: String? = null,
        var op: String? = null,
        var supplierType: String? = null,
        var equipmentId: Int? = null,
    ) : REvent()

    // ---- 购买 / 支付 ----
    class PV_BUY(var type: String? = null) : REvent()
    class ON_JUMP_CREATE_VM(var sourcePage: String? = null, var nowPage: String? = null) : REvent()
    class ON_CLICK_CREATE_GOOD_CHOOSE(var goodName: String? = null, var configName: String? = null, var goodTime: String? = null) : REvent()
    class ON_CLICK_CREATE_GOOD_BUY(
        var configName: String? = null,
        var goodTime: String? = null,
        var payType: String? = null,
        var count: String? = null,
    ) : REvent()
    class ON_CLICK_CREATE_GOOD_RETAIN(var popupType: String? = null, var popupAction: String? = null) : REvent()
    /** 续费弹窗点击购买协议 */
    class ON_CLICK_ADD_RENEW_VIP_AGREEMENT : REvent()
    class ON_CLICK_RENEW_BUY(var goodName: String? = null, var goodId: String? = null, var payType: String? = null) : REvent()
    class ON_EVENT_CREATE_PAY(var data: String? = null) : REvent()
    class ON_EVENT_RESULT_PAY(var data: String? = null, var result: String? = null) : REvent()

    /** 下单支付成功：对象先转成 JSON 文本，上报参数只收文本 */
    class ON_EVENT_PAY(prepayInfo: Any? = null, var extra: String? = null, orderInfo: Any? = null) : REvent() {
        var prepayInfo = prepayInfo?.let { GsonUtils.toJson(it) }
        var orderInfo = orderInfo?.let { GsonUtils.toJson(it) }
    }

    // ---- 我的 / 云豆 / 兑换码 ----
    class ON_CLICK_BEANS_HISTORY : REvent()
    class ON_CLICK_BEANS_GOOD_CHOOSE(var goodName: String? = null) : REvent()
    class ON_CLICK_MINE_BEANS_CUSTOM_CHARGE(var goodId: Any? = null) : REvent()
    class ON_CLICK_USER_CODE_PAGE(var tab: String? = null) : REvent()
    class ON_CLICK_GRANT_DEVICE(var account: String? = null, var success: Boolean? = null, var reason: String? = null) : REvent()
    class ON_CLICK_TRANSFER_DEVICE(var account: String? = null, var success: Boolean? = null, var reason: String? = null) : REvent()

    // ---- 云空间 ----
    class ON_CLICK_SPACE_CENTER_MENU : REvent()
    class ON_CLICK_SPACE_CENTER_RENAME : REvent()
    class ON_CLICK_SPACE_CENTER_RESTORE : REvent()
    class ON_CLICK_SPACE_CENTER_DELETE : REvent()
    class ON_CLICK_SPACE_CENTER_HISTORT : REvent()
    class ON_CLICK_SPACE_UPLOAD(var uploadFrom: String? = null) : REvent()
    class ON_CLICK_SPACE_GOOD_CHOOSE(var storageName: String? = null) : REvent()
    class ON_CLICK_SPACE_GOOD_BUY(var storageName: String? = null) : REvent()
    class ON_CLICK_SPACE_GOOD_BUY_LOW_BALANCE(var storageName: String? = null) : REvent()
    class ON_CLICK_SPACE_GOOD_BUY_BALANCE_CHARGE : REvent()
    class ON_CLICK_SPACE_GOOD_BUY_BALANCE_CANCEL : REvent()
    class ON_CLICK_SPACE_GOOD_BUY_SUCCESS(var storageName: String? = null) : REvent()
}
