/*
 * Suspending, file-private call fetching payment methods from the central admin client.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.subscription.CentralAdminClient

private suspend fun paymentMethodsResult(client: CentralAdminClient) = client.getPaymentMethods()
