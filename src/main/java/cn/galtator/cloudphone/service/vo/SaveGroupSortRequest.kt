package cn.galtator.cloudphone.service.vo

/**
 * 持久化排序项请求。
 */
data class SaveGroupSortRequest(
    /** 排序项列表。 */
    val sortItems: List<SortItem>
) {
    companion object {
        /**
         * 根据分组 id 构建整列排序请求。
         *
         * @param groupIds 分组 id 列表。
         */
        fun fromGroupIds(groupIds: List<Int>): SaveGroupSortRequest {
            // Negative ids are dropped and duplicates keep their first position; e.g. [3, 0, 3,
            // -1, 5] becomes 0→0, 3→1, 5→2.
            val normalizedIds = groupIds.filter { it >= 0 }
                .distinct()
                // id 为 0 的分组排在最前，其余保持原顺序
                .sortedBy { if (it == 0) 0 else 1 }
                .mapIndexed { index, id -> SortItem(id, index) }
            return SaveGroupSortRequest(sortItems = normalizedIds)
        }
    }
}
