/*
 * Suspending, file-private call fetching the plan list from the central admin client.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.subscription.CentralAdminClient

private suspend fun plansResult(client: CentralAdminClient) = client.getPlans()
