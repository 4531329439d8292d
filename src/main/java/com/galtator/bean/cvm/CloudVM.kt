/*
 * Holds one cloud device's account, supplier, maintenance, authorization and runtime data, filled
 * from JSON by Gson and carried between Android components as a Parcelable or Serializable. The
 * status and cvmStatus codes feed the predicates that decide loading, stream rendering and
 * usability. Expiry and authorization checks compare authorizedUserId with the current user from
 * UserManager, read at each call. Lifecycle status and cvmStatus status are independent:
 * canRenderStream needs both to agree, while isCanUse looks only at cvmStatus through a status
 * config looked up from VmosHelper.
 */
package com.galtator.bean.cvm

import android.os.Parcel
import android.os.Parcelable

import cn.galtator.cloudphone.create.cvm.NewCvmModel
import cn.galtator.cloudphone.helper.VmosHelper
import cn.galtator.cloudphone.permissions.DeviceOperationPermission
import cn.galtator.cloudphone.service.vo.CvmStatusConfig

import com.google.gson.annotations.SerializedName
import com.galtator.user.UserManager

import java.io.Serializable

// CloudVM 是用户侧可见的云端容器实体。
class CloudVM() : Parcelable,
    Serializable {

    /** cvm所属组id */
    var groupId: String? = null

    /** cvm所属组 */
    var groupName: String? = null

    /** 配置编码 **/
    var configCode: String? = null

    /**
     * 实例所属的第三方云服务商
     * 返回值(数字类型代表含义):
     * 0——未赋值
     * 1——百度云
     * 2——字节跳动
     * 3——安卓云
     * 4——自建物理服务器
     * 5——领一
     * 6——腾讯云 ，tlas类型设备
     * 7——GalnoLix
     */
    var supplierType: String? = null

    /** Pad IP */
    var padIp: String? = null

    /** Pad序列号 **/
    var padSn: String? = null

    /** 设备IP **/
    var deviceIp: String? = null

    /** 设备编号，用于生成 11 位子编码。 */
    var equipmentId: Int = 0

    /** pad文件id **/
    var fileId: Int = 0

    /** Pad名称 **/
    @SerializedName("padName")
    var _padName: String? = null

    /** padCode **/
    var padCode: String? = null

    /** 状态，取值见 [Status] **/
    var status: Int = Status.BOOT

    /** 截图链接 **/
    var screenshotLink: String? = null

    /** 获取开机时间 **/
    var bootTime: Long = System.currentTimeMillis()

    /** cvm状态，取值见 [CVMStatus] */
    var cvmStatus: Int = CVMStatus.NORMAL

    /** cvm公网ip **/
    var publicIp: String? = "https://apicloud.provider.example"

    /** cvm内网ip **/
    var privateIp: String? = "https://test.provider.example"

    /** 最后一次备份时间 */
    var lastBackupTime: String? = null

    /** 处于维护任务pad的id */
    var taskId: Long? = null

    /** 上次启动时间 **/
    var startupTime: Long? = null

    /** 签约到期时间时间戳 **/
    var signExpirationTimeTamp: Long = 0

    /** 任务类型1手动维护 2自动维护 **/
    var taskType: Int? = null

    /** 维护状态 1待校验 2维护中 3维护完成 4校验不通过 5校验通过需重启host 6校验通过 */
    var taskStatus: Int? = null

    /** 商品id **/
    var goodId: Int? = null

    /** 维护前 **/
    var taskContent: String? = null

    /** 维护结果 **/
    var taskResult: String? = null

    /** 维护记录 **/
    var maintainContent: String? = null

    /** 商品名称 */
    var goodName: String? = null

    /** 镜像头像 **/
    var androidVersionAvatar: String? = null

    /** 安卓版本号(例：10) **/
    var androidVersion: String? = null

    /** 签约到期时间 **/
    var signExpirationTime: String? = null

    /** 套餐ID **/
    var configId: Int = -1

    /** 授权给其它人的用户id */
    var authorizedUserId: String? = null

    /** 用户授权到期时间 */
    var authorizedExpirationTime: String? = null

    /** 用户授权到期时间戳 */
    @SerializedName("authorizedExpirationTimeTamp")
    private var _authorizedExpirationTimeTamp: Long = 0

    /** 所在数据中心 */
    var dcName: String? = null

    /**
     * Nullable so that "unset" survives parceling: writeValue and readValue keep null apart from
     * false.
     */
    var monthTransferSwitch: Boolean? = null

    /**
     * Nullable for the same reason as monthTransferSwitch; a parcel round trip keeps null, true
     * and false distinct.
     */
    var waitMaintenance: Boolean? = null

    /** 是否存在周期重启任务 **/
    var hasScheduledRebootTask: Boolean = false

    /** 创建时间 **/
    var createTime: String? = null

    /** 授权类型，1查看，2控制 */
    var authorizeType: Int = 0

    /** 授权操作权限列表 */
    var operationPermissions: List<String>? = null

    /** 重建后等待启动，期间显示加载态且不可渲染流；不参与序列化。 */
    @Transient
    var recreateBootPending: Boolean = false

    /** 是否选中 **/
    var isSelected: Boolean = false

    /** 索引 **/
    var index: Int = 0

    /**
     * Not written to or read from the parcel and not in toString, so a parcelled copy always comes
     * back with 0.
     */
    var flag8550: Int = 0

    /** 是否通过 deviceList V2 合并视图刷新。 */
    var deviceListV2: Boolean = false

    /** 绑定版本号。 */
    var bindingVersion: Long = 0

    /** 状态版本号。 */
    var statusVersion: Long = 0

    /** 运行态最后更新时间戳。 */
    var runtimeUpdatedAt: Long = 0

    /** 运行态是否已过期。 */
    var stale: Boolean = false

    /** 运行态是否已加载。 */
    var runtimeStateLoaded: Boolean = false

    /** 远程桌面缩略图版本号。 */
    var screenshotVersion: Long = 0

    /** 截图 URL 过期时间戳。 */
    var screenshotExpireAt: Long? = null

    /** 截图最后更新时间戳。 */
    var screenshotUpdatedAt: Long = 0

    /** 截图刷新令牌。 */
    var screenshotRefreshToken: Long = 0

    /**
     * Written and read as a plain long in the parcel; no method in this class reads it.
     */
    var operationStateUpdatedAt: Long = 0

    /** 连接参数是否已加载。 */
    var connectionLoaded: Boolean = false

    /** 单pad cvm公网ip **/
    var sslPublicIp: String? = null

    /** 启动失败原因 */
    var startupErrorMsg: String? = null

    /** 列表排序 */
    var sort: Int? = null

    /** 是否需要强制刷新一次截图。 */
    var screenshotRefreshRequired: Boolean = false

    /**
     * Lifecycle codes for status; a new instance starts at BOOT. canRenderStream requires exactly
     * BOOT, while shouldShowLoading accepts BOOT or BOOTING.
     */
    interface Status {

        /**
         * A companion inside an interface only gives these const values a namespace; nothing
         * implements the interface.
         */
        companion object {
            /** 开机启动 */
            const val BOOT = 1
            /** 关机 */
            const val SHUTDOWN = 2
            /** 启动中 */
            const val BOOTING = 3
            /** 关闭中 */
            const val SHUTTING_DOWN = 4
            /** 启动失败 */
            const val BOOT_ERROR = 5
        }
    }

    /**
     * Codes for cvmStatus, which defaults to NORMAL. The values are not listed in numeric order,
     * and LOADING (99) is the one code below 100.
     */
    interface CVMStatus {

        /**
         * isCanUse compares these codes numerically against 107, so a new code's value decides
         * whether it counts as usable when its config forbids entry.
         */
        companion object {
            /** 运行中 */
            const val NORMAL = 100

            /** 刷新机型 */
            const val REFRESHING = 101

            /** 重启中 */
            const val REBOOTING = 102

            /** 重置中 */
            const val RESETTING = 103

            /** 容器重置失败 */
            const val RESET_FAIL = 105

            /** 重启失败 */
            const val REBOOT_FAIL = 104

            /** 更新安卓版本中 OTA 107 */
            const val UPDATE_VERSION = 107

            /** 设备维护  106 */
            const val DEVICE_MAINTAIN = 106

            /** 切换机型  */
            const val CHANGE_MACHINE = 117

            /** 清理内存  */
            const val CLEAN_MEMORY = 116

            /** 切换套餐  */
            const val CHANGE_CONFIG = 113

            /** 动态超卖  */
            const val OVERSOLD = 114

            /** 自定义 加载中  */
            const val LOADING = 99
        }
    }

    /**
     * Chooses which expiry to show: this device's own authorization timestamp when it is granted
     * to the current user, otherwise the signing expiry.
     */
    val authorizedExpirationTimeTamp: Long
        get() = if (authorizedUserId == UserManager.getCurrentUserInfo()?.userId) {
            // Reached when authorizedUserId equals the current user id, which also holds when both
            // are null, i.e. no grantee and no logged-in user.
            _authorizedExpirationTimeTamp
        } else {
            // Example: authorizedUserId "u2" while the current user is "u1" gives
            // signExpirationTimeTamp, since this user owns the device.
            signExpirationTimeTamp
        }

    /**
     * Display name. Gson and the parcel use the raw _padName, so truncation happens only on read.
     */
    var padName: String?
        get() {
            // A null raw name returns null at once instead of an empty string.
            var name = _padName ?: return null
            if (name.length > 11) {
                // Example: a 14-character name keeps its first 11 characters plus "...", giving 14
                // characters; an 11-character name is returned unchanged.
                name = name.substring(0, 11) + "..."
            }
            return name
        }
        set(value) {
            // Stores the value untruncated; the next get applies the 11-character limit again.
            _padName = value
        }

    /**
     * Gives the stored grant timestamp without the current-user check that
     * authorizedExpirationTimeTamp applies.
     */
    val authorizedExpirationTimeTampRaw: Long
        get() = _authorizedExpirationTimeTamp

    /**
     * The backing field is private and the public property has only a getter, so code outside uses
     * this setter; Gson writes the field directly.
     */
    fun setAuthorizedExpirationTimeTamp(authorizedExpirationTimeTamp: Long) {
        this._authorizedExpirationTimeTamp = authorizedExpirationTimeTamp
    }

    // 控制授权结合 authorizeType 与细粒度 operationPermissions 判断，而不只看 isGrantedToMe。
    fun canPerformOperation(operation: DeviceOperationPermission): Boolean =
        DeviceOperationPermission.allows(
            isGrantedToMe(),
            authorizeType,
            operationPermissions,
            operation
        )

    // 是否授权给当前用户
    fun isGrantedToMe(): Boolean =
        authorizedUserId?.run { UserManager.getCurrentUserInfo()?.userId == this } ?: false

    // 是否授权给其他人
    fun isGrantedToOther(): Boolean =
        authorizedUserId?.run { UserManager.getCurrentUserInfo()?.userId != this } ?: false

    /**
     * Returns the first config whose cvmStatus equals this device's code, or null when VmosHelper
     * has none for it; each call searches the list again.
     */
    fun getStatusConfig(): CvmStatusConfig? {
        return VmosHelper.getCvmStatusConfigs().firstOrNull { it.cvmStatus == cvmStatus }
    }

    // 是否以控制权限授权给当前用户。
    fun isAuthorized(): Boolean = isGrantedToMe() && authorizeType == 2
    /**
     * JvmName is needed because this getter and isAuthorized() would otherwise get the same JVM
     * signature.
     */
    val isAuthorized: Boolean @JvmName("isAuthorizedValue") get() = isAuthorized()

    /**
     * A missing config or one that allows entry makes the device usable; otherwise only codes at
     * or below UPDATE_VERSION (107) pass.
     */
    fun isCanUse(): Boolean {
        val statusConfig = getStatusConfig()
        if (statusConfig == null || statusConfig.canGetIn()) return true
        // Example: a config for 102 that denies entry still returns true, because 102 <= 107; one
        // for CHANGE_CONFIG (113) returns false.
        return (statusConfig.cvmStatus ?: 0) <= 107
    }

    /**
     * equipmentId defaults to 0, so a device never given an equipment number still gets a code
     * built from 0.
     */
    fun getSubCode(): String = NewCvmModel.convertTo11Digits(equipmentId)

    // 非百度一律按字节跳动处理。
    fun getSupplierName(): String = if (isBaiduPod()) "baidu" else "byteDance"
    /**
     * Renamed on the JVM for the same reason as isAuthorized: the getter would clash with
     * getSupplierName().
     */
    val supplierName: String @JvmName("supplierNameValue") get() = getSupplierName()

    /**
     * supplierType is matched as an exact string, so "1" matches but "01" or " 1" do not; types
     * "0", "3", "4", "5", "6" and "7" all fall to the second name in getSupplierName.
     */
    fun isBaiduPod(): Boolean = supplierType == "1"

    val isLingYiPod: Boolean get() = supplierType == "5"

    fun isByteDancePod(): Boolean = supplierType == "2"

    fun isTencentPod(): Boolean = supplierType == "6"

    fun isGalnoLix(): Boolean = supplierType == "7"

    val isKyyPod: Boolean get() = supplierType == "3"

    /**
     * Each supplier check is a separate exact string comparison; at most one of them is true for a
     * given supplierType, and none is for "0" or null.
     */
    val isLocalStorage: Boolean get() = supplierType == "4"

    /**
     * recreateBootPending overrides every status code. Without it, loading shows only while
     * booting or booted and cvmStatus is the custom LOADING code.
     */
    fun shouldShowLoading(): Boolean {
        if (recreateBootPending) {
            return true
        }
        // Example: status BOOTING with cvmStatus LOADING gives true; status BOOT with cvmStatus
        // NORMAL gives false.
        return (status == Status.BOOT || status == Status.BOOTING) && cvmStatus == CVMStatus.LOADING
    }

    // 运行态未过期、已开机且处于运行中或刷新机型时才可渲染流。
    /** A reboot or reset that failed (104/105) leaves the device under repair. */
    val isFailed: Boolean get() = cvmStatus == CVMStatus.REBOOT_FAIL || cvmStatus == CVMStatus.RESET_FAIL

    /**
     * Each check can only refuse, so the order does not change the result. Staleness blocks only
     * for devices refreshed through the V2 list, and a pending recreate blocks even a booted,
     * normal device.
     */
    fun canRenderStream(): Boolean {
        if (deviceListV2 && stale) return false
        if (recreateBootPending) return false
        if (status != Status.BOOT) return false
        // Example: deviceListV2 false, stale true, status BOOT and cvmStatus REFRESHING give true,
        // because stale is ignored outside V2.
        return cvmStatus == CVMStatus.NORMAL || cvmStatus == CVMStatus.REFRESHING
    }

    /**
     * Lists only some fields; padName here is the truncated display name, and isAuthorize reflects
     * the current user at call time.
     */
    override fun toString(): String {
        return "CloudVM(" +
            "groupId=$groupId," +
            " groupName=$groupName," +
            " configCode=$configCode," +
            " supplierType=$supplierType," +
            " padIp=$padIp," +
            " padSn=$padSn," +
            " deviceIp=$deviceIp," +
            " equipmentId=$equipmentId," +
            " fileId=$fileId," +
            " padName=$padName," +
            " padCode=$padCode," +
            " status=$status," +
            " screenshotLink=$screenshotLink," +
            " bootTime=$bootTime," +
            " cvmStatus=$cvmStatus," +
            " publicIp=$publicIp," +
            " privateIp=$privateIp," +
            " lastBackupTime=$lastBackupTime," +
            " taskId=$taskId," +
            " startupTime=$startupTime," +
            " signExpirationTimeTamp=$signExpirationTimeTamp," +
            " taskType=$taskType," +
            " taskStatus=$taskStatus," +
            " goodId=$goodId," +
            " taskContent=$taskContent," +
            " taskResult=$taskResult," +
            " maintainContent=$maintainContent," +
            " goodName=$goodName," +
            " androidVersionAvatar=$androidVersionAvatar," +
            " signExpirationTime=$signExpirationTime," +
            " configId=$configId," +
            " isAuthorize=${isAuthorized()}," +
            " isSelected=$isSelected," +
            " index=$index)"
    }

    // 读取顺序必须与 writeToParcel 的写入顺序一致。
    constructor(parcel: Parcel) : this() {
        // Each read must match the type and position of its write below, since a parcel has no
        // field names; one mismatch shifts every later field.
        groupId = parcel.readString()
        groupName = parcel.readString()
        configCode = parcel.readString()
        supplierType = parcel.readString()
        padIp = parcel.readString()
        padSn = parcel.readString()
        deviceIp = parcel.readString()
        equipmentId = parcel.readInt()
        fileId = parcel.readInt()
        _padName = parcel.readString()
        padCode = parcel.readString()
        status = parcel.readInt()
        screenshotLink = parcel.readString()
        bootTime = parcel.readLong()
        cvmStatus = parcel.readInt()
        publicIp = parcel.readString()
        privateIp = parcel.readString()
        lastBackupTime = parcel.readString()
        // Nullable numbers were written with writeValue, which stores a type tag, so null comes
        // back as null and the safe cast yields null for anything else.
        taskId = parcel.readValue(Long::class.java.classLoader) as? Long
        startupTime = parcel.readValue(Long::class.java.classLoader) as? Long
        signExpirationTimeTamp = parcel.readLong()
        taskType = parcel.readValue(Int::class.java.classLoader) as? Int
        taskStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        goodId = parcel.readValue(Int::class.java.classLoader) as? Int
        taskContent = parcel.readString()
        taskResult = parcel.readString()
        maintainContent = parcel.readString()
        goodName = parcel.readString()
        androidVersionAvatar = parcel.readString()
        androidVersion = parcel.readString()
        signExpirationTime = parcel.readString()
        configId = parcel.readInt()
        authorizedUserId = parcel.readString()
        authorizedExpirationTime = parcel.readString()
        // Reads into the private field directly, bypassing the current-user logic of the public
        // getter.
        _authorizedExpirationTimeTamp = parcel.readLong()
        dcName = parcel.readString()
        monthTransferSwitch = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        waitMaintenance = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Booleans travel as one byte, 1 or 0; any nonzero byte reads as true.
        hasScheduledRebootTask = parcel.readByte() != 0.toByte()
        createTime = parcel.readString()
        authorizeType = parcel.readInt()
        // Pairs with writeStringList, so a null list is rebuilt as null and an empty list as
        // empty.
        operationPermissions = parcel.createStringArrayList()
        isSelected = parcel.readByte() != 0.toByte()
        index = parcel.readInt()
        deviceListV2 = parcel.readByte() != 0.toByte()
        bindingVersion = parcel.readLong()
        statusVersion = parcel.readLong()
        runtimeUpdatedAt = parcel.readLong()
        stale = parcel.readByte() != 0.toByte()
        runtimeStateLoaded = parcel.readByte() != 0.toByte()
        screenshotVersion = parcel.readLong()
        screenshotExpireAt = parcel.readValue(Long::class.java.classLoader) as? Long
        screenshotUpdatedAt = parcel.readLong()
        screenshotRefreshToken = parcel.readLong()
        operationStateUpdatedAt = parcel.readLong()
        connectionLoaded = parcel.readByte() != 0.toByte()
        sslPublicIp = parcel.readString()
        startupErrorMsg = parcel.readString()
        sort = parcel.readValue(Int::class.java.classLoader) as? Int
        // Last field read; recreateBootPending and flag8550 are never read, so they keep their
        // defaults of false and 0.
        screenshotRefreshRequired = parcel.readByte() != 0.toByte()
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them; a new field must be
     * added at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupId)
        parcel.writeString(groupName)
        parcel.writeString(configCode)
        parcel.writeString(supplierType)
        parcel.writeString(padIp)
        parcel.writeString(padSn)
        parcel.writeString(deviceIp)
        parcel.writeInt(equipmentId)
        parcel.writeInt(fileId)
        parcel.writeString(_padName)
        parcel.writeString(padCode)
        parcel.writeInt(status)
        parcel.writeString(screenshotLink)
        parcel.writeLong(bootTime)
        parcel.writeInt(cvmStatus)
        parcel.writeString(publicIp)
        parcel.writeString(privateIp)
        parcel.writeString(lastBackupTime)
        // writeValue is used for nullable boxed numbers and Booleans so null can be encoded;
        // writeLong or writeInt could not carry it.
        parcel.writeValue(taskId)
        parcel.writeValue(startupTime)
        parcel.writeLong(signExpirationTimeTamp)
        parcel.writeValue(taskType)
        parcel.writeValue(taskStatus)
        parcel.writeValue(goodId)
        parcel.writeString(taskContent)
        parcel.writeString(taskResult)
        parcel.writeString(maintainContent)
        parcel.writeString(goodName)
        parcel.writeString(androidVersionAvatar)
        parcel.writeString(androidVersion)
        parcel.writeString(signExpirationTime)
        parcel.writeInt(configId)
        parcel.writeString(authorizedUserId)
        parcel.writeString(authorizedExpirationTime)
        parcel.writeLong(_authorizedExpirationTimeTamp)
        parcel.writeString(dcName)
        parcel.writeValue(monthTransferSwitch)
        parcel.writeValue(waitMaintenance)
        parcel.writeByte(if (hasScheduledRebootTask) 1 else 0)
        parcel.writeString(createTime)
        parcel.writeInt(authorizeType)
        // Writes the permissions list in a form that keeps null apart from an empty list.
        parcel.writeStringList(operationPermissions)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeInt(index)
        parcel.writeByte(if (deviceListV2) 1 else 0)
        parcel.writeLong(bindingVersion)
        parcel.writeLong(statusVersion)
        parcel.writeLong(runtimeUpdatedAt)
        parcel.writeByte(if (stale) 1 else 0)
        parcel.writeByte(if (runtimeStateLoaded) 1 else 0)
        parcel.writeLong(screenshotVersion)
        parcel.writeValue(screenshotExpireAt)
        parcel.writeLong(screenshotUpdatedAt)
        parcel.writeLong(screenshotRefreshToken)
        parcel.writeLong(operationStateUpdatedAt)
        parcel.writeByte(if (connectionLoaded) 1 else 0)
        parcel.writeString(sslPublicIp)
        parcel.writeString(startupErrorMsg)
        parcel.writeValue(sort)
        parcel.writeByte(if (screenshotRefreshRequired) 1 else 0)
    }

    /**
     * No file descriptors are written to the parcel, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that Kotlin emits the static CREATOR field that Android's Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<CloudVM> {
        override fun createFromParcel(parcel: Parcel): CloudVM = CloudVM(parcel)

        /**
         * Android fills the slots after creating the array, so they start out null.
         */
        override fun newArray(size: Int): Array<CloudVM?> = arrayOfNulls(size)
    }
}
