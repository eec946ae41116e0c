/*
 * Maps the point-of-sale tables (stores, settings, users, catalog, raw materials and recipes,
 * orders and payments, cashier shifts, cash and stock movements, purchases, customers, vouchers
 * and the sync queue) to Room queries, most of them scoped by a storeId. Methods returning Flow
 * re-emit whenever a table they read changes, while the suspend ones read or write once. The
 * methods with bodies check that referenced categories, suppliers, products or materials belong to
 * the same store before calling the matching Internal upsert. The composite writes put several
 * inserts and stock updates in one transaction, so an exception from require rolls all of them
 * back. Shift figures come from separate aggregate queries over orders, payments and cash
 * movements, and closeShift stores figures of that kind in the shift row.
 */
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
     * There is no ORDER BY, so this takes whichever row SQLite returns first. It gives null only
     * when the stores table is empty.
     */
    @Query("SELECT * FROM stores LIMIT 1")
    suspend fun firstStore(): StoreEntity?

    @Query("SELECT * FROM stores WHERE id = :storeId LIMIT 1")
    suspend fun store(storeId: Long): StoreEntity?

    @Query("SELECT timezone FROM stores WHERE id = :storeId LIMIT 1")
    suspend fun storeTimezone(storeId: Long): String?

    @Upsert
    suspend fun upsertStore(store: StoreEntity)

    @Insert
    suspend fun insertStore(store: StoreEntity): Long

    /**
     * Emits null while the store has no settings row, and emits again after writes to
     * pos_settings.
     */
    @Query("SELECT * FROM pos_settings WHERE storeId = :storeId LIMIT 1")
    fun posSettings(storeId: Long): Flow<PosSettingsEntity?>

    /**
     * Runs the same query as posSettings once, for code that needs the current value rather than a
     * stream.
     */
    @Query("SELECT * FROM pos_settings WHERE storeId = :storeId LIMIT 1")
    suspend fun posSettingsOnce(storeId: Long): PosSettingsEntity?

    @Upsert
    suspend fun upsertPosSettings(settings: PosSettingsEntity)

    @Upsert
    suspend fun upsertTaxSetting(item: TaxSettingEntity)

    @Query("SELECT * FROM tax_settings WHERE storeId = :storeId LIMIT 1")
    fun taxSetting(storeId: Long): Flow<TaxSettingEntity?>

    /**
     * Orders by the roleCode text first, so roles appear in the alphabetical order of their codes,
     * with displayName ordering the users within each role.
     */
    @Query("SELECT * FROM user_accounts WHERE storeId = :storeId ORDER BY roleCode, displayName")
    fun userAccounts(storeId: Long): Flow<List<UserAccountEntity>>

    /**
     * Inactive accounts are counted too.
     */
    @Query("SELECT COUNT(*) FROM user_accounts WHERE storeId = :storeId")
    suspend fun userCount(storeId: Long): Int

    /**
     * COLLATE NOCASE makes the username comparison ignore ASCII letter case, so 'Kasir' matches
     * 'kasir'. This searches every store, and when the name exists in several stores LIMIT 1 picks
     * one without a defined order.
     */
    @Query("SELECT * FROM user_accounts WHERE username = :username COLLATE NOCASE LIMIT 1")
    suspend fun userByUsernameAnyStore(username: String): UserAccountEntity?

    @Query("SELECT * FROM user_accounts WHERE username = :username COLLATE NOCASE ORDER BY storeId")
    suspend fun usersByUsernameAnyStore(username: String): List<UserAccountEntity>

    /**
     * Uses the same case-insensitive match as the any-store lookups, confined to one store.
     */
    @Query("SELECT * FROM user_accounts WHERE storeId = :storeId AND username = :username COLLATE NOCASE LIMIT 1")
    suspend fun userByUsername(storeId: Long, username: String): UserAccountEntity?

    @Insert
    suspend fun insertUserAccount(item: UserAccountEntity): Long

    /**
     * Because both id and storeId must match, an id that belongs to another store yields null.
     */
    @Query("SELECT * FROM user_accounts WHERE id = :userId AND storeId = :storeId LIMIT 1")
    suspend fun userById(storeId: Long, userId: Long): UserAccountEntity?

    @Query("SELECT COUNT(*) FROM orders WHERE storeId = :storeId")
    suspend fun orderCount(storeId: Long): Int

    /**
     * Items are tied to a store only through their order, hence the join on orderUuid.
     */
    @Query("SELECT COUNT(*) FROM order_items item JOIN orders sale ON sale.uuid = item.orderUuid WHERE sale.storeId = :storeId")
    suspend fun orderItemCount(storeId: Long): Int

    /**
     * Counts payments of all stores, with no storeId filter.
     */
    @Query("SELECT COUNT(*) FROM payments")
    suspend fun paymentCount(): Int

    /**
     * Counts movements of all stores, with no storeId filter.
     */
    @Query("SELECT COUNT(*) FROM stock_movements")
    suspend fun movementCount(): Int

    /**
     * Returns the number of rows changed. This is 0 when no user with that id belongs to the given
     * store.
     */
    @Query("UPDATE user_accounts SET lastLoginAt = :lastLoginAt WHERE id = :userId AND storeId = :storeId")
    suspend fun updateUserLastLogin(storeId: Long, userId: Long, lastLoginAt: String): Int

    /**
     * A null :credentialHash keeps the stored hash.
     */
    @Query("""
        UPDATE user_accounts
        SET displayName = :displayName, username = :username, roleCode = :roleCode,
            isActive = :isActive,
            credentialHash = COALESCE(:credentialHash, credentialHash)
        WHERE storeId = :storeId AND id = :userId
    """)
    /**
     * Every listed column except credentialHash is overwritten, so callers must pass the current
     * values for any fields they keep. The Int is the number of rows updated, and it is 0 when the
     * id is not in that store.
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
     * Removes only an inactive, non-admin user that no shift, order, payment, stock movement, sync
     * queue entry or loyalty transaction of the store refers to. Otherwise nothing is deleted and
     * the result is 0.
     */
    @Query("""
        DELETE FROM user_accounts
        WHERE storeId = :storeId
            AND id = :userId
            AND isActive = 0
            AND roleCode != 'admin'
            AND NOT EXISTS (
                SELECT 1 FROM cashier_shifts WHERE storeId = :storeId AND userId = :userId
                UNION ALL SELECT 1 FROM orders WHERE storeId = :storeId AND userId = :userId
                UNION ALL SELECT 1 FROM payments WHERE orderUuid IN (SELECT uuid FROM orders WHERE storeId = :storeId AND userId = :userId)
                UNION ALL SELECT 1 FROM stock_movements WHERE storeId = :storeId AND userId = :userId
                UNION ALL SELECT 1 FROM sync_queue WHERE entityUuid IN (SELECT uuid FROM orders WHERE storeId = :storeId AND userId = :userId)
                UNION ALL SELECT 1 FROM loyalty_transactions WHERE storeId = :storeId AND orderUuid IN (SELECT uuid FROM orders WHERE storeId = :storeId AND userId = :userId)
            )
    """)
    /**
     * The checks sit in the DELETE's own WHERE clause, so testing and removing happen in one
     * statement. A caller reads 1 or 0 to learn whether the user was removed.
     */
    suspend fun deleteUser(storeId: Long, userId: Long): Int

    // Counts records that still reference the user and keep it from being deleted.
    @Query("""
        SELECT
            (SELECT COUNT(*) FROM orders WHERE storeId = :storeId AND userId = :userId) +
            (SELECT COUNT(*) FROM refunds WHERE storeId = :storeId AND userId = :userId) +
            (SELECT COUNT(*) FROM refunds WHERE storeId = :storeId AND userId = :userId) +
            (SELECT COUNT(*) FROM cash_movements WHERE storeId = :storeId AND userId = :userId) +
            (SELECT COUNT(*) FROM cash_movements WHERE storeId = :storeId AND userId = :userId) +
            (SELECT COUNT(*) FROM purchases WHERE storeId = :storeId AND userId = :userId) +
            (SELECT COUNT(*) FROM purchases WHERE storeId = :storeId AND userId = :userId) +
            (SELECT COUNT(*) FROM purchases WHERE storeId = :storeId AND userId = :userId AND supplierId IS NOT NULL)
    """)
    /**
     * Each scalar subquery yields a count, and COUNT never yields NULL. The sum is therefore 0
     * only when none of the listed tables has a matching row.
     */
    suspend fun restrictiveUserReferenceCount(storeId: Long, userId: Long): Int

    /**
     * Keeps the audit rows and clears only their link to the user. Returns how many rows changed,
     * and rows of other stores are left alone.
     */
    @Query("UPDATE audit_logs SET userId = NULL WHERE storeId = :storeId AND userId = :userId")
    suspend fun detachAuditLogsFromUser(storeId: Long, userId: Long): Int

    /**
     * When several active owners exist, the one with the lowest id is returned.
     */
    @Query("SELECT * FROM user_accounts WHERE storeId = :storeId AND roleCode = 'admin' AND isActive = 1 ORDER BY id LIMIT 1")
    suspend fun ownerAccount(storeId: Long): UserAccountEntity?

    @Query("SELECT COUNT(*) FROM user_accounts WHERE storeId = :storeId AND roleCode = 'admin' AND isActive = 1")
    suspend fun activeAdminCount(storeId: Long): Int

    @Insert
    suspend fun insertRefund(item: RefundEntity)

    @Insert
    suspend fun insertCashMovement(item: CashMovementEntity)

    /**
     * Returns the movements of one shift, newest first by createdAt.
     */
    @Query("SELECT * FROM cash_movements WHERE shiftUuid = :shiftUuid ORDER BY createdAt DESC")
    fun cashMovements(shiftUuid: String): Flow<List<CashMovementEntity>>

    /**
     * Returns the movements of every shift of the store, newest first.
     */
    @Query("SELECT * FROM cash_movements WHERE storeId = :storeId ORDER BY createdAt DESC")
    fun cashMovementsForStore(storeId: Long): Flow<List<CashMovementEntity>>

    /**
     * Returns only rows with isActive = 1. allCategories below also returns inactive ones, and
     * both sort by name.
     */
    @Query("SELECT * FROM categories WHERE storeId = :storeId AND isActive = 1 ORDER BY name")
    fun activeCategories(storeId: Long): Flow<List<CategoryEntity>>

    /**
     * Applies the same active-only filter as activeCategories, for raw material categories.
     */
    @Query("SELECT * FROM raw_material_categories WHERE storeId = :storeId AND isActive = 1 ORDER BY name")
    fun activeRawMaterialCategories(storeId: Long): Flow<List<RawMaterialCategoryEntity>>

    @Query("SELECT * FROM categories WHERE storeId = :storeId ORDER BY name")
    fun allCategories(storeId: Long): Flow<List<CategoryEntity>>

    @Query("SELECT * FROM raw_material_categories WHERE storeId = :storeId ORDER BY name")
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

    @Query("SELECT COUNT(*) FROM categories WHERE storeId = :storeId")
    suspend fun categoryCount(storeId: Long): Int

    /**
     * Serves as an ownership check: when the ids are distinct, the count equals the list size only
     * if every id is a category of this store. A duplicated id would make the list longer than the
     * count, hence the distinct() at the call sites.
     */
    @Query("SELECT COUNT(*) FROM categories WHERE storeId = :storeId AND id IN (:ids)")
    suspend fun categoryCountForIds(storeId: Long, ids: List<Long>): Int

    @Query("SELECT COUNT(*) FROM raw_material_categories WHERE storeId = :storeId")
    suspend fun rawMaterialCategoryCount(storeId: Long): Int

    /**
     * Applies the same count-equals-size ownership check as categoryCountForIds, to raw material
     * categories.
     */
    @Query("SELECT COUNT(*) FROM raw_material_categories WHERE storeId = :storeId AND id IN (:ids)")
    suspend fun rawMaterialCategoryCountForIds(storeId: Long, ids: List<Long>): Int

    /**
     * Writes without any store check. upsertProducts validates categories first and then calls
     * this.
     */
    @Upsert
    suspend fun upsertProductsInternal(items: List<ProductEntity>)

    // Rejects products whose category belongs to another store.
    @Transaction
    suspend fun upsertProducts(items: List<ProductEntity>) {
        // An empty list returns before any query runs.
        if (items.isEmpty()) return
        // Grouping by storeId lets one call carry products of several stores, and each group is
        // checked against its own store.
        for ((storeId, products) in items.groupBy { it.storeId }) {
            // mapNotNull skips products without a category, so they always pass. distinct stops
            // repeated ids from inflating the expected size: ids [3, 3, 7] become [3, 7], so the
            // count must be 2.
            val categoryIds = products.mapNotNull { it.categoryId }.distinct()
            // When no product in the group has a category, the count query is skipped and the
            // group passes.
            if (categoryIds.isNotEmpty()) {
                // When a category is missing or belongs to another store, the count falls short
                // and require throws IllegalArgumentException with this message, so the upsert
                // below never runs.
                require(categoryCountForIds(storeId, categoryIds) == categoryIds.size) {
                    "Kategori produk harus berasal dari store yang sama."
                }
            }
        }
        // This is reached only after every store group has passed, and the whole list is then
        // written in one call.
        upsertProductsInternal(items)
    }

    /**
     * upsertRecipes treats a result of exactly 1 as proof that the product is in the store.
     */
    @Query("SELECT COUNT(*) FROM products WHERE storeId = :storeId AND id = :productId")
    suspend fun productCountForStore(storeId: Long, productId: Long): Int

    /**
     * Only products that have no category yet and whose sku is in the list are changed, so
     * products that already have a category keep it. CURRENT_TIMESTAMP is SQLite's UTC time in
     * 'YYYY-MM-DD HH:MM:SS' form.
     */
    @Query("""
        UPDATE products SET
            categoryId = :categoryId,
            updatedAt = CURRENT_TIMESTAMP
        WHERE storeId = :storeId
            AND categoryId IS NULL
            AND sku IN (:skus)
    """)
    /**
     * Returns nothing, so a caller cannot tell how many products were assigned.
     */
    suspend fun assignCategoryToUnassignedProducts(
        storeId: Long,
        categoryId: Long,
        skus: List<String>,
    )

    /**
     * Includes inactive products. activeProducts below keeps only isActive = 1, and both sort by
     * name.
     */
    @Query("SELECT * FROM products WHERE storeId = :storeId ORDER BY name")
    fun allProducts(storeId: Long): Flow<List<ProductEntity>>

    @Query("SELECT * FROM products WHERE storeId = :storeId AND isActive = 1 ORDER BY name")
    fun activeProducts(storeId: Long): Flow<List<ProductEntity>>

    /**
     * The parameter order is id then storeId, the reverse of the user lookups.
     */
    @Query("SELECT * FROM products WHERE id = :id AND storeId = :storeId LIMIT 1")
    suspend fun product(id: Long, storeId: Long): ProductEntity?

    @Query("SELECT COUNT(*) FROM products WHERE storeId = :storeId")
    suspend fun productCount(storeId: Long): Int

    /**
     * Writes without any store check. upsertRawMaterials validates categories and suppliers first
     * and then calls this.
     */
    @Upsert
    suspend fun upsertRawMaterialsInternal(items: List<RawMaterialEntity>)

    // Rejects materials whose category or supplier belongs to another store.
    @Transaction
    suspend fun upsertRawMaterials(items: List<RawMaterialEntity>) {
        // An empty list returns before any query runs.
        if (items.isEmpty()) return
        // Each store group is checked against its own store, as in upsertProducts.
        for ((storeId, materials) in items.groupBy { it.storeId }) {
            // Materials without a category are skipped here, and distinct keeps repeated ids from
            // raising the expected count.
            val categoryIds = materials.mapNotNull { it.categoryId }.distinct()
            // Materials with a null supplierId pass the supplier check.
            val supplierIds = materials.mapNotNull { it.supplierId }.distinct()
            if (categoryIds.isNotEmpty()) {
                // A shortfall means some category id is unknown or belongs to another store, and
                // require then throws before anything is written.
                require(rawMaterialCategoryCountForIds(storeId, categoryIds) == categoryIds.size) {
                    "Kategori bahan harus berasal dari store yang sama."
                }
            }
            if (supplierIds.isNotEmpty()) {
                // Uses the same count-equals-size rule for suppliers, through supplierCountForIds.
                require(supplierCountForIds(storeId, supplierIds) == supplierIds.size) {
                    "Supplier bahan harus berasal dari store yang sama."
                }
            }
        }
        // This is reached only after every store group has passed both checks.
        upsertRawMaterialsInternal(items)
    }

    /**
     * upsertRecipes uses this to confirm that every referenced material belongs to the store.
     */
    @Query("SELECT COUNT(*) FROM raw_materials WHERE storeId = :storeId AND id IN (:ids)")
    suspend fun rawMaterialCountForIds(storeId: Long, ids: List<Long>): Int

    @Query("SELECT COUNT(*) FROM raw_materials WHERE storeId = :storeId")
    suspend fun rawMaterialCount(storeId: Long): Int

    /**
     * The Flow re-emits the count whenever raw_materials changes. Inactive materials are not
     * counted.
     */
    @Query("SELECT COUNT(*) FROM raw_materials WHERE storeId = :storeId AND categoryId = :categoryId AND isActive = 1")
    fun rawMaterialCountForCategory(storeId: Long, categoryId: Long): Flow<Int>

    /**
     * Returns only active materials. allRawMaterials below reads inactive ones too, and reads them
     * once.
     */
    @Query("SELECT * FROM raw_materials WHERE storeId = :storeId AND isActive = 1 ORDER BY name")
    fun rawMaterials(storeId: Long): Flow<List<RawMaterialEntity>>

    /**
     * A material counts as low when its stock is at or below minimumStock, so stock 5 with minimum
     * 5 is included.
     */
    @Query("SELECT * FROM raw_materials WHERE storeId = :storeId AND isActive = 1 AND stock <= minimumStock ORDER BY name")
    fun lowStockMaterials(storeId: Long): Flow<List<RawMaterialEntity>>

    /**
     * Returns the material whether or not it is active.
     */
    @Query("SELECT * FROM raw_materials WHERE id = :id AND storeId = :storeId LIMIT 1")
    suspend fun rawMaterial(id: Long, storeId: Long): RawMaterialEntity?

    @Query("SELECT * FROM raw_materials WHERE id = :id AND storeId = :storeId LIMIT 1")
    suspend fun rawMaterialAny(id: Long, storeId: Long): RawMaterialEntity?

    @Query("SELECT * FROM raw_materials WHERE storeId = :storeId ORDER BY name")
    suspend fun allRawMaterials(storeId: Long): List<RawMaterialEntity>

    /**
     * Writes without any store check. upsertRecipes validates products and materials first and
     * then calls this.
     */
    @Upsert
    suspend fun upsertRecipesInternal(items: List<ProductRecipeEntity>)

    // Rejects recipes whose product or raw materials belong to another store.
    @Transaction
    suspend fun upsertRecipes(items: List<ProductRecipeEntity>) {
        // An empty list returns before any query runs.
        if (items.isEmpty()) return
        for ((storeId, recipes) in items.groupBy { it.storeId }) {
            // all stops at the first recipe whose product is not found exactly once in the store.
            // Until then, each recipe costs one count query.
            require(recipes.all { productCountForStore(storeId, it.productId) == 1 }) {
                "Recipe harus menunjuk produk pada store yang sama."
            }
            // The ids are not filtered for null, so every recipe names a material. distinct makes
            // two recipes that share material 5 count as the single id 5.
            val materialIds = recipes.map { it.rawMaterialId }.distinct()
            // Any unknown material, or one from another store, leaves the count short, and require
            // then throws.
            require(rawMaterialCountForIds(storeId, materialIds) == materialIds.size) {
                "Recipe harus menunjuk bahan pada store yang sama."
            }
        }
        // This is reached only after every store group has passed.
        upsertRecipesInternal(items)
    }

    @Query("SELECT * FROM product_recipes WHERE productId = :productId AND storeId = :storeId")
    fun recipesForProduct(productId: Long, storeId: Long): Flow<List<ProductRecipeEntity>>

    @Query("SELECT * FROM product_recipes WHERE storeId = :storeId ORDER BY productId")
    fun allRecipes(storeId: Long): Flow<List<ProductRecipeEntity>>

    /**
     * An empty productIds list gives an empty IN list, which SQLite accepts and which matches no
     * rows.
     */
    @Query("SELECT * FROM product_recipes WHERE storeId = :storeId AND productId IN (:productIds)")
    suspend fun recipesForProducts(productIds: List<Long>, storeId: Long): List<ProductRecipeEntity>

    @Query("SELECT COUNT(*) FROM product_recipes WHERE storeId = :storeId")
    suspend fun recipeCount(storeId: Long): Int

    /**
     * Removes every recipe row of the product within the store. replaceProductRecipes calls this
     * first.
     */
    @Query("DELETE FROM product_recipes WHERE productId = :productId AND storeId = :storeId")
    suspend fun deleteRecipesForProduct(productId: Long, storeId: Long)

    /**
     * Replaces the product's recipes instead of merging them: the old rows are removed, then the
     * new list goes through the store checks of upsertRecipes.
     */
    @Transaction
    suspend fun replaceProductRecipes(
        productId: Long,
        storeId: Long,
        items: List<ProductRecipeEntity>,
    ) {
        // If a check in upsertRecipes throws, the transaction also rolls back this delete, so the
        // product keeps its old recipes.
        deleteRecipesForProduct(productId, storeId)
        // An empty list leaves the product with no recipes at all.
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
     * COALESCE yields 0 rather than null when the shift has no cash movements. Only cash_in adds;
     * every other kind (expense, cash_out, cash_refund) is taken off.
     */
    @Query("SELECT COALESCE(SUM(CASE WHEN kind = 'cash_in' THEN amountRupiah ELSE -amountRupiah END), 0) FROM cash_movements WHERE shiftUuid = :shiftUuid")
    suspend fun cashMovementNet(shiftUuid: String): Long

    /**
     * Returns the same sum as cashMovementNet as a stream that re-emits when cash_movements
     * changes. For example, cash_in 100000 and expense 20000 give 80000.
     */
    @Query("SELECT COALESCE(SUM(CASE WHEN kind = 'cash_in' THEN amountRupiah ELSE -amountRupiah END), 0) FROM cash_movements WHERE shiftUuid = :shiftUuid")
    fun cashMovementNetFlow(shiftUuid: String): Flow<Long?>

    /**
     * Only paid orders add to the total, while transactionCount counts orders of every
     * status.
     */
    @Query("SELECT COALESCE(SUM(grandTotal), 0) FROM orders WHERE cashierShiftUuid = :shiftUuid AND status = 'paid'")
    suspend fun salesTotal(shiftUuid: String): Double

    @Query("SELECT COUNT(*) FROM orders WHERE cashierShiftUuid = :shiftUuid")
    suspend fun transactionCount(shiftUuid: String): Int

    /**
     * Sums one payment method at a time. Payments belong to a shift through their order. The
     * result is 0 when the shift has none.
     */
    @Query("SELECT COALESCE(SUM(amount), 0) FROM payments WHERE orderUuid IN (SELECT uuid FROM orders WHERE cashierShiftUuid = :shiftUuid) AND method = :method")
    suspend fun paymentTotal(shiftUuid: String, method: String): Double

    /**
     * Returns the same total as paymentTotal as a stream. Room re-runs it when payments or orders
     * change, since both tables appear in the query.
     */
    @Query("SELECT COALESCE(SUM(amount), 0) FROM payments WHERE orderUuid IN (SELECT uuid FROM orders WHERE cashierShiftUuid = :shiftUuid) AND method = :method")
    fun paymentTotalFlow(shiftUuid: String, method: String): Flow<Long>

    /**
     * Looks a shift up by uuid alone, without a store filter.
     */
    @Query("SELECT * FROM cashier_shifts WHERE uuid = :uuid LIMIT 1")
    suspend fun findShift(uuid: String): CashierShiftEntity?

    @Query("SELECT * FROM payments WHERE orderUuid = :orderUuid ORDER BY localId LIMIT 1")
    suspend fun firstPayment(orderUuid: String): PaymentEntity?

    @Query("""
        UPDATE cashier_shifts
        SET status = 'closed',
            cashSales = :cashSales,
            qrisSales = :qrisSales,
            debitSales = :debitSales,
            creditCardSales = :creditCardSales,
            ewalletSales = :ewalletSales,
            transferSales = :transferSales,
            totalSales = :totalSales,
            totalTransactions = :totalTransactions,
            expectedCash = :expectedCash,
            actualCash = :actualCash,
            cashDifference = :cashDifference,
            closedAt = :closedAt,
            closingNote = :closingNote
        WHERE uuid = :uuid
    """)
    /**
     * Each parameter is written to the column of the same name. Returns 0 when no shift has the
     * uuid.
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

    /**
     * Returns the store's shifts newest first by openedAt, in every status.
     */
    @Query("SELECT * FROM cashier_shifts WHERE storeId = :storeId ORDER BY openedAt DESC")
    fun shifts(storeId: Long): Flow<List<CashierShiftEntity>>

    /**
     * Finds the user's shift whose status is open in this store. If several are open, LIMIT 1
     * takes one of them.
     */
    @Query("SELECT * FROM cashier_shifts WHERE storeId = :storeId AND userId = :userId AND status = 'open' LIMIT 1")
    suspend fun openShift(storeId: Long, userId: Long): CashierShiftEntity?

    @Query("SELECT * FROM orders WHERE storeId = :storeId ORDER BY createdAt DESC")
    fun orders(storeId: Long): Flow<List<OrderEntity>>

    /**
     * Because both storeId and uuid must match, a uuid from another store yields null.
     */
    @Query("SELECT * FROM orders WHERE storeId = :storeId AND uuid = :orderUuid LIMIT 1")
    suspend fun order(storeId: Long, orderUuid: String): OrderEntity?

    @Query("SELECT * FROM orders WHERE storeId = :storeId AND cashierShiftUuid = :shiftUuid AND businessDate = :businessDate ORDER BY createdAt DESC")
    fun ordersForShift(
        storeId: Long,
        shiftUuid: String,
        businessDate: String,
    ): Flow<List<OrderEntity>>

    /**
     * The order uuid alone selects the items, with no store filter.
     */
    @Query("SELECT * FROM order_items WHERE orderUuid = :orderUuid")
    fun orderItems(orderUuid: String): Flow<List<OrderItemEntity>>

    /**
     * The inner join on products keeps only items whose productId matches a product of the same
     * store. Items of deleted or unmatched products are left out.
     */
    @Query("SELECT item.* FROM order_items item JOIN orders sale ON sale.uuid = item.orderUuid JOIN products catalog ON catalog.id = item.productId AND catalog.storeId = sale.storeId WHERE sale.storeId = :storeId ORDER BY item.orderUuid, item.localId")
    fun orderItemsForStore(storeId: Long): Flow<List<OrderItemEntity>>

    /**
     * The order uuid alone selects the payments, with no store filter.
     */
    @Query("SELECT * FROM payments WHERE orderUuid = :orderUuid")
    fun payments(orderUuid: String): Flow<List<PaymentEntity>>

    /**
     * Payments reach a store only through their order's uuid, so a payment whose order is missing
     * is not returned.
     */
    @Query("SELECT payments.* FROM payments JOIN orders sale ON sale.uuid = payments.orderUuid WHERE sale.storeId = :storeId ORDER BY payments.localId")
    fun paymentsForStore(storeId: Long): Flow<List<PaymentEntity>>

    @Insert
    suspend fun insertPayments(items: List<PaymentEntity>)

    @Insert
    suspend fun insertOrderItems(items: List<OrderItemEntity>)

    /**
     * Inserts the movement rows only. The stock values in raw_materials are changed separately,
     * through updateMaterialStock or a material upsert.
     */
    @Insert
    suspend fun insertMovements(items: List<StockMovementEntity>)

    /**
     * Returns the store's movements newest first.
     */
    @Query("SELECT * FROM stock_movements WHERE storeId = :storeId ORDER BY createdAt DESC")
    fun stockMovements(storeId: Long): Flow<List<StockMovementEntity>>

    /**
     * Returns the movements oldest first, the reverse of stockMovements, so the movements of one
     * reference come back in createdAt order.
     */
    @Query("SELECT * FROM stock_movements WHERE storeId = :storeId AND referenceUuid = :referenceUuid ORDER BY createdAt")
    suspend fun stockMovementsForReference(
        storeId: Long,
        referenceUuid: String,
    ): List<StockMovementEntity>

    @Insert
    suspend fun insertAuditLog(item: AuditLogEntity)

    @Insert
    suspend fun enqueue(item: SyncQueueEntity)

    /**
     * Inserts the whole list in one call. createOfflineSale uses it as its last step.
     */
    @Insert
    suspend fun enqueueAll(items: List<SyncQueueEntity>)

    /**
     * Returns at most 50 entries per call, oldest first. Entries with status failed are included so
     * they are retried together with pending ones.
     */
    @Query("SELECT * FROM sync_queue WHERE status IN ('pending','failed') ORDER BY createdAt LIMIT 50")
    suspend fun pendingSync(): List<SyncQueueEntity>

    /**
     * Counts the same statuses that pendingSync selects but without the 50-row limit, so the
     * result can exceed the size of one batch.
     */
    @Query("SELECT COUNT(*) FROM sync_queue WHERE status IN ('pending','failed')")
    suspend fun pendingQueueCount(): Int

    /**
     * Counts every queue entry, whatever its status.
     */
    @Query("SELECT COUNT(*) FROM sync_queue")
    suspend fun syncQueueCount(): Int

    /**
     * Finds the order created for a checkout request uuid within one store. A non-null result
     * tells the caller that this request has already produced an order.
     */
    @Query("SELECT * FROM orders WHERE storeId = :storeId AND checkoutRequestUuid = :requestUuid LIMIT 1")
    suspend fun orderForCheckoutRequest(storeId: Long, requestUuid: String): OrderEntity?

    @Query("UPDATE sync_queue SET status = :status, attempts = :attempts, lastError = :error, syncedAt = :syncedAt WHERE id = :id")
    suspend fun updateQueue(
        id: Long,
        status: String,
        attempts: Int,
        error: String,
        syncedAt: String,
    )

    /**
     * Writes an absolute stock value rather than adding a delta. Returns the rows changed, which
     * is 0 when the material is not in the given store, and createOfflineSale relies on that
     * count.
     */
    @Query("UPDATE raw_materials SET stock = :stock, updatedAt = CURRENT_TIMESTAMP WHERE storeId = :storeId AND id = :id")
    suspend fun updateMaterialStock(storeId: Long, id: Long, stock: Double): Int

    /**
     * Returns the rows changed, which is 0 when the order is not in the given store.
     */
    @Query("UPDATE orders SET status = :status WHERE storeId = :storeId AND uuid = :orderUuid")
    suspend fun updateOrderStatus(storeId: Long, orderUuid: String, status: String): Int

    /**
     * Reads the same rows as orderItems once, instead of as a stream.
     */
    @Query("SELECT * FROM order_items WHERE orderUuid = :orderUuid")
    suspend fun orderItemsOnce(orderUuid: String): List<OrderItemEntity>

    /**
     * Writes a whole sale in one transaction: the order, its items, payments, stock updates,
     * movement rows and sync queue entries. Any exception, including the require below, rolls all
     * of them back.
     */
    @Transaction
    suspend fun createOfflineSale(
        order: OrderEntity,
        items: List<OrderItemEntity>,
        payments: List<PaymentEntity>,
        movements: List<StockMovementEntity>,
        queues: List<SyncQueueEntity>,
    ) {
        // The order row is inserted ahead of the items and payments that carry its uuid.
        insertOrder(order)
        insertOrderItems(items)
        insertPayments(payments)
        // Each movement sets its material's stock to stockAfter, so the caller must compute the
        // new value. For example, stock 20 with a use of 3 has to arrive as stockAfter 17.
        movements.forEach { movement ->
            // The movement carries its local store boundary so a malformed ID
            // cannot create global stock state.
            val stockUpdated = updateMaterialStock(
                movement.storeId,
                movement.rawMaterialId,
                movement.stockAfter,
            )
            // Any count other than 1 throws IllegalArgumentException and aborts the sale,
            // including the order, items and payments inserted above.
            require(stockUpdated == 1) { "Bahan baku tidak dapat diperbarui pada store ini." }
        }
        // Movement rows are written only after every stock update has succeeded.
        insertMovements(movements)
        // Queue entries are inserted last, so they exist only when the rest of the sale was
        // stored.
        enqueueAll(queues)
    }

    /**
     * Runs the four writes in one transaction. A failed ownership check in upsertRawMaterials
     * undoes the purchase and the items already inserted.
     */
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
        // Each material is written as a full row, so the upsert overwrites every column.
        // updateMaterialStock, by contrast, writes only stock and updatedAt.
        upsertRawMaterials(updatedMaterials)
        insertMovements(movements)
    }

    /**
     * Groups by the date part of createdAt and counts every order status. Only the newest `limit`
     * days are returned, 30 by default.
     */
    @Transaction
    @Query("""
        SELECT 
            DATE(createdAt) as saleDate, 
            SUM(grandTotal) as sales, 
            COUNT(*) as transactions,
            SUM(grandTotal) as total_gross,
            SUM(tax) as total_tax
        FROM orders 
        WHERE storeId = :storeId
        GROUP BY DATE(createdAt)
        ORDER BY saleDate DESC
        LIMIT :limit
    """)
    /**
     * DATE() reduces createdAt to its YYYY-MM-DD part. Values that SQLite cannot read as a date
     * give NULL and fall into a single group.
     */
    fun dailySales(storeId: Long, limit: Int = 30): Flow<List<DailySalesSummary>>

    /**
     * total_gross strips the service charge and discount from grandTotal. For example, 55000 -
     * 5000 - 2000 gives 48000. Only paid orders of the business date are counted.
     */
    @Transaction
    @Query("""
        SELECT
            DATE(createdAt) AS saleDate,
            SUM(grandTotal) AS sales,
            COUNT(*) AS transactions,
            SUM(grandTotal - serviceCharge - discount) AS total_gross,
            SUM(serviceCharge) AS total_service,
            SUM(discount) AS total_discount,
            SUM(tax) AS total_tax
        FROM orders
        WHERE storeId = :storeId
        AND status = 'paid'
        AND businessDate = :businessDate
        GROUP BY businessDate
    """)
    /**
     * The WHERE clause already fixes one businessDate, so GROUP BY yields at most one row, and the
     * Flow emits null when the day has no paid orders. saleDate is taken from the createdAt of one
     * of the group's rows.
     */
    fun salesOnDate(storeId: Long, businessDate: String): Flow<DailySalesSummary?>

    @Upsert
    suspend fun upsertSuppliers(items: List<SupplierEntity>)

    @Query("SELECT COUNT(*) FROM suppliers WHERE storeId = :storeId")
    suspend fun supplierCount(storeId: Long): Int

    /**
     * upsertRawMaterials uses this ownership check, under the same count-equals-size rule as
     * categoryCountForIds.
     */
    @Query("SELECT COUNT(*) FROM suppliers WHERE storeId = :storeId AND id IN (:ids)")
    suspend fun supplierCountForIds(storeId: Long, ids: List<Long>): Int

    /**
     * Includes inactive suppliers. activeSuppliers below keeps only isActive = 1.
     */
    @Query("SELECT * FROM suppliers WHERE storeId = :storeId ORDER BY name")
    fun allSuppliers(storeId: Long): Flow<List<SupplierEntity>>

    @Query("SELECT * FROM suppliers WHERE storeId = :storeId AND isActive = 1 ORDER BY name")
    fun activeSuppliers(storeId: Long): Flow<List<SupplierEntity>>

    /**
     * Returns the store's purchases newest first by purchaseDate.
     */
    @Query("SELECT * FROM purchases WHERE storeId = :storeId ORDER BY purchaseDate DESC")
    fun purchases(storeId: Long): Flow<List<PurchaseEntity>>

    /**
     * Purchase items reach a store only through their purchase's uuid.
     */
    @Query("SELECT item.* FROM purchase_items item JOIN purchases p ON p.uuid = item.purchaseUuid WHERE p.storeId = :storeId ORDER BY item.localId")
    fun purchaseItemsForStore(storeId: Long): Flow<List<PurchaseItemEntity>>

    /**
     * Reads the items of one purchase once, with no store filter.
     */
    @Query("SELECT * FROM purchase_items WHERE purchaseUuid = :purchaseUuid")
    suspend fun purchaseItems(purchaseUuid: String): List<PurchaseItemEntity>

    @Upsert
    suspend fun upsertCustomers(items: List<CustomerEntity>)

    /**
     * Returns only active customers, sorted by name.
     */
    @Query("SELECT * FROM customers WHERE storeId = :storeId AND isActive = 1 ORDER BY name")
    fun activeCustomers(storeId: Long): Flow<List<CustomerEntity>>

    @Insert
    suspend fun insertLoyaltyTransaction(item: LoyaltyTransactionEntity)

    @Upsert
    suspend fun upsertVouchers(items: List<VoucherEntity>)

    /**
     * Returns only active vouchers, with the highest id first.
     */
    @Query("SELECT * FROM vouchers WHERE storeId = :storeId AND isActive = 1 ORDER BY id DESC")
    fun activeVouchers(storeId: Long): Flow<List<VoucherEntity>>

    /**
     * Writes the store row, its POS settings and its tax setting in one transaction, so the three
     * are committed together or not at all.
     */
    @Transaction
    suspend fun upsertSettingsBundle(
        store: StoreEntity,
        settings: PosSettingsEntity,
        tax: TaxSettingEntity,
    ) {
        // upsertStore replaces an existing store row with the same key instead of failing, unlike
        // insertStore.
        upsertStore(store)
        upsertPosSettings(settings)
        upsertTaxSetting(tax)
    }
    
    /**
     * Columns are named or aliased as the fields of TransactionListRow. itemCount counts the
     * order's item rows, and the payment columns come from its first payment, NULL when it has none.
     */
    @Transaction
    @Query("""
        SELECT 
            uuid,
            invoiceNumber, 
            userId,
            subtotal,
            discount,
            tax,
            serviceCharge,
            grandTotal,
            status,
            createdAt, 
            businessDate,
            (SELECT COUNT(*) FROM order_items item WHERE item.orderUuid = orders.uuid) as itemCount,
            (SELECT method FROM payments p WHERE p.orderUuid = orders.uuid ORDER BY p.localId LIMIT 1) as paymentMethod,
            (SELECT amount FROM payments p WHERE p.orderUuid = orders.uuid ORDER BY p.localId LIMIT 1) as paymentAmount,
            (SELECT receivedAmount FROM payments p WHERE p.orderUuid = orders.uuid ORDER BY p.localId LIMIT 1) as receivedAmount,
            (SELECT changeAmount FROM payments p WHERE p.orderUuid = orders.uuid ORDER BY p.localId LIMIT 1) as changeAmount
        FROM orders 
        WHERE storeId = :storeId
        ORDER BY createdAt DESC
    """)
    /**
     * Each payment subquery repeats the ORDER BY localId LIMIT 1 that firstPayment uses, so all
     * four payment columns describe the same payment row. Orders are listed newest first by
     * createdAt.
     */
    fun transactionRows(storeId: Long): Flow<List<TransactionListRow>>

    /**
     * Gives one more than the highest store id, or 1 on an empty table. For example, ids 1 and 4
     * yield 5.
     */
    @Query("SELECT COALESCE(MAX(id), 0) + 1 FROM stores")
    suspend fun nextStoreId(): Long
}
