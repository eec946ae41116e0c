/*
 * Prefers the store already held in Compose state and queries the DAO's first store only when that
 * state is null, without writing it back.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.StoreEntity

internal suspend fun storeProfile(dao: PosDao, storeProfile: MutableState<StoreEntity?>) = storeProfile.value ?: dao.firstStore()
