/*
 * Backs the cloud-phone purchase screen: it loads goods lists and per-good configuration packages
 * over HTTP, filters each package's billing periods to monthly or hourly, and publishes the
 * results through LiveData fields that the UI observes. loadConfigs keeps the latest response and
 * a generation counter, so stale replies are dropped. getPurchaseRegionOptions can also fall back
 * to that response's region lists when a package carries none. Payment, app-list upload, custom
 * goods and retain-popup calls launch in viewModelScope and report through LiveData or the
 * retainInfo field. Installed-app queries run on the IO dispatcher, and on Android 11 and later
 * only after the query-all-packages permission is granted.
 */
package cn.galtator.cloudphone.create.cvm

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.galtator.cloudphone.create.adapter.GoodTimeWrap
import cn.galtator.cloudphone.pay.PayManager
import cn.galtator.cloudphone.pay.PayStatue
import cn.galtator.cloudphone.service.BusinessException
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.CloudGoodListResp
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.GetRetainPopUpResp
import cn.galtator.cloudphone.service.vo.GlideSupportSelectableItemInfo
import cn.galtator.cloudphone.service.vo.GoodLabelResponse
import cn.galtator.cloudphone.service.vo.LocationApkInfo
import cn.galtator.cloudphone.service.vo.PurchaseRegion
import cn.galtator.cloudphone.service.vo.PurchaseRegionOption
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThrowableUtils
import com.blankj.utilcode.util.Utils
import com.tencent.mars.xlog.Log
import com.galtator.utils.ex.secondToDays
import com.galtator.utils.ex.toCloudVMOSBigDecimal
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class NewCvmModel : ViewModel() {

    /**
     * Carries either success with the goods list or failure with a BusinessException built from
     * the server message.
     */
    val goodsL: MutableLiveData<Result<List<CloudGood>>> by lazy {
        MutableLiveData<Result<List<CloudGood>>>()
    }
    /**
     * Receives the filtered package list after loadConfigs, or null when the response lacks
     * configs.
     */
    val configListLiveData: MutableLiveData<List<Config>> by lazy {
        MutableLiveData<List<Config>>()
    }
    /**
     * Set by the single-config filterGoodTimes: null when no period of the chosen billing type
     * remains.
     */
    val configLiveData: MutableLiveData<Config> by lazy {
        MutableLiveData<Config>()
    }
    val goodLabelLiveData: MutableLiveData<GoodLabelResponse> by lazy {
        MutableLiveData<GoodLabelResponse>()
    }
    val payHourlyL: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    val cloudGoodListCustomLiveData: MutableLiveData<CloudGoodListResp> by lazy {
        MutableLiveData<CloudGoodListResp>()
    }
    val avatarL: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    /**
     * Replaced only by a successful fetchRetainInfo; it keeps its previous value, initially null,
     * on failure.
     */
    var retainInfo: GetRetainPopUpResp? = null
    /**
     * Bumped by each loadConfigs call; a load whose captured value no longer matches this one has
     * been superseded.
     */
    private var configsLoadGeneration = 0

    /**
     * Exposed within the module so code holding a generation number, as loadConfigs hands one to
     * its error handler, can test whether that load is still the newest.
     */
    internal fun isLatestConfigsLoad(generation: Int) = generation == configsLoadGeneration

    /**
     * Volatile so a write on one thread is visible to reads on another.
     */
    @Volatile
    var prefetchAtFirst : Boolean = false

    /**
     * Last successful configs response. It is cleared at the start of every loadConfigs, so region
     * fallbacks never come from an older good.
     */
    private var latestCloudGoodListResp: CloudGoodListResp? = null

    /**
     * Returns early without posting when vmosHttpRequest yields null. Otherwise an OK reply with
     * data posts success, and any other reply posts failure.
     */
    suspend fun fetchGoodsList() {
        val response = vmosHttpRequest<BaseResponseV2<List<CloudGood>>> {
            setApiServer(fetchGoodsListApiServer())
            setErrorHandler(fetchGoodsListErrorHandler(this@NewCvmModel))
        } ?: return
        if (response.isOk() && response.data != null) {
            val goodsList = response.data
            goodsL.postValue(Result.success(goodsList))
        } else {
            goodsL.postValue(Result.failure(BusinessException(response.msg)))
        }
    }

    /**
     * Posts the label data only on an OK reply, even if that data is null; failures leave
     * goodLabelLiveData unchanged.
     */
    suspend fun getLabelInfo(labelId: String) {
        val response = httpCall2<GoodLabelResponse>(false) {
            getLabelInfoResp(labelId)
        }
        if (response.isOk()) {
            val data = response.data
            goodLabelLiveData.postValue(data)
        }
    }


    suspend fun loadConfigs(goodMonthId: String, isMonth: Boolean) {
        // 每次请求递增代次，过期请求的结果直接丢弃
        val generation = ++configsLoadGeneration
        // Cleared before the request so getPurchaseRegionOptions cannot mix the previous good's
        // regions with the new configs while this load is in flight.
        latestCloudGoodListResp = null
        val response = vmosHttpRequest<BaseResponseV2<CloudGoodListResp>> {
            setApiServer(loadConfigsApiServer(goodMonthId))
            setErrorHandler(loadConfigsErrorHandler(generation, this@NewCvmModel))
        } ?: return
        // Example: loads A and B start in turn, so A holds 1 and B raised the counter to 2; when
        // A's reply arrives afterwards, it is dropped here.
        if (generation != configsLoadGeneration) return

        // Both null checks must pass before the !! below; a missing configs list is reported as a
        // null package list.
        if (response.isOk() && response.data?.configs != null && response.data != null) {
            val cloudGoodListResp = response.data
            latestCloudGoodListResp = cloudGoodListResp
            val configList = cloudGoodListResp!!.configs!!
            // Posts the filtered packages to configListLiveData; the avatar is published
            // separately just after.
            filterGoodTimes(configList, isMonth)
            avatarL.postValue(cloudGoodListResp.androidVersionAvatar)
        } else {
            configListLiveData.postValue(null)
        }
    }

    /**
     * 从当前套餐/最新列表结构中提取可选择的可用区列表，
     * 按字段顺序取第一个非空的层级列表。
     */
    fun getPurchaseRegionOptions(config: Config?): List<PurchaseRegionOption> {
        // Package-level lists win over response-level lists, and within each group the fields are
        // tried in the order listed; an empty list counts as absent.
        val source = listOf(
            config?.regionList,
            config?.zoneList,
            config?.regions,
            config?.areas,
            config?.dataCenters,
            config?.dcList,
            latestCloudGoodListResp?.regionList,
            latestCloudGoodListResp?.zoneList,
            latestCloudGoodListResp?.regions,
            latestCloudGoodListResp?.areas,
            latestCloudGoodListResp?.dataCenters,
            latestCloudGoodListResp?.dcList
        ).firstOrNull { !it.isNullOrEmpty() } ?: emptyList()

        val resultList = mutableListOf<PurchaseRegionOption>()
        // The top-level index seeds the path, which becomes the fallback id for leaves that have
        // no id field.
        source.forEachIndexed { index, region ->
            appendRegion(resultList, region, index.toString())
        }
        // Keeps the first option for each id, so a data center reachable under two parents appears
        // once, with the first title built for it.
        return resultList.distinctBy { it.id }
    }

    /**
     * Walks one region node depth-first and adds an option only for named leaves; intermediate
     * nodes pass their name down to their children's titles.
     */
    private fun appendRegion(
        targetList: MutableList<PurchaseRegionOption>,
        region: PurchaseRegion,
        path: String,
        parentRegionName: String = ""
    ) {
        // Only the first non-empty child list is walked; any other child lists on the same node
        // are ignored.
        val child = listOf(region.nodes, region.dataCenters, region.dcList)
            .firstOrNull { !it.isNullOrEmpty() } ?: emptyList()
        val regionName = listOf(
            region.dcName,
            region.zoneName,
            region.regionName,
            region.areaName,
            region.name
        ).firstOrNull { !it.isNullOrBlank() }
            .orEmpty()

        if (child.isNotEmpty()) {
            // Passes the nearest non-blank ancestor name down. Example: 'Asia' holding an unnamed
            // zone with data center 'HK' yields 'Asia · HK', while a zone named 'Tokyo' would
            // replace 'Asia'.
            val inheritedRegion = regionName.ifBlank { parentRegionName }
            child.forEachIndexed { i, it ->
                appendRegion(targetList, it, "$path-$i", inheritedRegion)
            }
            return
        }

        // Leaves without any non-blank name are dropped, even when they carry an id.
        if (regionName.isBlank()) return

        // Example: a leaf with no id fields, reached as the third child of the first region, gets
        // id '0-2'.
        val id = listOf(
            region.dcId,
            region.dc,
            region.zoneId,
            region.regionId,
            region.areaId,
            region.id
        ).firstOrNull { !it.isNullOrBlank() }
            ?: path
        // A leaf named like its parent shows the name once instead of 'X · X'.
        val title = when {
            parentRegionName.isBlank() -> regionName
            parentRegionName == regionName -> regionName
            else -> "$parentRegionName · $regionName"
        }
        targetList.add(
            PurchaseRegionOption(
                id = id,
                name = title
            )
        )
    }

    /**
     * Works in two passes, first dropping configs with no matching period, then trimming the rest;
     * removals go to the copy so the loop over configList is not disturbed.
     */
    private fun filterGoodTimes(configList: List<Config>, isMonth: Boolean = true) {
        val filtered = configList.toMutableList()

        // 1. 初次校验删除空的 config
        for (config in configList) {
            val goodTimes = config.goodTimes?.filter { goodTime ->
                if (isMonth) {
                    goodTime.isMonthly()
                } else {
                    goodTime.isHourly()
                }
            }

            if (goodTimes.isNullOrEmpty()) {
                filtered.remove(config)
            }
        }

        // 2. 剩余 config 仅保留符合计费类型的 goodTimes
        for (config in filtered) {
            // Overwrites goodTimes on the config objects themselves, so the response held in
            // latestCloudGoodListResp sees the same trimmed periods.
            config.goodTimes = config.goodTimes?.filter { goodTime ->
                if (isMonth) {
                    goodTime.isMonthly()
                } else {
                    goodTime.isHourly()
                }
            }
        }
        configListLiveData.postValue(filtered)
    }

    /**
     * Mutates the passed config in place before posting it, so a later call for the other billing
     * type sees only the periods already kept.
     */
    fun filterGoodTimes(config : Config, isMonth: Boolean = true){

        val goodTimes = config.goodTimes?.filter { goodTime ->
            if (isMonth) {
                goodTime.isMonthly()
            } else {
                goodTime.isHourly()
            }
        }
        if (goodTimes.isNullOrEmpty()){
            configLiveData.postValue(null)
        }else{
            config.goodTimes = goodTimes
            configLiveData.postValue(config)
        }

    }

    /**
     * goodTime 列表转换为列表适配器数据
     */
    fun goodTimeConvertGoodTimeWrap(config : Config, isMonth: Boolean, goodName : String): List<GoodTimeWrap> {
        val goodTimeWrapList = mutableListOf<GoodTimeWrap>()

        // map is used only for its side effect. A period whose conversion throws is logged and
        // skipped rather than failing the whole list.
        config.goodTimes?.map {
            val goodWrap =
                if (isMonth) {
                    try {
                        GoodTimeWrap.Monthly(
                            day = it.goodTime?.let {
                                it.secondToDays().toDouble().toString()
                            }?:"==",
                            price = it.goodPrice?.let {
                                // The price is converted to a Long before toCloudVMOSBigDecimal; a
                                // null from that conversion also falls back to '=='.
                                it.toLong().toBigDecimal().toCloudVMOSBigDecimal()?.toString()
                            }?:"==",
                        ).apply {
                            recommendContent = it.recommendContent
                            goodTime = it
                            title = goodName
                        }
                    } catch (e: Exception) {
                        Log.e("NewCvmModel", ThrowableUtils.getFullStackTrace(e))
                        null
                    }
                } else {
                    try {
                        // Hourly items use the raw price, or 0 when it is absent, and start
                        // unselected.
                        GoodTimeWrap.Hourly(
                            cost = it.goodPrice ?: 0
                        ).apply {
                            recommendContent = it.recommendContent
                            isDefaultSelected = false
                            goodTime = it
                            title = goodName
                        }
                    } catch (e: Exception) {
                        Log.e("NewCvmModel", ThrowableUtils.getFullStackTrace(e))
                        null
                    }
                }
            if (goodWrap != null) {
                goodTimeWrapList.add(goodWrap)
            }
        }

        return goodTimeWrapList
    }

    /**
     * Posts the paying state at once, then launches the request and returns without waiting for
     * it. payHourlyRequest takes goodId, count and price before rememberGroupId and id, an order
     * unlike this signature's.
     */
    suspend fun payHourly(
        payManager: PayManager,
        price: Int,
        count: Int,
        goodId: Int,
        id: Int,
        rememberGroupId: Long?,
    ) {
        payManager.payStatue.postValue(PayStatue.PAYING_HOURLY)
        viewModelScope.launch {
            payHourlyRequest(payManager, this@NewCvmModel,goodId, count, price, rememberGroupId, id)
        }
    }

    /**
     * 同步安装的应用列表到云端
     * @param apkInfoList 安装的应用列表
     */
    fun uploadLocalPkgInfo(apkInfoList: List<LocationApkInfo>) {
        val viewModelScope = viewModelScope
        viewModelScope.launch {
            val response = httpCall2(false) {
                uploadLocalPkgInfoResp(apkInfoList)
            }
            // A successful upload triggers a refresh of the custom goods list.
            if (response.isOk()) {
                getCloudGoodListCustom()
            }
        }
    }

    fun uploadFeedbackApp(
        apkList: List<GlideSupportSelectableItemInfo>,
        onTaskSuccess: (List<String>) -> Unit
    ) {
        // Runs in viewModelScope, so the upload is cancelled when the view model is cleared.
        viewModelScope.launch {
            // 调用挂起函数完成上传
            uploadFeedbackAppTask(apkList, onTaskSuccess)
        }
    }

    fun getCloudGoodListCustom() {
        val viewModelScope = viewModelScope
        viewModelScope.launch {
            val response = httpCall2<CloudGoodListResp>(false) {
                getCloudGoodListCustomResp()
            }
            // Only an OK reply is posted; failures leave the previous value in place.
            if (response.isOk()) {
                cloudGoodListCustomLiveData.postValue(response.data)
            }
        }
    }

    fun fetchRetainInfo() {
        val viewModelScope = viewModelScope
        viewModelScope.launch {
            val respInfo = httpCall2<GetRetainPopUpResp>(false) {
                fetchRetainInfoResp()
            }
            if (respInfo.isOk()) {
                retainInfo = respInfo.data
            }
        }
    }

    /**
     * 检查是否已获得“所有应用”查询权限
     * Android 11 (API 30) 之前：默认返回 true
     */
    fun checkAllAppsPermission(): Boolean {
        // Below Android 11, package visibility is not filtered, so no permission is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true
        }
        val permission = Manifest.permission.QUERY_ALL_PACKAGES
        return ActivityCompat.checkSelfPermission(
            Utils.getApp(),
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 内部使用：获取已安装应用列表
     */
    private suspend fun queryInstalledApps(): List<LocationApkInfo> =
        withContext(Dispatchers.IO) {
            // Excludes system apps and apps without an icon; a missing versionName becomes an
            // empty string.
            AppUtils.getAppsInfo().asSequence()
                .filter { !it.isSystem }
                .filter { it.icon != null }
                .map { appInfo ->
                    LocationApkInfo(
                        apkName = appInfo.name,
                        versionName = appInfo.versionName.orEmpty(),
                        packageName = appInfo.packageName,
                        appIcon = appInfo.icon
                    )
                }.toMutableList()
        }

    /**
     * 对外暴露：查询所有应用
     * @return 应用信息列表
     * @throws AppServerBusinessException 查询失败
     */
    suspend fun queryAllApps(): List<LocationApkInfo> =
        suspendCancellableCoroutine { cont ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Below Android 11 the list is queried directly. Any failure resumes the caller
                // with an AppServerBusinessException carrying retCode -3101.
                viewModelScope.launch {
                    try {
                        val result = queryInstalledApps()
                        cont.resume(result)
                    } catch (e: Exception) {
                        cont.resumeWithException(
                            AppServerBusinessException(
                                block = { retCode = -3101 },
                                cause = e
                            )
                        )
                    }
                }
            } else {
                // On Android 11 and later the permission is requested first, and the continuation
                // is resumed from the permission callback.
                PermissionUtils
                    .permission(Manifest.permission.QUERY_ALL_PACKAGES)
                    .callback(object : PermissionUtils.SingleCallback {
                        override fun callback(
                            isAllGranted: Boolean,
                            granted: MutableList<String>,
                            deniedForever: MutableList<String>,
                            denied: MutableList<String>
                        ) {
                            if (isAllGranted) {
                                viewModelScope.launch {
                                    try {
                                        cont.resume(queryInstalledApps())
                                    } catch (e: Exception) {
                                        cont.resumeWithException(
                                            AppServerBusinessException(
                                                block = { retCode = -3101 },
                                                cause = e
                                            )
                                        )
                                    }
                                }
                            } else {
                                // A denial, temporary or permanent, fails with the same retCode
                                // and a SecurityException naming the permission as the cause.
                                cont.resumeWithException(
                                    AppServerBusinessException(
                                        block = { retCode = -3101 },
                                        cause = SecurityException(Manifest.permission.QUERY_ALL_PACKAGES)
                                    )
                                )
                            }
                        }
                    }).request()
            }
        }

    /**
     * 将 id 转换为 11 位：不足左侧补 0，超出取后 11 位
     * @param equipmentId 设备 ID（Int）
     * @return 11位字符串
     */
    companion object {
        private const val TAG = "NewCvmModel"
        fun convertTo11Digits(equipmentId: Int): String = run {
            val idStr = equipmentId.toString()
            // Example: 12345 becomes '00000012345'.
            when {
                idStr.length == 11 -> idStr
                idStr.length < 11 -> idStr.padStart(11, '0')
                else -> idStr.takeLast(11)
            }
        }
    }
}
