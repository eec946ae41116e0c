/*
 * Fetches the store row for the given active id from the DAO.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.PosDao

internal suspend fun currentStore(dao: PosDao, activeStoreId: Long) = dao.store(activeStoreId)
