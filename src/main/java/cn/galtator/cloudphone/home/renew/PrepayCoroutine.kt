/*
 * Builds prepay details from the dialog's renew scene, the goods config count and the item's
 * loader id, then asks a payer for the chosen pay type to prepay with them.
 */
package cn.galtator.cloudphone.home.renew

import cn.galtator.cloudphone.pay.PrepayInfoData

internal suspend fun RemainingDialog.prepayCoroutine(item: RemainingData) {
    // If any of these three values is null, the prepay is skipped without notice.
    val renewScene = currentRenewScene() ?: return
    val configsSize = goodsConfigs()?.size ?: return
    val loaderGoodId = item.loader.id ?: return
    PrepayInfoData(
        isVipRenew = renewScene,
        availableGoodsSize = configsSize,
        loaderGoodId = loaderGoodId,
        phoneRevealPrice = revealPrice(),
        goodId = payType().value,
        channelReflectPrice = reflectPrice()
    ).let { prepayInfo ->
        payViewModel().payment().createPayer(payType()).prepay(prepayInfo)
    }
}
