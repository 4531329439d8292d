package cn.galtator.cloudphone.service.vo

class StorageResponse(
    var expirationTime: Long? = null,
    var expansionStorageGoodsId: String? = null,
    var expansionStorageGoodsPrice: Long? = null,
)
