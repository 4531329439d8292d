/*
 * Reads group-control status JSON with Gson. parse expects an array of objects that each carry
 * instanceNo, state and isProxy, and it throws on any other shape. failedCodes accepts any JSON
 * tree and never throws; it returns the known member codes that appear outside successList
 * entries.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

internal object LingyiStatusCodec {
    fun parse(json: String): List<LingyiMemberState> {
        // asJsonArray throws IllegalStateException when the top level is not an array.
        val values: JsonArray = JsonParser().parse(json).asJsonArray
        return values.map { value ->
            val item: JsonObject = value.asJsonObject
            // One incomplete item throws IllegalArgumentException and fails the whole parse.
            require(
                item.has("instanceNo") &&
                    item.has("state") &&
                    item.has("isProxy")
            ) { "群控状态字段缺失" }
            LingyiMemberState(
                padCode = item["instanceNo"].asString,
                state = item["state"].asInt,
                synchronized = item["isProxy"].asBoolean,
            )
        }
    }

    fun failedCodes(json: String?, members: Set<String>): Set<String> {
        // Blank or null input and any parse error both yield an empty set.
        if (json.isNullOrBlank()) return emptySet()
        return runCatching {
            // LinkedHashSet keeps codes in discovery order and drops repeats. For
            // {"failList":[{"instanceNo":"A"}],"successList":[{"instanceNo":"B"}]} with members
            // {A,B}, the result is {A}.
            LinkedHashSet<String>().also { failed ->
                visit(members, failed, JsonParser().parse(json))
            }
        }.getOrDefault(emptySet())
    }

    // Collects known member codes found anywhere in the tree, skipping success lists.
    private fun visit(members: Set<String>, failed: MutableSet<String>, element: JsonElement) {
        when {
            element.isJsonObject -> element.asJsonObject.apply {
                (get("instanceNo")?.takeIf { it.isJsonPrimitive }?.asString)?.let { code ->
                    if (code in members) failed += code
                }
                // A successList key is skipped at every depth, not only at the top level.
                entrySet().filter { it.key != "successList" }.forEach { (_, value) -> visit(members, failed, value) }
            }
            element.isJsonArray -> element.asJsonArray.forEach { visit(members, failed, it) }
        }
    }
}
