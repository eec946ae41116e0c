/*
 * Loads the DAO's owner account keyed by the session's store id, not its user.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.domain.UserSession

internal suspend fun ownerAccount(dao: PosDao, session: UserSession) = dao.ownerAccount(session.storeId)
