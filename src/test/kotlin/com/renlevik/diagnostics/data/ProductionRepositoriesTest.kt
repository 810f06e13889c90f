/*
 * Checks the read and write repositories that the manufacturer screens use, against the seeded
 * backend, after a login as the maker before each test. Flow-returning calls are collected whole
 * with toList, and the last emission is taken as the data. Suspend calls are cast directly with
 * the private data() helper. The model-creation test adds and archives a model on the shared
 * backend, so that model shows up in the archived lists that other tests in the same JVM read.
 */
package com.renlevik.diagnostics.data

import com.renlevik.diagnostics.data.BackendStandIn.MAKER
import com.renlevik.diagnostics.data.BackendStandIn.MAKER_PASSWORD
import com.renlevik.diagnostics.data.repository.AuthRepository
import com.renlevik.diagnostics.data.repository.CmRepository
import com.renlevik.diagnostics.data.repository.ManufacturerModelRepository
import com.renlevik.diagnostics.data.repository.ManufacturerUnitRepository
import com.renlevik.diagnostics.data.repository.RenlevikKitRepository
import com.renlevik.diagnostics.data.repository.RenlevikUnitRepository
import com.renlevik.diagnostics.data.repository.SwRepository
import com.renlevik.diagnostics.data.repository.data.RepositoryResult
import com.renlevik.diagnostics.data.source.ErrorDescription
import com.renlevik.diagnostics.data.source.network.dto.request.ManufacturerModelRequest
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class ProductionRepositoriesTest {
    private val standIn = BackendStandIn
    private val models = ManufacturerModelRepository()

    @BeforeEach
    fun logIn() = runBlocking { AuthRepository().doLogin(MAKER, MAKER_PASSWORD); Unit }

    /**
     * Casting to Success makes any Error or Loading fail the test at the point of use.
     */
    private fun <T> RepositoryResult<T>.data() = (this as RepositoryResult.Success).data

    @Test
    fun kitsAndModelsOfTheManufacturer() = runBlocking {
        // getKits emits Loading first and the data last, so collecting every emission lets the
        // test check both ends.
        val kits = RenlevikKitRepository().getKits(1).toList()
        assertTrue(kits.first() is RepositoryResult.Loading)
        assertEquals(listOf(1L, 2L), kits.last().data().map { it.id })

        val enabled = models.getEnabledModels(1).toList().last().data()
        // The enabled list must contain City 28, and every entry must be unarchived and belong to
        // manufacturer 1.
        assertTrue("City 28" in enabled.map { it.name } && enabled.none { it.archived || it.manufacturer.id != 1L })
        val archived = models.getArchivedModels(1).toList().last().data()
        assertTrue("Trekking 2019" in archived.map { it.name } && archived.all { it.archived })

        // The product lookup is expected to span manufacturers, returning models of both 1 and 2.
        val byProduct = models.getModelsByProductId("PM0201").data()
        assertEquals(setOf(1L, 2L), byProduct.map { it.manufacturer.id }.toSet())
    }

    @Test
    fun aCreatedModelIsUpdatedAndReadBack() = runBlocking {
        // These bytes are stored as the model's parameter content and must be read back unchanged.
        val parameters = byteArrayOf(0x45, 0x6E, 0x63, 1, 2, 3)
        val created = models.createModel(ManufacturerModelRequest.build("Cargo", 1, 2, parameters, false)).data()
        // The created model must come back linked to kit model 2.
        assertEquals(2L, created.renlevikKitModel.id)

        val updated = models.updateModel(created.copy(name = "Cargo XL", archived = true)).data()
        assertEquals(created.id, updated.id)
        // Because the update archived it, the model is read back from the archived list, and
        // single fails if it is missing or listed twice.
        val readBack = models.getArchivedModels(1).toList().last().data().single { it.id == created.id }
        assertEquals("Cargo XL", readBack.name)
        assertArrayEquals(parameters, readBack.encryptedModelParametersFileContent)
    }

    @Test
    fun latestSwAndCmByCodeAndAnUnknownCode() = runBlocking {
        // Asking by code returns the latest version, for example SW02010001 resolves to
        // SW020100010101.
        assertEquals("SW020100010101", SwRepository().getSw("SW02010001").data().swWithVersion)
        assertEquals("CM020102", CmRepository().getCm("CM0201").data().cmWithVersion)

        // An unknown code is expected as a Message error carrying NOT_FOUND, not as AccessDenied.
        val unknown = CmRepository().getCm("CM9999") as RepositoryResult.Error
        assertEquals("NOT_FOUND", (unknown.description as ErrorDescription.Message).errorResponse.code)
    }

    @Test
    fun aProducedUnitIsRegisteredAndAnotherProductRefused() = runBlocking {
        val units = ManufacturerUnitRepository()
        assertEquals("PM0201", RenlevikUnitRepository().getRenlevikUnitWithSn("M0000001").data().productId)

        // Registering a known serial as produced returns Success(true), and the unit then reads
        // back with id 1 and produced set.
        assertTrue(units.insertProducedManufacturerUnit(serialNumber = "M0000001", manufacturerId = 1, manufacturerModelId = 1).data())
        val model = units.getManufacturerUnitWithSn("M0000001").data()
        assertTrue(model.id == 1L && model.produced)

        // Another product's serial is refused as Success(false), not as an Error.
        assertEquals(false, units.insertProducedManufacturerUnit("B0000001", 1, 1).data())
        val unknown = RenlevikUnitRepository().getRenlevikUnitWithSn("M9999999") as RepositoryResult.Error
        assertTrue(unknown.description is ErrorDescription.Message)
    }
}
