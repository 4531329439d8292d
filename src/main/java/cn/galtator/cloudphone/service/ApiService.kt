/*
 * Declares the HTTP contract the app uses to talk to its cloud-phone backend, as a Retrofit
 * service interface with no state of its own. Retrofit builds the implementation at runtime and
 * turns each annotation into a request: the verb and path, query strings, path segments, form
 * fields, headers or a JSON body. Callers invoke these suspend functions from coroutines and get
 * back a parsed response. Most results come wrapped in a BaseResponse, BaseResponseV2<T> or
 * BaseResponseV3 envelope, while some endpoints return their own response class directly. Several
 * features span more than one endpoint and chain on shared keys, such as a timed task id, an order
 * intent id or a group-control session id.
 */
package cn.galtator.cloudphone.service

import cn.galtator.cloudphone.create.request.CreateCvmRequest
import cn.galtator.cloudphone.create.request.CreatePreorderRequest
import cn.galtator.cloudphone.groupcontrol.GroupScreenshotBatchRequest
import cn.galtator.cloudphone.groupcontrol.GroupScreenshotRefreshRequest
import cn.galtator.cloudphone.groupcontrol.GroupScreenshotUrlsResponse
import cn.galtator.cloudphone.groupcontrol.MobileGroupPolicy
import cn.galtator.cloudphone.groupcontrol.MobileGroupPolicyRequest
import cn.galtator.cloudphone.groupcontrol.MobileGroupSession
import cn.galtator.cloudphone.groupcontrol.MobileGroupStartRequest
import cn.galtator.cloudphone.groupcontrol.ScreenshotVisibilityRequest
import cn.galtator.cloudphone.pay.IntentAbortRequest
import cn.galtator.cloudphone.pay.OrderData
import cn.galtator.cloudphone.pay.OrderIntentCreateData
import cn.galtator.cloudphone.pay.OrderIntentCreateRequest
import cn.galtator.cloudphone.pay.OrderIntentStatusData
import cn.galtator.cloudphone.pay.PayRouteData
import cn.galtator.cloudphone.pay.PrepayInfoData
import cn.galtator.cloudphone.pay.PrepayResponse
import cn.galtator.cloudphone.pay.PrepayResponseWrapper
import cn.galtator.cloudphone.service.vo.ActivityResp
import cn.galtator.cloudphone.service.vo.AddReplacementEquipmentTaskReq
import cn.galtator.cloudphone.service.vo.AddScreenshotTaskResp
import cn.galtator.cloudphone.service.vo.AddTaskRequest
import cn.galtator.cloudphone.service.vo.AddUserStorageRequest
import cn.galtator.cloudphone.service.vo.AddZoneChangeTaskReq
import cn.galtator.cloudphone.service.vo.AuthorizationPermissionSnapshot
import cn.galtator.cloudphone.service.vo.AuthorizationPermissionUpdate
import cn.galtator.cloudphone.service.vo.AuthorizeOtherUserRequest
import cn.galtator.cloudphone.service.vo.BackupRecoverHistoryResponse
import cn.galtator.cloudphone.service.vo.BaseCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.BaseResponseV3
import cn.galtator.cloudphone.service.vo.BaseSingleCVMOperRequest
import cn.galtator.cloudphone.service.vo.BaseTaskOperRequest
import cn.galtator.cloudphone.service.vo.BatchPadTurnOffCheckResponse
import cn.galtator.cloudphone.service.vo.BatchRootRequest
import cn.galtator.cloudphone.service.vo.BeanGoodListResponse
import cn.galtator.cloudphone.service.vo.BillOrderTypeVo
import cn.galtator.cloudphone.service.vo.BootRequest
import cn.galtator.cloudphone.service.vo.CVMAutoNewDeviceRequest
import cn.galtator.cloudphone.service.vo.CancelStartUpRequest
import cn.galtator.cloudphone.service.vo.ChangeBindingMobileReq
import cn.galtator.cloudphone.service.vo.CheckMobileBindStatusRequest
import cn.galtator.cloudphone.service.vo.CheckUpdateResp
import cn.galtator.cloudphone.service.vo.CheckedRecipient
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.CloudGoodListResp
import cn.galtator.cloudphone.service.vo.CommonConfig
import cn.galtator.cloudphone.service.vo.CommonOSSReq
import cn.galtator.cloudphone.service.vo.CommonUrlResp
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.ConfigCouponListReq
import cn.galtator.cloudphone.service.vo.CouponItem
import cn.galtator.cloudphone.service.vo.CreateOrderRequest
import cn.galtator.cloudphone.service.vo.CreateOrderResponse
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderReq
import cn.galtator.cloudphone.service.vo.CreateUpOrDownOrderResp
import cn.galtator.cloudphone.service.vo.CurrZoneResp
import cn.galtator.cloudphone.service.vo.CustomerServiceRequest
import cn.galtator.cloudphone.service.vo.CvmStatusConfig
import cn.galtator.cloudphone.service.vo.DeleteBackUpRequest
import cn.galtator.cloudphone.service.vo.DeletePadRequest
import cn.galtator.cloudphone.service.vo.DeleteUserEquipmentNewReq
import cn.galtator.cloudphone.service.vo.DeviceListV2ConnectionInfo
import cn.galtator.cloudphone.service.vo.DeviceListV2Group
import cn.galtator.cloudphone.service.vo.DeviceListV2OperationState
import cn.galtator.cloudphone.service.vo.DeviceListV2RuntimeItem
import cn.galtator.cloudphone.service.vo.DeviceListV2Screenshot
import cn.galtator.cloudphone.service.vo.DeviceRemindResp
import cn.galtator.cloudphone.service.vo.EquipmentAuthorizeRecordResponse
import cn.galtator.cloudphone.service.vo.EquipmentMakeOverRecordResponse
import cn.galtator.cloudphone.service.vo.EquipmentNameLimitResponse
import cn.galtator.cloudphone.service.vo.EquipmentOperateInfo
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeListRequest
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeRequest
import cn.galtator.cloudphone.service.vo.ExchangeActiveCodeResponse
import cn.galtator.cloudphone.service.vo.ExchangeInviteCode
import cn.galtator.cloudphone.service.vo.ExtendAuthorizationRequest
import cn.galtator.cloudphone.service.vo.FileListResponse
import cn.galtator.cloudphone.service.vo.FinishUploadRequest
import cn.galtator.cloudphone.service.vo.GetActivityBannerResp
import cn.galtator.cloudphone.service.vo.GetGoodInfoByActiveCodeResponse
import cn.galtator.cloudphone.service.vo.GetGoodPriceReq
import cn.galtator.cloudphone.service.vo.GetGoodPriceResp
import cn.galtator.cloudphone.service.vo.GetOrderInfoResp
import cn.galtator.cloudphone.service.vo.GetOssInfoResponse
import cn.galtator.cloudphone.service.vo.GetReplacementEquipmentListResp
import cn.galtator.cloudphone.service.vo.GetRetainPopUpResp
import cn.galtator.cloudphone.service.vo.GetSingleTokenReq
import cn.galtator.cloudphone.service.vo.GetSingleTokenResp
import cn.galtator.cloudphone.service.vo.GetSystemConfigResp
import cn.galtator.cloudphone.service.vo.GetTaskInfoResp
import cn.galtator.cloudphone.service.vo.GetTurnsResp
import cn.galtator.cloudphone.service.vo.GetUnReadMessageSizeResp
import cn.galtator.cloudphone.service.vo.GetUpOrDownEquipmentListResp
import cn.galtator.cloudphone.service.vo.GetUpOrDownEquipmentResp
import cn.galtator.cloudphone.service.vo.GetUpOrDownPriceInfoReq
import cn.galtator.cloudphone.service.vo.GetUpOrDownPriceInfoResp
import cn.galtator.cloudphone.service.vo.GetUserLocalInputMethodReq
import cn.galtator.cloudphone.service.vo.GetUserLocalInputMethodResp
import cn.galtator.cloudphone.service.vo.GoodLabelResponse
import cn.galtator.cloudphone.service.vo.GoodMonthDetailsNewResponse
import cn.galtator.cloudphone.service.vo.HangupDetectionGameInfo
import cn.galtator.cloudphone.service.vo.HangupDetectionResultInfo
import cn.galtator.cloudphone.service.vo.HangupDetectionSetConfigReq
import cn.galtator.cloudphone.service.vo.ICEServerResponse
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import cn.galtator.cloudphone.service.vo.InvitationProfitDetailsResponse
import cn.galtator.cloudphone.service.vo.InvitationRecordResponse
import cn.galtator.cloudphone.service.vo.InvitationShareInfoResponse
import cn.galtator.cloudphone.service.vo.KyyPadReq
import cn.galtator.cloudphone.service.vo.LingYiAccessReq
import cn.galtator.cloudphone.service.vo.LingYiKeyBean
import cn.galtator.cloudphone.service.vo.LocationApkInfo
import cn.galtator.cloudphone.service.vo.LocationReq
import cn.galtator.cloudphone.service.vo.LoginLogBean
import cn.galtator.cloudphone.service.vo.LoginLogItem
import cn.galtator.cloudphone.service.vo.LoginRequestBean
import cn.galtator.cloudphone.service.vo.LogoutRequest
import cn.galtator.cloudphone.service.vo.MakeOverEquipmentsRequest
import cn.galtator.cloudphone.service.vo.MigrationRequest
import cn.galtator.cloudphone.service.vo.MsgSwitch
import cn.galtator.cloudphone.service.vo.MyCouponListReq
import cn.galtator.cloudphone.service.vo.NavigationBarRequest
import cn.galtator.cloudphone.service.vo.NewUserPopupResp
import cn.galtator.cloudphone.service.vo.NoRemindRecordRequest
import cn.galtator.cloudphone.service.vo.OnlineDevice
import cn.galtator.cloudphone.service.vo.OperateGroupRequest
import cn.galtator.cloudphone.service.vo.OrderManageListReq
import cn.galtator.cloudphone.service.vo.OrderManagePageResp
import cn.galtator.cloudphone.service.vo.PCLoginReq
import cn.galtator.cloudphone.service.vo.Paas3SdkTokenRequest
import cn.galtator.cloudphone.service.vo.Paas3SdkTokenResponse
import cn.galtator.cloudphone.service.vo.Paas3UpdateRomRequest
import cn.galtator.cloudphone.service.vo.PadAuthorizeInfo
import cn.galtator.cloudphone.service.vo.PadAuthorizeListRequest
import cn.galtator.cloudphone.service.vo.PadCodesRequest
import cn.galtator.cloudphone.service.vo.PadInfo
import cn.galtator.cloudphone.service.vo.PadScreenshotsTaskResp
import cn.galtator.cloudphone.service.vo.PadTaskRequest
import cn.galtator.cloudphone.service.vo.PadTaskRequest2
import cn.galtator.cloudphone.service.vo.PadTaskResponse
import cn.galtator.cloudphone.service.vo.PageRemainingResponse
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListReq
import cn.galtator.cloudphone.service.vo.PaymentPageCouponListResp
import cn.galtator.cloudphone.service.vo.PopDialogExposureAckRequest
import cn.galtator.cloudphone.service.vo.PreorderData
import cn.galtator.cloudphone.service.vo.ProduceListDataV3Wrapper
import cn.galtator.cloudphone.service.vo.ProductListEntity
import cn.galtator.cloudphone.service.vo.QueryBackupHistory
import cn.galtator.cloudphone.service.vo.QueryUnReadMessageListByTypeReq
import cn.galtator.cloudphone.service.vo.QueryUnReadMessageListByTypeResp
import cn.galtator.cloudphone.service.vo.RecipientCheckRequest
import cn.galtator.cloudphone.service.vo.RecoveryRequest
import cn.galtator.cloudphone.service.vo.RegisterRequest
import cn.galtator.cloudphone.service.vo.RenewActiveCodeRequest
import cn.galtator.cloudphone.service.vo.RenewPhoneGood
import cn.galtator.cloudphone.service.vo.RepayOrderReq
import cn.galtator.cloudphone.service.vo.ResetPwdRequest
import cn.galtator.cloudphone.service.vo.RunCommandRequest
import cn.galtator.cloudphone.service.vo.RunSyncCommandResp
import cn.galtator.cloudphone.service.vo.SaveEquipmentsReq
import cn.galtator.cloudphone.service.vo.SaveGroupSortRequest
import cn.galtator.cloudphone.service.vo.SaveUpgradeLogReq
import cn.galtator.cloudphone.service.vo.SaveUserUsageLogReq
import cn.galtator.cloudphone.service.vo.ScreenInfoReq
import cn.galtator.cloudphone.service.vo.ScreenInfoResp
import cn.galtator.cloudphone.service.vo.ScreenShotResponse
import cn.galtator.cloudphone.service.vo.ScreenTaskReq
import cn.galtator.cloudphone.service.vo.SeckillResponse
import cn.galtator.cloudphone.service.vo.SendSmsRequest
import cn.galtator.cloudphone.service.vo.SpaceExpandRequest
import cn.galtator.cloudphone.service.vo.SpaceRenewalRequest
import cn.galtator.cloudphone.service.vo.StartupTimeListResponse
import cn.galtator.cloudphone.service.vo.StopEquipmentAuthorizeRequest
import cn.galtator.cloudphone.service.vo.StorageGoodsResponse
import cn.galtator.cloudphone.service.vo.StorageResponse
import cn.galtator.cloudphone.service.vo.StsTokenReq
import cn.galtator.cloudphone.service.vo.StsTokenResponse
import cn.galtator.cloudphone.service.vo.SystemConfigData
import cn.galtator.cloudphone.service.vo.TaskResult
import cn.galtator.cloudphone.service.vo.TencentAccessReq
import cn.galtator.cloudphone.service.vo.TencentStreamInfoBean
import cn.galtator.cloudphone.service.vo.TencentTokenBean
import cn.galtator.cloudphone.service.vo.TimingRebootAddTargetsRequest
import cn.galtator.cloudphone.service.vo.TimingRebootCreateRequest
import cn.galtator.cloudphone.service.vo.TimingRebootCreateResponse
import cn.galtator.cloudphone.service.vo.TimingRebootDeleteRequest
import cn.galtator.cloudphone.service.vo.TimingRebootDetailVo
import cn.galtator.cloudphone.service.vo.TimingRebootListRequest
import cn.galtator.cloudphone.service.vo.TimingRebootListResponse
import cn.galtator.cloudphone.service.vo.TimingRebootNextFireVo
import cn.galtator.cloudphone.service.vo.TimingRebootRemoveTargetRequest
import cn.galtator.cloudphone.service.vo.TimingRebootTargetsRequest
import cn.galtator.cloudphone.service.vo.TimingRebootTargetsResponse
import cn.galtator.cloudphone.service.vo.TimingRebootToggleRequest
import cn.galtator.cloudphone.service.vo.TimingRebootToggleResponse
import cn.galtator.cloudphone.service.vo.TimingRebootUpdateRequest
import cn.galtator.cloudphone.service.vo.UpdateAutoStopRequest
import cn.galtator.cloudphone.service.vo.UpdateBackupFileRequest
import cn.galtator.cloudphone.service.vo.UpdateCloudFileRequest
import cn.galtator.cloudphone.service.vo.UpdateCloudFileResponse
import cn.galtator.cloudphone.service.vo.UpdateDefaultQualityRequest
import cn.galtator.cloudphone.service.vo.UpdateLocalInputMethodRequest
import cn.galtator.cloudphone.service.vo.UpdateMessageRidReq
import cn.galtator.cloudphone.service.vo.UpdatePadNameRequest
import cn.galtator.cloudphone.service.vo.UpdatePodPropertyReq
import cn.galtator.cloudphone.service.vo.UpdateRomRequest
import cn.galtator.cloudphone.service.vo.UpdateStartUpRequest
import cn.galtator.cloudphone.service.vo.UpdateVmStatusRequest
import cn.galtator.cloudphone.service.vo.UserInfoResponse
import cn.galtator.cloudphone.service.vo.UserPadListResponse
import cn.galtator.cloudphone.service.vo.ValidEquipmentStat
import cn.galtator.cloudphone.service.vo.VolcanoTimeGoodsResponse
import cn.galtator.cloudphone.service.vo.VoucherResponse
import cn.galtator.cloudphone.service.vo.WxStsTokenResponse
import cn.galtator.cloudphone.service.vo.ZoneListResp
import cn.galtator.cloudphone.upload.util.bean.CreateSliceResponse
import cn.galtator.cloudphone.upload.util.bean.FileCheckRequest
import cn.galtator.cloudphone.upload.util.bean.FileUploadRequest
import cn.galtator.cloudphone.upload.util.bean.QueryTaskResponse
import cn.galtator.cloudphone.upload.util.bean.Task
import cn.galtator.cloudphone.widget.captcha.bean.CaptchaCheckIt
import cn.galtator.cloudphone.widget.captcha.bean.CaptchaCheckOt
import cn.galtator.cloudphone.widget.captcha.bean.CaptchaGetIt
import cn.galtator.cloudphone.widget.captcha.bean.CaptchaGetOt
import cn.galtator.cloudphone.widget.captcha.bean.PadCodeQuestDto
import cn.galtator.cloudphone.widget.captcha.util.Input

import com.google.gson.JsonElement

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import unnamed.BatchStartEquipmentResponse
import unnamed.BillHistoryResponse

/**
 * Retrofit builds a proxy for this interface, so every method is abstract and declared suspend.
 * Retrofit awaits the HTTP call and resumes the caller with the converted body. A non-2xx status
 * reaches the caller as an exception, not as an envelope. Paths that start with "/" resolve from
 * the host root and ignore any path in the base URL. Paths without the slash resolve relative to
 * the base URL's path, so the two styles only reach the same place when the base URL has no path.
 */
interface ApiService {

    /**
     * 保存用户常用应用
     */
    @POST("/vmcloud/api/userApp/saveUserApp")
    suspend fun saveUserApp(@Body req: CommonOSSReq): BaseResponseV2<Unit>

    /**
     * 检查指定应用列表中哪些应用已存在于用户的常用应用列表中
     */
    @POST("/vmcloud/api/userApp/checkAppExist")
    suspend fun checkAppExist(@Body req: CommonOSSReq): BaseResponseV2<Unit>

    /**
     * 定时重启-创建任务
     */
    @POST("vmcloud/api/timedtask/vcPadTimedTask/create")
    suspend fun createTimingRebootTask(@Body req: TimingRebootCreateRequest): BaseResponseV2<TimingRebootCreateResponse>

    /**
     * 定时重启-修改任务
     */
    @POST("vmcloud/api/timedtask/vcPadTimedTask/update")
    suspend fun updateTimingRebootTask(@Body req: TimingRebootUpdateRequest): BaseResponseV2<TimingRebootCreateResponse>

    /**
     * 定时重启-删除任务
     */
    @POST("vmcloud/api/timedtask/vcPadTimedTask/delete")
    suspend fun deleteTimingRebootTask(@Body req: TimingRebootDeleteRequest): BaseResponseV2<Boolean>

    /**
     * 定时重启-启用/停用
     */
    @POST("vmcloud/api/timedtask/vcPadTimedTask/toggle")
    suspend fun toggleTimingRebootTask(@Body req: TimingRebootToggleRequest): BaseResponseV2<TimingRebootToggleResponse>

    /**
     * 定时重启-任务列表
     */
    @POST("vmcloud/api/timedtask/vcPadTimedTask/list")
    suspend fun getTimingRebootTaskList(@Body req: TimingRebootListRequest): BaseResponseV2<TimingRebootListResponse>

    /**
     * 定时重启-任务详情
     */
    @GET("vmcloud/api/timedtask/vcPadTimedTask/detail")
    suspend fun getTimingRebootTaskDetail(@Query("taskId") taskId: Long): BaseResponseV2<TimingRebootDetailVo>

    /**
     * 定时重启-追加目标
     */
    @POST("vmcloud/api/timedtask/vcPadTimedTask/addTargets")
    suspend fun addTimingRebootTargets(@Body req: TimingRebootAddTargetsRequest): BaseResponseV2<Any>

    /**
     * 定时重启-移除 CVM
     */
    @POST("vmcloud/api/timedtask/vcPadTimedTask/removeTarget")
    suspend fun removeTimingRebootTarget(@Body req: TimingRebootRemoveTargetRequest): BaseResponseV2<Any>

    /**
     * 定时重启-下次触发预览
     */
    @GET("vmcloud/api/timedtask/vcPadTimedTask/nextFire")
    suspend fun getTimingRebootNextFire(
        @Query("equipmentId") equipmentId: Long,
        @Query("actionType") actionType: Int = 101,
    ): BaseResponseV2<TimingRebootNextFireVo>

    /**
     * 定时重启-任务目标
     */
    @POST("vmcloud/api/timedtask/vcPadTimedTask/targets")
    suspend fun getTimingRebootTaskTargets(@Body req: TimingRebootTargetsRequest): BaseResponseV2<TimingRebootTargetsResponse>

    /**
     * 设置导航栏开关
     */
    @POST("vmcloud/api/volcano/navigationbarSwitch")
    suspend fun navigationBarSwitch(@Body request: NavigationBarRequest): BaseResponse?

    // ========== 分组管理 ==========

    /**
     * 获取设备管理组
     */
    @GET("/vmcloud/api/userEquipment/list")
    suspend fun userCVMGroupList(
        @Query("supplierType") supplierType: String,
        @Query("queryAuthorizedEquipments") queryAuthorizedEquipments: Boolean? = null,
        @Query("equipmentType") equipmentType: Int? = null,
        @Query("isTimeLimit") isTimeLimit: Boolean? = null
    ): UserPadListResponse?

    @GET("/vmcloud/api/userEquipment/v2/list")
    suspend fun userCVMGroupListV2(
        @Query("supplierType") supplierType: String,
        @Query("queryAuthorizedEquipments") queryAuthorizedEquipments: Boolean = false,
        @Query("equipmentType") equipmentType: Int? = null,
        @Query("isTimeLimit") isTimeLimit: Boolean = false
    ): BaseResponseV2<List<DeviceListV2Group>>

    /**
     * 获取设备连接信息
     */
    @GET("/vmcloud/api/userEquipment/v2/connection/{equipmentId}")
    suspend fun userCVMConnectionInfoV2(
        @Path("equipmentId") equipmentId: Long
    ): BaseResponseV2<DeviceListV2ConnectionInfo?>

    /**
     * 获取设备操作状态
     */
    @GET("/vmcloud/api/userEquipment/v2/operationState/{equipmentId}")
    suspend fun userCVMOperationStateV2(
        @Path("equipmentId") equipmentId: Long
    ): BaseResponseV2<DeviceListV2OperationState>

    /**
     * 获取设备当前运行状态（批量接口）
     * /vmcloud/api/userEquipment/v2/runtimeState/list
     */
    @GET("/vmcloud/api/userEquipment/v2/runtimeState/list")
    suspend fun userCVMRuntimeStateListV2(): BaseResponseV2<List<DeviceListV2RuntimeItem?>>

    /**
     * 获取设备截图地址
     * /vmcloud/api/userEquipment/v2/screenshot/{equipmentId}
     */
    @GET("/vmcloud/api/userEquipment/v2/screenshot/{equipmentId}")
    suspend fun userCVMScreenshotV2(@Path("equipmentId") equipmentId: Long): BaseResponseV2<DeviceListV2Screenshot>


    /**
     * 操作管理组
     */
    @POST("/vmcloud/api/userPadGroup/operateUserPadGroup")
    suspend fun operateUserPadGroup(@Body request: OperateGroupRequest): BaseResponseV2<Int?>

    /**
     * 保存管理组排序
     */
    @POST("/vmcloud/api/userPadGroup/saveGroupSort")
    suspend fun saveGroupSort(@Body request: SaveGroupSortRequest): BaseResponse?

    @POST("/vmcloud/api/padManage/getSingleToken")
    suspend fun getSingleToken(@Body request: GetSingleTokenReq): BaseResponseV2<List<GetSingleTokenResp>>

    /**
     * All three query values are non-null Strings, so each one is always appended to the URL. The
     * raw UserInfoResponse is returned without an envelope, and it is the same type that login
     * returns. Callers can therefore handle both results through one path.
     */
    @GET("/vmcloud/api/user/getUserInfo")
    suspend fun getUserInfo(
        @Query("mobilePhone") mobilePhone: String,
        @Query("openId") openId: String,
        @Query("userId") userId: String,
    ): UserInfoResponse

    //---------------账号登录------------------------------
    //验证码

    @POST("vmcloud/api/captcha/get")
    suspend fun getAsync(@Body body: CaptchaGetOt): BaseResponseV2<Input<CaptchaGetIt>>

    /**
     * Works as a pair with getAsync. Both share the captcha prefix and both wrap their payload in
     * Input<…>. The path has no leading slash, so it resolves under the base URL's path rather
     * than from the host root like most endpoints here.
     */
    @POST("vmcloud/api/captcha/check")
    suspend fun checkAsync(@Body body: CaptchaCheckOt): BaseResponseV2<Input<CaptchaCheckIt>>


    //帐号登录
    @POST("/vmcloud/api/user/login")
    suspend fun login(@Body request: LoginRequestBean): UserInfoResponse

    //修改密码
    @POST("/vmcloud/api/user/updateUserPassword")
    suspend fun resetPwd(@Body request: ResetPwdRequest): BaseResponse

    //注销账号
    @POST("/vmcloud/api/user/logoutUser")
    suspend fun disableAccount(@Body request: RegisterRequest): BaseResponse

    /**
     * Session logout posts a LogoutRequest and gets a plain BaseResponse. It is a separate
     * endpoint from disableAccount, which posts a RegisterRequest to the logoutUser path.
     */
    @POST("/vmcloud/api/user/logout")
    suspend fun logoutAccount(@Body request: LogoutRequest): BaseResponse

    /**
     * Reuses the ResetPwdRequest body type of resetPwd but targets a separate first-time endpoint.
     * The same request object shape serves both calls, and only the path decides which server rule
     * applies.
     */
    @POST("/vmcloud/api/user/firstUpdateUserPassword")
    suspend fun firstUpdateUserPassword(@Body request: ResetPwdRequest): BaseResponse

    /**
     * Posts the same SendSmsRequest type as smsSend below, to a different path.
     * BaseResponseV2<Unit> means only the envelope's status fields carry information, because the
     * data slot is typed Unit.
     */
    @POST("/vmcloud/api/sms/smsSendWithVerification")
    suspend fun smsSendWithVerification(@Body request: SendSmsRequest): BaseResponseV2<Unit>

    /**
     * Plain SMS send with the same body type as the verified variant above. Which of the two a
     * caller picks is decided purely by the path.
     */
    @POST("/vmcloud/api/sms/smsSend")
    suspend fun smsSend(@Body request: SendSmsRequest): BaseResponseV2<Unit>


    //扫码登录
    @POST("/vmcloud/api/common/userLogin/confirm")
    suspend fun loginPc(@Body request: PCLoginReq): BaseResponseV2<LoginLogBean>

    /**
     * Sends an UpdateAutoStopRequest body and returns the untyped BaseResponse. No data payload is
     * parsed beyond the envelope.
     */
    @POST("/vmcloud/api/user/updateAutoStopFlag")
    suspend fun updateAutoStopFlag(@Body request: UpdateAutoStopRequest): BaseResponse


    /**
     * Posts a CheckMobileBindStatusRequest. The answer comes back only through the untyped
     * BaseResponse envelope, so any bind status must be read from its fields.
     */
    @POST("/vmcloud/api/user/checkMobileBindStatus")
    suspend fun checkMobileBindStatus(@Body request: CheckMobileBindStatusRequest): BaseResponse

    /**
     * The body is a ChangeBindingMobileReq, whatever the parameter is called. The result is an
     * envelope with a Unit payload, so success is judged only from the envelope.
     */
    @POST("/vmcloud/api/user/changeBindingMobile")
    suspend fun changeBindingMobile(@Body getUserLocalInputMethodReq: ChangeBindingMobileReq): BaseResponseV2<Unit>

    //-------------------购买云机--------------------------

    @GET("/vmcloud/api/vcCloudGood/getCloudGoodList_V3")
    @Headers("Cache-Control: public, max-age=1800")
    suspend fun getCloudGoodListV3(): ProduceListDataV3Wrapper

    /**
     * goodMonthId is a non-null String and is always sent. This endpoint has no Cache-Control
     * header, unlike getCloudGoodListV3, so each call asks the server afresh.
     */
    @GET("/vmcloud/api/vcCloudGood/getCloudGoodList_V5")
    suspend fun getCloudGoodListV5(
        @Query("goodMonthId") goodMonthId: String,
    ): BaseResponseV2<CloudGoodListResp>

    /**
     * With no argument the request goes out as "?versionGroup=true". Kotlin fills the default
     * before the Retrofit proxy runs, so Retrofit only ever sees the concrete value.
     */
    @GET("/vmcloud/api/vcCloudGood/getCloudGoodList_custom")
    suspend fun getCloudGoodListCustom(
        @Query("versionGroup") versionGroup: Boolean = true,
    ): BaseResponseV2<CloudGoodListResp>

    @GET("/vmcloud/api/vcCloudGood/getRenewCloudConfigById")
    @Headers("Cache-Control: public, max-age=1800")
    suspend fun getCloudMonthGoodById(
        @Query("goodId") goodId: Int?,
        @Query("configId") configId: Int?,
        @Query("equipmentNumber") equipmentNumber: Int? = null,
    ): BaseResponseV2<CloudGood>

    /**
     * 获取标签ID和集合的点击次数
     * GET /vcCloudGood/getCloudGoodTagAndClick/{tagId}
     */
    @GET("/vmcloud/api/vcCloudGood/getCloudGoodTagAndClick/{tagId}")
    suspend fun getCloudGoodLabel(@Path("tagId") tagId: String): BaseResponseV2<GoodLabelResponse>

    /**
     * 获取系统配置
     */
    @GET("/vmcloud/api/configure/getSystemConfig")
    suspend fun getSystemConfig(
        @Query("configKey") configKey: String?,
        @Query("versionCode") versionCode: Int? = null
    ): BaseResponseV2<GetSystemConfigResp>

    /**
     * 获取ICE服务器列表（完整URL）
     */
    @GET
    suspend fun getIceServerApi(@Url url: String): ICEServerResponse

    /**
     * 创建按次计费订单
     */
    @POST("/vmcloud/api/order/createCloudOrder")
    suspend fun createCloudOrder(@Body prepayInfoData: PrepayInfoData): PrepayResponseWrapper

    /**
     * Takes the same PrepayInfoData body and returns the same PrepayResponseWrapper as
     * createCloudOrder. A caller can move between the two order paths without changing the request
     * or how it parses the response.
     */
    @POST("/vmcloud/api/order/createCloudOrderNew")
    suspend fun createCloudOrderNew(@Body prepayInfoData: PrepayInfoData): PrepayResponseWrapper

    /**
     * Shares PrepayInfoData and PrepayResponseWrapper with the two cloud-order calls above. Only
     * the server path marks this as a time-to-month order.
     */
    @POST("/vmcloud/api/order/createTimeToMonthOrder")
    suspend fun createTimeToMonthOrder(@Body request: PrepayInfoData): PrepayResponseWrapper

    /**
     * Unlike the create-order calls, which return PrepayResponseWrapper, a repaid order's
     * PrepayResponse arrives inside a BaseResponseV2 envelope.
     */
    @POST("/vmcloud/api/order/repayOrder")
    suspend fun repayOrder(@Body request: RepayOrderReq): BaseResponseV2<PrepayResponse>

    /**
     * Returns CreateOrderResponse directly, with no BaseResponseV2 envelope. Status and payload
     * therefore have to be read from that class's own fields.
     */
    @POST("/vmcloud/api/order/createOrder")
    suspend fun createOrder(@Body request: CreateOrderRequest): CreateOrderResponse

    /**
     * The orderId goes in the query string, so Retrofit URL-encodes it as a query value.
     */
    @GET("/vmcloud/api/order/getOrderInfo")
    suspend fun getOrderInfo(@Query("orderId") orderId: String): BaseResponseV2<GetOrderInfoResp>

    /**
     * Paging and filtering for the order list travel in the JSON body of OrderManageListReq rather
     * than in query parameters.
     */
    @POST("/vmcloud/api/order/orderManageList")
    suspend fun getOrderManageList(@Body req: OrderManageListReq): BaseResponseV2<OrderManagePageResp>

    /**
     * 创建预订单
     * */
    @POST("/vmcloud/api/order/createCloudPreOrder")
    suspend fun createPreorders(@Body request: CreatePreorderRequest): BaseResponseV2<PrepayResponse>

    /**
     * Starts an order intent. The status and abort calls below both address an intent by an id
     * placed in their path.
     */
    @POST("/vmcloud/api/order/intent/create")
    suspend fun createOrderIntent(@Body body: OrderIntentCreateRequest): BaseResponseV2<OrderIntentCreateData>

    /**
     * The intentId fills the {intentId} segment. Retrofit percent-encodes path values by default,
     * so characters such as "/" cannot split the path.
     */
    @GET("/vmcloud/api/order/intent/{intentId}/status")
    suspend fun getOrderIntentStatus(@Path("intentId") intentId: String): BaseResponseV2<OrderIntentStatusData>

    /**
     * Combines a path id with a JSON body. The intent is named in the URL, and IntentAbortRequest
     * carries the remaining fields. Only the untyped BaseResponse envelope comes back.
     */
    @POST("/vmcloud/api/order/intent/{intentId}/abort")
    suspend fun abortOrderIntent(
        @Path("intentId") intentId: String,
        @Body body: IntentAbortRequest,
    ): BaseResponse

    /**
     * Sends the X-Pay-Channel header as "app" unless the caller passes another value. The body is
     * the same OrderIntentCreateRequest used by createOrderIntent, so one built request can be
     * used for both routing and intent creation.
     */
    @POST("/vmcloud/api/pay/route")
    suspend fun payRoute(
        @Header("X-Pay-Channel") payChannel: String = "app",
        @Body body: OrderIntentCreateRequest,
    ): BaseResponseV2<PayRouteData>

    /**
     * 购买云机
     * */
    @POST("/vmcloud/api/vcCloudGood/buyCloudGood")
    suspend fun createCvm(@Body request: CreateCvmRequest): BaseResponseV2<Unit>

    /**
     * Cancels a cloud order by posting an OrderData body. createCloudMonthPhone posts the same
     * OrderData type, so one object can be used for either call.
     */
    @POST("/vmcloud/api/order/cancelCloudOrder")
    suspend fun cancelCloudOrder(@Body orderData: OrderData): BaseResponse

    /**
     * 创建首次/再次包月
     * */
    @POST("/vmcloud/api/vcCloudGood/createCloudMonthPhone")
    suspend fun createCloudMonthPhone(@Body orderData: OrderData): BaseResponse

    /**
     * 服务器的当前时间
     * */
    @GET("vmcloud/api/time")
    suspend fun getServerTime(): BaseResponseV2<String>

    /**
     * 获取按次计费商品
     * */
    @GET("/vmcloud/api/vcCloudGood/getHourlyBillingGoodList")
    @Headers("Cache-Control: public, max-age=1800")
    suspend fun getCloudGoodListV2(): ProductListEntity

    /**
     * 获取用户预订单
     * */
    @GET("/vmcloud/api/orderQueue/getUserQueueInfo")
    suspend fun getUserPreorders(): BaseResponseV2<List<PreorderData>>

    /**
     * Paging defaults to the first page of 20 rows. padName is nullable and left out when null, so
     * remainingRecords("3", "7") queries "configId=3&goodId=7&current=1&size=20".
     */
    @GET("/vmcloud/api/userEquipment/pageRenewalEquipment")
    suspend fun remainingRecords(
        @Query("configId") configId: String,
        @Query("goodId") goodId: String,
        @Query("padName") padName: String? = null,
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 20,
    ): BaseResponseV2<PageRemainingResponse>

    /**
     * 获取包月商品列表
     * */
    @GET("/vmcloud/api/vcCloudGood/getGoodMonthListNew")
    suspend fun getGoodMonthListNew(@Query("renew") renew: Boolean = false): BaseResponseV2<List<CloudGood>>

    /**
     * Returns GoodMonthDetailsNewResponse directly, while its sibling getGoodConfigByMonthId wraps
     * its list in BaseResponseV2. The two calls need different result handling even though both
     * take goodMonthId.
     */
    @GET("/vmcloud/api/vcCloudGood/getGoodMonthDetailsNew")
    suspend fun getGoodMonthDetailsNew(@Query("goodMonthId") goodMonthId: String): GoodMonthDetailsNewResponse

    /**
     * Shares the goodMonthId query key with getGoodMonthDetailsNew. The result is a list of Config
     * inside a BaseResponseV2 envelope.
     */
    @GET("/vmcloud/api/vcCloudGood/getGoodConfigByMonthId")
    suspend fun getGoodConfigByMonthId(@Query("goodMonthId") goodMonthId: String): BaseResponseV2<List<Config>>

    /**
     * isMonthNewVersion defaults to 1, so every call sends "isMonthNewVersion=1" unless the caller
     * overrides it.
     */
    @GET("/vmcloud/api/vcGoodActivation/getGoodInfoByActiveCodeAndGroup")
    suspend fun getGoodInfoByActiveCodeAndGroup(
        @Query("activeCode") activeCode: String,
        @Query("isMonthNewVersion") isMonthNewVersion: Int = 1,
    ): BaseResponseV2<GetGoodInfoByActiveCodeResponse>

    /**
     * Same query shape as the ...AndGroup variant plus renewEquipment. That value is omitted when
     * null, so the two calls differ on the wire only when a caller supplies it.
     */
    @GET("/vmcloud/api/vcGoodActivation/getGoodInfoByActiveCode")
    suspend fun getGoodInfoByActiveCode(
        @Query("activeCode") activeCode: String,
        @Query("isMonthNewVersion") isMonthNewVersion: Int = 1,
        @Query("renewEquipment") renewEquipment: String? = null,
    ): BaseResponseV2<GetGoodInfoByActiveCodeResponse>

    /**
     * 查询商品价格
     */
    @POST("/vmcloud/api/CommodityGroup/getGoodPrice")
    suspend fun getGoodPrice(@Body request: GetGoodPriceReq): BaseResponseV2<GetGoodPriceResp>

    /** 查询配置可用的优惠券 */
    @POST("/vmcloud/api/couponUser/configCouponList")
    suspend fun configCouponList(@Body req: ConfigCouponListReq): BaseResponseV2<List<CouponItem>>

    /** 当前用户优惠券列表 */
    @POST("/vmcloud/api/couponUser/myCouponList")
    suspend fun myCouponList(@Body myCouponListReq: MyCouponListReq): BaseResponseV2<List<CouponItem>>

    /** 将要过期的优惠券 id 列表 */
    @GET("/vmcloud/api/couponUser/expiringSoonCouponIds")
    suspend fun getExpiringSoonCouponIds(): BaseResponseV2<List<String>>

    /** 检查是否需要发放优惠券 */
    @GET("/vmcloud/api/couponUser/checkNeedSendCoupon")
    suspend fun getVoucherDialog(@Query("pageType") pageType: Int = 0): BaseResponseV2<List<VoucherResponse>>

    @Deprecated("使用paymentPageCouponListNew")
    @POST("/vmcloud/api/couponUser/paymentPageCouponList")
    suspend fun paymentPageCouponList(
        @Body req: PaymentPageCouponListReq,
    ): BaseResponseV2<PaymentPageCouponListResp>

    /** 支付页（或商品号）可用优惠券列表。 */
    @POST("/vmcloud/api/couponUser/paymentPageCouponListNew")
    suspend fun paymentPageCouponListNew(
        @Body req: PaymentPageCouponListReq,
    ): BaseResponseV2<PaymentPageCouponListResp>

    /**
     * equipmentId travels as a String query value here, whereas several other equipment endpoints
     * in this interface take an Int or Long.
     */
    @GET("/vmcloud/api/userEquipment/getReplacementEquipmentList")
    suspend fun getReplacementEquipmentList(@Query("equipmentId") equipmentId: String): BaseResponseV2<GetReplacementEquipmentListResp>

    /**
     * Fetches a single up-or-down equipment record for one String equipmentId, wrapped in
     * BaseResponseV2.
     */
    @GET("/vmcloud/api/userEquipment/getUpOrDownEquipment")
    suspend fun getUpOrDownEquipment(@Query("equipmentId") equipmentId: String): BaseResponseV2<GetUpOrDownEquipmentResp>

    /**
     * Takes the same equipmentId query as getUpOrDownEquipment but returns a list type,
     * GetUpOrDownEquipmentListResp.
     */
    @GET("/vmcloud/api/userEquipment/getUpOrDownEquipmentList")
    suspend fun getUpOrDownEquipmentList(@Query("equipmentId") equipmentId: String): BaseResponseV2<GetUpOrDownEquipmentListResp>

    /**
     * 秒杀活动配置
     * */
    @GET("/vmcloud/api/sysConfig/seckillActivityConfig")
    suspend fun seckillActivityConfig(@Query("havePreheat") havePreheat: Int? = 1): BaseResponseV2<SeckillResponse>

    /**
     * Takes no parameters. The payload GetRetainPopUpResp comes inside a BaseResponseV2 envelope.
     */
    @GET("/vmcloud/api/vcCloudGood/getRetainPopUp")
    suspend fun getRetainPopUp(): BaseResponseV2<GetRetainPopUpResp>

    /**
     * Returns VolcanoTimeGoodsResponse without an envelope, so its own fields carry both the
     * status and the data.
     */
    @GET("/vmcloud/api/vcCloudGood/getVolcanoTimeGoods")
    suspend fun getVolcanoTimeGoods(): VolcanoTimeGoodsResponse

    /**
     * Like the other product-list GETs, it sends Cache-Control max-age=1800, so any HTTP cache in
     * the client may serve a response up to 30 minutes old.
     */
    @GET("/vmcloud/api/beanGood/getBeanGoods")
    @Headers("Cache-Control: public, max-age=1800")
    suspend fun getBeanGoodList(): BeanGoodListResponse

    /**
     * 调整
     * */
    @POST("/vmcloud/api/userEquipment/getUpOrDownPriceInfo")
    suspend fun getUpOrDownPriceInfo(@Body request: GetUpOrDownPriceInfoReq): BaseResponseV2<GetUpOrDownPriceInfoResp>

    /**
     * Creates the order for an up-or-down adjustment. It returns CreateUpOrDownOrderResp inside
     * BaseResponseV2, in contrast to the PrepayResponseWrapper used by the cloud-order calls.
     */
    @POST("/vmcloud/api/order/createUpOrDownOrder")
    suspend fun createUpOrDownOrder(@Body request: CreateUpOrDownOrderReq): BaseResponseV2<CreateUpOrDownOrderResp>

    /**
     * Takes the same GetUpOrDownPriceInfoReq body as getUpOrDownPriceInfo. The request built for
     * the price quote can therefore be submitted unchanged as the task.
     */
    @POST("/vmcloud/api/userEquipment/addUpOrDownTask")
    suspend fun addUpOrDownTask(@Body request: GetUpOrDownPriceInfoReq): BaseResponseV2<Unit>

    /**
     * 获取活动弹窗
     */
    @GET("/vmcloud/api/vpopDialog/getUserVpopDialog")
    suspend fun getActivityDialog(
        @Query("allPopups") allPopups: Int = 1,
        @Query("displayPosition") displayPosition: String? = null,
        @Query("frequencyMode") frequencyMode: String? = null,
        @Query("loginSessionId") loginSessionId: String? = null,
        @Query("versionCode") versionCode: Int = 2004008,
    ): BaseResponseV2<List<ActivityResp>?>

    /**
     * 弹窗曝光上报
     */
    @POST("/vmcloud/api/vpopDialog/ackExposure")
    suspend fun ackPopDialogExposure(@Body request: PopDialogExposureAckRequest): BaseResponseV2<Unit>

    /**
     * 获取活动 Banner 列表
     */
    @GET("/vmcloud/api/vpopDialog/getUserActiveBanner")
    suspend fun getUserActiveBanner(
    ): BaseResponseV2<List<GetActivityBannerResp>>


    /**
     * 获取新人引导配置
     */
    @GET("/vmcloud/api/newUserGuide/getNewUserGuideConfig")
    suspend fun getNewUserGuide(): NewUserPopupResp?

    @GET("/vmcloud/api/newUserGuide/getNewUserGuideConfig_V2")
    suspend fun getNewUserGuideConfigV2(): BaseResponseV2<NewUserPopupResp?>

    /**
     * 新人领取设备
     */
    @GET("/vmcloud/api/newUserGuide/getNewUserReceiveEquipment")
    suspend fun receiveEquipment(
        @Query("guideId") guideId: Int,
    ): BaseResponse

    /**
     * 云中枢站间迁移-切换线路
     */
    @POST("/vmcloud/api/vcCloudOper/migrationReplace")
    suspend fun migrationReplace(
        @Body request: MigrationRequest,
    ): BaseResponseV2<Unit>

    /**
     * 云中枢站间迁移-开始迁移
     */
    @POST("/vmcloud/api/vcCloudOper/migrationStart")
    suspend fun migrationStart(
        @Body request: MigrationRequest,
    ): BaseResponseV2<Unit>

    /**
     * 不再提醒
     */
    @POST("/vmcloud/api/vpopDialog/addPopNoRemindRecord")
    suspend fun dontShowAgain(
        @Body channelName: NoRemindRecordRequest,
    ): BaseResponse

    // ========== 邀请相关 ==========
    /**
     * 获取邀请记录
     */
    @GET("/vmcloud/api/vcInvitationRecord/get")
    suspend fun getInvitationRecord(): InvitationRecordResponse

    /**
     * Returns InvitationShareInfoResponse directly, like getInvitationRecord just above, instead
     * of through a BaseResponseV2 envelope.
     */
    @GET("/vmcloud/api/vcInvitationRecord/shareInfo")
    suspend fun getInvitationShareInfo(): InvitationShareInfoResponse


    /**
     * 兑换邀请码
     */
    @POST("/vmcloud/api/vcInvitationRecord/inviteCodeExchange")
    suspend fun inviteCodeExchange(
        @Body channelName: ExchangeInviteCode,
    ): BaseResponse

    /**
     * 分页查询邀请明细
     */
    @GET("/vmcloud/api/vcInvitationRecord/invitationDetails")
    suspend fun getInvitationDetails(
        @Query("current") page: Int,
        @Query("size") pageSize: Int = 10,
    ): InvitationProfitDetailsResponse


    // ========== 设备列表相关 ==========

    /**
     * 获取设备截图下载链接
     */
    @GET("/vmcloud/api/padManage/getScreenshotLink/{padId}")
    suspend fun screenShotsToDownloadWithUrl(
        @Path("padId") padId: String,
    ): BaseResponseV2<List<ScreenShotResponse>>

    /**
     * 下载设备截图
     */
    @GET("/vmcloud/api/padManage/saveScreenshotToLocal/{padId}")
    suspend fun screenShotsToDownload(
        @Path("padId") padId: String,
    ): BaseResponseV2<Any>


    // ========== 设备详情相关 ==========
    /**
     * 获取任务信息
     */
    @GET("/vmcloud/api/volcano/getTaskInfo")
    suspend fun getTaskInfo(@Query("taskId") taskId: String): BaseResponseV2<GetTaskInfoResp>

    /**
     * 网页通道截图-ipc
     */
    @POST("/vmcloud/api/pcPadManage/screen")
    suspend fun screenTask(@Body request: ScreenTaskReq): BaseResponseV2<List<TaskResult>>

    /**
     * 网页通道截图-webrtc
     */
    @POST("/vmcloud/api/pcPadManage/screenInfo")
    suspend fun screenInfo(@Body request: ScreenInfoReq): BaseResponseV2<List<ScreenInfoResp>>

    /**
     * With DeprecationLevel.ERROR, any Kotlin call to runSyncCommand fails to compile, so the
     * endpoint stays declared but cannot be reached from Kotlin code. The IDE offers the
     * ReplaceWith text as the substitute.
     */
    @Deprecated(
        message = "禁止使用此方法",
        replaceWith = ReplaceWith("[runCommand]"),
        level = DeprecationLevel.ERROR,
    )
    /**
     * Shares RunCommandRequest with runCommand, but its payload is a nullable RunSyncCommandResp
     * instead of a String.
     */
    @POST("/vmcloud/api/volcano/runSyncCommand")
    suspend fun runSyncCommand(@Body request: RunCommandRequest): BaseResponseV2<RunSyncCommandResp?>


    /**
     * 执行命令
     */
    @POST("/vmcloud/api/volcano/runCommand")
    suspend fun runCommand(@Body request: RunCommandRequest): BaseResponseV2<String>

    /**
     * 图片/文件传输-获取sts
     */
    @GET("/vmcloud/api/volcano/getStsToken")
    suspend fun getStsToken(@Query("supplierType") supplierType: String? = null): BaseResponseV2<StsTokenResponse?>

    /**
     * WebRTC-获取STUN/TURN服务信息（腾讯）
     */
    @POST("/vmcloud/api/tencentPadManage/getStreamToken")
    suspend fun getTencentStreamToken(@Body request: TencentAccessReq): BaseResponseV2<TencentStreamInfoBean?>

    /**
     * WebRTC-获取控制权限（腾讯）
     */
    @POST("/vmcloud/api/tencentPadManage/getSecurityToken")
    suspend fun getTencentControlToken(@Body request: TencentAccessReq): BaseResponseV2<List<TencentTokenBean>?>

    /**
     * WebRTC-获取STUN/TURN服务信息（阿里）
     */
    @POST("/vmcloud/api/padManage/getSecurityToken")
    suspend fun getAccessKey(@Body request: LingYiAccessReq): BaseResponseV2<LingYiKeyBean>

    /**
     * WebRTC(paas3)-获取STUN/TURN服务信息（阿里）
     */
    @POST("/vmcloud/api/padmanage/padCoreOption/getSecurityToken")
    suspend fun getPaas3SdkToken(@Body request: Paas3SdkTokenRequest): BaseResponseV2<Paas3SdkTokenResponse?>

    /**
     * Posts to the same padCoreOption/getSecurityToken path as getPaas3SdkToken, with a different
     * body and response type. In the same way, getAccessKey and getGroupAccessKeys share one
     * padManage path. getGroupAccessKeys keeps the payload as a raw nullable Gson JsonElement, so
     * the caller must parse it.
     */
    @POST("/vmcloud/api/padmanage/padCoreOption/getSecurityToken")
    suspend fun getElfStsToken(@Body request: StsTokenReq): BaseResponseV2<StsTokenResponse>

    /**
     * WebRTC-获取控制权限（阿里）
     */
    @POST("/vmcloud/api/padManage/getSecurityToken")
    suspend fun getGroupAccessKeys(
        @Body request: LingYiAccessReq,
    ): BaseResponseV2<JsonElement?>

    /**
     * 桥接通道截图
     */
    @POST("/vmcloud/api/padmanage/padCoreOption/padScreenshots?versionCode=2004008")
    suspend fun padScreenShots2(@Body request: PadTaskRequest2): BaseResponseV2<PadTaskResponse?>

    /**
     * 桥接通道截图
     */
    @POST("/vmcloud/api/padManage/padScreenshots")
    suspend fun padScreenShots(@Body request: PadTaskRequest): BaseResponseV2<PadTaskResponse?>

    /**
     * 返回-ipc
     */
    @Deprecated(
        message = "",
        replaceWith = ReplaceWith("screenTask"),
    )
    /**
     * Deprecated at WARNING level with screenTask named as the replacement. Its payload is a
     * nullable PadScreenshotsTaskResp.
     */
    @POST("/vmcloud/api/pcPadManage/padScreenshotsTask")
    suspend fun padScreenshotsTask(@Body request: PadTaskRequest): BaseResponseV2<PadScreenshotsTaskResp?>

    /**
     * 返回-webrtc
     */
    @Deprecated(
        message = "",
        replaceWith = ReplaceWith("screenInfo"),
    )
    /**
     * Deprecated at WARNING level with screenInfo as the replacement. It returns a MutableList of
     * TaskResult, where screenTask returns a read-only List of the same type.
     */
    @POST("/vmcloud/api/pcPadManage/padScreenshotsTaskResults")
    suspend fun padScreenshotsTaskResults(@Body request: BaseTaskOperRequest): BaseResponseV2<MutableList<TaskResult>>

    /**
     * 添加截图任务
     */
    @POST("/vmcloud/api/iosCloud/addScreenshotTask")
    suspend fun addScreenshotTask(@Body request: KyyPadReq): BaseResponseV2<List<AddScreenshotTaskResp>>

    /**
     * Uses the KyyPadReq body shared with addScreenshotTask, kyyPadReset and kyyPadRestart. One
     * request object can drive any of these operations, and each returns only an envelope with a
     * Unit payload.
     */
    @POST("/vmcloud/api/iosCloud/kyyPadCleanMemory")
    suspend fun kyyPadCleanMemory(@Body request: KyyPadReq): BaseResponseV2<Unit>

    /**
     * Same KyyPadReq body and Unit-payload envelope as kyyPadCleanMemory. Only the path selects
     * the reset operation.
     */
    @POST("/vmcloud/api/iosCloud/kyyPadReset")
    suspend fun kyyPadReset(@Body request: KyyPadReq): BaseResponseV2<Unit>

    /**
     * Same KyyPadReq body and Unit-payload envelope as kyyPadCleanMemory. Only the path selects
     * the restart operation.
     */
    @POST("/vmcloud/api/iosCloud/kyyPadRestart")
    suspend fun kyyPadRestart(@Body request: KyyPadReq): BaseResponseV2<Unit>

    /**
     * Takes no parameters and returns a list of GetTurnsResp inside BaseResponseV2.
     */
    @GET("/vmcloud/api/iosCloud/getTurns")
    suspend fun getTurns(): BaseResponseV2<List<GetTurnsResp>>

    /**
     * 双指自适应云机页面分辨率(ws通道)
     */
    @POST("/vmcloud/api/padTask/addPadTaskByJiGuang")
    suspend fun addPadTaskByJiGuang(@Body request: AddTaskRequest): QueryTaskResponse

    /**
     * 双指自适应云机页面分辨率（阿里通道）
     */
    @POST("/vmcloud/api/padTask/addPadTask")
    suspend fun addTask(@Body request: AddTaskRequest): BaseResponseV2<List<Task>?>

    /**
     * 中断任务
     */
    @POST("/vmcloud/api/padTask/interruptTask")
    suspend fun interruptTask(@Body body: BaseTaskOperRequest): BaseResponse

    /**
     * Whatever the method name, this posts a BaseSingleCVMOperRequest to the
     * updateUserEquipmentListTask path and parses only the untyped BaseResponse.
     */
    @POST("/vmcloud/api/userEquipment/updateUserEquipmentListTask")
    suspend fun cleanDeviceTaskDetail(@Body padInfo: BaseSingleCVMOperRequest): BaseResponse

    /**
     * 获取通用配置
     */
    @GET("/vmcloud/api/configure/getCommonConfig")
    suspend fun getCommonConfig(): BaseResponseV2<CommonConfig?>


    /**
     * 查询设备备份记录
     */
    @POST("/vmcloud/api/padTask/backupRecoveryTasks")
    suspend fun backupRecoverHistory(@Body queryBackupHistory: QueryBackupHistory): BackupRecoverHistoryResponse

    /**
     * 查询设备备份记录
     */
    @GET("/vmcloud/api/userEquipment/getEquipmentBlackUpDataList")
    suspend fun getBackupDataList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int = 10,
    ): BackupRecoverHistoryResponse

    /**
     * 批量恢复备份-新版本接口
     */
    @POST("/vmcloud/api/padTask/batchAddRecoveryTask")
    suspend fun batchAddRecoveryTask(@Body recoveryRequest: RecoveryRequest): BaseResponse

    /**
     * 批量恢复备份
     */
    @POST("/vmcloud/api/padTask/addRecoveryTask")
    suspend fun addRecoveryTask(@Body padInfo: BaseCVMOperRequest): BaseResponse

    /**
     * 批量开机-新版本接口
     */
    @POST("/vmcloud/api/vcCloudOper/newBatchStartEquipment")
    suspend fun newBatchStartEquipment(@Body bootRequest: BootRequest): BaseResponseV2<BatchStartEquipmentResponse?>

    /**
     * 分割上传  创建文件
     */
    @POST("/vmcloud/api/cloudFile/init")
    suspend fun initUpload(@Body fileUploadRequest: FileUploadRequest): CreateSliceResponse?

    /**
     * 备注更新
     */
    @POST("/vmcloud/api/cloudFile/updateBackupName")
    suspend fun updateName(@Body updateBackupFileRequest: UpdateBackupFileRequest): BaseResponse

    /**
     * 删除备份文件
     */
    @POST("/vmcloud/api/cloudFile/deleteUploadFiles")
    suspend fun deleteCloudFile(@Body fileIds: List<Long>): BaseResponse

    /**
     * 我的文件列表
     */
    @FormUrlEncoded
    @POST("/vmcloud/api/cloudFile/selectFilesByUserId")
    suspend fun getStorageFileList(
        @Field("operType") operType: Int,
        @Field("fileType") fileType: Int,
    ): FileListResponse

    /**
     * 批量删除备份记录
     */
    @POST("/vmcloud/api/padTask/removeBackupRecoveryTask")
    suspend fun deleteBackupRecoverHistory(@Body history: List<Long>): BaseResponse

    /**
     * 批量备份
     */
    @POST("/vmcloud/api/padTask/addBackUpTask")
    suspend fun batchBackup(@Body requestInfo: BaseCVMOperRequest): BaseResponse

    /**
     * 返回云-阿里通道
     */
    @POST("/vmcloud/api/padManage/padLocalReboot")
    suspend fun padLocalReboot(@Body request: PadTaskRequest): BaseResponseV2<PadTaskResponse?>

    /**
     * 裁切上传-分片1
     */
    @POST("/vmcloud/api/cloudFile/uploadCheck")
    suspend fun newUploadCheck(@Body files: FileCheckRequest): FileListResponse

    /**
     * 裁切上传-分片2
     */
    @POST("/vmcloud/api/cloudFile/updateCloudFile")
    suspend fun updateCloudFile(@Body request: UpdateCloudFileRequest): BaseResponse

    /**
     * 裁切上传-分片3
     */
    @POST("/vmcloud/api/padTask/updateCloudFileFinish")
    suspend fun updateCloudFileFinish(@Body request: FinishUploadRequest): UpdateCloudFileResponse?

    /**
     * 批量关机
     */
    @POST("/vmcloud/api/vcCloudOper/batchPadTurnOff")
    suspend fun newBatchShutdown(@Body bootRequest: BaseCVMOperRequest): BaseResponse

    /**
     * 批量关机检查
     */
    @POST("/vmcloud/api/vcCloudOper/batchPadTurnOffCheck")
    suspend fun batchPadTurnOffCheck(@Body bootRequest: BaseCVMOperRequest): BaseResponseV2<BatchPadTurnOffCheckResponse?>

    /**
     * 批量重启
     */
    @POST("/vmcloud/api/padManage/padReboot")
    suspend fun batchReboot(@Body request: PadTaskRequest): BaseResponseV2<PadTaskResponse?>

    /**
     * 批量重启-新接口
     */
    @POST("/vmcloud/api/padmanage/padCoreOption/padReboot")
    suspend fun batchReboot2(@Body request: PadTaskRequest2): BaseResponseV2<PadTaskResponse?>

    /**
     * 批量重置
     */
    @POST("/vmcloud/api/padManage/padReset")
    suspend fun batchReset(@Body request: PadTaskRequest): BaseResponseV2<PadTaskResponse?>

    /**
     * 批量重置-新接口
     */
    @POST("/vmcloud/api/padmanage/padCoreOption/padReset")
    suspend fun batchReset2(@Body padInfoList: List<PadInfo>): BaseResponseV2<PadTaskResponse?>

    /**
     * 批量 Root
     */
    @POST("/vmcloud/api/padManage/batchRoot")
    suspend fun batchRoot(@Body request: BatchRootRequest): BaseResponse

    /**
     * 重置单设备接口
     */
    @POST("/vmcloud/api/padManage/localPadReset")
    suspend fun localPadReset(@Body request: PadTaskRequest): BaseResponseV2<PadTaskResponse?>

    /**
     * 更新定时开机
     */
    @POST("/vmcloud/api/userEquipment/updateScheduledStartupTime")
    suspend fun updateScheduledStartupTime(@Body request: UpdateStartUpRequest): BaseResponse

    /**
     * 取消定时开机
     */
    @POST("/vmcloud/api/userEquipment/cancelScheduledStartupTime")
    suspend fun cancelScheduledStartupTime(@Body request: CancelStartUpRequest): BaseResponse

    /**
     * 获取定时开机任务
     */
    @GET("/vmcloud/api/userEquipment/getScheduledStartupTimeList")
    suspend fun getScheduledStartupTimeList(): StartupTimeListResponse?

    /**
     * 设备权限状态
     */
    @GET("/vmcloud/api/userEquipment/getEquipmentPermissionsStatus")
    suspend fun getEquipmentPermissionsStatus(@Query("equipmentId") equipmentId: Int): BaseResponse

    /**
     * 获取设备管理所有权限
     */
    @GET("/vmcloud/api/userEquipment/authorizationPermissions")
    suspend fun getAuthorizationPermissions(
        @Query("equipmentId") equipmentId: Int,
    ): BaseResponseV2<AuthorizationPermissionSnapshot>

    /**
     * 获取设备操作可用性信息
     */
    @GET("/vmcloud/api/userEquipment/getEquipmentOperateInfo")
    suspend fun getEquipmentOperateInfo(
        @Query("equipmentId") equipmentId: Int?,
    ): BaseResponseV2<EquipmentOperateInfo?>

    /**
     * 设置管理所有权限
     */
    @POST("/vmcloud/api/userEquipment/authorizationPermissions")
    suspend fun updateAuthorizationPermissions(
        @Body request: AuthorizationPermissionUpdate,
    ): BaseResponseV2<AuthorizationPermissionSnapshot>

    /**
     * Paas3 升级镜像
     */
    @POST("/vmcloud/api/paas3/padManage/upgradePodImg")
    suspend fun paas3UpgradePodImg(@Body request: Paas3UpdateRomRequest): BaseResponseV2<Unit>

    /**
     * Paas3 镜像版本列表
     */
    @GET("/vmcloud/api/paas3/padManage/imageVersionList")
    suspend fun paas3ImageVersionList(
        @Query("podId") podId: String?,
        @Query("supplierType") supplierType: String?,
    ): BaseResponseV2<ImageVersionListResp>

    /**
     * 小火箭设备自建-阿里备用通道
     */
    @POST("/vmcloud/api/volcano/upgradePodImg")
    suspend fun upgradePodImg(@Body request: UpdateRomRequest): BaseResponseV2<Unit>

    /**
     * 混服设备自建
     */
    @POST("/vmcloud/api/volcano/upgradeLocalPodImg")
    suspend fun upgradeLocalPodImg(
        @Body request: UpdateRomRequest,
    ): BaseResponseV2<Unit>

    /**
     * 设置更新域名
     */
    @POST("vmcloud/api/volcano/updateSupport")
    suspend fun updateSupport(@Body request: LocationReq): BaseResponseV2<Unit>


    /**
     *  获取分区可切换的区域
     */
    @GET("/vmcloud/api/userEquipment/getZoneChangeZoneList")
    suspend fun getZoneChangeZoneList(@Query("equipmentId") equipmentId: Int?): BaseResponseV2<ZoneListResp?>


    /**
     *  获取分区可切换的设备
     */
    @GET("/vmcloud/api/userEquipment/getZoneChangeEquipment")
    suspend fun getZoneChangeEquipment(@Query("equipmentId") equipmentId: Int?): BaseResponseV2<CurrZoneResp?>

    /**
     *  添加分区切换任务
     */
    @POST("/vmcloud/api/userEquipment/addZoneChangeTask")
    suspend fun addZoneChangeTask(@Body req: AddZoneChangeTaskReq): BaseResponseV2<Unit>


    /**
     * 自建版本列表
     */
    @GET("/vmcloud/api/volcano/imageVersionList")
    suspend fun imageVersionList(
        @Query("podId") podId: String?,
        @Query("currentPodCondition") currentPodCondition: String?,
    ): BaseResponseV2<ImageVersionListResp>


    /**
     * 设备管理重命名
     */
    @POST("/vmcloud/api/userEquipment/updateUserEquipment")
    suspend fun updatePadName(@Body body: UpdatePadNameRequest): BaseResponseV2<EquipmentNameLimitResponse>

    /**
     * 授权列表
     */
    @POST("/vmcloud/api/padmanage/padAuthorize/list")
    suspend fun getPadAuthorizeList(
        @Body request: PadAuthorizeListRequest,
    ): BaseResponseV2<List<PadAuthorizeInfo?>>

    /**
     * 授权-延长授权时间
     */
    @POST("/vmcloud/api/padmanage/padAuthorize/extendAuthorizationTime")
    suspend fun extendAuthorizationTime(@Body request: ExtendAuthorizationRequest): BaseResponseV2<Any>

    /**
     * 授权
     */
    @POST("/vmcloud/api/userEquipment/authorizeOtherUserWithPermissions")
    suspend fun authorizeOtherUser(@Body request: AuthorizeOtherUserRequest): BaseResponse

    /**
     * 授权-关闭授权
     */
    @POST("/vmcloud/api/userEquipment/stopEquipmentAuthorize")
    suspend fun stopEquipmentAuthorize(@Body request: StopEquipmentAuthorizeRequest): BaseResponse

    /**
     * 解除设备连接
     */
    @POST("/vmcloud/api/vcCloudOper/deleteUserEquipmentV1")
    suspend fun deletePad(@Body deletePadRequest: DeletePadRequest): BaseResponse

    /**
     * Takes a DeleteUserEquipmentNewReq and a Unit-payload envelope, while deletePad posts a
     * DeletePadRequest to deleteUserEquipmentV1 and gets the untyped BaseResponse. Callers must
     * pick the matching request type for each path.
     */
    @POST("/vmcloud/api/vcCloudOper/deleteUserEquipmentNew")
    suspend fun deleteUserEquipmentNew(@Body request: DeleteUserEquipmentNewReq): BaseResponseV2<Unit>

    /**
     * 删除设备备份
     */
    @POST("/vmcloud/api/userEquipment/deleteEquipmentBackFile")
    suspend fun deleteEquipmentBackFile(@Body deleteRequest: DeleteBackUpRequest): BaseResponse

    // 【找回设备】
    @GET("/vmcloud/api/userEquipment/selectEquipmentAuthorizeRecord")
    suspend fun selectEquipmentAuthorizeRecord(
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 10,
        @Query("searchWord") searchWord: String? = null,
    ): BaseResponseV2<EquipmentAuthorizeRecordResponse>

    /**
     * Has the same paging contract as selectEquipmentAuthorizeRecord. A call with no arguments
     * sends "current=1&size=10", and searchWord is appended only when it is non-null.
     */
    @GET("/vmcloud/api/userEquipment/selectEquipmentMakeOverRecord")
    suspend fun selectEquipmentMakeOverRecord(
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 10,
        @Query("searchWord") searchWord: String? = null,
    ): BaseResponseV2<EquipmentMakeOverRecordResponse>

    /**
     * Same default paging and optional searchWord as the records above. It reuses
     * EquipmentAuthorizeRecordResponse, so sent and accepted authorize records share one parser.
     */
    @GET("/vmcloud/api/userEquipment/selectEquipmentAcceptAuthorizeRecord")
    suspend fun selectEquipmentAcceptAuthorizeRecord(
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 10,
        @Query("searchWord") searchWord: String? = null,
    ): BaseResponseV2<EquipmentAuthorizeRecordResponse>

    /**
     * The accepted make-over records reuse EquipmentMakeOverRecordResponse with the same paging
     * defaults, current=1 and size=10.
     */
    @GET("/vmcloud/api/userEquipment/selectEquipmentAcceptMakeOverRecord")
    suspend fun selectEquipmentAcceptMakeOverRecord(
        @Query("current") current: Int = 1,
        @Query("size") size: Int = 10,
        @Query("searchWord") searchWord: String? = null,
    ): BaseResponseV2<EquipmentMakeOverRecordResponse>

    /**
     * Posts a RecipientCheckRequest and returns a CheckedRecipient inside BaseResponseV2.
     */
    @POST("/vmcloud/api/userEquipment/checkRecipient")
    suspend fun checkRecipient(@Body request: RecipientCheckRequest): BaseResponseV2<CheckedRecipient>

    /**
     * Submits a replacement-equipment task. The payload is Unit, so success is judged only from
     * the envelope's status fields.
     */
    @POST("/vmcloud/api/userEquipment/addReplacementEquipmentTask")
    suspend fun addReplacementEquipmentTask(@Body request: AddReplacementEquipmentTaskReq): BaseResponseV2<Unit>

    // 【找回设备】
    @POST("/vmcloud/api/userEquipment/makeOverEquipments")
    suspend fun makeOverEquipments(@Body request: MakeOverEquipmentsRequest): BaseResponse

    /**
     * APP升级日志记录
     */
    @POST("/vmcloud/api/appUpgradeLog/saveUpgradeLog")
    suspend fun saveUpgradeLog(@Body request: SaveUpgradeLogReq): BaseResponseV2<Unit>

    /**
     * 用户使用日志记录
     */
    @POST("/vmcloud/api/userUsageLog/saveUserUsageLog")
    suspend fun saveUserUsageLog(@Body userUsageLogReq: SaveUserUsageLogReq): BaseResponseV2<Unit>

    /**
     * 保存设备信息
     */
    @POST("/vmcloud/api/EquipmentInformation/saveEquipments")
    suspend fun saveEquipments(@Body request: SaveEquipmentsReq): BaseResponseV2<Unit>

    /**
     * 检查更新
     */
    @GET("/vmcloud/api/appVersion/checkUpdateInfo")
    suspend fun updateApp(
        @Query("channelName") channelName: String,
        @Query("versionCode") appVersion: Int,
    ): BaseResponseV2<CheckUpdateResp>

    /**
     * Returns a nullable WxStsTokenResponse directly, while getLogStsToken returns the same type
     * inside BaseResponseV2. The two token calls need different unwrapping.
     */
    @GET("/vmcloud/api/oss/getsts")
    suspend fun getCloudFileStsToken(): WxStsTokenResponse?

    @GET("/vmcloud/api/oss/getstsWx")
    suspend fun getLogStsToken(): BaseResponseV2<WxStsTokenResponse?>

    /**
     * If the caller passes nothing, a MigrationRequest built by its no-argument constructor is
     * sent as the body. getCustomServiceUrl() therefore always posts a body. The result URL is
     * nullable inside the envelope.
     */
    @POST("/vmcloud/api/customer/customerService/getUrl")
    suspend fun getCustomServiceUrl(@Body request: MigrationRequest = MigrationRequest()): BaseResponseV2<CommonUrlResp?>

    /**
     * Unlike getCustomServiceUrl, the CustomerServiceRequest body has no default and must be
     * supplied. The response shape is the same nullable CommonUrlResp inside BaseResponseV2.
     */
    @POST("/vmcloud/api/customer/customerService/getCashierCustomerUrl")
    suspend fun getCashierCustomerUrl(@Body request: CustomerServiceRequest): BaseResponseV2<CommonUrlResp?>

    /**
     * getOssInfo and getLogOssInfo below send the identical GET to the same path and share the
     * same nullable GetOssInfoResponse type. The two names only separate their callers.
     */
    @GET("/vmcloud/api/oss/getOssInfo")
    suspend fun getOssInfo(): GetOssInfoResponse?

    @GET("/vmcloud/api/oss/getOssInfo")
    suspend fun getLogOssInfo(): GetOssInfoResponse?

    /**
     * 保存手机与关联关系
     * */
    @POST("/vmcloud/api/localPkgInfo/escalation/{manual}")
    suspend fun uploadLocalPkgInfo(
        @Path("manual") manual: Boolean,
        @Body locationApkInfoList: List<LocationApkInfo>,
    ): BaseResponseV2<Boolean>

    @POST("/vmcloud/api/cvmStatusConfig/list")
    suspend fun getCvmStatusList(): BaseResponseV2<List<CvmStatusConfig>>

    /**
     * 提交图片
     */
    @POST("/vmcloud/api/userEquipment/antiFraudScreenshot")
    suspend fun antiFraudScreenshot(@Body padCodesRequest: PadCodesRequest): BaseResponseV2<Unit>

    /**
     * 拉黑登录设备
     */
    @POST("/vmcloud/api/my/setting/blacklistDevice")
    suspend fun blackUserLoginDevice(@Body request: OnlineDevice): BaseResponseV2<Unit>

    /**
     * 删除终端登录设备
     */
    @POST("/vmcloud/api/my/setting/deleteLoginDevice")
    suspend fun deleteUserLoginDevice(@Body request: OnlineDevice): BaseResponseV2<Unit>

    /**
     * 登录设备提醒
     */
    @POST("/vmcloud/api/my/setting/deviceRemind")
    suspend fun deviceRemind(@Body request: OnlineDevice): BaseResponseV2<DeviceRemindResp?>

    /**
     * 获取设备登录日志
     */
    @POST("/vmcloud/api/user/userLoginLogs")
    suspend fun userLoginLogs(): BaseResponseV2<List<LoginLogItem?>>

    /**
     * 获取登录设备
     */
    @GET("/vmcloud/api/my/setting/findLoginDevice")
    suspend fun userLoginLogsNew(): BaseResponseV2<LoginLogBean?>

    /**
     * 是否接收消息
     */
    @GET("/vmcloud/api/vcMessage/getMessageSystem")
    suspend fun getMessageSystem(): BaseResponseV2<MsgSwitch?>

    /**
     * 按类型查询未读消息
     */
    @POST("/vmcloud/api/vcMessage/queryUnReadMessageListByType")
    suspend fun queryUnReadMessageListByType(@Body request: QueryUnReadMessageListByTypeReq): BaseResponseV2<QueryUnReadMessageListByTypeResp?>

    /**
     * 更新消息状态
     */
    @POST("/vmcloud/api/vcMessage/updateMessageRid")
    suspend fun updateMessageRid(@Body request: UpdateMessageRidReq): BaseResponseV2<Unit>

    /**
     * 获取未读消息数量
     */
    @GET("/vmcloud/api/vcMessage/getUnReadMessageSize")
    suspend fun getUnReadMessageSize(): BaseResponseV2<GetUnReadMessageSizeResp?>

    /**
     * 根据消息类型更新消息接受或拒绝
     */
    @POST("/vmcloud/api/vcMessage/updateMessageSystem")
    suspend fun updateMessageSystem(@Body request: MsgSwitch): BaseResponseV2<Unit>

    /**
     * 兑换码兑换
     * /vmcloud/api/vcGoodActivation/exchangeActiveCode
     */
    @POST("/vmcloud/api/vcGoodActivation/exchangeActiveCode")
    suspend fun exchangeActiveCode(@Body activationCodeData: ExchangeActiveCodeRequest): BaseResponseV2<ExchangeActiveCodeResponse>

    /**
     * Returns the non-generic BaseResponseV3 envelope, the same type used by renewActiveCode,
     * rather than the typed BaseResponseV2 used by exchangeActiveCode.
     */
    @POST("/vmcloud/api/vcGoodActivation/exchangeActiveCodeList")
    suspend fun exchangeActiveCodeList(@Body activationCodeData: ExchangeActiveCodeListRequest): BaseResponseV3

    /**
     * 获取续费商品
     */
    @GET("/vmcloud/api/vcGoodActivation/renewPhoneList")
    suspend fun getRenewPhoneList(
        @Query("versionCode") versionCode: Int,
    ): BaseResponseV2<List<RenewPhoneGood?>>

    /**
     * 续费兑换码兑换
     */
    @POST("/vmcloud/api/vcGoodActivation/renewActiveCodeList")
    suspend fun renewActiveCode(@Body activeCodeList: RenewActiveCodeRequest): BaseResponseV3

    // ========== 用量相关 ==========

    /**
     * 获取用户购买的存储空间
     */
    @GET("/vmcloud/api/buyStorage/getUserBuyStorageV2")
    suspend fun getUserBuyStorageV2(): BaseResponseV2<StorageResponse>

    /**
     * 添加用户存储空间
     */
    @POST("/vmcloud/api/buyStorage/v2/addUserStorage")
    suspend fun addUserStorage(@Body request: AddUserStorageRequest): BaseResponse

    /**
     * 存储空间扩容
     */
    @POST("/vmcloud/api/buyStorage/storageExpansion")
    suspend fun expandCloudSpace(@Body request: SpaceExpandRequest): BaseResponseV2<Any>

    /**
     * 存储空间续费
     */
    @POST("/vmcloud/api/buyStorage/storageRenewal")
    suspend fun renewalCloudSpace(@Body request: SpaceRenewalRequest): BaseResponseV2<Any>

    /**
     * 存储商品
     */
    @GET("/vmcloud/api/storageGoods/getStorageGoods")
    suspend fun getStorageGoods(): StorageGoodsResponse

    // ========== 账单相关 ==========

    @GET("/vmcloud/api/billList/getBillList")
    suspend fun getBillList(
        @Query("pageNumber") pageNumber: Int,
        @Query("pageSize") pageSize: Int,
        @Query("billType") billType: Int?,
        @Query("startTime") startTime: Long?,
        @Query("endTime") endTime: Long?,
    ): BillHistoryResponse

    /**
     * Takes no parameters and returns a list of BillOrderTypeVo inside BaseResponseV2.
     */
    @GET("/vmcloud/api/billList/getBillOrderTypes")
    suspend fun getBillOrderTypes(): BaseResponseV2<List<BillOrderTypeVo>>

    /**
     * The List<String> of bill ids is itself the request body, not wrapped in an object.
     */
    @POST("/vmcloud/api/billList/deleteBill")
    suspend fun delete(@Body billIds: List<String>): BaseResponse

    /**
     * 获取用户系统配置
     */
    @GET("/vmcloud/api/user/system/config")
    suspend fun getUserSystemConfig(
        @Query("versionCode") versionCode: Int = 2004008,
    ): BaseResponseV2<SystemConfigData>

    /**
     * 快捷设置-分辨率
     */
    @PUT("/vmcloud/api/user/system/config")
    suspend fun updateDefaultQuality(
        @Body request: UpdateDefaultQualityRequest,
        @Query("versionCode") versionCode: Int = 2004008,
    ): BaseResponseV2<Unit>

    /**
     * 快捷设置-输入法
     */
    @PUT("/vmcloud/api/user/system/config")
    suspend fun updateLocalInputMethod(
        @Body request: UpdateLocalInputMethodRequest,
        @Query("versionCode") versionCode: Int = 2004008,
    ): BaseResponseV2<Unit>

    /**
     * 快捷设置-输入法
     */
    @POST("/vmcloud/api/user/getUserLocalInputMethod")
    suspend fun getUserLocalInputMethod(@Body getUserLocalInputMethodReq: GetUserLocalInputMethodReq): BaseResponseV2<GetUserLocalInputMethodResp?>

    /**
     * 更新设备排序
     */
    @POST("/vmcloud/api/userEquipment/updateSort")
    suspend fun updateSort(@Body equipmentIdList: List<String>): BaseResponse

    /**
     * 获取设备管理有效设备统计
     */
    @GET("/vmcloud/api/equipment/padGroup/validEquipmentStats")
    suspend fun getValidEquipmentStats(): BaseResponseV2<List<ValidEquipmentStat?>?>

    /**
     * 更新云机属性
     */
    @POST("/vmcloud/api/volcano/updatePodProperty")
    suspend fun updatePodProperty(@Body request: UpdatePodPropertyReq): BaseResponseV2<Unit>

    /**
     * 更新火山云机状态
     */
    @POST("/vmcloud/api/userEquipment/updateVolcanoPodStatus")
    suspend fun updateVolcanoPodStatus(@Body body: UpdateVmStatusRequest): BaseResponse

    /**
     * Takes the same UpdateVmStatusRequest body type as updateVolcanoPodStatus and padStreamStop,
     * and its payload is typed Any.
     */
    @POST("/vmcloud/api/cloud/padStream/start")
    suspend fun padStreamStart(@Body updateStartUpRequest: UpdateVmStatusRequest): BaseResponseV2<Any>

    /**
     * Mirrors padStreamStart with the same body type and Any payload, differing only in the stop
     * path.
     */
    @POST("/vmcloud/api/cloud/padStream/stop")
    suspend fun padStreamStop(@Body updateStartUpRequest: UpdateVmStatusRequest): BaseResponseV2<Any>

    @POST("/vmcloud/api/vcCloudOper/replacement")
    suspend fun autoNewDevice(@Body body: CVMAutoNewDeviceRequest?): BaseResponseV2<BatchStartEquipmentResponse?>

    /**
     * Uses the same CVMAutoNewDeviceRequest body as autoNewDevice, here non-null. Its
     * BatchStartEquipmentResponse payload is declared non-null, whereas autoNewDevice declares it
     * nullable.
     */
    @POST("/vmcloud/api/vcCloudOper/replacementLocal")
    suspend fun replacementLocal(@Body body: CVMAutoNewDeviceRequest): BaseResponseV2<BatchStartEquipmentResponse>

    /**
     * The path lacks a leading slash, so it resolves under the base URL's path rather than from
     * the host root.
     */
    @POST("vmcloud/api/lingyi/lingyiVcPadManage/padAssignToUser")
    suspend fun padAssignToUser(@Body body: PadCodeQuestDto): BaseResponseV2<Any>

    // ========== 群控 ==========

    @POST("/vmcloud/api/mobileGroupControl/sessions")
    suspend fun mobileGroupStart(@Body request: MobileGroupStartRequest): BaseResponseV2<MobileGroupSession>

    /**
     * The session id fills {id}, and Retrofit percent-encodes it. The updated MobileGroupSession
     * comes back in BaseResponseV2.
     */
    @POST("/vmcloud/api/mobileGroupControl/sessions/{id}/heartbeat")
    suspend fun mobileGroupHeartbeat(@Path("id") id: String): BaseResponseV2<MobileGroupSession>

    /**
     * Uses the same {id} path scheme as the heartbeat. It returns only the untyped BaseResponse,
     * with no session payload.
     */
    @POST("/vmcloud/api/mobileGroupControl/sessions/{id}/close")
    suspend fun mobileGroupClose(@Path("id") id: String): BaseResponse

    /**
     * Posts a MobileGroupPolicyRequest and returns the MobileGroupPolicy inside BaseResponseV2.
     */
    @POST("/vmcloud/api/mobileGroupControl/policy")
    suspend fun mobileGroupPolicy(@Body request: MobileGroupPolicyRequest): BaseResponseV2<MobileGroupPolicy>

    /**
     * The batch and refresh screenshot calls take different request types but both return
     * GroupScreenshotUrlsResponse. Callers can feed either result through the same handling.
     */
    @POST("/vmcloud/api/userEquipment/screenshots/batch")
    suspend fun mobileGroupScreenshotBatch(@Body request: GroupScreenshotBatchRequest): BaseResponseV2<GroupScreenshotUrlsResponse>

    /**
     * Returns the same GroupScreenshotUrlsResponse as the batch call, driven by a
     * GroupScreenshotRefreshRequest body.
     */
    @POST("/vmcloud/api/userEquipment/screenshots/refresh")
    suspend fun mobileGroupScreenshotRefresh(@Body request: GroupScreenshotRefreshRequest): BaseResponseV2<GroupScreenshotUrlsResponse>

    /**
     * Posts a ScreenshotVisibilityRequest, and the Unit payload means only the envelope status is
     * returned.
     */
    @POST("/vmcloud/api/userEquipment/screenshots/visibility")
    suspend fun mobileGroupScreenshotVisibility(@Body request: ScreenshotVisibilityRequest): BaseResponseV2<Unit>

    /**
     * Posts a HangupDetectionSetConfigReq, and the Unit payload means only the envelope status is
     * returned.
     */
    @POST("/vmcloud/api/equipment/hangupDetection/setConfig")
    suspend fun setHangupDetectionConfig(@Body body: HangupDetectionSetConfigReq): BaseResponseV2<Unit>

    /**
     * equipmentId is a nullable Int. When it is null, Retrofit omits the query parameter entirely.
     * The game list itself may also be null inside the envelope.
     */
    @GET("/vmcloud/api/equipment/hangupDetection/gameList")
    suspend fun getHangupDetectionGameList(
        @Query("equipmentId") equipmentId: Int?,
    ): BaseResponseV2<List<HangupDetectionGameInfo>?>

    /**
     * Uses the same nullable equipmentId query as the game list, omitted when null. The result
     * info may also be null inside the envelope.
     */
    @GET("/vmcloud/api/equipment/hangupDetection/result")
    suspend fun getHangupDetectionResult(
        @Query("equipmentId") equipmentId: Int?,
    ): BaseResponseV2<HangupDetectionResultInfo?>
}
