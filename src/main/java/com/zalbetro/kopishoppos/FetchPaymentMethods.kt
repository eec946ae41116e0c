/*
 * Suspending pass-through that returns whatever the client's getPaymentMethods call yields.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.subscription.CentralAdminClient

internal suspend fun fetchPaymentMethods(client: CentralAdminClient) = client.getPaymentMethods()
