/*
 * Forwards store, POS-settings and tax-setting reads and writes to PosDao; settings are observed
 * as a Flow, while store reads and every save are suspend calls.
 */
package com.zalbetro.kopishoppos.data

import kotlinx.coroutines.flow.Flow

class PosSettingsRepository(private val dao: PosDao) {
    /**
     * Runs the same DAO query as settings(), so callers get the whole settings row, not just a
     * URI.
     */
    fun qrisUri(storeId: Long): Flow<PosSettingsEntity?> = dao.posSettings(storeId)
    fun settings(storeId: Long): Flow<PosSettingsEntity?> = dao.posSettings(storeId)
    suspend fun store(storeId: Long): StoreEntity? = dao.store(storeId)
    suspend fun saveStore(store: StoreEntity) = dao.upsertStore(store)
    suspend fun saveSettings(settings: PosSettingsEntity) = dao.upsertPosSettings(settings)
    suspend fun saveTax(settings: TaxSettingEntity) = dao.upsertTaxSetting(settings)
    suspend fun saveAll(store: StoreEntity, settings: PosSettingsEntity, tax: TaxSettingEntity) {
        dao.upsertSettingsBundle(store, settings, tax)
    }
}
