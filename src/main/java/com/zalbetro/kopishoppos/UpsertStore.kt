/*
 * Passes the edited store to the DAO's upsert and returns its result.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.StoreEntity

internal suspend fun upsertStore(dao: PosDao, updatedStore: StoreEntity) = dao.upsertStore(updatedStore)
