// Stand-in for the vendor's backend (not available): the data it holds and the rules of its calls,
// seeded from stubs/server/seed.json, the CM XML files beside it and generated SW images.
package com.renlevik.stubs.server

import com.renlevik.diagnostiscs.fwparams.FwParamsDecipher
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64
import java.util.Random
import java.util.UUID
import java.util.zip.CRC32

/** An answer: HTTP status and a JSON value (null for no body). */
class Reply(val status: Int, val body: Any?)

class BackendState(seedDir: File, seed: Map<String, Any?>) {

    class User(val email: String, var password: String, val name: String, val accessLevel: String?,
               val fwParamsLevel: String?, val manufacturerId: Long?)
    class Kit(val id: Long, val name: String, val productId: String, val sw: String, val cm: String,
              val hasBattery: Boolean?, val manufacturerIds: List<Long>)
    class Model(val id: Long, var name: String, var manufacturerId: Long, var kitId: Long, var parameters: String,
                var archived: Boolean, var produced: Boolean)
    class FileVersion(val id: Long, val code: String, val version: String, val bytes: ByteArray)

    private val manufacturers = seed.list("manufacturers").associate { it.long("id") to it.string("name") }
    private val users = seed.list("users").map {
        User(it.string("email"), it.string("password"), it.string("name"), it["accessLevel"] as String?,
            it["fwParamsLevel"] as String?, (it["manufacturerId"] as Number?)?.toLong())
    }
    private val kits = seed.list("renlevikKits").associate {
        it.long("id") to Kit(it.long("id"), it.string("name"), it.string("renlevikUnitProductId"), it.string("swReference"),
            it.string("cmReference"), it["hasRenlevikBattery"] as Boolean?, (it["manufacturerIds"] as List<*>).map { id -> (id as Number).toLong() })
    }
    private val models = seed.list("manufacturerModels").associateTo(sortedMapOf()) {
        val xml = File(seedDir, it.string("parametersXml")).readBytes()
        it.long("id") to Model(it.long("id"), it.string("name"), it.long("manufacturerId"), it.long("renlevikKitId"),
            Base64.getEncoder().encodeToString(FwParamsDecipher().encDec(xml)), it["archived"] as Boolean, it["produced"] as Boolean)
    }
    private val renlevikUnits = seed.list("renlevikUnits").associate { it.string("serialNumber") to it.string("productId") }
    private val manufacturerUnits = seed.list("manufacturerUnits").associateTo(mutableMapOf()) {
        it.string("serialNumber") to it.long("manufacturerModelId")
    }
    private val swFiles = seed.list("swFiles").mapIndexed { index, it ->
        FileVersion(index + 1L, it.string("sw"), it.string("version"), swImage(it))
    }
    private val cmFiles = seed.list("cmFiles").mapIndexed { index, it ->
        FileVersion(index + 1L, it.string("cm"), it.string("version"), FwParamsDecipher().encDec(File(seedDir, it.string("xml")).readBytes()))
    }
    private val appVersions = seed.list("appVersions").associate { it.string("type") to (it.long("latestCode") to it.long("minimumCode")) }
    private val tokens = mutableMapOf<String, User>()

    /** Every analytics log received, in order. */
    val analyticsLogs = mutableListOf<Map<String, Any?>>()

    fun userOf(token: String?): User? = token?.let { tokens[it] }

    fun login(body: Map<String, Any?>): Reply {
        val user = users.find { it.email.equals(body.string("email"), ignoreCase = true) && it.password == body.string("password") }
            ?: return error(401, "INVALID_CREDENTIALS")
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return Reply(200, mapOf("email" to user.email, "accessToken" to token))
    }

    fun user(user: User) = Reply(200, mapOf(
        "email" to user.email, "name" to user.name, "accessLevel" to user.accessLevel, "fwParamsLevel" to user.fwParamsLevel,
        "manufacturer" to user.manufacturerId?.let { manufacturerJson(it) }
    ))

    fun changePassword(user: User, body: Map<String, Any?>): Reply {
        if (body.string("oldPassword") != user.password) return error(400, "WRONG_PASSWORD")
        if (body.string("newPassword").isBlank()) return error(422, "INVALID_PASSWORD")
        user.password = body.string("newPassword")
        return Reply(204, null)
    }

    fun checkAppVersion(body: Map<String, Any?>): Reply {
        val (latest, minimum) = appVersions[body.string("type")] ?: return error(404, "NOT_FOUND")
        val code = body.long("code")
        return Reply(200, mapOf("isDeprecated" to (code < minimum), "isLatest" to (code >= latest)))
    }

    fun searchKits(body: Map<String, Any?>): Reply = search(body, kits.values, ::kitJson) { kit, key, value ->
        when (key) {
            "manufacturerId" -> (value as? Number)?.toLong() in kit.manufacturerIds
            "renlevikUnitProductId" -> kit.productId == value
            else -> null
        }
    }

    fun searchModels(body: Map<String, Any?>): Reply = search(body, models.values, ::modelJson) { model, key, value ->
        when (key) {
            "manufacturerId" -> model.manufacturerId == (value as? Number)?.toLong()
            "renlevikUnitProductId" -> kits[model.kitId]?.productId == value
            "archived" -> model.archived == value
            else -> null
        }
    }

    /** Creates (id null) or updates a model; the kit must be one of the manufacturer's. */
    fun saveModel(id: Long?, body: Map<String, Any?>): Reply {
        val existing = id?.let { models[it] ?: return error(404, "NOT_FOUND") }
        val manufacturerId = body.long("manufacturerId")
        val kitId = body.long("renlevikKitId")
        val parameters = body.string("parameters")
        when {
            body.string("name").isBlank() -> return error(422, "INVALID_NAME")
            manufacturerId !in manufacturers -> return error(422, "UNKNOWN_MANUFACTURER")
            kits[kitId]?.manufacturerIds?.contains(manufacturerId) != true -> return error(422, "INVALID_KIT")
            runCatching { Base64.getDecoder().decode(parameters) }.isFailure -> return error(422, "INVALID_PARAMETERS")
        }
        val model = existing ?: Model((models.keys.maxOrNull() ?: 0) + 1, "", 0, 0, "", false, false).also { models[it.id] = it }
        model.name = body.string("name")
        model.manufacturerId = manufacturerId
        model.kitId = kitId
        model.parameters = parameters
        model.archived = body["archived"] as? Boolean ?: throw BadRequest("archived")
        return Reply(if (existing == null) 201 else 200, modelJson(model))
    }

    fun renlevikUnit(serialNumber: String): Reply = renlevikUnits[serialNumber]
        ?.let { Reply(200, mapOf("productId" to it, "serialNumber" to serialNumber)) }
        ?: error(404, "NOT_FOUND")

    fun manufacturerUnit(serialNumber: String): Reply = manufacturerUnits[serialNumber]?.let { models[it] }
        ?.let { Reply(200, mapOf("model" to modelJson(it))) }
        ?: error(404, "NOT_FOUND")

    /**
     * Registers (or re-registers) a produced unit: true when the serial is a known unit of the
     * model's kit product and the model is the manufacturer's, false when refused.
     */
    fun insertManufacturerUnit(body: Map<String, Any?>): Reply {
        val serialNumber = body.string("renlevikUnitId")
        val manufacturerId = body.string("manufacturerId").toLongOrNull() ?: throw BadRequest("manufacturerId")
        val model = models[body.string("manufacturerModelId").toLongOrNull() ?: throw BadRequest("manufacturerModelId")]
        val accepted = model != null && model.manufacturerId == manufacturerId &&
            renlevikUnits[serialNumber] == kits[model.kitId]?.productId
        if (accepted) {
            manufacturerUnits[serialNumber] = model!!.id
            model.produced = true
        }
        return Reply(200, accepted)
    }

    fun latestSw(code: String) = latest(swFiles, code, "sw")

    fun latestCm(code: String) = latest(cmFiles, code, "cm")

    /** Keeps a log whose eventData is a JSON object; refuses others. */
    fun addAnalyticsLog(body: Map<String, Any?>, isJsonObject: (String) -> Boolean): Reply {
        val required = listOf("type", "diagnosticSwVersion", "eventDataVersion", "eventData")
        if (body["timestamp"] !is Number || required.any { body[it] !is String } || !isJsonObject(body.string("eventData"))) {
            return error(422, "INVALID_EVENT")
        }
        analyticsLogs += body
        return Reply(204, null)
    }

    private fun <T> search(
        body: Map<String, Any?>, items: Collection<T>, toJson: (T) -> Any,
        matches: (T, String, Any?) -> Boolean?
    ): Reply {
        val filters = (body["filters"] as Map<*, *>?).orEmpty()
        val found = items.filter { item ->
            filters.all { (key, value) -> matches(item, key as String, value) ?: return error(400, "UNKNOWN_FILTER") }
        }
        return Reply(200, mapOf("data" to found.map(toJson)))
    }

    /** Versions are fixed-length hex, so the highest compares greatest as text. */
    private fun latest(files: List<FileVersion>, code: String, key: String): Reply = files
        .filter { it.code.equals(code, ignoreCase = true) }
        .maxByOrNull { it.version.uppercase() }
        ?.let { Reply(200, mapOf("id" to it.id, key to it.code, "version" to it.version,
            "base64data" to Base64.getEncoder().encodeToString(it.bytes))) }
        ?: error(404, "NOT_FOUND")

    private fun manufacturerJson(id: Long) = mapOf("id" to id, "name" to manufacturers.getValue(id))

    private fun kitJson(kit: Kit) = mapOf(
        "id" to kit.id, "name" to kit.name, "renlevikUnitProductId" to kit.productId, "swReference" to kit.sw,
        "cmReference" to kit.cm, "hasRenlevikBattery" to kit.hasBattery
    )

    private fun modelJson(model: Model) = mapOf(
        "id" to model.id, "name" to model.name, "manufacturer" to manufacturerJson(model.manufacturerId),
        "renlevikKit" to kitJson(kits.getValue(model.kitId)), "parameters" to model.parameters,
        "archived" to model.archived, "produced" to model.produced
    )

    class BadRequest(field: String) : Exception("Missing or invalid $field")

    companion object {
        fun error(status: Int, code: String) = Reply(status, mapOf("code" to code))

        /**
         * A firmware image as the bootloader takes it: 64 bytes of file metadata (CRC32 of the
         * rest, version), 64 bytes of application metadata (PLM code and revision, hw/slot id,
         * description, node name, node id, CRC32 of the body) and a body of generated bytes.
         */
        fun swImage(spec: Map<String, Any?>): ByteArray {
            val plm = (spec.string("sw").removePrefix("SW") + spec.string("version")).chunked(2).map { it.toInt(16).toByte() }
            val body = ByteArray(spec.long("size").toInt()).also { Random(plm.hashCode().toLong()).nextBytes(it) }
            val app = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN)
            app.put(plm.toByteArray()).position(10)
            app.put(spec.long("hwAndSlotId").toByte()).put(1)
            app.put(spec.string("description").toByteArray().copyOf(16)).put(spec.string("nodeName").toByteArray().copyOf(16))
            app.put(spec.long("nodeId").toByte()).position(60)
            app.putInt(crc32(body).toInt())
            val rest = app.array() + body
            val file = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN).putInt(crc32(rest).toInt()).put(1)
            return file.array() + rest
        }

        private fun crc32(bytes: ByteArray) = CRC32().also { it.update(bytes) }.value

        @Suppress("UNCHECKED_CAST")
        fun Map<String, Any?>.list(key: String) = this[key] as? List<Map<String, Any?>> ?: throw BadRequest(key)
        fun Map<String, Any?>.string(key: String) = this[key] as? String ?: throw BadRequest(key)
        fun Map<String, Any?>.long(key: String) = (this[key] as? Number)?.toLong() ?: throw BadRequest(key)
    }
}
