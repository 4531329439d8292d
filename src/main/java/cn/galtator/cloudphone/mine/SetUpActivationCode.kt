/*
 * Looks up what an activation code redeems and lays out the SingleCodeFragment screen to match.
 * The result is stored in activationResponse even when the call fails. A monthly good fills the
 * renewal list, header texts and group tabs. A V-bean good shows only its name. Anything else just
 * toggles views by its type.
 */
package cn.galtator.cloudphone.mine

import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetGoodInfoByActiveCodeResponse
import com.britenia.baseview.BasePromptDialog

suspend fun SingleCodeFragment.setUpActivationCode(code: String) {
    httpCall2(
        false,
        retrofitBlock = activationRequest(code)
    ).apply {
        activationResponse = data
        // On failure the server message shows in an error dialog, and the lists and texts below
        // are left untouched.
        if (isBad()){
            BasePromptDialog(requireContext(), false)
                .setPromptIcon(com.galtator.R.drawable.img_prompt_error)
                .setMessage(msg)
                .showDialog()
            return
        }
        data?.let { axitvationGoodInfo ->
            if (axitvationGoodInfo.isMonthly()){

                allEquipmentList = axitvationGoodInfo.allRenewableEquipment()


                toggleViews(axitvationGoodInfo.activeGoodType)


                mBinding.tvShoppingName.text = "${axitvationGoodInfo.configName} ${axitvationGoodInfo.goodName}"

                mBinding.tvShoppingContent.text = "时长: ${axitvationGoodInfo.goodShowName}"

                mBinding.tvShoppingCount.text = "数量: ${axitvationGoodInfo.equipmentNumber}台"




                mBinding.tvExchangeNew.text = "兑换新设备(${axitvationGoodInfo.equipmentNumber})"

                // The renew count starts at zero out of the good's device count, read back through
                // activationResponse, which holds this same data.
                mBinding.tvRenewTitle.text = "续费设备(0/${activationResponse?.equipmentNumber})"


                // Tabs are built first, then every device is shown with no group filter, then the
                // groups are fetched.
                setupGroupTabs()
                filterByGroup(null)
                fetchActivationGroups()
                return
            }

            if (axitvationGoodInfo.activeVBeans()){
                allEquipmentList = emptyList()

                toggleViews(axitvationGoodInfo.activeGoodType)

                mBinding.tvVbeanContent.text = axitvationGoodInfo.goodShowName

                return
            }
        }


        // Reached when data is null or the good is neither monthly nor V-bean; the type passed may
        // then be null.
        allEquipmentList = emptyList()
        toggleViews(data?.activeGoodType)

    }





}
