package cn.galtator.cloudphone.create

import androidx.lifecycle.MutableLiveData
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.create.adapter.CvmItemData
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CloudGood
import com.blankj.utilcode.util.StringUtils
import com.galtator.user.UserManager

/**
 * Data of the purchase tab ([CreateVmFragment]): the goods of the server's list, one tab per level,
 * shown either as monthly (VIP) goods or as goods paid by the hour with beans, after the user's
 * bean balance.
 */
class CvmPresenter {

    val tabList = MutableLiveData<MutableList<CvmTab>?>()
    val cvmList = MutableLiveData<MutableList<CvmItemData>>()

    private var goods: List<CloudGood> = emptyList()
    private var hourly = false
    private var currentGroupId: Int? = null

    suspend fun loadData() {
        val response = vmosHttpRequest<BaseResponseV2<List<CloudGood>>> {
            apiServer = { apiService.getGoodMonthListNew() }
        } ?: return
        goods = response.data.orEmpty()
        val tabs = goods.filter { shownInMode(it) }.groupBy { it.goodLevel }
            .map { (level, levelGoods) -> CvmTab(level, levelGoods.first().goodMonthName ?: levelGoods.first().goodName.orEmpty()) }
        tabList.value = tabs.toMutableList()
        val groupId = currentGroupId?.takeIf { id -> tabs.any { it.groupId == id } } ?: tabs.firstOrNull()?.groupId
        groupId?.let { loadCvmList(it) }
    }

    fun loadCvmList(groupId: Int) {
        currentGroupId = groupId
        val items = mutableListOf<CvmItemData>(CvmItemData.Balance(UserManager.getUserInfo()?.accountBalance ?: 0L))
        goods.filter { it.goodLevel == groupId && shownInMode(it) }.forEach {
            items.add(if (hourly) CvmItemData.Classic(it) else CvmItemData.Vip(it))
        }
        cvmList.value = items
    }

    /** Switches between monthly and hourly goods; [onTitle] gets the new mode's title. */
    suspend fun changeMode(onTitle: (String) -> Unit) {
        hourly = !hourly
        onTitle(StringUtils.getString(if (hourly) R.string.create_vm_mode_hourly else R.string.create_vm_mode_monthly))
        currentGroupId = null
        loadData()
    }

    suspend fun refresh() = loadData()

    private fun shownInMode(good: CloudGood): Boolean =
        good.goodTimeList.orEmpty().any { if (hourly) it.isHourly() else it.isMonthly() }
}
