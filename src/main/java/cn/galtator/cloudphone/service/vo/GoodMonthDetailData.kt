/*
 * The outer class declares no properties. Its nested Config lists icons, and each icon has an
 * image URL, a link URL and a name.
 */
package cn.galtator.cloudphone.service.vo

class GoodMonthDetailData {
    class Config(
        var icons: List<Icon>? = null,
    ) {
        class Icon(
            var iconUrl: String? = null,
            var url: String? = null,
            var name: String? = null,
        )
    }
}
