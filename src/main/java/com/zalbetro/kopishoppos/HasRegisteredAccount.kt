/*
 * True when the DAO counts at least one user for this store's id.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.StoreEntity

internal suspend fun hasRegisteredAccount(dao: PosDao, profile: StoreEntity): Boolean =
    dao.userCount(profile.id) > 0
