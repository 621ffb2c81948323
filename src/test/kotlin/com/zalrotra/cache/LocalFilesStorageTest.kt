/*
 * Checks LocalFilesStorage round trips: saving twice under one key keeps only the second value,
 * and after deleteData the key reads back as null.
 */
package com.zalrotra.cache

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalFilesStorageTest {
    private val storage = LocalFilesStorage(ApplicationProvider.getApplicationContext())

    @Test fun savedDataIsReadBackUntilDeleted() = runBlocking {
        storage.saveData("first", "forecast_1")
        storage.saveData("second", "forecast_1")
        assertEquals("second", storage.getData("forecast_1"))
        storage.deleteData("forecast_1")
        assertNull(storage.getData("forecast_1"))
    }
}
