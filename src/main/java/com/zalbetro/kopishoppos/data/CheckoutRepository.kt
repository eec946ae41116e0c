/*
 * Records a point-of-sale sale as one Room transaction. It checks the cart and the cashier's open
 * shift, prices the items, adds up the raw materials their recipes use, and writes the order,
 * items, payment and stock movements in one call. A request id that was already processed returns
 * the stored order instead of making a second sale. Any failed check throws inside the
 * transaction, so Room rolls back and that attempt writes nothing.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.withTransaction
import java.time.Instant
import java.util.UUID

class CheckoutRepository(private val db: PosDatabase) {
    private val dao = db.posDao()

    @Suppress("LongParameterList", "LongMethod", "LoopWithTooManyJumpStatements")
    suspend fun checkout(
        storeId: Long,
        userId: Long,
        shiftUuid: String,
        cart: Map<Long, Int>,
        paymentMethod: String,
        receivedAmount: Double,
        discount: Double = 0.0,
        tax: Double = 0.0,
        serviceCharge: Double = 0.0,
        note: String? = null,
        checkoutRequestUuid: String = UUID.randomUUID().toString(),
    ): CheckoutResult {
        // Everything runs in one transaction, so the duplicate lookup, the stock reads and the
        // inserts see the same state, and a thrown require or checkNotNull undoes the whole
        // checkout.
        return db.withTransaction {
            // The default makes a new random id on each call, so a retry is only recognised as a
            // duplicate when the caller passes the same id again.
            require(checkoutRequestUuid.isNotBlank()) { "ID transaksi wajib diisi." }
            // A request that was already processed returns the stored order instead of a new sale.
            val duplicate = dao.orderForCheckoutRequest(storeId, checkoutRequestUuid)
            if (duplicate != null) {
                val payment = dao.firstPayment(duplicate.uuid)
                val items = dao.orderItemsOnce(duplicate.uuid).map {
                    CheckoutItem(it.productName, it.quantity, it.price.toDouble(), it.subtotal.toDouble())
                }
                // The replay rebuilds the result from stored rows and reports zero stock
                // movements, because it writes none. If no payment row is found, the received
                // amount falls back to the grand total, change is 0 and the method is empty.
                return@withTransaction CheckoutResult(
                    orderUuid = duplicate.uuid,
                    invoiceNumber = duplicate.invoiceNumber,
                    createdAt = duplicate.createdAt,
                    subtotal = duplicate.subtotal.toDouble(),
                    discount = duplicate.discount.toDouble(),
                    tax = duplicate.tax.toDouble(),
                    serviceCharge = duplicate.serviceCharge.toDouble(),
                    grandTotal = duplicate.grandTotal.toDouble(),
                    paymentMethod = payment?.method.orEmpty(),
                    receivedAmount = (payment?.receivedAmount ?: duplicate.grandTotal).toDouble(),
                    change = payment?.changeAmount?.toDouble() ?: 0.0,
                    stockMovementCount = 0,
                    items = items,
                )
            }
            // Cart and shift checks come after the duplicate lookup, so a replayed request still
            // succeeds even if its shift has been closed since.
            require(cart.isNotEmpty()) { "Keranjang kosong." }
            require(paymentMethod.isNotBlank()) { "Metode pembayaran wajib dipilih." }
            val shift = checkNotNull(dao.findShift(shiftUuid)) { "Shift tidak ditemukan." }
            require(shift.status == "open") { "Shift sudah ditutup." }
            require(shift.storeId == storeId) { "Shift bukan milik store ini." }
            require(shift.userId == userId) { "User tidak sesuai dengan shift aktif." }

            // One Instant supplies createdAt, the invoice date and the business date. The invoice
            // uses the UTC date from the ISO string, while businessDate uses the store's timezone,
            // so the two can differ near midnight.
            val occurredAt = Instant.now()
            val now = occurredAt.toString()
            val timezone = dao.storeTimezone(storeId)
            val businessDate = StoreTime.businessDate(occurredAt, timezone)
            val orderUuid = UUID.randomUUID().toString()
            // Each quantity must be positive and each product id must resolve for this store, or
            // the whole checkout fails before anything is priced.
            val products = cart.map { (productId, quantity) ->
                require(quantity > 0) { "Quantity produk tidak valid." }
                checkNotNull(dao.product(productId, storeId)) {
                    "Produk #$productId tidak ditemukan atau tidak aktif."
                }
            }
            // Example: a price of 15000 with quantity 2, plus 8000 with quantity 1, gives a
            // subtotal of 38000.
            val subtotal = cart.entries.sumOf { (productId, quantity) ->
                val p = products.first { it.id == productId }
                p.sellingPrice.toDouble() * quantity
            }
            // Example: 38000 - 5000 discount + 3300 tax + 0 service = 36300. A discount larger
            // than the total clamps the result to 0.
            val grandTotal = (subtotal - discount + tax + serviceCharge).coerceAtLeast(0.0)
            // The 0.0001 tolerance absorbs floating-point error. Paying 50000 against 36300 leaves
            // 13700 change.
            require(receivedAmount + 0.0001 >= grandTotal) { "Uang diterima kurang dari total." }
            val change = receivedAmount - grandTotal
            val invoice = nextInvoice(now)

            val order = OrderEntity(
                uuid = orderUuid,
                storeId = storeId,
                userId = userId,
                cashierShiftUuid = shiftUuid,
                invoiceNumber = invoice,
                subtotal = subtotal.toRupiah(),
                discount = discount.toRupiah(),
                tax = tax.toRupiah(),
                serviceCharge = serviceCharge.toRupiah(),
                grandTotal = grandTotal.toRupiah(),
                status = "paid",
                note = note,
                businessDate = businessDate,
                checkoutRequestUuid = checkoutRequestUuid,
                createdAt = now,
            )

            // Each line stores the selling price at sale time. costPrice is the per-unit cost from
            // calculateProductHpp and hpp is that cost times the quantity. Line discount is 0
            // because discount is applied only to the order.
            val orderItems = cart.map { (productId, quantity) ->
                val p = products.first { it.id == productId }
                val hpp = calculateProductHpp(p, storeId, dao)
                OrderItemEntity(
                    uuid = UUID.randomUUID().toString(),
                    orderUuid = orderUuid,
                    storeId = storeId,
                    productId = p.id,
                    productName = p.name,
                    quantity = quantity,
                    price = p.sellingPrice,
                    costPrice = hpp.amount.toRupiah(),
                    discount = 0L,
                    subtotal = (quantity.toDouble() * p.sellingPrice).toRupiah(),
                    hpp = (quantity * hpp.amount).toRupiah(),
                )
            }

            val payment = PaymentEntity(
                uuid = UUID.randomUUID().toString(),
                orderUuid = orderUuid,
                method = paymentMethod,
                amount = grandTotal.toRupiah(),
                receivedAmount = receivedAmount.toRupiah(),
                changeAmount = change.toRupiah(),
            )

            // Needs are summed per raw material across all recipes. Example: material 7 used at
            // 0.02 by a product sold ×2 and at 0.03 by one sold ×1 needs 0.07 in total.
            val recipes = dao.recipesForProducts(cart.keys.toList(), storeId)
            val movements = mutableListOf<StockMovementEntity>()
            val requiredByMaterial = mutableMapOf<Long, Double>()
            recipes.forEach { recipe ->
                val qty = cart[recipe.productId] ?: 0
                requiredByMaterial[recipe.rawMaterialId] = (requiredByMaterial[recipe.rawMaterialId]
                    ?: 0.0) + recipe.quantity * qty
            }

            // Each material is checked once against its summed need, so products sharing a
            // material cannot each pass alone and overdraw stock together. Every movement records
            // the stock before and after the deduction.
            requiredByMaterial.forEach { (materialId, required) ->
                val material = checkNotNull(dao.rawMaterial(materialId, storeId)) {
                    "Raw material #$materialId tidak ditemukan."
                }
                require(material.stock + 0.0001 >= required) {
                    "Stok ${material.name} tidak cukup. " +
                        "Tersedia ${material.stock}, diperlukan $required."
                }
                movements += StockMovementEntity(
                    uuid = UUID.randomUUID().toString(),
                    storeId = storeId,
                    rawMaterialId = materialId,
                    type = "sale",
                    quantity = required,
                    stockBefore = material.stock,
                    stockAfter = material.stock - required,
                    costPerUnit = material.costPerUnit,
                    referenceType = "Order",
                    referenceUuid = orderUuid,
                    userId = userId,
                    createdAt = now,
                )
            }

            // The order, its items, the payment and the movements go in one DAO call, with an
            // empty list of sync-queue rows.
            dao.createOfflineSale(order, orderItems, listOf(payment), movements, emptyList<SyncQueueEntity>())
            // Money fields here keep the unrounded doubles, while the stored rows hold toRupiah
            // values.
            CheckoutResult(
                orderUuid = orderUuid,
                invoiceNumber = invoice,
                createdAt = now,
                subtotal = subtotal,
                discount = discount,
                tax = tax,
                serviceCharge = serviceCharge,
                grandTotal = grandTotal,
                paymentMethod = paymentMethod,
                receivedAmount = receivedAmount,
                change = change,
                stockMovementCount = movements.size,
                items = orderItems.map { CheckoutItem(it.productName, it.quantity, it.price.toDouble(), it.subtotal.toDouble()) },
            )
        }
    }

    private fun nextInvoice(now: String): String {
        // The first ten characters of an Instant string are the yyyy-MM-dd date, and removing the
        // hyphens leaves eight digits. An eight-character uppercase random UUID prefix is then
        // added after the date.
        val date = now.substring(0, 10).replace("-", "")
        val suffix = UUID.randomUUID().toString().take(8).uppercase()
        return "INV-$date-$suffix"
    }
}
