package com.selvario.localstorage

import com.midalio.getUserDataPath
import java.io.File
import java.util.Properties

/**
 * Key-value store kept in a properties file under the user data folder, so values such as the
 * session token survive a restart.
 */
class SLocalStoreRepository(private val file: File = File(getUserDataPath(), "local_store.properties")) {
    private val properties = Properties().apply {
        if (file.exists()) file.inputStream().use { load(it) }
    }

    fun getDataSync(key: String): String? = synchronized(properties) { properties.getProperty(key) }

    fun saveData(key: String, value: String) = synchronized(properties) {
        properties.setProperty(key, value)
        persist()
    }

    fun clear() = synchronized(properties) {
        properties.clear()
        persist()
    }

    private fun persist() {
        file.parentFile?.mkdirs()
        file.outputStream().use { properties.store(it, null) }
    }
}
