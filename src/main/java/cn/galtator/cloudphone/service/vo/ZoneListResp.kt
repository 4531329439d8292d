/*
 * Lists nodes, each with dc, dcName and inventory; Node implements java.io.Serializable.
 */
package cn.galtator.cloudphone.service.vo

class ZoneListResp(
    var nodes: List<Node>? = null,
) {
    class Node(
        var dc: String? = null,
        var dcName: String? = null,
        var inventory: Int? = null,
    ) : java.io.Serializable
}
