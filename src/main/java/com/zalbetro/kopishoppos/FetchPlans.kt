/*
 * Suspending pass-through that returns whatever the client's getPlans call yields.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.subscription.CentralAdminClient

internal suspend fun fetchPlans(client: CentralAdminClient) = client.getPlans()
