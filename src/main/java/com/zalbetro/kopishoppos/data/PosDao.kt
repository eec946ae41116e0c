package com.zalbetro.kopishoppos.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface PosDao {
    /**
     * Without ORDER BY, SQLite returns whichever store row it reads first, so this only picks a
     * definite row when a single store exists.
     */
    @Query("SELECT * FROM store LIMIT 1")
    suspend fun firstStore(): StoreEntity?

    @Query("SELECT * FROM store WHERE store_id = :storeId LIMIT 1")
    suspend fun store(storeId: Long): StoreEntity?

    @Query("SELECT timezone FROM store WHERE store_id = :storeId LIMIT 1")
    suspend fun storeTimezone(storeId: Long): String?

    @Upsert
    suspend fun upsertStore(store: StoreEntity)

    @Insert
    suspend fun insertStore(store: StoreEntity): Long

    /**
     * The Flow emits null while the store has no settings row and emits again whenever
     * pos_settings changes.
     */
    @Query("SELECT * FROM pos_settings WHERE store_id = :storeId LIMIT 1")
    fun posSettings(storeId: Long): Flow<PosSettingsEntity?>

    @Query("SELECT * FROM pos_settings WHERE store_id = :storeId LIMIT 1")
    suspend fun posSettingsOnce(storeId: Long): PosSettingsEntity?

    @Upsert
    suspend fun upsertPosSettings(settings: PosSettingsEntity)

    @Upsert
    suspend fun upsertTaxSetting(item: TaxSettingEntity)

    @Query("SELECT * FROM tax_settings WHERE store_id = :storeId LIMIT 1")
    fun taxSetting(storeId: Long): Flow<TaxSettingEntity?>

    /**
     * Sorted by role code first and by display name within each role.
     */
    @Query("SELECT * FROM user_account WHERE store_id = :storeId ORDER BY role_code, display_name")
    fun userAccounts(storeId: Long): Flow<List<UserAccountEntity>>

    @Query("SELECT COUNT(*) FROM user_account WHERE store_id = :storeId")
    suspend fun userCount(storeId: Long): Int

    /**
     * COLLATE NOCASE ignores ASCII letter case. The lookup spans every store, so when several
     * stores share a username, LIMIT 1 returns just one of them.
     */
    @Query("SELECT * FROM user_account WHERE username = :username COLLATE NOCASE LIMIT 1")
    suspend fun userByUsernameAnyStore(username: String): UserAccountEntity?

    @Query("SELECT * FROM user_account WHERE username = :username COLLATE NOCASE ORDER BY store_id")
    suspend fun usersByUsernameAnyStore(username: String): List<UserAccountEntity>

    /**
     * Scoped to one store, so the same username in another store never matches.
     */
    @Query("SELECT * FROM user_account WHERE store_id = :storeId AND username = :username COLLATE NOCASE LIMIT 1")
    suspend fun userByUsername(storeId: Long, username: String): UserAccountEntity?

    @Insert
    suspend fun insertUserAccount(item: UserAccountEntity): Long

    @Query("SELECT * FROM user_account WHERE user_id = :userId AND store_id = :storeId LIMIT 1")
    suspend fun userById(storeId: Long, userId: Long): UserAccountEntity?

    @Query("SELECT COUNT(*) FROM sale_order WHERE store_id = :storeId")
    suspend fun orderCount(storeId: Long): Int

    /**
     * Items are tied to a store only through their order, hence the join on order_uuid.
     */
    @Query("SELECT COUNT(*) FROM sale_order_item item JOIN sale_order sale ON sale.order_uuid = item.order_uuid WHERE sale.store_id = :storeId")
    suspend fun orderItemCount(storeId: Long): Int

    /**
     * Counts payments across all stores.
     */
    @Query("SELECT COUNT(*) FROM payment")
    suspend fun paymentCount(): Int

    /**
     * Counts stock movements across all stores.
     */
    @Query("SELECT COUNT(*) FROM stock_movement")
    suspend fun movementCount(): Int

    @Query("UPDATE user_account SET last_login_at = :lastLoginAt WHERE user_id = :userId AND store_id = :storeId")
    suspend fun updateUserLastLogin(storeId: Long, userId: Long, lastLoginAt: String): Int

    /**
     * SQLite evaluates every SET expression against the row as it was before the update, so
     * role_code in the CASE is the stored role, not :roleCode. For a row not stored as OWNER the
     * hash is always written as NULL.
     */
    @Query("""
        UPDATE user_account
        SET display_name = :displayName, username = :username, role_code = :roleCode,
            is_active = :isActive,
            credential_hash = (CASE WHEN role_code = 'OWNER' THEN :credentialHash ELSE NULL END)
        WHERE store_id = :storeId AND user_id = :userId
    """)
    /**
     * Returns the number of rows changed. This is 0 when the user is not in the given store.
     */
    suspend fun updateUser(
        storeId: Long,
        userId: Long,
        displayName: String,
        username: String,
        roleCode: String,
        isActive: Boolean,
        credentialHash: String?,
    ): Int

    /**
     * Removes only an inactive, non-OWNER user that no shift, order, payment, stock movement, sync
     * queue entry or loyalty transaction of the store refers to. Otherwise nothing is deleted and
     * the result is 0.
     */
    @Query("""
        DELETE FROM user_account
        WHERE store_id = :storeId
            AND user_id = :userId
            AND is_active = 0
            AND role_code != 'OWNER'
            AND NOT EXISTS (
                SELECT 1 FROM cashier_shift WHERE store_id = :storeId AND operator_user_id = :userId
                UNION ALL SELECT 1 FROM sale_order WHERE store_id = :storeId AND cashier_user_id = :userId
                UNION ALL SELECT 1 FROM payment WHERE store_id = :storeId AND processed_by_user_id = :userId
                UNION ALL SELECT 1 FROM stock_movement WHERE store_id = :storeId AND created_by_user_id = :userId
                UNION ALL SELECT 1 FROM sync_queue WHERE store_id = :storeId AND created_by_user_id = :userId
                UNION ALL SELECT 1 FROM loyalty_transaction WHERE store_id = :storeId AND created_by_user_id = :userId
            )
    """)
    suspend fun deleteUser(storeId: Long, userId: Long): Int

    // Counts records that still reference the user and keep it from being deleted.
    @Query("""
        SELECT
            (SELECT COUNT(*) FROM sale_order WHERE store_id = :storeId AND refund_approved_by_user_id = :userId) +
            (SELECT COUNT(*) FROM refund WHERE store_id = :storeId AND requested_by_user_id = :userId) +
            (SELECT COUNT(*) FROM refund WHERE store_id = :storeId AND approved_by_user_id = :userId) +
            (SELECT COUNT(*) FROM cash_movement WHERE store_id = :storeId AND created_by_user_id = :userId) +
            (SELECT COUNT(*) FROM cash_movement WHERE store_id = :storeId AND approved_by_user_id = :userId) +
            (SELECT COUNT(*) FROM purchase WHERE store_id = :storeId AND created_by_user_id = :userId) +
            (SELECT COUNT(*) FROM purchase WHERE store_id = :storeId AND approved_by_user_id = :userId) +
            (SELECT COUNT(*) FROM supplier_transaction WHERE store_id = :storeId AND created_by_user_id = :userId)
    """)
    /**
     * A sum of zero means none of these tables refers to the user.
     */
    suspend fun restrictiveUserReferenceCount(storeId: Long, userId: Long): Int

    /**
     * Clears the actor on the store's audit rows instead of deleting them, so the log survives
     * removal of the user.
     */
    @Query("UPDATE audit_log SET actor_user_id = NULL WHERE store_id = :storeId AND actor_user_id = :userId")
    suspend fun detachAuditLogsFromUser(storeId: Long, userId: Long): Int

    /**
     * When several active owners exist, the one with the lowest user_id is returned.
     */
    @Query("SELECT * FROM user_account WHERE store_id = :storeId AND role_code = 'OWNER' AND is_active = 1 ORDER BY user_id LIMIT 1")
    suspend fun ownerAccount(storeId: Long): UserAccountEntity?

    @Query("SELECT COUNT(*) FROM user_account WHERE store_id = :storeId AND role_code = 'OWNER' AND is_active = 1")
    suspend fun activeAdminCount(storeId: Long): Int

    @Insert
    suspend fun insertRefund(item: RefundEntity)

    @Insert
    suspend fun insertCashMovement(item: CashMovementEntity)

    @Query("SELECT * FROM cash_movement WHERE shift_uuid = :shiftUuid ORDER BY created_at DESC")
    fun cashMovements(shiftUuid: String): Flow<List<CashMovementEntity>>

    @Query("SELECT * FROM cash_movement WHERE store_id = :storeId ORDER BY created_at DESC")
    fun cashMovementsForStore(storeId: Long): Flow<List<CashMovementEntity>>

    @Query("SELECT * FROM product_category WHERE store_id = :storeId AND is_active = 1 ORDER BY name")
    fun activeCategories(storeId: Long): Flow<List<CategoryEntity>>

    @Query("SELECT * FROM raw_material_category WHERE store_id = :storeId AND is_active = 1 ORDER BY name")
    fun activeRawMaterialCategories(storeId: Long): Flow<List<RawMaterialCategoryEntity>>

    @Query("SELECT * FROM product_category WHERE store_id = :storeId ORDER BY name")
    fun allCategories(storeId: Long): Flow<List<CategoryEntity>>

    @Query("SELECT * FROM raw_material_category WHERE store_id = :storeId ORDER BY name")
    fun allRawMaterialCategories(storeId: Long): Flow<List<RawMaterialCategoryEntity>>

    @Upsert
    suspend fun upsertRoles(items: List<RoleEntity>)

    @Upsert
    suspend fun upsertRolePermissions(items: List<RolePermissionEntity>)

    @Upsert
    suspend fun upsertCategories(items: List<CategoryEntity>)

    @Delete
    suspend fun deleteCategory(category: CategoryEntity)

    @Upsert
    suspend fun upsertRawMaterialCategories(items: List<RawMaterialCategoryEntity>)

    @Query("SELECT COUNT(*) FROM product_category WHERE store_id = :storeId")
    suspend fun categoryCount(storeId: Long): Int

    /**
     * Ids from other stores or unknown ids are not counted. The result is below ids.size when any
     * id falls outside the store.
     */
    @Query("SELECT COUNT(*) FROM product_category WHERE store_id = :storeId AND category_id IN (:ids)")
    suspend fun categoryCountForIds(storeId: Long, ids: List<Long>): Int

    @Query("SELECT COUNT(*) FROM raw_material_category WHERE store_id = :storeId")
    suspend fun rawMaterialCategoryCount(storeId: Long): Int

    @Query("SELECT COUNT(*) FROM raw_material_category WHERE store_id = :storeId AND category_id IN (:ids)")
    suspend fun rawMaterialCategoryCountForIds(storeId: Long, ids: List<Long>): Int

    @Upsert
    suspend fun upsertProductsInternal(items: List<ProductEntity>)

    // Rejects products whose category belongs to another store.
    @Transaction
    suspend fun upsertProducts(items: List<ProductEntity>) {
        // An empty batch does nothing and issues no queries.
        if (items.isEmpty()) return
        // Each store's products are checked against that store's categories only.
        for ((storeId, products) in items.groupBy { it.storeId }) {
            // Products without a category are skipped. Duplicates are removed so the count can be
            // compared, e.g. ids [3, 3, 5] become [3, 5] and the query must return 2.
            val categoryIds = products.mapNotNull { it.categoryId }.distinct()
            if (categoryIds.isNotEmpty()) {
                // A failed require throws IllegalArgumentException, which rolls back the
                // transaction before any product is written.
                require(categoryCountForIds(storeId, categoryIds) == categoryIds.size) {
                    "Kategori produk harus berasal dari store yang sama."
                }
            }
        }
        // Runs only after every store group passed its check.
        upsertProductsInternal(items)
    }

    @Query("SELECT COUNT(*) FROM product WHERE store_id = :storeId AND product_id = :productId")
    suspend fun productCountForStore(storeId: Long, productId: Long): Int

    /**
     * Fills in a category only where none is set, so products that already have a category keep
     * it.
     */
    @Query("""
        UPDATE product SET
            category_id = :categoryId,
            updated_at = CURRENT_TIMESTAMP
        WHERE store_id = :storeId
            AND category_id IS NULL
            AND sku IN (:skus)
    """)
    suspend fun assignCategoryToUnassignedProducts(
        storeId: Long,
        categoryId: Long,
        skus: List<String>,
    )

    @Query("SELECT * FROM product WHERE store_id = :storeId AND is_deleted = 0 ORDER BY name")
    fun allProducts(storeId: Long): Flow<List<ProductEntity>>

    @Query("SELECT * FROM product WHERE store_id = :storeId AND is_deleted = 0 AND is_available = 1 ORDER BY name")
    fun activeProducts(storeId: Long): Flow<List<ProductEntity>>

    @Query("SELECT * FROM product WHERE product_id = :id AND store_id = :storeId LIMIT 1")
    suspend fun product(id: Long, storeId: Long): ProductEntity?

    @Query("SELECT COUNT(*) FROM product WHERE store_id = :storeId AND is_deleted = 0")
    suspend fun productCount(storeId: Long): Int

    @Upsert
    suspend fun upsertRawMaterialsInternal(items: List<RawMaterialEntity>)

    // Rejects materials whose category or supplier belongs to another store.
    @Transaction
    suspend fun upsertRawMaterials(items: List<RawMaterialEntity>) {
        // An empty batch does nothing and issues no queries.
        if (items.isEmpty()) return
        for ((storeId, materials) in items.groupBy { it.storeId }) {
            // Null category and supplier ids are not checked. Distinct ids keep the count
            // comparison exact.
            val categoryIds = materials.mapNotNull { it.categoryId }.distinct()
            val supplierIds = materials.mapNotNull { it.supplierId }.distinct()
            if (categoryIds.isNotEmpty()) {
                require(rawMaterialCategoryCountForIds(storeId, categoryIds) == categoryIds.size) {
                    "Kategori bahan harus berasal dari store yang sama."
                }
            }
            if (supplierIds.isNotEmpty()) {
                require(supplierCountForIds(storeId, supplierIds) == supplierIds.size) {
                    "Supplier bahan harus berasal dari store yang sama."
                }
            }
        }
        // Runs only after every store group passed both checks.
        upsertRawMaterialsInternal(items)
    }

    @Query("SELECT COUNT(*) FROM raw_material WHERE store_id = :storeId AND raw_material_id IN (:ids)")
    suspend fun rawMaterialCountForIds(storeId: Long, ids: List<Long>): Int

    @Query("SELECT COUNT(*) FROM raw_material WHERE store_id = :storeId")
    suspend fun rawMaterialCount(storeId: Long): Int

    @Query("SELECT COUNT(*) FROM raw_material WHERE store_id = :storeId AND category_id = :categoryId AND is_active = 1")
    fun rawMaterialCountForCategory(storeId: Long, categoryId: Long): Flow<Int>

    @Query("SELECT * FROM raw_material WHERE store_id = :storeId AND is_active = 1 ORDER BY name")
    fun rawMaterials(storeId: Long): Flow<List<RawMaterialEntity>>

    /**
     * Includes materials whose stock equals the minimum, not only those below it.
     */
    @Query("SELECT * FROM raw_material WHERE store_id = :storeId AND is_active = 1 AND current_stock_units <= minimum_stock_units ORDER BY name")
    fun lowStockMaterials(storeId: Long): Flow<List<RawMaterialEntity>>

    @Query("SELECT * FROM raw_material WHERE raw_material_id = :id AND store_id = :storeId LIMIT 1")
    suspend fun rawMaterial(id: Long, storeId: Long): RawMaterialEntity?

    @Query("SELECT * FROM raw_material WHERE raw_material_id = :id AND store_id = :storeId LIMIT 1")
    suspend fun rawMaterialAny(id: Long, storeId: Long): RawMaterialEntity?

    @Query("SELECT * FROM raw_material WHERE store_id = :storeId ORDER BY name")
    suspend fun allRawMaterials(storeId: Long): List<RawMaterialEntity>

    @Upsert
    suspend fun upsertRecipesInternal(items: List<ProductRecipeEntity>)

    // Rejects recipes whose product or raw materials belong to another store.
    @Transaction
    suspend fun upsertRecipes(items: List<ProductRecipeEntity>) {
        // An empty batch does nothing and issues no queries.
        if (items.isEmpty()) return
        for ((storeId, recipes) in items.groupBy { it.storeId }) {
            // Each recipe's product must exist in the recipe's own store.
            require(recipes.all { productCountForStore(storeId, it.productId) == 1 }) {
                "Recipe harus menunjuk produk pada store yang sama."
            }
            // Every recipe carries a raw material id. Duplicates across recipes are removed so the
            // count matches, e.g. materials [7, 7, 9] expect a count of 2.
            val materialIds = recipes.map { it.rawMaterialId }.distinct()
            require(rawMaterialCountForIds(storeId, materialIds) == materialIds.size) {
                "Recipe harus menunjuk bahan pada store yang sama."
            }
        }
        // Runs only after every store group passed both checks.
        upsertRecipesInternal(items)
    }

    @Query("SELECT * FROM product_recipe WHERE product_id = :productId AND store_id = :storeId")
    fun recipesForProduct(productId: Long, storeId: Long): Flow<List<ProductRecipeEntity>>

    @Query("SELECT * FROM product_recipe WHERE store_id = :storeId ORDER BY product_id")
    fun allRecipes(storeId: Long): Flow<List<ProductRecipeEntity>>

    @Query("SELECT * FROM product_recipe WHERE store_id = :storeId AND product_id IN (:productIds)")
    suspend fun recipesForProducts(productIds: List<Long>, storeId: Long): List<ProductRecipeEntity>

    @Query("SELECT COUNT(*) FROM product_recipe WHERE store_id = :storeId")
    suspend fun recipeCount(storeId: Long): Int

    @Query("DELETE FROM product_recipe WHERE product_id = :productId AND store_id = :storeId")
    suspend fun deleteRecipesForProduct(productId: Long, storeId: Long)

    /**
     * Deletion and insertion share one transaction, so a rejected recipe list leaves the old
     * recipes in place.
     */
    @Transaction
    suspend fun replaceProductRecipes(
        productId: Long,
        storeId: Long,
        items: List<ProductRecipeEntity>,
    ) {
        // Existing rows are cleared first, so a product keeps exactly the given recipes and an
        // empty list leaves it with none.
        deleteRecipesForProduct(productId, storeId)
        if (items.isNotEmpty()) {
            upsertRecipes(items)
        }
    }

    @Insert
    suspend fun insertPurchase(purchase: PurchaseEntity): Long

    @Insert
    suspend fun insertPurchaseItems(items: List<PurchaseItemEntity>)

    @Insert
    suspend fun insertOrder(order: OrderEntity): Long

    /**
     * COALESCE yields 0 rather than null when the shift has no cash movements.
     */
    @Query("SELECT COALESCE(SUM(amount), 0) FROM cash_movement WHERE shift_uuid = :shiftUuid")
    suspend fun cashMovementNet(shiftUuid: String): Long?

    @Query("SELECT COALESCE(SUM(amount), 0) FROM cash_movement WHERE shift_uuid = :shiftUuid")
    fun cashMovementNetFlow(shiftUuid: String): Flow<Long?>

    /**
     * Only COMPLETED orders add to the total, while transactionCount counts orders of every
     * status.
     */
    @Query("SELECT COALESCE(SUM(total_paid_amount), 0) FROM sale_order WHERE cashier_shift_uuid = :shiftUuid AND order_status = 'COMPLETED'")
    suspend fun salesTotal(shiftUuid: String): Double?

    @Query("SELECT COUNT(*) FROM sale_order WHERE cashier_shift_uuid = :shiftUuid")
    suspend fun transactionCount(shiftUuid: String): Int

    /**
     * Sums one payment method at a time. The result is 0 when the shift has none.
     */
    @Query("SELECT COALESCE(SUM(paid_amount), 0) FROM payment WHERE shift_uuid = :shiftUuid AND payment_method = :method")
    suspend fun paymentTotal(shiftUuid: String, method: String): Double?

    @Query("SELECT COALESCE(SUM(paid_amount), 0) FROM payment WHERE shift_uuid = :shiftUuid AND payment_method = :method")
    fun paymentTotalFlow(shiftUuid: String, method: String): Flow<Long>

    /**
     * Looks up by uuid alone, with no store filter.
     */
    @Query("SELECT * FROM cashier_shift WHERE cashier_shift_uuid = :uuid LIMIT 1")
    suspend fun findShift(uuid: String): CashierShiftEntity?

    @Query("SELECT * FROM payment WHERE order_uuid = :orderUuid ORDER BY paid_at LIMIT 1")
    suspend fun firstPayment(orderUuid: String): PaymentEntity?

    @Query("""
        UPDATE cashier_shift
        SET shift_status = 'CLOSED',
            sales_cash = :cashSales,
            sales_qris = :qrisSales,
            sales_card = :debitSales,
            sales_credit_card = :creditCardSales,
            sales_ewallet = :ewalletSales,
            sales_transfer = :transferSales,
            total_sales = :totalSales,
            total_transactions = :totalTransactions,
            expected_cash = :expectedCash,
            counted_cash = :actualCash,
            cash_difference = :cashDifference,
            closed_at = :closedAt,
            closing_note = :closingNote
        WHERE cashier_shift_uuid = :uuid
    """)
    /**
     * Parameters map to columns by name in the SQL: debitSales goes to sales_card and actualCash
     * to counted_cash. Returns 0 when no shift has the uuid.
     */
    suspend fun closeShift(
        uuid: String,
        closedAt: String,
        totalSales: Long,
        cashSales: Long,
        qrisSales: Long,
        debitSales: Long,
        creditCardSales: Long,
        ewalletSales: Long,
        transferSales: Long,
        totalTransactions: Int,
        expectedCash: Long,
        actualCash: Long,
        cashDifference: Long,
        closingNote: String,
    ): Int

    @Insert
    suspend fun insertShift(shift: CashierShiftEntity): Long

    @Query("SELECT * FROM cashier_shift WHERE store_id = :storeId ORDER BY opened_at DESC")
    fun shifts(storeId: Long): Flow<List<CashierShiftEntity>>

    /**
     * LIMIT 1 returns one open shift for the user, chosen without an order.
     */
    @Query("SELECT * FROM cashier_shift WHERE store_id = :storeId AND operator_user_id = :userId AND shift_status = 'OPEN' LIMIT 1")
    suspend fun openShift(storeId: Long, userId: Long): CashierShiftEntity?

    @Query("SELECT * FROM sale_order WHERE store_id = :storeId ORDER BY created_at DESC")
    fun orders(storeId: Long): Flow<List<OrderEntity>>

    @Query("SELECT * FROM sale_order WHERE store_id = :storeId AND order_uuid = :orderUuid LIMIT 1")
    suspend fun order(storeId: Long, orderUuid: String): OrderEntity?

    @Query("SELECT * FROM sale_order WHERE store_id = :storeId AND cashier_shift_uuid = :shiftUuid AND business_date = :businessDate ORDER BY created_at DESC")
    fun ordersForShift(
        storeId: Long,
        shiftUuid: String,
        businessDate: String,
    ): Flow<List<OrderEntity>>

    /**
     * Keyed by order uuid only, with no store filter.
     */
    @Query("SELECT * FROM sale_order_item WHERE order_uuid = :orderUuid")
    fun orderItems(orderUuid: String): Flow<List<OrderItemEntity>>

    /**
     * The inner join on product keeps only items whose sku matches a non-deleted product of the
     * same store. Items of deleted or unmatched products are left out.
     */
    @Query("SELECT item.* FROM sale_order_item item JOIN sale_order sale ON sale.order_uuid = item.order_uuid JOIN product catalog ON catalog.sku = item.sku AND catalog.store_id = sale.store_id AND catalog.is_deleted = 0 WHERE sale.store_id = :storeId ORDER BY item.order_uuid, item.created_at")
    fun orderItemsForStore(storeId: Long): Flow<List<OrderItemEntity>>

    @Query("SELECT * FROM payment WHERE order_uuid = :orderUuid")
    fun payments(orderUuid: String): Flow<List<PaymentEntity>>

    /**
     * Payments are tied to a store through their order.
     */
    @Query("SELECT payment.* FROM payment JOIN sale_order sale ON sale.order_uuid = payment.order_uuid WHERE sale.store_id = :storeId ORDER BY payment.paid_at")
    fun paymentsForStore(storeId: Long): Flow<List<PaymentEntity>>

    @Insert
    suspend fun insertPayments(items: List<PaymentEntity>)

    @Insert
    suspend fun insertOrderItems(items: List<OrderItemEntity>)

    @Insert
    suspend fun insertMovements(items: List<StockMovementEntity>)

    @Query("SELECT * FROM stock_movement WHERE store_id = :storeId ORDER BY created_at DESC")
    fun stockMovements(storeId: Long): Flow<List<StockMovementEntity>>

    @Query("SELECT * FROM stock_movement WHERE store_id = :storeId AND reference_uuid = :referenceUuid ORDER BY created_at")
    suspend fun stockMovementsForReference(
        storeId: Long,
        referenceUuid: String,
    ): List<StockMovementEntity>

    @Insert
    suspend fun insertAuditLog(item: AuditLogEntity)

    @Insert
    suspend fun enqueue(item: SyncQueueEntity)

    @Insert
    suspend fun enqueueAll(items: List<SyncQueueEntity>)

    /**
     * Returns at most 50 entries per call, oldest first. FAILED entries are included so they are
     * retried together with PENDING ones.
     */
    @Query("SELECT * FROM sync_queue WHERE status IN ('PENDING','FAILED') ORDER BY created_at LIMIT 50")
    suspend fun pendingSync(): List<SyncQueueEntity>

    @Query("SELECT COUNT(*) FROM sync_queue WHERE status IN ('PENDING','FAILED')")
    suspend fun pendingQueueCount(): Int

    @Query("SELECT COUNT(*) FROM sync_queue")
    suspend fun syncQueueCount(): Int

    /**
     * Finds an order already stored under this request key, so a repeated checkout request can
     * return it instead of creating a second order.
     */
    @Query("SELECT * FROM sale_order WHERE store_id = :storeId AND idempotency_key = :requestUuid LIMIT 1")
    suspend fun orderForCheckoutRequest(storeId: Long, requestUuid: String): OrderEntity?

    @Query("UPDATE sync_queue SET status = :status, attempts = :attempts, last_error = :error, synced_at = :syncedAt WHERE queue_id = :id")
    suspend fun updateQueue(
        id: Long,
        status: String,
        attempts: Int,
        error: String,
        syncedAt: String,
    )

    /**
     * Writes the absolute stock value, not a delta. Returns 0 when the material does not exist in
     * that store.
     */
    @Query("UPDATE raw_material SET current_stock_units = :stock, updated_at = CURRENT_TIMESTAMP WHERE store_id = :storeId AND raw_material_id = :id")
    suspend fun updateMaterialStock(storeId: Long, id: Long, stock: Double): Int

    /**
     * Returns 0 when the order is not in the given store.
     */
    @Query("UPDATE sale_order SET order_status = :status, updated_at = CURRENT_TIMESTAMP WHERE store_id = :storeId AND order_uuid = :orderUuid")
    suspend fun updateOrderStatus(storeId: Long, orderUuid: String, status: String): Int

    @Query("SELECT * FROM sale_order_item WHERE order_uuid = :orderUuid")
    suspend fun orderItemsOnce(orderUuid: String): List<OrderItemEntity>

    @Transaction
    suspend fun createOfflineSale(
        order: OrderEntity,
        items: List<OrderItemEntity>,
        payments: List<PaymentEntity>,
        movements: List<StockMovementEntity>,
        queues: List<SyncQueueEntity>,
    ) {
        // All inserts and stock writes share one transaction. A failed require or insert rolls
        // back the order, items, payments, movements and queue entries together.
        insertOrder(order)
        insertOrderItems(items)
        insertPayments(payments)
        movements.forEach { movement ->
            // The movement carries its local store boundary so a malformed ID
            // cannot create global stock state.
            val stockUpdated = updateMaterialStock(
                movement.storeId,
                movement.rawMaterialId,
                movement.stockAfter,
            )
            // Any count other than 1 throws, which aborts the whole sale.
            require(stockUpdated == 1) { "Bahan baku tidak dapat diperbarui pada store ini." }
        }
        // Movements are written only after every stock update hit its row.
        insertMovements(movements)
        enqueueAll(queues)
    }

    @Transaction
    suspend fun createPurchase(
        purchase: PurchaseEntity,
        items: List<PurchaseItemEntity>,
        updatedMaterials: List<RawMaterialEntity>,
        movements: List<StockMovementEntity>,
    ) {
        // Stores the purchase, its items, the updated stock and the movements together.
        insertPurchase(purchase)
        insertPurchaseItems(items)
        // upsertRawMaterials checks store ownership and can throw, which also rolls back the
        // purchase and items inserted above.
        upsertRawMaterials(updatedMaterials)
        insertMovements(movements)
    }

    /**
     * Groups by the date part of created_at and counts every order status. Only the newest `limit`
     * days are returned, 30 by default.
     */
    @Transaction
    @Query("""
        SELECT 
            DATE(created_at) as sale_date, 
            SUM(total_paid_amount) as total_revenue, 
            COUNT(*) as transaction_count,
            SUM(grand_total) as total_gross,
            SUM(tax_amount) as total_tax
        FROM sale_order 
        WHERE store_id = :storeId
        GROUP BY DATE(created_at)
        ORDER BY sale_date DESC
        LIMIT :limit
    """)
    fun dailySales(storeId: Long, limit: Int = 30): Flow<List<DailySalesSummary>>

    /**
     * total_gross strips the service charge and discount from grand_total. For example, 55000 -
     * 5000 - 2000 gives 48000. Only COMPLETED orders of the business date are counted.
     */
    @Transaction
    @Query("""
        SELECT
            DATE(created_at) AS sale_date,
            SUM(total_paid_amount) AS total_revenue,
            COUNT(*) AS transaction_count,
            SUM(grand_total - service_charge - discount_amount) AS total_gross,
            SUM(service_charge) AS total_service,
            SUM(discount_amount) AS total_discount,
            SUM(tax_amount) AS total_tax
        FROM sale_order
        WHERE store_id = :storeId
        AND order_status = 'COMPLETED'
        AND business_date = :businessDate
        GROUP BY DATE(created_at)
    """)
    fun salesOnDate(storeId: Long, businessDate: String): Flow<DailySalesSummary?>

    @Upsert
    suspend fun upsertSuppliers(items: List<SupplierEntity>)

    @Query("SELECT COUNT(*) FROM supplier WHERE store_id = :storeId")
    suspend fun supplierCount(storeId: Long): Int

    @Query("SELECT COUNT(*) FROM supplier WHERE store_id = :storeId AND supplier_id IN (:ids)")
    suspend fun supplierCountForIds(storeId: Long, ids: List<Long>): Int

    @Query("SELECT * FROM supplier WHERE store_id = :storeId ORDER BY name")
    fun allSuppliers(storeId: Long): Flow<List<SupplierEntity>>

    @Query("SELECT * FROM supplier WHERE store_id = :storeId AND status = 'ACTIVE' ORDER BY name")
    fun activeSuppliers(storeId: Long): Flow<List<SupplierEntity>>

    @Query("SELECT * FROM purchase WHERE store_id = :storeId ORDER BY purchase_date DESC")
    fun purchases(storeId: Long): Flow<List<PurchaseEntity>>

    @Query("SELECT item.* FROM purchase_item item JOIN purchase p ON p.purchase_uuid = item.purchase_uuid WHERE p.store_id = :storeId ORDER BY item.purchase_item_id")
    fun purchaseItemsForStore(storeId: Long): Flow<List<PurchaseItemEntity>>

    @Query("SELECT * FROM purchase_item WHERE purchase_uuid = :purchaseUuid")
    suspend fun purchaseItems(purchaseUuid: String): List<PurchaseItemEntity>

    @Upsert
    suspend fun upsertCustomers(items: List<CustomerEntity>)

    @Query("SELECT * FROM customer WHERE store_id = :storeId AND is_active = 1 ORDER BY name")
    fun activeCustomers(storeId: Long): Flow<List<CustomerEntity>>

    @Insert
    suspend fun insertLoyaltyTransaction(item: LoyaltyTransactionEntity)

    @Upsert
    suspend fun upsertVouchers(items: List<VoucherEntity>)

    @Query("SELECT * FROM voucher WHERE store_id = :storeId AND is_deleted = 0 ORDER BY created_at DESC")
    fun activeVouchers(storeId: Long): Flow<List<VoucherEntity>>

    /**
     * Store, settings and tax rows are written together or not at all.
     */
    @Transaction
    suspend fun upsertSettingsBundle(
        store: StoreEntity,
        settings: PosSettingsEntity,
        tax: TaxSettingEntity,
    ) {
        upsertStore(store)
        upsertPosSettings(settings)
        upsertTaxSetting(tax)
    }
    
    /**
     * Columns are aliased to the field names of TransactionListRow. receipt_number is exposed as
     * id and total_paid_amount as total.
     */
    @Transaction
    @Query("""
        SELECT 
            order_uuid,
            receipt_number as id, 
            created_at, 
            total_paid_amount as total, 
            order_status as status
        FROM sale_order 
        WHERE store_id = :storeId
        ORDER BY created_at DESC
    """)
    fun transactionRows(storeId: Long): Flow<List<TransactionListRow>>

    /**
     * Gives one more than the highest store_id, or 1 on an empty table. For example, ids 1 and 4
     * yield 5.
     */
    @Query("SELECT COALESCE(MAX(store_id), 0) + 1 FROM store")
    suspend fun nextStoreId(): Long
}
