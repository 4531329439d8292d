/*
 * A seckill banner with its target url, preheat text and flag, and an end time; all nullable.
 */
package cn.galtator.cloudphone.service.vo

class SeckillResponse(
    var bannerUrl: String? = null,
    var targetUrl: String? = null,
    var preheatText: String? = null,
    var isPreheat: Boolean? = null,
    var endTime: Long? = null,
)
