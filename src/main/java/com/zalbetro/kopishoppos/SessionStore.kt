/*
 * Looks up the store row keyed by the session's store id.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.domain.UserSession

internal suspend fun sessionStore(dao: PosDao, session: UserSession) = dao.store(session.storeId)
