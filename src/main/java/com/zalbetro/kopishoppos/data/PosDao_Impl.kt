/*
 * Carries out every PosDao call for the point-of-sale database: stores and settings, accounts,
 * catalog and raw materials, shifts and cash, sales with lines and payments, stock movements,
 * purchases, customers, vouchers and the sync queue. A read prepares its SQL on a connection lent
 * by performSuspending or createFlow, binds arguments by position and finds result columns by
 * name, so SELECT * tolerates any column order. It turns 0/1 into Boolean and NULL into null, and
 * closes the statement in finally. The only state is the database and the adapters built once in
 * init and reused by every call.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of PosDao, in the form Room 2.7 generates. Each @Query runs the text of its
 * annotation with the named arguments bound in order; Flow queries re-run whenever one of the listed
 * tables changes. Inserts, upserts and deletes go through the *InsertAdapter, *UpdateAdapter and
 * *DeleteAdapter classes, and the @Transaction default methods of PosDao run inside one transaction.
 */
public class PosDao_Impl(
    __db: RoomDatabase,
) : PosDao {
    /**
     * The source of every connection, transaction and table-change notice. Each method hands it to
     * performSuspending, createFlow or performInTransactionSuspending, and no connection is kept
     * between calls.
     */
    private val __db: RoomDatabase

    /**
     * The plain insert adapters serve append-style writes. insert discards the new key, while
     * insertAndReturnId hands back the rowid SQLite assigned. That is how insertStore,
     * insertOrder, insertShift, insertPurchase and insertUserAccount return a Long.
     */
    private val __insertAdapterOfAuditLogEntity: EntityInsertAdapter<AuditLogEntity>

    private val __insertAdapterOfCashMovementEntity: EntityInsertAdapter<CashMovementEntity>

    private val __insertAdapterOfCashierShiftEntity: EntityInsertAdapter<CashierShiftEntity>

    private val __insertAdapterOfLoyaltyTransactionEntity: EntityInsertAdapter<LoyaltyTransactionEntity>

    private val __insertAdapterOfOrderEntity: EntityInsertAdapter<OrderEntity>

    private val __insertAdapterOfOrderItemEntity: EntityInsertAdapter<OrderItemEntity>

    private val __insertAdapterOfPaymentEntity: EntityInsertAdapter<PaymentEntity>

    private val __insertAdapterOfPurchaseEntity: EntityInsertAdapter<PurchaseEntity>

    private val __insertAdapterOfPurchaseItemEntity: EntityInsertAdapter<PurchaseItemEntity>

    private val __insertAdapterOfRefundEntity: EntityInsertAdapter<RefundEntity>

    private val __insertAdapterOfStockMovementEntity: EntityInsertAdapter<StockMovementEntity>

    private val __insertAdapterOfStoreEntity: EntityInsertAdapter<StoreEntity>

    private val __insertAdapterOfSyncQueueEntity: EntityInsertAdapter<SyncQueueEntity>

    private val __insertAdapterOfUserAccountEntity: EntityInsertAdapter<UserAccountEntity>

    /**
     * Each upsert adapter pairs an insert adapter with an update adapter for one table: stores,
     * settings, tax, roles, permissions, categories, products, materials, recipes, suppliers,
     * customers and vouchers. Saving an entity whose key already exists overwrites every column of
     * that row instead of throwing.
     */
    private val __upsertAdapterOfStoreEntity: EntityUpsertAdapter<StoreEntity>

    private val __upsertAdapterOfPosSettingsEntity: EntityUpsertAdapter<PosSettingsEntity>

    private val __upsertAdapterOfTaxSettingEntity: EntityUpsertAdapter<TaxSettingEntity>

    private val __upsertAdapterOfRoleEntity: EntityUpsertAdapter<RoleEntity>

    private val __upsertAdapterOfRolePermissionEntity: EntityUpsertAdapter<RolePermissionEntity>

    private val __upsertAdapterOfCategoryEntity: EntityUpsertAdapter<CategoryEntity>

    private val __upsertAdapterOfRawMaterialCategoryEntity: EntityUpsertAdapter<RawMaterialCategoryEntity>

    private val __upsertAdapterOfProductEntity: EntityUpsertAdapter<ProductEntity>

    private val __upsertAdapterOfRawMaterialEntity: EntityUpsertAdapter<RawMaterialEntity>

    private val __upsertAdapterOfProductRecipeEntity: EntityUpsertAdapter<ProductRecipeEntity>

    private val __upsertAdapterOfSupplierEntity: EntityUpsertAdapter<SupplierEntity>

    private val __upsertAdapterOfCustomerEntity: EntityUpsertAdapter<CustomerEntity>

    private val __upsertAdapterOfVoucherEntity: EntityUpsertAdapter<VoucherEntity>

    /**
     * Removes categories by id alone through CategoryDeleteAdapter. deleteCategory is the only
     * method that uses it.
     */
    private val __deleteAdapterOfCategoryEntity: EntityDeleteOrUpdateAdapter<CategoryEntity>

    /**
     * Each adapter is created once per DAO instance and reused by every call. StoreInsertAdapter
     * appears twice. One instance serves insertStore and returns the new id, and a separate
     * instance sits inside the store upsert next to StoreUpdateAdapter.
     */
    init {
        this.__db = __db
        this.__insertAdapterOfAuditLogEntity = AuditLogInsertAdapter()
        this.__insertAdapterOfCashMovementEntity = CashMovementInsertAdapter()
        this.__insertAdapterOfCashierShiftEntity = CashierShiftInsertAdapter()
        this.__insertAdapterOfLoyaltyTransactionEntity = LoyaltyTransactionInsertAdapter()
        this.__insertAdapterOfOrderEntity = OrderInsertAdapter()
        this.__insertAdapterOfOrderItemEntity = OrderItemInsertAdapter()
        this.__insertAdapterOfPaymentEntity = PaymentInsertAdapter()
        this.__insertAdapterOfPurchaseEntity = PurchaseInsertAdapter()
        this.__insertAdapterOfPurchaseItemEntity = PurchaseItemInsertAdapter()
        this.__insertAdapterOfRefundEntity = RefundInsertAdapter()
        this.__insertAdapterOfStockMovementEntity = StockMovementInsertAdapter()
        this.__insertAdapterOfStoreEntity = StoreInsertAdapter()
        this.__insertAdapterOfSyncQueueEntity = SyncQueueInsertAdapter()
        this.__insertAdapterOfUserAccountEntity = UserAccountInsertAdapter()
        this.__upsertAdapterOfStoreEntity = EntityUpsertAdapter<StoreEntity>(StoreInsertAdapter(), StoreUpdateAdapter())
        this.__upsertAdapterOfPosSettingsEntity = EntityUpsertAdapter<PosSettingsEntity>(PosSettingsInsertAdapter(), PosSettingsUpdateAdapter())
        this.__upsertAdapterOfTaxSettingEntity = EntityUpsertAdapter<TaxSettingEntity>(TaxSettingInsertAdapter(), TaxSettingUpdateAdapter())
        this.__upsertAdapterOfRoleEntity = EntityUpsertAdapter<RoleEntity>(RoleInsertAdapter(), RoleUpdateAdapter())
        this.__upsertAdapterOfRolePermissionEntity = EntityUpsertAdapter<RolePermissionEntity>(RolePermissionInsertAdapter(), RolePermissionUpdateAdapter())
        this.__upsertAdapterOfCategoryEntity = EntityUpsertAdapter<CategoryEntity>(CategoryInsertAdapter(), CategoryUpdateAdapter())
        this.__upsertAdapterOfRawMaterialCategoryEntity = EntityUpsertAdapter<RawMaterialCategoryEntity>(RawMaterialCategoryInsertAdapter(), RawMaterialCategoryUpdateAdapter())
        this.__upsertAdapterOfProductEntity = EntityUpsertAdapter<ProductEntity>(ProductInsertAdapter(), ProductUpdateAdapter())
        this.__upsertAdapterOfRawMaterialEntity = EntityUpsertAdapter<RawMaterialEntity>(RawMaterialInsertAdapter(), RawMaterialUpdateAdapter())
        this.__upsertAdapterOfProductRecipeEntity = EntityUpsertAdapter<ProductRecipeEntity>(ProductRecipeInsertAdapter(), ProductRecipeUpdateAdapter())
        this.__upsertAdapterOfSupplierEntity = EntityUpsertAdapter<SupplierEntity>(SupplierInsertAdapter(), SupplierUpdateAdapter())
        this.__upsertAdapterOfCustomerEntity = EntityUpsertAdapter<CustomerEntity>(CustomerInsertAdapter(), CustomerUpdateAdapter())
        this.__upsertAdapterOfVoucherEntity = EntityUpsertAdapter<VoucherEntity>(VoucherInsertAdapter(), VoucherUpdateAdapter())
        this.__deleteAdapterOfCategoryEntity = CategoryDeleteAdapter()
    }

    /**
     * Returns some store row, or null when stores is empty. There is no ORDER BY, so when several
     * stores exist the row picked is whichever SQLite reads first. store(storeId) is the lookup to
     * use when the id is known.
     */
    public override suspend fun firstStore(): StoreEntity? {
        val _sql: String = "SELECT * FROM stores LIMIT 1"
        // The true, false flags ask performSuspending for a read-only connection outside a
        // transaction. The lambda's last expression, _result, becomes the method's return value.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Every index is looked up by column name before the first step(), so the mapping
                // holds whatever order the table declares its columns in. A column missing from
                // the result throws here instead of filling a field with the wrong value.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfLogo: Int = getColumnIndexOrThrow(_stmt, "logo")
                val _columnIndexOfTimezone: Int = getColumnIndexOrThrow(_stmt, "timezone")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
                // _result is a val assigned exactly once in either branch. step() returns false
                // when stores is empty, and that is the only way this method returns null.
                val _result: StoreEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpLogo: String?
                    if (_stmt.isNull(_columnIndexOfLogo)) {
                        _tmpLogo = null
                    } else {
                        _tmpLogo = _stmt.getText(_columnIndexOfLogo)
                    }
                    val _tmpTimezone: String
                    _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    // isActive is stored as an integer and read through getLong. Any nonzero value
                    // counts as true, so only 0 gives false.
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    val _tmpEmail: String?
                    if (_stmt.isNull(_columnIndexOfEmail)) {
                        _tmpEmail = null
                    } else {
                        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    }
                    val _tmpPhone: String?
                    if (_stmt.isNull(_columnIndexOfPhone)) {
                        _tmpPhone = null
                    } else {
                        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    // StoreEntity is built from positional arguments. Its order must follow the
                    // class's parameter list, because email, phone and ownerName are all String?
                    // and a swap would still compile.
                    _result = StoreEntity(_tmpId, _tmpName, _tmpLogo, _tmpTimezone, _tmpIsActive, _tmpUpdatedAt, _tmpEmail, _tmpPhone, _tmpOwnerName)
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closing in finally frees the prepared statement even when a getter or a column
                // lookup throws, so a failed read does not leave the statement open.
                _stmt.close()
            }
        }
    }

    /**
     * Loads the store whose id equals storeId, or null when no row has it. LIMIT 1 stops SQLite
     * after the first match. Fields map into StoreEntity in the same order as in firstStore. logo,
     * updatedAt, email, phone and ownerName are checked with isNull first, so NULL stays null
     * rather than turning into empty text.
     */
    public override suspend fun store(storeId: Long): StoreEntity? {
        val _sql: String = "SELECT * FROM stores WHERE id = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // _argIndex starts at 1 because SQLite numbers placeholders from 1. Result
                // columns, by contrast, are numbered from 0.
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfLogo: Int = getColumnIndexOrThrow(_stmt, "logo")
                val _columnIndexOfTimezone: Int = getColumnIndexOrThrow(_stmt, "timezone")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
                val _result: StoreEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpLogo: String?
                    if (_stmt.isNull(_columnIndexOfLogo)) {
                        _tmpLogo = null
                    } else {
                        _tmpLogo = _stmt.getText(_columnIndexOfLogo)
                    }
                    val _tmpTimezone: String
                    // timezone is read as non-null text. storeTimezone reads the same column on
                    // its own when only the zone is needed.
                    _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    val _tmpEmail: String?
                    if (_stmt.isNull(_columnIndexOfEmail)) {
                        _tmpEmail = null
                    } else {
                        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    }
                    val _tmpPhone: String?
                    if (_stmt.isNull(_columnIndexOfPhone)) {
                        _tmpPhone = null
                    } else {
                        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    }
                    val _tmpOwnerName: String?
                    if (_stmt.isNull(_columnIndexOfOwnerName)) {
                        _tmpOwnerName = null
                    } else {
                        _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
                    }
                    // This is the same positional constructor call as in firstStore, so both must
                    // change together if StoreEntity gains or reorders a field.
                    _result = StoreEntity(_tmpId, _tmpName, _tmpLogo, _tmpTimezone, _tmpIsActive, _tmpUpdatedAt, _tmpEmail, _tmpPhone, _tmpOwnerName)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reads only the timezone text of one store. A missing store and a NULL column both come back
     * as null, so the caller cannot tell them apart, and any fallback zone is the caller's choice.
     */
    public override suspend fun storeTimezone(storeId: Long): String? {
        val _sql: String = "SELECT timezone FROM stores WHERE id = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: String?
                if (_stmt.step()) {
                    // Only one column is selected, so it is read by position 0 instead of by name.
                    if (_stmt.isNull(0)) {
                        _result = null
                    } else {
                        _result = _stmt.getText(0)
                    }
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Saves a store whether its id is new or not. The upsert adapter tries StoreInsertAdapter
     * first and, on a unique-key clash, runs StoreUpdateAdapter for that row. The false, true
     * flags run the write inside a transaction, so an error leaves stores as it was.
     */
    public override suspend fun upsertStore(store: StoreEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfStoreEntity.upsert(_connection, store)
    }

    /**
     * Inserts a store inside a transaction and returns the rowid SQLite reports for the new row.
     * Unlike upsertStore, no update is tried when the key already exists. nextStoreId can supply
     * an id beforehand, since it returns one past the highest id.
     */
    public override suspend fun insertStore(store: StoreEntity): Long = performSuspending(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfStoreEntity.insertAndReturnId(_connection, store)
        _result
    }

    /**
     * Streams the settings row of one store, or null when none has been saved. createFlow runs the
     * query now and again whenever pos_settings changes, and emits the fresh result each time. A
     * collector therefore sees a save made through upsertPosSettings without asking again. The
     * false flag runs each evaluation outside a transaction, which is enough for a single-table
     * read.
     */
    public override fun posSettings(storeId: Long): Flow<PosSettingsEntity?> {
        val _sql: String = "SELECT * FROM pos_settings WHERE storeId = ? LIMIT 1"
        // Only pos_settings is listed, so only writes to that table start a new evaluation. Edits
        // to stores or tax_settings do not.
        return createFlow(__db, false, arrayOf("pos_settings")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The store id is bound inside the lambda, so every re-run binds it again on a
                // newly prepared statement.
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfLogoPath: Int = getColumnIndexOrThrow(_stmt, "logoPath")
                val _columnIndexOfQrisPath: Int = getColumnIndexOrThrow(_stmt, "qrisPath")
                val _columnIndexOfPrefixInvoice: Int = getColumnIndexOrThrow(_stmt, "prefixInvoice")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfFooterReceipt: Int = getColumnIndexOrThrow(_stmt, "footerReceipt")
                // enabledPayments is a single text column and is read as it is stored. No
                // splitting into separate methods happens in this DAO.
                val _columnIndexOfEnabledPayments: Int = getColumnIndexOrThrow(_stmt, "enabledPayments")
                val _columnIndexOfDefaultPayment: Int = getColumnIndexOrThrow(_stmt, "defaultPayment")
                val _columnIndexOfCheckoutConfirmation: Int = getColumnIndexOrThrow(_stmt, "checkoutConfirmation")
                val _columnIndexOfAutoPrintReceipt: Int = getColumnIndexOrThrow(_stmt, "autoPrintReceipt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: PosSettingsEntity?
                if (_stmt.step()) {
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpAddress: String
                    _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    val _tmpPhone: String
                    _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    val _tmpLogoPath: String?
                    if (_stmt.isNull(_columnIndexOfLogoPath)) {
                        _tmpLogoPath = null
                    } else {
                        _tmpLogoPath = _stmt.getText(_columnIndexOfLogoPath)
                    }
                    val _tmpQrisPath: String?
                    if (_stmt.isNull(_columnIndexOfQrisPath)) {
                        _tmpQrisPath = null
                    } else {
                        _tmpQrisPath = _stmt.getText(_columnIndexOfQrisPath)
                    }
                    val _tmpPrefixInvoice: String
                    _tmpPrefixInvoice = _stmt.getText(_columnIndexOfPrefixInvoice)
                    val _tmpCurrency: String
                    _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
                    val _tmpFooterReceipt: String
                    _tmpFooterReceipt = _stmt.getText(_columnIndexOfFooterReceipt)
                    val _tmpEnabledPayments: String
                    _tmpEnabledPayments = _stmt.getText(_columnIndexOfEnabledPayments)
                    val _tmpDefaultPayment: String
                    _tmpDefaultPayment = _stmt.getText(_columnIndexOfDefaultPayment)
                    val _tmpCheckoutConfirmation: Boolean
                    val _tmp: Int
                    // checkoutConfirmation and autoPrintReceipt are integers on disk, and a
                    // nonzero value reads as true.
                    _tmp = _stmt.getLong(_columnIndexOfCheckoutConfirmation).toInt()
                    _tmpCheckoutConfirmation = _tmp != 0
                    val _tmpAutoPrintReceipt: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfAutoPrintReceipt).toInt()
                    _tmpAutoPrintReceipt = _tmp_1 != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    // PosSettingsEntity takes thirteen positional arguments. The text fields
                    // address, phone, prefixInvoice, currency, footerReceipt, enabledPayments and
                    // defaultPayment are non-null. logoPath, qrisPath and updatedAt may be null.
                    _result = PosSettingsEntity(_tmpStoreId, _tmpAddress, _tmpPhone, _tmpLogoPath, _tmpQrisPath, _tmpPrefixInvoice, _tmpCurrency, _tmpFooterReceipt, _tmpEnabledPayments, _tmpDefaultPayment, _tmpCheckoutConfirmation, _tmpAutoPrintReceipt, _tmpUpdatedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Uses the same SQL and mapping as posSettings but reads once. It suspends, returns the row as
     * it is now (or null), and does not follow later changes. It fits work that needs the settings
     * for one operation, where a stream would keep running afterwards.
     */
    public override suspend fun posSettingsOnce(storeId: Long): PosSettingsEntity? {
        val _sql: String = "SELECT * FROM pos_settings WHERE storeId = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfLogoPath: Int = getColumnIndexOrThrow(_stmt, "logoPath")
                val _columnIndexOfQrisPath: Int = getColumnIndexOrThrow(_stmt, "qrisPath")
                val _columnIndexOfPrefixInvoice: Int = getColumnIndexOrThrow(_stmt, "prefixInvoice")
                val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
                val _columnIndexOfFooterReceipt: Int = getColumnIndexOrThrow(_stmt, "footerReceipt")
                val _columnIndexOfEnabledPayments: Int = getColumnIndexOrThrow(_stmt, "enabledPayments")
                val _columnIndexOfDefaultPayment: Int = getColumnIndexOrThrow(_stmt, "defaultPayment")
                val _columnIndexOfCheckoutConfirmation: Int = getColumnIndexOrThrow(_stmt, "checkoutConfirmation")
                val _columnIndexOfAutoPrintReceipt: Int = getColumnIndexOrThrow(_stmt, "autoPrintReceipt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: PosSettingsEntity?
                if (_stmt.step()) {
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpAddress: String
                    _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    val _tmpPhone: String
                    _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    val _tmpLogoPath: String?
                    if (_stmt.isNull(_columnIndexOfLogoPath)) {
                        _tmpLogoPath = null
                    } else {
                        _tmpLogoPath = _stmt.getText(_columnIndexOfLogoPath)
                    }
                    val _tmpQrisPath: String?
                    if (_stmt.isNull(_columnIndexOfQrisPath)) {
                        _tmpQrisPath = null
                    } else {
                        _tmpQrisPath = _stmt.getText(_columnIndexOfQrisPath)
                    }
                    val _tmpPrefixInvoice: String
                    _tmpPrefixInvoice = _stmt.getText(_columnIndexOfPrefixInvoice)
                    val _tmpCurrency: String
                    _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
                    val _tmpFooterReceipt: String
                    _tmpFooterReceipt = _stmt.getText(_columnIndexOfFooterReceipt)
                    val _tmpEnabledPayments: String
                    _tmpEnabledPayments = _stmt.getText(_columnIndexOfEnabledPayments)
                    val _tmpDefaultPayment: String
                    _tmpDefaultPayment = _stmt.getText(_columnIndexOfDefaultPayment)
                    val _tmpCheckoutConfirmation: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfCheckoutConfirmation).toInt()
                    _tmpCheckoutConfirmation = _tmp != 0
                    val _tmpAutoPrintReceipt: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfAutoPrintReceipt).toInt()
                    _tmpAutoPrintReceipt = _tmp_1 != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _result = PosSettingsEntity(_tmpStoreId, _tmpAddress, _tmpPhone, _tmpLogoPath, _tmpQrisPath, _tmpPrefixInvoice, _tmpCurrency, _tmpFooterReceipt, _tmpEnabledPayments, _tmpDefaultPayment, _tmpCheckoutConfirmation, _tmpAutoPrintReceipt, _tmpUpdatedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes a store's settings inside a transaction, inserting when the key is new and updating
     * when it exists. After the commit, any posSettings Flow for that store re-emits, because
     * pos_settings is the table it watches.
     */
    public override suspend fun upsertPosSettings(settings: PosSettingsEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfPosSettingsEntity.upsert(_connection, settings)
    }

    /**
     * Saves a store's tax row the same way, insert first and update on a key clash, inside a
     * transaction. taxSetting collectors re-run once it commits.
     */
    public override suspend fun upsertTaxSetting(item: TaxSettingEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfTaxSettingEntity.upsert(_connection, item)
    }

    /**
     * Streams one store's tax row, or null when none exists. taxRate and serviceChargeRate are
     * read as Double, unlike the Long amounts elsewhere, so fractional rates keep their fraction.
     * taxIncluded comes from an integer where nonzero means true. A change to any store's tax row
     * re-runs the query, which then emits this store's row again.
     */
    public override fun taxSetting(storeId: Long): Flow<TaxSettingEntity?> {
        val _sql: String = "SELECT * FROM tax_settings WHERE storeId = ? LIMIT 1"
        // Only tax_settings is watched, so changes to pos_settings or stores never re-emit this
        // row.
        return createFlow(__db, false, arrayOf("tax_settings")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfTaxRate: Int = getColumnIndexOrThrow(_stmt, "taxRate")
                val _columnIndexOfServiceChargeRate: Int = getColumnIndexOrThrow(_stmt, "serviceChargeRate")
                val _columnIndexOfTaxIncluded: Int = getColumnIndexOrThrow(_stmt, "taxIncluded")
                val _result: TaxSettingEntity?
                if (_stmt.step()) {
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpTaxRate: Double
                    _tmpTaxRate = _stmt.getDouble(_columnIndexOfTaxRate)
                    val _tmpServiceChargeRate: Double
                    _tmpServiceChargeRate = _stmt.getDouble(_columnIndexOfServiceChargeRate)
                    val _tmpTaxIncluded: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfTaxIncluded).toInt()
                    _tmpTaxIncluded = _tmp != 0
                    // TaxSettingEntity gets four positional arguments in this order: store id, tax
                    // rate, service charge rate and the inclusion flag. The two rates are both
                    // Double, so their order matters.
                    _result = TaxSettingEntity(_tmpStoreId, _tmpTaxRate, _tmpServiceChargeRate, _tmpTaxIncluded)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams every account of the store, active and inactive, sorted by roleCode and then
     * displayName, so accounts sharing a role sit together in name order. An empty store gives an
     * empty list, never null. Each row carries credentialHash, so whatever collects this list
     * holds the stored hashes in memory along with the names.
     */
    public override fun userAccounts(storeId: Long): Flow<List<UserAccountEntity>> {
        val _sql: String = "SELECT * FROM user_accounts WHERE storeId = ? ORDER BY roleCode, displayName"
        // Because user_accounts is the watched table, every login stamp written by
        // updateUserLastLogin re-emits the whole list too.
        return createFlow(__db, false, arrayOf("user_accounts")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
                val _columnIndexOfCredentialHash: Int = getColumnIndexOrThrow(_stmt, "credentialHash")
                val _columnIndexOfRoleCode: Int = getColumnIndexOrThrow(_stmt, "roleCode")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfLastLoginAt: Int = getColumnIndexOrThrow(_stmt, "lastLoginAt")
                val _result: MutableList<UserAccountEntity> = mutableListOf()
                // The loop maps one UserAccountEntity per row until step() returns false.
                // lastLoginAt is the only nullable field and stays null until something writes a
                // login time.
                while (_stmt.step()) {
                    val _item: UserAccountEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUsername: String
                    _tmpUsername = _stmt.getText(_columnIndexOfUsername)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpCredentialHash: String
                    _tmpCredentialHash = _stmt.getText(_columnIndexOfCredentialHash)
                    val _tmpRoleCode: String
                    _tmpRoleCode = _stmt.getText(_columnIndexOfRoleCode)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpLastLoginAt: String?
                    if (_stmt.isNull(_columnIndexOfLastLoginAt)) {
                        _tmpLastLoginAt = null
                    } else {
                        _tmpLastLoginAt = _stmt.getText(_columnIndexOfLastLoginAt)
                    }
                    // UserAccountEntity gets nine positional arguments. username, displayName,
                    // credentialHash and roleCode are neighbouring Strings, so this call and the
                    // matching ones in the other user queries must follow the class exactly.
                    _item = UserAccountEntity(_tmpId, _tmpStoreId, _tmpUsername, _tmpDisplayName, _tmpCredentialHash, _tmpRoleCode, _tmpIsActive, _tmpCreatedAt, _tmpLastLoginAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts a store's accounts of every role and state. COUNT(*) always returns exactly one row,
     * so step() is true and the else branch giving 0 is only a fallback.
     */
    public override suspend fun userCount(storeId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM user_accounts WHERE storeId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    // toInt() keeps the low 32 bits of the Long count, so a count above
                    // Int.MAX_VALUE would wrap to a negative number.
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Finds an account by username in any store. COLLATE NOCASE ignores case for ASCII letters
     * only, so 'Kasir1' matches 'kasir1', but other letters must match exactly. There is no ORDER
     * BY, so when the same name exists in several stores the returned row is whichever SQLite
     * reaches first. usersByUsernameAnyStore returns all of them in storeId order.
     */
    public override suspend fun userByUsernameAnyStore(username: String): UserAccountEntity? {
        val _sql: String = "SELECT * FROM user_accounts WHERE username = ? COLLATE NOCASE LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The username is bound exactly as given. Only ASCII case is ignored, so a leading
                // or trailing space still makes it a different name.
                _stmt.bindText(_argIndex, username)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
                val _columnIndexOfCredentialHash: Int = getColumnIndexOrThrow(_stmt, "credentialHash")
                val _columnIndexOfRoleCode: Int = getColumnIndexOrThrow(_stmt, "roleCode")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfLastLoginAt: Int = getColumnIndexOrThrow(_stmt, "lastLoginAt")
                val _result: UserAccountEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUsername: String
                    _tmpUsername = _stmt.getText(_columnIndexOfUsername)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpCredentialHash: String
                    _tmpCredentialHash = _stmt.getText(_columnIndexOfCredentialHash)
                    val _tmpRoleCode: String
                    _tmpRoleCode = _stmt.getText(_columnIndexOfRoleCode)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpLastLoginAt: String?
                    if (_stmt.isNull(_columnIndexOfLastLoginAt)) {
                        _tmpLastLoginAt = null
                    } else {
                        _tmpLastLoginAt = _stmt.getText(_columnIndexOfLastLoginAt)
                    }
                    _result = UserAccountEntity(_tmpId, _tmpStoreId, _tmpUsername, _tmpDisplayName, _tmpCredentialHash, _tmpRoleCode, _tmpIsActive, _tmpCreatedAt, _tmpLastLoginAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns every account with this username across all stores, compared without ASCII case and
     * ordered by storeId, lowest first. An empty list means the name is unknown everywhere. Two or
     * more entries mean the name alone does not identify a store, so the caller has to pick one.
     */
    public override suspend fun usersByUsernameAnyStore(username: String): List<UserAccountEntity> {
        val _sql: String = "SELECT * FROM user_accounts WHERE username = ? COLLATE NOCASE ORDER BY storeId"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, username)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
                val _columnIndexOfCredentialHash: Int = getColumnIndexOrThrow(_stmt, "credentialHash")
                val _columnIndexOfRoleCode: Int = getColumnIndexOrThrow(_stmt, "roleCode")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfLastLoginAt: Int = getColumnIndexOrThrow(_stmt, "lastLoginAt")
                // Rows are collected until step() returns false, so an unknown name simply leaves
                // the list empty.
                val _result: MutableList<UserAccountEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: UserAccountEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUsername: String
                    _tmpUsername = _stmt.getText(_columnIndexOfUsername)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpCredentialHash: String
                    _tmpCredentialHash = _stmt.getText(_columnIndexOfCredentialHash)
                    val _tmpRoleCode: String
                    _tmpRoleCode = _stmt.getText(_columnIndexOfRoleCode)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpLastLoginAt: String?
                    if (_stmt.isNull(_columnIndexOfLastLoginAt)) {
                        _tmpLastLoginAt = null
                    } else {
                        _tmpLastLoginAt = _stmt.getText(_columnIndexOfLastLoginAt)
                    }
                    _item = UserAccountEntity(_tmpId, _tmpStoreId, _tmpUsername, _tmpDisplayName, _tmpCredentialHash, _tmpRoleCode, _tmpIsActive, _tmpCreatedAt, _tmpLastLoginAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Looks up an account by username inside one store. COLLATE NOCASE applies only to the
     * username comparison. 'Admin' in store 2 therefore matches input 'admin' with storeId 2, but
     * never a row of store 3. Returns null when the store has no such name.
     */
    public override suspend fun userByUsername(storeId: Long, username: String): UserAccountEntity? {
        val _sql: String = "SELECT * FROM user_accounts WHERE storeId = ? AND username = ? COLLATE NOCASE LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                // storeId fills placeholder 1 and username fills placeholder 2, matching their
                // order in the WHERE. _argIndex is set explicitly before each bind.
                _argIndex = 2
                _stmt.bindText(_argIndex, username)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
                val _columnIndexOfCredentialHash: Int = getColumnIndexOrThrow(_stmt, "credentialHash")
                val _columnIndexOfRoleCode: Int = getColumnIndexOrThrow(_stmt, "roleCode")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfLastLoginAt: Int = getColumnIndexOrThrow(_stmt, "lastLoginAt")
                val _result: UserAccountEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUsername: String
                    _tmpUsername = _stmt.getText(_columnIndexOfUsername)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpCredentialHash: String
                    _tmpCredentialHash = _stmt.getText(_columnIndexOfCredentialHash)
                    val _tmpRoleCode: String
                    _tmpRoleCode = _stmt.getText(_columnIndexOfRoleCode)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpLastLoginAt: String?
                    if (_stmt.isNull(_columnIndexOfLastLoginAt)) {
                        _tmpLastLoginAt = null
                    } else {
                        _tmpLastLoginAt = _stmt.getText(_columnIndexOfLastLoginAt)
                    }
                    _result = UserAccountEntity(_tmpId, _tmpStoreId, _tmpUsername, _tmpDisplayName, _tmpCredentialHash, _tmpRoleCode, _tmpIsActive, _tmpCreatedAt, _tmpLastLoginAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Inserts a new account inside a transaction and returns the rowid SQLite assigned to it. No
     * update is tried when the key already exists; editing goes through updateUser.
     */
    public override suspend fun insertUserAccount(item: UserAccountEntity): Long = performSuspending(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfUserAccountEntity.insertAndReturnId(_connection, item)
        _result
    }

    /**
     * Loads an account only when it belongs to the given store, so an id from another store yields
     * null. userId fills placeholder 1 and storeId placeholder 2, the reverse of the parameter
     * list, because id comes first in the WHERE. Swapping them would look up the wrong row
     * whenever the two numbers differ.
     */
    public override suspend fun userById(storeId: Long, userId: Long): UserAccountEntity? {
        val _sql: String = "SELECT * FROM user_accounts WHERE id = ? AND storeId = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
                val _columnIndexOfCredentialHash: Int = getColumnIndexOrThrow(_stmt, "credentialHash")
                val _columnIndexOfRoleCode: Int = getColumnIndexOrThrow(_stmt, "roleCode")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfLastLoginAt: Int = getColumnIndexOrThrow(_stmt, "lastLoginAt")
                val _result: UserAccountEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUsername: String
                    _tmpUsername = _stmt.getText(_columnIndexOfUsername)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpCredentialHash: String
                    _tmpCredentialHash = _stmt.getText(_columnIndexOfCredentialHash)
                    val _tmpRoleCode: String
                    _tmpRoleCode = _stmt.getText(_columnIndexOfRoleCode)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpLastLoginAt: String?
                    if (_stmt.isNull(_columnIndexOfLastLoginAt)) {
                        _tmpLastLoginAt = null
                    } else {
                        _tmpLastLoginAt = _stmt.getText(_columnIndexOfLastLoginAt)
                    }
                    _result = UserAccountEntity(_tmpId, _tmpStoreId, _tmpUsername, _tmpDisplayName, _tmpCredentialHash, _tmpRoleCode, _tmpIsActive, _tmpCreatedAt, _tmpLastLoginAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts every order of the store, whatever its status. The single COUNT row is read at
     * position 0 and narrowed to Int.
     */
    public override suspend fun orderCount(storeId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM orders WHERE storeId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts the order lines of the store's orders. Store membership is judged through the joined
     * order, not through order_items.storeId. A line counts only when an order with its orderUuid
     * exists and has this storeId, so lines whose orderUuid matches no order are not counted.
     */
    public override suspend fun orderItemCount(storeId: Long): Int {
        // sale is the alias for the order row and item the alias for the line. The inner join
        // drops lines with no matching order.
        val _sql: String = "SELECT COUNT(*) FROM order_items item JOIN orders sale ON sale.uuid = item.orderUuid WHERE sale.storeId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts payments in the whole database with no store filter, so on a device holding several
     * stores the figure covers all of them.
     */
    public override suspend fun paymentCount(): Int {
        val _sql: String = "SELECT COUNT(*) FROM payments"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts stock movements in the whole database, across all stores.
     */
    public override suspend fun movementCount(): Int {
        val _sql: String = "SELECT COUNT(*) FROM stock_movements"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Stamps lastLoginAt on one account and returns the number of rows changed. The result is 1
     * when the id belongs to the store and 0 when it does not, so a caller can tell a stale id
     * from success. The timestamp text is stored exactly as passed.
     */
    public override suspend fun updateUserLastLogin(storeId: Long, userId: Long, lastLoginAt: String): Int {
        val _sql: String = "UPDATE user_accounts SET lastLoginAt = ? WHERE id = ? AND storeId = ?"
        // The false, true flags give a writer connection and a transaction, so the UPDATE and the
        // change count read after it belong to the same unit of work.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, lastLoginAt)
                _argIndex = 2
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 3
                _stmt.bindLong(_argIndex, storeId)
                _stmt.step()
                // getTotalChangedRows asks SQLite how many rows the last statement on this
                // connection touched. It must therefore run right after step() and inside this
                // same block.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Rewrites an account's display name, username, role and active flag, and replaces its
     * credential hash only when a new one is given. Placeholder 5 takes the new hash or NULL, and
     * COALESCE(NULL, credentialHash) keeps the stored value. An edit that leaves the password out
     * therefore keeps the old login working. Returns 1 when the user exists in the store, 0
     * otherwise.
     */
    public override suspend fun updateUser(storeId: Long, userId: Long, displayName: String, username: String, roleCode: String, isActive: Boolean, credentialHash: String?): Int {
        // A raw string keeps the SQL readable across lines; its line breaks and indentation are
        // only whitespace to SQLite.
        val _sql: String = """
        UPDATE user_accounts
        SET displayName = ?, username = ?, roleCode = ?,
            isActive = ?,
            credentialHash = COALESCE(?, credentialHash)
        WHERE storeId = ? AND id = ?
    """
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, displayName)
                _argIndex = 2
                _stmt.bindText(_argIndex, username)
                _argIndex = 3
                _stmt.bindText(_argIndex, roleCode)
                _argIndex = 4
                // isActive is bound as 1 or 0, the form the isActive = 1 filters and deleteUser's
                // isActive = 0 guard compare against.
                val _tmp_isActive: Int = if (isActive) 1 else 0
                _stmt.bindLong(_argIndex, _tmp_isActive.toLong())
                _argIndex = 5
                // Binding NULL is what keeps the stored hash. Passing an empty string instead
                // would replace the hash with empty text.
                if (credentialHash == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, credentialHash)
                }
                // The WHERE placeholders come last, storeId at 6 and userId at 7, after the five
                // SET values.
                _argIndex = 6
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 7
                _stmt.bindLong(_argIndex, userId)
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes an account only when every guard holds. It must belong to the store, already be
     * inactive and not be an admin. Nothing may refer to it: no cashier shift, order or stock
     * movement of the user, and no payment, sync_queue entry or loyalty transaction tied to one of
     * the user's orders. A failed guard deletes nothing and returns 0, while success returns 1. An
     * active account must be deactivated first, for example through updateUser.
     */
    public override suspend fun deleteUser(storeId: Long, userId: Long): Int {
        val _sql: String = """
        DELETE FROM user_accounts
        WHERE storeId = ?
            AND id = ?
            AND isActive = 0
            AND roleCode != 'admin'
            AND NOT EXISTS (
                SELECT 1 FROM cashier_shifts WHERE storeId = ? AND userId = ?
                UNION ALL SELECT 1 FROM orders WHERE storeId = ? AND userId = ?
                UNION ALL SELECT 1 FROM payments WHERE orderUuid IN (SELECT uuid FROM orders WHERE storeId = ? AND userId = ?)
                UNION ALL SELECT 1 FROM stock_movements WHERE storeId = ? AND userId = ?
                UNION ALL SELECT 1 FROM sync_queue WHERE entityUuid IN (SELECT uuid FROM orders WHERE storeId = ? AND userId = ?)
                UNION ALL SELECT 1 FROM loyalty_transactions WHERE storeId = ? AND orderUuid IN (SELECT uuid FROM orders WHERE storeId = ? AND userId = ?)
            )
    """
        // The delete runs in a transaction, so the NOT EXISTS checks and the row removal see the
        // same data.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Fifteen placeholders are bound in text order. 1-2 select the target row. storeId
                // and userId pairs then serve shifts at 3-4, orders at 5-6, the payments' orders
                // at 7-8, stock movements at 9-10 and the sync queue's orders at 11-12. Loyalty
                // takes storeId at 13 and its inner orders pair at 14-15. Editing the SQL means
                // renumbering these to match.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 3
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 4
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 5
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 6
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 7
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 8
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 9
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 10
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 11
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 12
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 13
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 14
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 15
                _stmt.bindLong(_argIndex, userId)
                // step() runs the DELETE. When any guard fails it matches no row, and the change
                // count read next is 0.
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Adds row counts from orders, refunds, cash_movements and purchases, each filtered on storeId
     * and userId, into one number. 0 means none of those tables holds a row for the user in this
     * store, and any positive value means at least one does. Treat the result as zero versus
     * nonzero. It only reads, so it can be checked before deciding what to do with an account.
     */
    public override suspend fun restrictiveUserReferenceCount(storeId: Long, userId: Long): Int {
        // Each parenthesised subquery yields one count, and + adds them into the single column
        // read at position 0.
        val _sql: String = """
        SELECT
            (SELECT COUNT(*) FROM orders WHERE storeId = ? AND userId = ?) +
            (SELECT COUNT(*) FROM refunds WHERE storeId = ? AND userId = ?) +
            (SELECT COUNT(*) FROM refunds WHERE storeId = ? AND userId = ?) +
            (SELECT COUNT(*) FROM cash_movements WHERE storeId = ? AND userId = ?) +
            (SELECT COUNT(*) FROM cash_movements WHERE storeId = ? AND userId = ?) +
            (SELECT COUNT(*) FROM purchases WHERE storeId = ? AND userId = ?) +
            (SELECT COUNT(*) FROM purchases WHERE storeId = ? AND userId = ?) +
            (SELECT COUNT(*) FROM purchases WHERE storeId = ? AND userId = ? AND supplierId IS NOT NULL)
    """
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Sixteen placeholders are bound as eight storeId and userId pairs, in the order
                // the subqueries appear in the SQL.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 3
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 4
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 5
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 6
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 7
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 8
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 9
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 10
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 11
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 12
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 13
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 14
                _stmt.bindLong(_argIndex, userId)
                _argIndex = 15
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 16
                _stmt.bindLong(_argIndex, userId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Clears userId on the store's audit rows written by this user instead of deleting them, so
     * the entries survive the account's removal with no user attached. Returns the number of rows
     * changed, 0 when the user wrote none in this store.
     */
    public override suspend fun detachAuditLogsFromUser(storeId: Long, userId: Long): Int {
        val _sql: String = "UPDATE audit_logs SET userId = NULL WHERE storeId = ? AND userId = ?"
        // A transaction wraps the update, and the change count is read right after it on the same
        // connection.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, userId)
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the active admin with the lowest id in the store, or null when the store has no
     * active admin. ORDER BY id keeps the pick the same from call to call when several active
     * admins exist. Inactive admins are never returned.
     */
    public override suspend fun ownerAccount(storeId: Long): UserAccountEntity? {
        // roleCode = 'admin' is the same literal that deleteUser refuses to delete, so an account
        // found here cannot be removed through deleteUser.
        val _sql: String = "SELECT * FROM user_accounts WHERE storeId = ? AND roleCode = 'admin' AND isActive = 1 ORDER BY id LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
                val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
                val _columnIndexOfCredentialHash: Int = getColumnIndexOrThrow(_stmt, "credentialHash")
                val _columnIndexOfRoleCode: Int = getColumnIndexOrThrow(_stmt, "roleCode")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfLastLoginAt: Int = getColumnIndexOrThrow(_stmt, "lastLoginAt")
                val _result: UserAccountEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUsername: String
                    _tmpUsername = _stmt.getText(_columnIndexOfUsername)
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpCredentialHash: String
                    _tmpCredentialHash = _stmt.getText(_columnIndexOfCredentialHash)
                    val _tmpRoleCode: String
                    _tmpRoleCode = _stmt.getText(_columnIndexOfRoleCode)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpLastLoginAt: String?
                    if (_stmt.isNull(_columnIndexOfLastLoginAt)) {
                        _tmpLastLoginAt = null
                    } else {
                        _tmpLastLoginAt = _stmt.getText(_columnIndexOfLastLoginAt)
                    }
                    _result = UserAccountEntity(_tmpId, _tmpStoreId, _tmpUsername, _tmpDisplayName, _tmpCredentialHash, _tmpRoleCode, _tmpIsActive, _tmpCreatedAt, _tmpLastLoginAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts active admins in one store, leaving out inactive admins and other roles. A store with
     * one active and one disabled admin gives 1. A result of 1 means the counted account is the
     * only one holding active admin rights.
     */
    public override suspend fun activeAdminCount(storeId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM user_accounts WHERE storeId = ? AND roleCode = 'admin' AND isActive = 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Inserts one refund row inside a transaction; any generated key is not returned.
     */
    public override suspend fun insertRefund(item: RefundEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfRefundEntity.insert(_connection, item)
    }

    /**
     * Inserts one cash movement inside a transaction. CashMovementInsertAdapter aborts on a
     * clashing uuid, so inserting the same movement twice throws instead of duplicating it. After
     * the commit, cashMovements, cashMovementsForStore and cashMovementNetFlow re-run, because
     * they watch cash_movements.
     */
    public override suspend fun insertCashMovement(item: CashMovementEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfCashMovementEntity.insert(_connection, item)
    }

    /**
     * Streams one shift's cash movements, newest first by createdAt. createdAt is text, so rows
     * are sorted as strings. That matches time order only while every value uses one fixed-width
     * format with the same zone notation.
     */
    public override fun cashMovements(shiftUuid: String): Flow<List<CashMovementEntity>> {
        val _sql: String = "SELECT * FROM cash_movements WHERE shiftUuid = ? ORDER BY createdAt DESC"
        // Only cash_movements is watched, so changes to orders or shifts do not re-run this list.
        return createFlow(__db, false, arrayOf("cash_movements")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, shiftUuid)
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfShiftUuid: Int = getColumnIndexOrThrow(_stmt, "shiftUuid")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfAmountRupiah: Int = getColumnIndexOrThrow(_stmt, "amountRupiah")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _result: MutableList<CashMovementEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: CashMovementEntity
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpShiftUuid: String
                    _tmpShiftUuid = _stmt.getText(_columnIndexOfShiftUuid)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpKind: String
                    _tmpKind = _stmt.getText(_columnIndexOfKind)
                    val _tmpCategory: String
                    _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                    val _tmpAmountRupiah: Long
                    _tmpAmountRupiah = _stmt.getLong(_columnIndexOfAmountRupiah)
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    // CashMovementEntity gets nine positional arguments in its declared order,
                    // with note as the only nullable one.
                    _item = CashMovementEntity(_tmpUuid, _tmpStoreId, _tmpShiftUuid, _tmpUserId, _tmpKind, _tmpCategory, _tmpAmountRupiah, _tmpNote, _tmpCreatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams all of a store's cash movements across its shifts, newest first. A change to
     * cash_movements by any store re-runs it, after which it emits this store's list again.
     */
    public override fun cashMovementsForStore(storeId: Long): Flow<List<CashMovementEntity>> {
        val _sql: String = "SELECT * FROM cash_movements WHERE storeId = ? ORDER BY createdAt DESC"
        return createFlow(__db, false, arrayOf("cash_movements")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfShiftUuid: Int = getColumnIndexOrThrow(_stmt, "shiftUuid")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
                val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
                val _columnIndexOfAmountRupiah: Int = getColumnIndexOrThrow(_stmt, "amountRupiah")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _result: MutableList<CashMovementEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: CashMovementEntity
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpShiftUuid: String
                    _tmpShiftUuid = _stmt.getText(_columnIndexOfShiftUuid)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpKind: String
                    _tmpKind = _stmt.getText(_columnIndexOfKind)
                    val _tmpCategory: String
                    _tmpCategory = _stmt.getText(_columnIndexOfCategory)
                    val _tmpAmountRupiah: Long
                    _tmpAmountRupiah = _stmt.getLong(_columnIndexOfAmountRupiah)
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    _item = CashMovementEntity(_tmpUuid, _tmpStoreId, _tmpShiftUuid, _tmpUserId, _tmpKind, _tmpCategory, _tmpAmountRupiah, _tmpNote, _tmpCreatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams a store's active categories in name order. isActive = 1 matches the 1 that the
     * category insert and update adapters write for true, so a category saved as inactive drops
     * out at the next emission.
     */
    public override fun activeCategories(storeId: Long): Flow<List<CategoryEntity>> {
        val _sql: String = "SELECT * FROM categories WHERE storeId = ? AND isActive = 1 ORDER BY name"
        return createFlow(__db, false, arrayOf("categories")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<CategoryEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: CategoryEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    // CategoryEntity is built positionally. description and updatedAt may be null,
                    // and isActive has already been turned from 0/1 into Boolean.
                    _item = CategoryEntity(_tmpId, _tmpStoreId, _tmpName, _tmpDescription, _tmpIsActive, _tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams a store's active raw material categories by name, using the same isActive = 1 filter
     * as activeCategories but on raw_material_categories.
     */
    public override fun activeRawMaterialCategories(storeId: Long): Flow<List<RawMaterialCategoryEntity>> {
        val _sql: String = "SELECT * FROM raw_material_categories WHERE storeId = ? AND isActive = 1 ORDER BY name"
        return createFlow(__db, false, arrayOf("raw_material_categories")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<RawMaterialCategoryEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: RawMaterialCategoryEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _item = RawMaterialCategoryEntity(_tmpId, _tmpStoreId, _tmpName, _tmpDescription, _tmpIsActive, _tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams every category of the store in name order, inactive ones included. Any write to
     * categories re-runs it.
     */
    public override fun allCategories(storeId: Long): Flow<List<CategoryEntity>> {
        val _sql: String = "SELECT * FROM categories WHERE storeId = ? ORDER BY name"
        return createFlow(__db, false, arrayOf("categories")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<CategoryEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: CategoryEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _item = CategoryEntity(_tmpId, _tmpStoreId, _tmpName, _tmpDescription, _tmpIsActive, _tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams every raw material category of the store, inactive ones included, in name order.
     */
    public override fun allRawMaterialCategories(storeId: Long): Flow<List<RawMaterialCategoryEntity>> {
        val _sql: String = "SELECT * FROM raw_material_categories WHERE storeId = ? ORDER BY name"
        return createFlow(__db, false, arrayOf("raw_material_categories")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<RawMaterialCategoryEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: RawMaterialCategoryEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _item = RawMaterialCategoryEntity(_tmpId, _tmpStoreId, _tmpName, _tmpDescription, _tmpIsActive, _tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Saves a list of roles in one transaction. Each item is inserted or, when its key exists,
     * updated. A throw partway rolls back the items already written, so the list is applied whole
     * or not at all.
     */
    public override suspend fun upsertRoles(items: List<RoleEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfRoleEntity.upsert(_connection, items)
    }

    /**
     * Saves role permissions in one transaction, inserting new keys and updating existing ones. A
     * failure undoes the whole batch.
     */
    public override suspend fun upsertRolePermissions(items: List<RolePermissionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfRolePermissionEntity.upsert(_connection, items)
    }

    /**
     * Saves categories in one transaction. New ids are inserted, and existing ids are overwritten
     * in every column by CategoryUpdateAdapter.
     */
    public override suspend fun upsertCategories(items: List<CategoryEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfCategoryEntity.upsert(_connection, items)
    }

    /**
     * Deletes the category row whose id equals category.id. The entity's other fields play no
     * part, so a stale copy still deletes the right row. An id that no longer exists changes
     * nothing and does not throw.
     */
    public override suspend fun deleteCategory(category: CategoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfCategoryEntity.handle(_connection, category)
    }

    /**
     * Saves raw material categories in one transaction, inserting or updating per key.
     */
    public override suspend fun upsertRawMaterialCategories(items: List<RawMaterialCategoryEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfRawMaterialCategoryEntity.upsert(_connection, items)
    }

    /**
     * Counts all categories of a store, active or not; 0 means the store has none.
     */
    public override suspend fun categoryCount(storeId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM categories WHERE storeId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts how many of the given ids are categories of this store. One ? per list element is
     * appended before the SQL is prepared, so the statement text depends on the list size.
     * Comparing the result with ids.size shows whether every id belongs to the store. For example,
     * ids [4, 7, 9] with only 4 and 9 present give 2. A repeated id matches its row once, so [4,
     * 4] gives 1 against a size of 2.
     */
    public override suspend fun categoryCountForIds(storeId: Long, ids: List<Long>): Int {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT COUNT(*) FROM categories WHERE storeId = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND id IN (")
        val _inputSize: Int = ids.size
        // appendPlaceholders writes n question marks separated by commas, so three ids make the
        // SQL end in id IN (?,?,?). An empty list leaves IN (), which SQLite accepts and which
        // matches nothing, giving 0.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // The SQL is complete before performSuspending runs, so the block binds exactly as many
        // values as there are placeholders.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                // List values start at placeholder 2 because storeId holds 1, and _argIndex moves
                // up once per element.
                _argIndex = 2
                for (_item: Long in ids) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts every raw material category of a store, active or not.
     */
    public override suspend fun rawMaterialCategoryCount(storeId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM raw_material_categories WHERE storeId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts how many ids are raw material categories of the store, with the same placeholder
     * scheme as categoryCountForIds. storeId is at 1 and the ids start at 2. Duplicates count once
     * and an empty list gives 0.
     */
    public override suspend fun rawMaterialCategoryCountForIds(storeId: Long, ids: List<Long>): Int {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT COUNT(*) FROM raw_material_categories WHERE storeId = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND id IN (")
        val _inputSize: Int = ids.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                for (_item: Long in ids) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes products through the upsert adapter in one transaction. New ids are inserted and
     * existing ids are overwritten in every column. No other checks happen here.
     */
    public override suspend fun upsertProductsInternal(items: List<ProductEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfProductEntity.upsert(_connection, items)
    }

    /**
     * Runs PosDao's own upsertProducts body inside performInTransactionSuspending. Every DAO call
     * that body makes joins one transaction and commits with it, and a throw anywhere inside
     * leaves products as it was before the call.
     */
    public override suspend fun upsertProducts(items: List<ProductEntity>): Unit = performInTransactionSuspending(__db) {
        // super@PosDao_Impl calls the interface's default body, not this override, so the call
        // does not recurse.
        super@PosDao_Impl.upsertProducts(items)
    }

    /**
     * Returns 0 when no product with this id belongs to the store and a positive count otherwise.
     * A caller can check ownership this way without loading the row.
     */
    public override suspend fun productCountForStore(storeId: Long, productId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM products WHERE storeId = ? AND id = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, productId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets categoryId on products of the store whose sku is in the list and which have no category
     * yet; products that already have one keep it. updatedAt becomes SQLite's CURRENT_TIMESTAMP,
     * which is UTC text in the form YYYY-MM-DD HH:MM:SS. Nothing is returned, so the caller cannot
     * see how many products changed.
     */
    public override suspend fun assignCategoryToUnassignedProducts(storeId: Long, categoryId: Long, skus: List<String>): Unit {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("""
        UPDATE products SET
            categoryId = """)
        // The builder splices a fixed ? between literal pieces and then adds one ? per sku.
        // Placeholder 1 is categoryId, 2 is storeId, and 3 onward are the skus in list order.
        _stringBuilder.append("?")
        _stringBuilder.append(""",
            updatedAt = CURRENT_TIMESTAMP
        WHERE storeId = """)
        _stringBuilder.append("?")
        _stringBuilder.append("""
            AND categoryId IS NULL
            AND sku IN (""")
        val _inputSize: Int = skus.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(""")
    """)
        val _sql: String = _stringBuilder.toString()
        // A writer connection inside a transaction. No change count is read, which is why the
        // method returns Unit.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, categoryId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 3
                for (_item: String in skus) {
                    _stmt.bindText(_argIndex, _item)
                    _argIndex++
                }
                // step() runs the UPDATE. With an empty sku list the statement reads sku IN (),
                // which matches nothing, so no product changes.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams every product of the store by name, active or not. categoryId and image may be null,
     * and costPrice and sellingPrice are Longs. Any write to products re-runs it.
     */
    public override fun allProducts(storeId: Long): Flow<List<ProductEntity>> {
        val _sql: String = "SELECT * FROM products WHERE storeId = ? ORDER BY name"
        // Because products is watched, an upsert and a category assignment both trigger a new
        // emission of the full list.
        return createFlow(__db, false, arrayOf("products")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
                val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "sku")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
                val _columnIndexOfSellingPrice: Int = getColumnIndexOrThrow(_stmt, "sellingPrice")
                val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<ProductEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ProductEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    // A NULL categoryId marks a product with no category, which is the state
                    // assignCategoryToUnassignedProducts looks for.
                    val _tmpCategoryId: Long?
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null
                    } else {
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                    }
                    val _tmpSku: String
                    _tmpSku = _stmt.getText(_columnIndexOfSku)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpCostPrice: Long
                    _tmpCostPrice = _stmt.getLong(_columnIndexOfCostPrice)
                    val _tmpSellingPrice: Long
                    _tmpSellingPrice = _stmt.getLong(_columnIndexOfSellingPrice)
                    val _tmpImage: String?
                    if (_stmt.isNull(_columnIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_columnIndexOfImage)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    // ProductEntity gets ten positional arguments. costPrice and sellingPrice are
                    // neighbouring Longs, so a swap in the class would compile and quietly
                    // exchange them.
                    _item = ProductEntity(_tmpId, _tmpStoreId, _tmpCategoryId, _tmpSku, _tmpName, _tmpCostPrice, _tmpSellingPrice, _tmpImage, _tmpIsActive, _tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams the store's active products by name. A product saved with isActive false leaves the
     * list at the next emission.
     */
    public override fun activeProducts(storeId: Long): Flow<List<ProductEntity>> {
        val _sql: String = "SELECT * FROM products WHERE storeId = ? AND isActive = 1 ORDER BY name"
        return createFlow(__db, false, arrayOf("products")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
                val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "sku")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
                val _columnIndexOfSellingPrice: Int = getColumnIndexOrThrow(_stmt, "sellingPrice")
                val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<ProductEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ProductEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCategoryId: Long?
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null
                    } else {
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                    }
                    val _tmpSku: String
                    _tmpSku = _stmt.getText(_columnIndexOfSku)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpCostPrice: Long
                    _tmpCostPrice = _stmt.getLong(_columnIndexOfCostPrice)
                    val _tmpSellingPrice: Long
                    _tmpSellingPrice = _stmt.getLong(_columnIndexOfSellingPrice)
                    val _tmpImage: String?
                    if (_stmt.isNull(_columnIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_columnIndexOfImage)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _item = ProductEntity(_tmpId, _tmpStoreId, _tmpCategoryId, _tmpSku, _tmpName, _tmpCostPrice, _tmpSellingPrice, _tmpImage, _tmpIsActive, _tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Loads one product only when it belongs to the store, so an id from another store gives null.
     * id fills placeholder 1 and storeId placeholder 2.
     */
    public override suspend fun product(id: Long, storeId: Long): ProductEntity? {
        val _sql: String = "SELECT * FROM products WHERE id = ? AND storeId = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                _argIndex = 2
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
                val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "sku")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
                val _columnIndexOfSellingPrice: Int = getColumnIndexOrThrow(_stmt, "sellingPrice")
                val _columnIndexOfImage: Int = getColumnIndexOrThrow(_stmt, "image")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: ProductEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCategoryId: Long?
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null
                    } else {
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                    }
                    val _tmpSku: String
                    _tmpSku = _stmt.getText(_columnIndexOfSku)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpCostPrice: Long
                    _tmpCostPrice = _stmt.getLong(_columnIndexOfCostPrice)
                    val _tmpSellingPrice: Long
                    _tmpSellingPrice = _stmt.getLong(_columnIndexOfSellingPrice)
                    val _tmpImage: String?
                    if (_stmt.isNull(_columnIndexOfImage)) {
                        _tmpImage = null
                    } else {
                        _tmpImage = _stmt.getText(_columnIndexOfImage)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _result = ProductEntity(_tmpId, _tmpStoreId, _tmpCategoryId, _tmpSku, _tmpName, _tmpCostPrice, _tmpSellingPrice, _tmpImage, _tmpIsActive, _tmpUpdatedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts all products of a store, active or not.
     */
    public override suspend fun productCount(storeId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM products WHERE storeId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes raw materials through the upsert adapter in one transaction, inserting new ids and
     * overwriting existing rows in full.
     */
    public override suspend fun upsertRawMaterialsInternal(items: List<RawMaterialEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfRawMaterialEntity.upsert(_connection, items)
    }

    /**
     * Runs PosDao's upsertRawMaterials body inside one transaction, so all its writes commit
     * together or, on a throw, none do.
     */
    public override suspend fun upsertRawMaterials(items: List<RawMaterialEntity>): Unit = performInTransactionSuspending(__db) {
        // The call goes to the interface's default body through super, not back into this
        // override.
        super@PosDao_Impl.upsertRawMaterials(items)
    }

    /**
     * Counts how many ids are raw materials of the store, with storeId at placeholder 1 and the
     * ids from 2. Comparing the result with ids.size shows whether all of them belong. A repeated
     * id counts once and an empty list gives 0.
     */
    public override suspend fun rawMaterialCountForIds(storeId: Long, ids: List<Long>): Int {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT COUNT(*) FROM raw_materials WHERE storeId = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND id IN (")
        val _inputSize: Int = ids.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                for (_item: Long in ids) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts every raw material of a store, active or not.
     */
    public override suspend fun rawMaterialCount(storeId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM raw_materials WHERE storeId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams how many active raw materials of the store use one category, recounting on every
     * change to raw_materials. A value above 0 shows the category is still in use. Changes to
     * raw_material_categories alone do not trigger it, since only raw_materials is watched.
     */
    public override fun rawMaterialCountForCategory(storeId: Long, categoryId: Long): Flow<Int> {
        val _sql: String = "SELECT COUNT(*) FROM raw_materials WHERE storeId = ? AND categoryId = ? AND isActive = 1"
        // The Flow carries a plain Int. COUNT(*) always yields a row, so an unused category emits
        // 0 rather than null.
        return createFlow(__db, false, arrayOf("raw_materials")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, categoryId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams the store's active raw materials by name. stock and minimumStock are Doubles, so
     * quantities such as 0.25 fit. costPerUnit is a Long, and categoryId and supplierId may be
     * null.
     */
    public override fun rawMaterials(storeId: Long): Flow<List<RawMaterialEntity>> {
        val _sql: String = "SELECT * FROM raw_materials WHERE storeId = ? AND isActive = 1 ORDER BY name"
        return createFlow(__db, false, arrayOf("raw_materials")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
                val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
                val _columnIndexOfStock: Int = getColumnIndexOrThrow(_stmt, "stock")
                val _columnIndexOfMinimumStock: Int = getColumnIndexOrThrow(_stmt, "minimumStock")
                val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "costPerUnit")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<RawMaterialEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: RawMaterialEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCategoryId: Long?
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null
                    } else {
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                    }
                    val _tmpSupplierId: Long?
                    if (_stmt.isNull(_columnIndexOfSupplierId)) {
                        _tmpSupplierId = null
                    } else {
                        _tmpSupplierId = _stmt.getLong(_columnIndexOfSupplierId)
                    }
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpUnit: String
                    _tmpUnit = _stmt.getText(_columnIndexOfUnit)
                    // stock is read with getDouble, so an integer stored there is widened and 5
                    // reads as 5.0.
                    val _tmpStock: Double
                    _tmpStock = _stmt.getDouble(_columnIndexOfStock)
                    val _tmpMinimumStock: Double
                    _tmpMinimumStock = _stmt.getDouble(_columnIndexOfMinimumStock)
                    val _tmpCostPerUnit: Long
                    _tmpCostPerUnit = _stmt.getLong(_columnIndexOfCostPerUnit)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    // RawMaterialEntity gets twelve positional arguments. categoryId and
                    // supplierId are the nullable links, and stock and minimumStock sit side by
                    // side as Doubles.
                    _item = RawMaterialEntity(_tmpId, _tmpStoreId, _tmpCategoryId, _tmpSupplierId, _tmpCode, _tmpName, _tmpUnit, _tmpStock, _tmpMinimumStock, _tmpCostPerUnit, _tmpIsActive, _tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams active materials at or below their minimum, by name. The test is inclusive: stock
     * 2.0 with minimumStock 2.0 is listed, while 2.5 is not. Both are Doubles, so a stock left at
     * 1.9999999 after arithmetic counts as below 2.0.
     */
    public override fun lowStockMaterials(storeId: Long): Flow<List<RawMaterialEntity>> {
        // stock <= minimumStock compares two columns of the same row, so each material carries its
        // own threshold.
        val _sql: String = "SELECT * FROM raw_materials WHERE storeId = ? AND isActive = 1 AND stock <= minimumStock ORDER BY name"
        return createFlow(__db, false, arrayOf("raw_materials")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
                val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
                val _columnIndexOfStock: Int = getColumnIndexOrThrow(_stmt, "stock")
                val _columnIndexOfMinimumStock: Int = getColumnIndexOrThrow(_stmt, "minimumStock")
                val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "costPerUnit")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<RawMaterialEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: RawMaterialEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCategoryId: Long?
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null
                    } else {
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                    }
                    val _tmpSupplierId: Long?
                    if (_stmt.isNull(_columnIndexOfSupplierId)) {
                        _tmpSupplierId = null
                    } else {
                        _tmpSupplierId = _stmt.getLong(_columnIndexOfSupplierId)
                    }
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpUnit: String
                    _tmpUnit = _stmt.getText(_columnIndexOfUnit)
                    val _tmpStock: Double
                    _tmpStock = _stmt.getDouble(_columnIndexOfStock)
                    val _tmpMinimumStock: Double
                    _tmpMinimumStock = _stmt.getDouble(_columnIndexOfMinimumStock)
                    val _tmpCostPerUnit: Long
                    _tmpCostPerUnit = _stmt.getLong(_columnIndexOfCostPerUnit)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _item = RawMaterialEntity(_tmpId, _tmpStoreId, _tmpCategoryId, _tmpSupplierId, _tmpCode, _tmpName, _tmpUnit, _tmpStock, _tmpMinimumStock, _tmpCostPerUnit, _tmpIsActive, _tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Loads one raw material of the store by id, whatever its isActive value, or null when the id
     * is not in that store. id fills placeholder 1 and storeId placeholder 2.
     */
    public override suspend fun rawMaterial(id: Long, storeId: Long): RawMaterialEntity? {
        val _sql: String = "SELECT * FROM raw_materials WHERE id = ? AND storeId = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                _argIndex = 2
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
                val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
                val _columnIndexOfStock: Int = getColumnIndexOrThrow(_stmt, "stock")
                val _columnIndexOfMinimumStock: Int = getColumnIndexOrThrow(_stmt, "minimumStock")
                val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "costPerUnit")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: RawMaterialEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCategoryId: Long?
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null
                    } else {
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                    }
                    val _tmpSupplierId: Long?
                    if (_stmt.isNull(_columnIndexOfSupplierId)) {
                        _tmpSupplierId = null
                    } else {
                        _tmpSupplierId = _stmt.getLong(_columnIndexOfSupplierId)
                    }
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpUnit: String
                    _tmpUnit = _stmt.getText(_columnIndexOfUnit)
                    val _tmpStock: Double
                    _tmpStock = _stmt.getDouble(_columnIndexOfStock)
                    val _tmpMinimumStock: Double
                    _tmpMinimumStock = _stmt.getDouble(_columnIndexOfMinimumStock)
                    val _tmpCostPerUnit: Long
                    _tmpCostPerUnit = _stmt.getLong(_columnIndexOfCostPerUnit)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _result = RawMaterialEntity(_tmpId, _tmpStoreId, _tmpCategoryId, _tmpSupplierId, _tmpCode, _tmpName, _tmpUnit, _tmpStock, _tmpMinimumStock, _tmpCostPerUnit, _tmpIsActive, _tmpUpdatedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Loads one raw material of the store by id with no isActive test, so an inactive material is
     * found too. Returns null when the id is not in that store.
     */
    public override suspend fun rawMaterialAny(id: Long, storeId: Long): RawMaterialEntity? {
        val _sql: String = "SELECT * FROM raw_materials WHERE id = ? AND storeId = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                _argIndex = 2
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
                val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
                val _columnIndexOfStock: Int = getColumnIndexOrThrow(_stmt, "stock")
                val _columnIndexOfMinimumStock: Int = getColumnIndexOrThrow(_stmt, "minimumStock")
                val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "costPerUnit")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: RawMaterialEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCategoryId: Long?
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null
                    } else {
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                    }
                    val _tmpSupplierId: Long?
                    if (_stmt.isNull(_columnIndexOfSupplierId)) {
                        _tmpSupplierId = null
                    } else {
                        _tmpSupplierId = _stmt.getLong(_columnIndexOfSupplierId)
                    }
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpUnit: String
                    _tmpUnit = _stmt.getText(_columnIndexOfUnit)
                    val _tmpStock: Double
                    _tmpStock = _stmt.getDouble(_columnIndexOfStock)
                    val _tmpMinimumStock: Double
                    _tmpMinimumStock = _stmt.getDouble(_columnIndexOfMinimumStock)
                    val _tmpCostPerUnit: Long
                    _tmpCostPerUnit = _stmt.getLong(_columnIndexOfCostPerUnit)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _result = RawMaterialEntity(_tmpId, _tmpStoreId, _tmpCategoryId, _tmpSupplierId, _tmpCode, _tmpName, _tmpUnit, _tmpStock, _tmpMinimumStock, _tmpCostPerUnit, _tmpIsActive, _tmpUpdatedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns all raw materials of the store, inactive ones included, by name. It is a one-time
     * list rather than a Flow, so later changes do not show up in it.
     */
    public override suspend fun allRawMaterials(storeId: Long): List<RawMaterialEntity> {
        val _sql: String = "SELECT * FROM raw_materials WHERE storeId = ? ORDER BY name"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
                val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
                val _columnIndexOfStock: Int = getColumnIndexOrThrow(_stmt, "stock")
                val _columnIndexOfMinimumStock: Int = getColumnIndexOrThrow(_stmt, "minimumStock")
                val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "costPerUnit")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _result: MutableList<RawMaterialEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: RawMaterialEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCategoryId: Long?
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null
                    } else {
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId)
                    }
                    val _tmpSupplierId: Long?
                    if (_stmt.isNull(_columnIndexOfSupplierId)) {
                        _tmpSupplierId = null
                    } else {
                        _tmpSupplierId = _stmt.getLong(_columnIndexOfSupplierId)
                    }
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpUnit: String
                    _tmpUnit = _stmt.getText(_columnIndexOfUnit)
                    val _tmpStock: Double
                    _tmpStock = _stmt.getDouble(_columnIndexOfStock)
                    val _tmpMinimumStock: Double
                    _tmpMinimumStock = _stmt.getDouble(_columnIndexOfMinimumStock)
                    val _tmpCostPerUnit: Long
                    _tmpCostPerUnit = _stmt.getLong(_columnIndexOfCostPerUnit)
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpUpdatedAt: String?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmpUpdatedAt = null
                    } else {
                        _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
                    }
                    _item = RawMaterialEntity(_tmpId, _tmpStoreId, _tmpCategoryId, _tmpSupplierId, _tmpCode, _tmpName, _tmpUnit, _tmpStock, _tmpMinimumStock, _tmpCostPerUnit, _tmpIsActive, _tmpUpdatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes recipe lines through the upsert adapter in one transaction. Lines whose key exists
     * are overwritten and the others are inserted.
     */
    public override suspend fun upsertRecipesInternal(items: List<ProductRecipeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfProductRecipeEntity.upsert(_connection, items)
    }

    /**
     * Runs PosDao's upsertRecipes body inside one transaction, so its writes commit together.
     */
    public override suspend fun upsertRecipes(items: List<ProductRecipeEntity>): Unit = performInTransactionSuspending(__db) {
        // The call goes to the interface's default body through super, not back into this
        // override.
        super@PosDao_Impl.upsertRecipes(items)
    }

    /**
     * Streams the recipe lines of one product in one store. Each row says how much of one raw
     * material the product takes, as a Double. There is no ORDER BY, so the line order is not
     * fixed. productId fills placeholder 1 and storeId placeholder 2.
     */
    public override fun recipesForProduct(productId: Long, storeId: Long): Flow<List<ProductRecipeEntity>> {
        val _sql: String = "SELECT * FROM product_recipes WHERE productId = ? AND storeId = ?"
        return createFlow(__db, false, arrayOf("product_recipes")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, productId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
                val _columnIndexOfRawMaterialId: Int = getColumnIndexOrThrow(_stmt, "rawMaterialId")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _result: MutableList<ProductRecipeEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ProductRecipeEntity
                    val _tmpProductId: Long
                    _tmpProductId = _stmt.getLong(_columnIndexOfProductId)
                    val _tmpRawMaterialId: Long
                    _tmpRawMaterialId = _stmt.getLong(_columnIndexOfRawMaterialId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpQuantity: Double
                    _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
                    // ProductRecipeEntity takes productId, rawMaterialId, storeId and quantity in
                    // that order. The ids are all Longs, so their order matters.
                    _item = ProductRecipeEntity(_tmpProductId, _tmpRawMaterialId, _tmpStoreId, _tmpQuantity)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams all recipe lines of a store ordered by productId. The lines of one product are
     * therefore adjacent and can be grouped in a single pass.
     */
    public override fun allRecipes(storeId: Long): Flow<List<ProductRecipeEntity>> {
        val _sql: String = "SELECT * FROM product_recipes WHERE storeId = ? ORDER BY productId"
        return createFlow(__db, false, arrayOf("product_recipes")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
                val _columnIndexOfRawMaterialId: Int = getColumnIndexOrThrow(_stmt, "rawMaterialId")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _result: MutableList<ProductRecipeEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ProductRecipeEntity
                    val _tmpProductId: Long
                    _tmpProductId = _stmt.getLong(_columnIndexOfProductId)
                    val _tmpRawMaterialId: Long
                    _tmpRawMaterialId = _stmt.getLong(_columnIndexOfRawMaterialId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpQuantity: Double
                    _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
                    _item = ProductRecipeEntity(_tmpProductId, _tmpRawMaterialId, _tmpStoreId, _tmpQuantity)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Loads recipe lines for several products at once. storeId takes placeholder 1 and the ids
     * follow from 2. An empty list yields no rows, and lines of another store are left out even
     * when the product id matches.
     */
    public override suspend fun recipesForProducts(productIds: List<Long>, storeId: Long): List<ProductRecipeEntity> {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT * FROM product_recipes WHERE storeId = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND productId IN (")
        val _inputSize: Int = productIds.size
        appendPlaceholders(_stringBuilder, _inputSize)
        // The IN list is closed before preparing, and its length equals productIds.size.
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                for (_item: Long in productIds) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
                val _columnIndexOfRawMaterialId: Int = getColumnIndexOrThrow(_stmt, "rawMaterialId")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _result: MutableList<ProductRecipeEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ProductRecipeEntity
                    val _tmpProductId: Long
                    _tmpProductId = _stmt.getLong(_columnIndexOfProductId)
                    val _tmpRawMaterialId: Long
                    _tmpRawMaterialId = _stmt.getLong(_columnIndexOfRawMaterialId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpQuantity: Double
                    _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
                    _item = ProductRecipeEntity(_tmpProductId, _tmpRawMaterialId, _tmpStoreId, _tmpQuantity)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts all recipe lines of a store.
     */
    public override suspend fun recipeCount(storeId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM product_recipes WHERE storeId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every recipe line of one product in one store, inside a transaction. Lines in other
     * stores with the same productId stay. Nothing is returned, so a product with no lines is not
     * an error.
     */
    public override suspend fun deleteRecipesForProduct(productId: Long, storeId: Long): Unit {
        val _sql: String = "DELETE FROM product_recipes WHERE productId = ? AND storeId = ?"
        // A writer connection in a transaction. No change count is read, so the method returns
        // Unit.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, productId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, storeId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs PosDao's replaceProductRecipes body inside one transaction. Its deletes and inserts
     * commit together, and a throw partway leaves the product's previous recipe in place.
     */
    public override suspend fun replaceProductRecipes(productId: Long, storeId: Long, items: List<ProductRecipeEntity>): Unit = performInTransactionSuspending(__db) {
        // The call goes to the interface's default body through super, not back into this
        // override.
        super@PosDao_Impl.replaceProductRecipes(productId, storeId, items)
    }

    /**
     * Inserts a purchase header inside a transaction and returns the rowid SQLite assigned to it.
     */
    public override suspend fun insertPurchase(purchase: PurchaseEntity): Long = performSuspending(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfPurchaseEntity.insertAndReturnId(_connection, purchase)
        _result
    }

    /**
     * Inserts purchase lines in one transaction. A failure on any line rolls back the earlier
     * lines of the same call.
     */
    public override suspend fun insertPurchaseItems(items: List<PurchaseItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfPurchaseItemEntity.insert(_connection, items)
    }

    /**
     * Inserts one order and returns the rowid SQLite assigned. With localId 0, the nullif in
     * OrderInsertAdapter lets SQLite choose the key. INSERT OR ABORT makes a clash on a unique
     * column throw instead of replacing the existing order.
     */
    public override suspend fun insertOrder(order: OrderEntity): Long = performSuspending(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfOrderEntity.insertAndReturnId(_connection, order)
        _result
    }

    /**
     * Net cash moved during a shift: amounts of kind 'cash_in' are added and every other kind is
     * subtracted. A cash_in of 100000 and one other movement of 25000 give 75000. COALESCE turns a
     * shift with no movements into 0 instead of NULL.
     */
    public override suspend fun cashMovementNet(shiftUuid: String): Long {
        // CASE maps each row to plus or minus amountRupiah. Any kind other than exactly 'cash_in',
        // including a differently spelled one, counts as money out.
        val _sql: String = "SELECT COALESCE(SUM(CASE WHEN kind = 'cash_in' THEN amountRupiah ELSE -amountRupiah END), 0) FROM cash_movements WHERE shiftUuid = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, shiftUuid)
                val _result: Long
                if (_stmt.step()) {
                    val _tmp: Long
                    // getLong reads the COALESCEd sum, which is always a number.
                    _tmp = _stmt.getLong(0)
                    _result = _tmp
                } else {
                    _result = 0L
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Computes the same sum as cashMovementNet as a Flow that re-runs whenever cash_movements
     * changes. Because of COALESCE, a shift with no movements emits 0.
     */
    public override fun cashMovementNetFlow(shiftUuid: String): Flow<Long?> {
        val _sql: String = "SELECT COALESCE(SUM(CASE WHEN kind = 'cash_in' THEN amountRupiah ELSE -amountRupiah END), 0) FROM cash_movements WHERE shiftUuid = ?"
        return createFlow(__db, false, arrayOf("cash_movements")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, shiftUuid)
                val _result: Long?
                if (_stmt.step()) {
                    // The isNull branch handles a NULL column. COALESCE already turns an empty sum
                    // into 0, so a new shift emits 0 here.
                    if (_stmt.isNull(0)) {
                        _result = null
                    } else {
                        _result = _stmt.getLong(0)
                    }
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sums grandTotal over the shift's orders with status 'paid' and leaves other statuses out.
     * COALESCE gives 0.0 when the shift has no paid order.
     */
    public override suspend fun salesTotal(shiftUuid: String): Double {
        val _sql: String = "SELECT COALESCE(SUM(grandTotal), 0) FROM orders WHERE cashierShiftUuid = ? AND status = 'paid'"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, shiftUuid)
                val _result: Double
                if (_stmt.step()) {
                    val _tmp: Double
                    // SUM over integer amounts gives an integer that getDouble widens, so 150000
                    // reads as 150000.0.
                    _tmp = _stmt.getDouble(0)
                    _result = _tmp
                } else {
                    _result = 0.0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts every order linked to the shift, with no status filter. The count can therefore
     * include orders that salesTotal leaves out.
     */
    public override suspend fun transactionCount(shiftUuid: String): Int {
        val _sql: String = "SELECT COUNT(*) FROM orders WHERE cashierShiftUuid = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, shiftUuid)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sums payment amounts of one method over the orders of a shift. The subquery collects the
     * shift's order uuids, and the outer query keeps payments of those orders whose method equals
     * the argument. Order status is not checked. Two payments of that method for 20000 and 15000,
     * plus one of another method, give 35000.
     */
    public override suspend fun paymentTotal(shiftUuid: String, method: String): Double {
        // The shift's order set is read again on every call, so an order moved to or from the
        // shift changes the next result.
        val _sql: String = "SELECT COALESCE(SUM(amount), 0) FROM payments WHERE orderUuid IN (SELECT uuid FROM orders WHERE cashierShiftUuid = ?) AND method = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, shiftUuid)
                _argIndex = 2
                _stmt.bindText(_argIndex, method)
                val _result: Double
                if (_stmt.step()) {
                    val _tmp: Double
                    _tmp = _stmt.getDouble(0)
                    _result = _tmp
                } else {
                    _result = 0.0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Computes the same sum as paymentTotal, as a Flow of Long. It re-runs when payments or orders
     * changes, since an order joining the shift alters the result as much as a new payment does.
     */
    public override fun paymentTotalFlow(shiftUuid: String, method: String): Flow<Long> {
        val _sql: String = "SELECT COALESCE(SUM(amount), 0) FROM payments WHERE orderUuid IN (SELECT uuid FROM orders WHERE cashierShiftUuid = ?) AND method = ?"
        // Both tables are listed because the sum depends on the payments and on which orders
        // belong to the shift.
        return createFlow(__db, false, arrayOf("payments", "orders")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, shiftUuid)
                _argIndex = 2
                _stmt.bindText(_argIndex, method)
                val _result: Long
                if (_stmt.step()) {
                    val _tmp: Long
                    _tmp = _stmt.getLong(0)
                    _result = _tmp
                } else {
                    _result = 0L
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Loads a shift by uuid, the key other tables use to refer to it, or null when no shift has
     * it. closedAt, actualCash, cashDifference and closingNote come back null until closeShift
     * writes them. openingNote and syncedAt may be null as well.
     */
    public override suspend fun findShift(uuid: String): CashierShiftEntity? {
        val _sql: String = "SELECT * FROM cashier_shifts WHERE uuid = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, uuid)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfShiftNumber: Int = getColumnIndexOrThrow(_stmt, "shiftNumber")
                val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
                val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closedAt")
                val _columnIndexOfOpeningCash: Int = getColumnIndexOrThrow(_stmt, "openingCash")
                val _columnIndexOfTotalSales: Int = getColumnIndexOrThrow(_stmt, "totalSales")
                val _columnIndexOfCashSales: Int = getColumnIndexOrThrow(_stmt, "cashSales")
                val _columnIndexOfQrisSales: Int = getColumnIndexOrThrow(_stmt, "qrisSales")
                val _columnIndexOfDebitSales: Int = getColumnIndexOrThrow(_stmt, "debitSales")
                val _columnIndexOfCreditCardSales: Int = getColumnIndexOrThrow(_stmt, "creditCardSales")
                val _columnIndexOfEwalletSales: Int = getColumnIndexOrThrow(_stmt, "ewalletSales")
                val _columnIndexOfTransferSales: Int = getColumnIndexOrThrow(_stmt, "transferSales")
                val _columnIndexOfTotalTransactions: Int = getColumnIndexOrThrow(_stmt, "totalTransactions")
                val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expectedCash")
                val _columnIndexOfActualCash: Int = getColumnIndexOrThrow(_stmt, "actualCash")
                val _columnIndexOfCashDifference: Int = getColumnIndexOrThrow(_stmt, "cashDifference")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfOpeningNote: Int = getColumnIndexOrThrow(_stmt, "openingNote")
                val _columnIndexOfClosingNote: Int = getColumnIndexOrThrow(_stmt, "closingNote")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _columnIndexOfSyncedAt: Int = getColumnIndexOrThrow(_stmt, "syncedAt")
                val _result: CashierShiftEntity?
                if (_stmt.step()) {
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpShiftNumber: String
                    _tmpShiftNumber = _stmt.getText(_columnIndexOfShiftNumber)
                    val _tmpOpenedAt: String
                    _tmpOpenedAt = _stmt.getText(_columnIndexOfOpenedAt)
                    val _tmpClosedAt: String?
                    if (_stmt.isNull(_columnIndexOfClosedAt)) {
                        _tmpClosedAt = null
                    } else {
                        _tmpClosedAt = _stmt.getText(_columnIndexOfClosedAt)
                    }
                    val _tmpOpeningCash: Long
                    _tmpOpeningCash = _stmt.getLong(_columnIndexOfOpeningCash)
                    val _tmpTotalSales: Long
                    _tmpTotalSales = _stmt.getLong(_columnIndexOfTotalSales)
                    val _tmpCashSales: Long
                    _tmpCashSales = _stmt.getLong(_columnIndexOfCashSales)
                    val _tmpQrisSales: Long
                    _tmpQrisSales = _stmt.getLong(_columnIndexOfQrisSales)
                    val _tmpDebitSales: Long
                    _tmpDebitSales = _stmt.getLong(_columnIndexOfDebitSales)
                    val _tmpCreditCardSales: Long
                    _tmpCreditCardSales = _stmt.getLong(_columnIndexOfCreditCardSales)
                    val _tmpEwalletSales: Long
                    _tmpEwalletSales = _stmt.getLong(_columnIndexOfEwalletSales)
                    val _tmpTransferSales: Long
                    _tmpTransferSales = _stmt.getLong(_columnIndexOfTransferSales)
                    val _tmpTotalTransactions: Int
                    _tmpTotalTransactions = _stmt.getLong(_columnIndexOfTotalTransactions).toInt()
                    val _tmpExpectedCash: Long
                    _tmpExpectedCash = _stmt.getLong(_columnIndexOfExpectedCash)
                    val _tmpActualCash: Long?
                    if (_stmt.isNull(_columnIndexOfActualCash)) {
                        _tmpActualCash = null
                    } else {
                        _tmpActualCash = _stmt.getLong(_columnIndexOfActualCash)
                    }
                    val _tmpCashDifference: Long?
                    if (_stmt.isNull(_columnIndexOfCashDifference)) {
                        _tmpCashDifference = null
                    } else {
                        _tmpCashDifference = _stmt.getLong(_columnIndexOfCashDifference)
                    }
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpOpeningNote: String?
                    if (_stmt.isNull(_columnIndexOfOpeningNote)) {
                        _tmpOpeningNote = null
                    } else {
                        _tmpOpeningNote = _stmt.getText(_columnIndexOfOpeningNote)
                    }
                    val _tmpClosingNote: String?
                    if (_stmt.isNull(_columnIndexOfClosingNote)) {
                        _tmpClosingNote = null
                    } else {
                        _tmpClosingNote = _stmt.getText(_columnIndexOfClosingNote)
                    }
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    val _tmpSyncedAt: String?
                    if (_stmt.isNull(_columnIndexOfSyncedAt)) {
                        _tmpSyncedAt = null
                    } else {
                        _tmpSyncedAt = _stmt.getText(_columnIndexOfSyncedAt)
                    }
                    // CashierShiftEntity gets 24 positional arguments with long runs of
                    // neighbouring Long sales fields. A mistake in their order would compile, so
                    // this call must follow the class exactly.
                    _result = CashierShiftEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpUserId, _tmpShiftNumber, _tmpOpenedAt, _tmpClosedAt, _tmpOpeningCash, _tmpTotalSales, _tmpCashSales, _tmpQrisSales, _tmpDebitSales, _tmpCreditCardSales, _tmpEwalletSales, _tmpTransferSales, _tmpTotalTransactions, _tmpExpectedCash, _tmpActualCash, _tmpCashDifference, _tmpStatus, _tmpOpeningNote, _tmpClosingNote, _tmpSyncStatus, _tmpSyncedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns an order's payment with the lowest localId, or null when it has none.
     * transactionRows uses the same lowest-localId rule for its payment columns, so both pick the
     * same payment.
     */
    public override suspend fun firstPayment(orderUuid: String): PaymentEntity? {
        // ORDER BY localId LIMIT 1 keeps only the payment with the smallest local key.
        val _sql: String = "SELECT * FROM payments WHERE orderUuid = ? ORDER BY localId LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orderUuid)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfOrderUuid: Int = getColumnIndexOrThrow(_stmt, "orderUuid")
                val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
                val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
                val _columnIndexOfReceivedAmount: Int = getColumnIndexOrThrow(_stmt, "receivedAmount")
                val _columnIndexOfChangeAmount: Int = getColumnIndexOrThrow(_stmt, "changeAmount")
                val _columnIndexOfReferenceNumber: Int = getColumnIndexOrThrow(_stmt, "referenceNumber")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _result: PaymentEntity?
                if (_stmt.step()) {
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpOrderUuid: String
                    _tmpOrderUuid = _stmt.getText(_columnIndexOfOrderUuid)
                    val _tmpMethod: String
                    _tmpMethod = _stmt.getText(_columnIndexOfMethod)
                    val _tmpAmount: Long
                    _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
                    val _tmpReceivedAmount: Long
                    _tmpReceivedAmount = _stmt.getLong(_columnIndexOfReceivedAmount)
                    val _tmpChangeAmount: Long
                    _tmpChangeAmount = _stmt.getLong(_columnIndexOfChangeAmount)
                    val _tmpReferenceNumber: String?
                    if (_stmt.isNull(_columnIndexOfReferenceNumber)) {
                        _tmpReferenceNumber = null
                    } else {
                        _tmpReferenceNumber = _stmt.getText(_columnIndexOfReferenceNumber)
                    }
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    _result = PaymentEntity(_tmpLocalId, _tmpUuid, _tmpOrderUuid, _tmpMethod, _tmpAmount, _tmpReceivedAmount, _tmpChangeAmount, _tmpReferenceNumber, _tmpStatus, _tmpSyncStatus)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Marks a shift closed and writes its final figures in one UPDATE keyed by uuid: sales per
     * method, total sales and transactions, expected and counted cash, their difference, and the
     * closing time and note. Every value is stored as passed and none is derived here, so
     * cashDifference is not computed from the two cash figures. Returns 1 when the uuid exists and
     * 0 otherwise.
     */
    public override suspend fun closeShift(uuid: String, closedAt: String, totalSales: Long, cashSales: Long, qrisSales: Long, debitSales: Long, creditCardSales: Long, ewalletSales: Long, transferSales: Long, totalTransactions: Int, expectedCash: Long, actualCash: Long, cashDifference: Long, closingNote: String): Int {
        val _sql: String = """
        UPDATE cashier_shifts
        SET status = 'closed',
            cashSales = ?,
            qrisSales = ?,
            debitSales = ?,
            creditCardSales = ?,
            ewalletSales = ?,
            transferSales = ?,
            totalSales = ?,
            totalTransactions = ?,
            expectedCash = ?,
            actualCash = ?,
            cashDifference = ?,
            closedAt = ?,
            closingNote = ?
        WHERE uuid = ?
    """
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Binding follows the SET list, not the signature. cashSales is placeholder 1 even
                // though totalSales comes first among the parameters. totalSales is 7, and uuid is
                // last at 14.
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, cashSales)
                _argIndex = 2
                _stmt.bindLong(_argIndex, qrisSales)
                _argIndex = 3
                _stmt.bindLong(_argIndex, debitSales)
                _argIndex = 4
                _stmt.bindLong(_argIndex, creditCardSales)
                _argIndex = 5
                _stmt.bindLong(_argIndex, ewalletSales)
                _argIndex = 6
                _stmt.bindLong(_argIndex, transferSales)
                _argIndex = 7
                _stmt.bindLong(_argIndex, totalSales)
                _argIndex = 8
                // totalTransactions is widened from Int to Long for binding.
                _stmt.bindLong(_argIndex, totalTransactions.toLong())
                _argIndex = 9
                _stmt.bindLong(_argIndex, expectedCash)
                _argIndex = 10
                _stmt.bindLong(_argIndex, actualCash)
                _argIndex = 11
                _stmt.bindLong(_argIndex, cashDifference)
                _argIndex = 12
                _stmt.bindText(_argIndex, closedAt)
                _argIndex = 13
                _stmt.bindText(_argIndex, closingNote)
                _argIndex = 14
                _stmt.bindText(_argIndex, uuid)
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Inserts a new shift and returns its rowid. With localId 0 SQLite assigns the key, and a
     * clash aborts and throws.
     */
    public override suspend fun insertShift(shift: CashierShiftEntity): Long = performSuspending(__db, false, true) { _connection ->
        val _result: Long = __insertAdapterOfCashierShiftEntity.insertAndReturnId(_connection, shift)
        _result
    }

    /**
     * Streams a store's shifts, open and closed, newest first by openedAt compared as text.
     */
    public override fun shifts(storeId: Long): Flow<List<CashierShiftEntity>> {
        val _sql: String = "SELECT * FROM cashier_shifts WHERE storeId = ? ORDER BY openedAt DESC"
        return createFlow(__db, false, arrayOf("cashier_shifts")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfShiftNumber: Int = getColumnIndexOrThrow(_stmt, "shiftNumber")
                val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
                val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closedAt")
                val _columnIndexOfOpeningCash: Int = getColumnIndexOrThrow(_stmt, "openingCash")
                val _columnIndexOfTotalSales: Int = getColumnIndexOrThrow(_stmt, "totalSales")
                val _columnIndexOfCashSales: Int = getColumnIndexOrThrow(_stmt, "cashSales")
                val _columnIndexOfQrisSales: Int = getColumnIndexOrThrow(_stmt, "qrisSales")
                val _columnIndexOfDebitSales: Int = getColumnIndexOrThrow(_stmt, "debitSales")
                val _columnIndexOfCreditCardSales: Int = getColumnIndexOrThrow(_stmt, "creditCardSales")
                val _columnIndexOfEwalletSales: Int = getColumnIndexOrThrow(_stmt, "ewalletSales")
                val _columnIndexOfTransferSales: Int = getColumnIndexOrThrow(_stmt, "transferSales")
                val _columnIndexOfTotalTransactions: Int = getColumnIndexOrThrow(_stmt, "totalTransactions")
                val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expectedCash")
                val _columnIndexOfActualCash: Int = getColumnIndexOrThrow(_stmt, "actualCash")
                val _columnIndexOfCashDifference: Int = getColumnIndexOrThrow(_stmt, "cashDifference")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfOpeningNote: Int = getColumnIndexOrThrow(_stmt, "openingNote")
                val _columnIndexOfClosingNote: Int = getColumnIndexOrThrow(_stmt, "closingNote")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _columnIndexOfSyncedAt: Int = getColumnIndexOrThrow(_stmt, "syncedAt")
                val _result: MutableList<CashierShiftEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: CashierShiftEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpShiftNumber: String
                    _tmpShiftNumber = _stmt.getText(_columnIndexOfShiftNumber)
                    val _tmpOpenedAt: String
                    _tmpOpenedAt = _stmt.getText(_columnIndexOfOpenedAt)
                    val _tmpClosedAt: String?
                    if (_stmt.isNull(_columnIndexOfClosedAt)) {
                        _tmpClosedAt = null
                    } else {
                        _tmpClosedAt = _stmt.getText(_columnIndexOfClosedAt)
                    }
                    val _tmpOpeningCash: Long
                    _tmpOpeningCash = _stmt.getLong(_columnIndexOfOpeningCash)
                    val _tmpTotalSales: Long
                    _tmpTotalSales = _stmt.getLong(_columnIndexOfTotalSales)
                    val _tmpCashSales: Long
                    _tmpCashSales = _stmt.getLong(_columnIndexOfCashSales)
                    val _tmpQrisSales: Long
                    _tmpQrisSales = _stmt.getLong(_columnIndexOfQrisSales)
                    val _tmpDebitSales: Long
                    _tmpDebitSales = _stmt.getLong(_columnIndexOfDebitSales)
                    val _tmpCreditCardSales: Long
                    _tmpCreditCardSales = _stmt.getLong(_columnIndexOfCreditCardSales)
                    val _tmpEwalletSales: Long
                    _tmpEwalletSales = _stmt.getLong(_columnIndexOfEwalletSales)
                    val _tmpTransferSales: Long
                    _tmpTransferSales = _stmt.getLong(_columnIndexOfTransferSales)
                    val _tmpTotalTransactions: Int
                    _tmpTotalTransactions = _stmt.getLong(_columnIndexOfTotalTransactions).toInt()
                    val _tmpExpectedCash: Long
                    _tmpExpectedCash = _stmt.getLong(_columnIndexOfExpectedCash)
                    val _tmpActualCash: Long?
                    if (_stmt.isNull(_columnIndexOfActualCash)) {
                        _tmpActualCash = null
                    } else {
                        _tmpActualCash = _stmt.getLong(_columnIndexOfActualCash)
                    }
                    val _tmpCashDifference: Long?
                    if (_stmt.isNull(_columnIndexOfCashDifference)) {
                        _tmpCashDifference = null
                    } else {
                        _tmpCashDifference = _stmt.getLong(_columnIndexOfCashDifference)
                    }
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpOpeningNote: String?
                    if (_stmt.isNull(_columnIndexOfOpeningNote)) {
                        _tmpOpeningNote = null
                    } else {
                        _tmpOpeningNote = _stmt.getText(_columnIndexOfOpeningNote)
                    }
                    val _tmpClosingNote: String?
                    if (_stmt.isNull(_columnIndexOfClosingNote)) {
                        _tmpClosingNote = null
                    } else {
                        _tmpClosingNote = _stmt.getText(_columnIndexOfClosingNote)
                    }
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    val _tmpSyncedAt: String?
                    if (_stmt.isNull(_columnIndexOfSyncedAt)) {
                        _tmpSyncedAt = null
                    } else {
                        _tmpSyncedAt = _stmt.getText(_columnIndexOfSyncedAt)
                    }
                    _item = CashierShiftEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpUserId, _tmpShiftNumber, _tmpOpenedAt, _tmpClosedAt, _tmpOpeningCash, _tmpTotalSales, _tmpCashSales, _tmpQrisSales, _tmpDebitSales, _tmpCreditCardSales, _tmpEwalletSales, _tmpTransferSales, _tmpTotalTransactions, _tmpExpectedCash, _tmpActualCash, _tmpCashDifference, _tmpStatus, _tmpOpeningNote, _tmpClosingNote, _tmpSyncStatus, _tmpSyncedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns this user's open shift in the store, or null when none is open. LIMIT 1 has no ORDER
     * BY, so if the same user had two open shifts, the one returned is not fixed.
     */
    public override suspend fun openShift(storeId: Long, userId: Long): CashierShiftEntity? {
        // status = 'open' is matched exactly. It is the same literal that closeShift replaces with
        // 'closed'.
        val _sql: String = "SELECT * FROM cashier_shifts WHERE storeId = ? AND userId = ? AND status = 'open' LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, userId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfShiftNumber: Int = getColumnIndexOrThrow(_stmt, "shiftNumber")
                val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
                val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closedAt")
                val _columnIndexOfOpeningCash: Int = getColumnIndexOrThrow(_stmt, "openingCash")
                val _columnIndexOfTotalSales: Int = getColumnIndexOrThrow(_stmt, "totalSales")
                val _columnIndexOfCashSales: Int = getColumnIndexOrThrow(_stmt, "cashSales")
                val _columnIndexOfQrisSales: Int = getColumnIndexOrThrow(_stmt, "qrisSales")
                val _columnIndexOfDebitSales: Int = getColumnIndexOrThrow(_stmt, "debitSales")
                val _columnIndexOfCreditCardSales: Int = getColumnIndexOrThrow(_stmt, "creditCardSales")
                val _columnIndexOfEwalletSales: Int = getColumnIndexOrThrow(_stmt, "ewalletSales")
                val _columnIndexOfTransferSales: Int = getColumnIndexOrThrow(_stmt, "transferSales")
                val _columnIndexOfTotalTransactions: Int = getColumnIndexOrThrow(_stmt, "totalTransactions")
                val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expectedCash")
                val _columnIndexOfActualCash: Int = getColumnIndexOrThrow(_stmt, "actualCash")
                val _columnIndexOfCashDifference: Int = getColumnIndexOrThrow(_stmt, "cashDifference")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfOpeningNote: Int = getColumnIndexOrThrow(_stmt, "openingNote")
                val _columnIndexOfClosingNote: Int = getColumnIndexOrThrow(_stmt, "closingNote")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _columnIndexOfSyncedAt: Int = getColumnIndexOrThrow(_stmt, "syncedAt")
                val _result: CashierShiftEntity?
                if (_stmt.step()) {
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUserId: Long
                    _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    val _tmpShiftNumber: String
                    _tmpShiftNumber = _stmt.getText(_columnIndexOfShiftNumber)
                    val _tmpOpenedAt: String
                    _tmpOpenedAt = _stmt.getText(_columnIndexOfOpenedAt)
                    val _tmpClosedAt: String?
                    if (_stmt.isNull(_columnIndexOfClosedAt)) {
                        _tmpClosedAt = null
                    } else {
                        _tmpClosedAt = _stmt.getText(_columnIndexOfClosedAt)
                    }
                    val _tmpOpeningCash: Long
                    _tmpOpeningCash = _stmt.getLong(_columnIndexOfOpeningCash)
                    val _tmpTotalSales: Long
                    _tmpTotalSales = _stmt.getLong(_columnIndexOfTotalSales)
                    val _tmpCashSales: Long
                    _tmpCashSales = _stmt.getLong(_columnIndexOfCashSales)
                    val _tmpQrisSales: Long
                    _tmpQrisSales = _stmt.getLong(_columnIndexOfQrisSales)
                    val _tmpDebitSales: Long
                    _tmpDebitSales = _stmt.getLong(_columnIndexOfDebitSales)
                    val _tmpCreditCardSales: Long
                    _tmpCreditCardSales = _stmt.getLong(_columnIndexOfCreditCardSales)
                    val _tmpEwalletSales: Long
                    _tmpEwalletSales = _stmt.getLong(_columnIndexOfEwalletSales)
                    val _tmpTransferSales: Long
                    _tmpTransferSales = _stmt.getLong(_columnIndexOfTransferSales)
                    val _tmpTotalTransactions: Int
                    _tmpTotalTransactions = _stmt.getLong(_columnIndexOfTotalTransactions).toInt()
                    val _tmpExpectedCash: Long
                    _tmpExpectedCash = _stmt.getLong(_columnIndexOfExpectedCash)
                    val _tmpActualCash: Long?
                    if (_stmt.isNull(_columnIndexOfActualCash)) {
                        _tmpActualCash = null
                    } else {
                        _tmpActualCash = _stmt.getLong(_columnIndexOfActualCash)
                    }
                    val _tmpCashDifference: Long?
                    if (_stmt.isNull(_columnIndexOfCashDifference)) {
                        _tmpCashDifference = null
                    } else {
                        _tmpCashDifference = _stmt.getLong(_columnIndexOfCashDifference)
                    }
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpOpeningNote: String?
                    if (_stmt.isNull(_columnIndexOfOpeningNote)) {
                        _tmpOpeningNote = null
                    } else {
                        _tmpOpeningNote = _stmt.getText(_columnIndexOfOpeningNote)
                    }
                    val _tmpClosingNote: String?
                    if (_stmt.isNull(_columnIndexOfClosingNote)) {
                        _tmpClosingNote = null
                    } else {
                        _tmpClosingNote = _stmt.getText(_columnIndexOfClosingNote)
                    }
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    val _tmpSyncedAt: String?
                    if (_stmt.isNull(_columnIndexOfSyncedAt)) {
                        _tmpSyncedAt = null
                    } else {
                        _tmpSyncedAt = _stmt.getText(_columnIndexOfSyncedAt)
                    }
                    _result = CashierShiftEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpUserId, _tmpShiftNumber, _tmpOpenedAt, _tmpClosedAt, _tmpOpeningCash, _tmpTotalSales, _tmpCashSales, _tmpQrisSales, _tmpDebitSales, _tmpCreditCardSales, _tmpEwalletSales, _tmpTransferSales, _tmpTotalTransactions, _tmpExpectedCash, _tmpActualCash, _tmpCashDifference, _tmpStatus, _tmpOpeningNote, _tmpClosingNote, _tmpSyncStatus, _tmpSyncedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams every order of the store, newest first by createdAt, with all statuses included. Any
     * change to orders re-runs it, including status changes from updateOrderStatus.
     */
    public override fun orders(storeId: Long): Flow<List<OrderEntity>> {
        val _sql: String = "SELECT * FROM orders WHERE storeId = ? ORDER BY createdAt DESC"
        return createFlow(__db, false, arrayOf("orders")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customerId")
                val _columnIndexOfCashierShiftUuid: Int = getColumnIndexOrThrow(_stmt, "cashierShiftUuid")
                val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
                val _columnIndexOfTax: Int = getColumnIndexOrThrow(_stmt, "tax")
                val _columnIndexOfServiceCharge: Int = getColumnIndexOrThrow(_stmt, "serviceCharge")
                val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
                val _columnIndexOfCheckoutRequestUuid: Int = getColumnIndexOrThrow(_stmt, "checkoutRequestUuid")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _columnIndexOfSyncedAt: Int = getColumnIndexOrThrow(_stmt, "syncedAt")
                val _result: MutableList<OrderEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: OrderEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUserId: Long?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    }
                    val _tmpCustomerId: Long?
                    if (_stmt.isNull(_columnIndexOfCustomerId)) {
                        _tmpCustomerId = null
                    } else {
                        _tmpCustomerId = _stmt.getLong(_columnIndexOfCustomerId)
                    }
                    val _tmpCashierShiftUuid: String?
                    if (_stmt.isNull(_columnIndexOfCashierShiftUuid)) {
                        _tmpCashierShiftUuid = null
                    } else {
                        _tmpCashierShiftUuid = _stmt.getText(_columnIndexOfCashierShiftUuid)
                    }
                    val _tmpInvoiceNumber: String
                    _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    val _tmpDiscount: Long
                    _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
                    val _tmpTax: Long
                    _tmpTax = _stmt.getLong(_columnIndexOfTax)
                    val _tmpServiceCharge: Long
                    _tmpServiceCharge = _stmt.getLong(_columnIndexOfServiceCharge)
                    val _tmpGrandTotal: Long
                    _tmpGrandTotal = _stmt.getLong(_columnIndexOfGrandTotal)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpBusinessDate: String
                    _tmpBusinessDate = _stmt.getText(_columnIndexOfBusinessDate)
                    val _tmpCheckoutRequestUuid: String?
                    if (_stmt.isNull(_columnIndexOfCheckoutRequestUuid)) {
                        _tmpCheckoutRequestUuid = null
                    } else {
                        _tmpCheckoutRequestUuid = _stmt.getText(_columnIndexOfCheckoutRequestUuid)
                    }
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    val _tmpSyncedAt: String?
                    if (_stmt.isNull(_columnIndexOfSyncedAt)) {
                        _tmpSyncedAt = null
                    } else {
                        _tmpSyncedAt = _stmt.getText(_columnIndexOfSyncedAt)
                    }
                    // OrderEntity gets nineteen positional arguments, five of them neighbouring
                    // Long amounts, so this call must change whenever the class does.
                    _item = OrderEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpUserId, _tmpCustomerId, _tmpCashierShiftUuid, _tmpInvoiceNumber, _tmpSubtotal, _tmpDiscount, _tmpTax, _tmpServiceCharge, _tmpGrandTotal, _tmpStatus, _tmpNote, _tmpCreatedAt, _tmpBusinessDate, _tmpCheckoutRequestUuid, _tmpSyncStatus, _tmpSyncedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Loads one order by uuid, but only within the given store, so a uuid from another store gives
     * null. storeId is placeholder 1 and the uuid placeholder 2.
     */
    public override suspend fun order(storeId: Long, orderUuid: String): OrderEntity? {
        val _sql: String = "SELECT * FROM orders WHERE storeId = ? AND uuid = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindText(_argIndex, orderUuid)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customerId")
                val _columnIndexOfCashierShiftUuid: Int = getColumnIndexOrThrow(_stmt, "cashierShiftUuid")
                val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
                val _columnIndexOfTax: Int = getColumnIndexOrThrow(_stmt, "tax")
                val _columnIndexOfServiceCharge: Int = getColumnIndexOrThrow(_stmt, "serviceCharge")
                val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
                val _columnIndexOfCheckoutRequestUuid: Int = getColumnIndexOrThrow(_stmt, "checkoutRequestUuid")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _columnIndexOfSyncedAt: Int = getColumnIndexOrThrow(_stmt, "syncedAt")
                val _result: OrderEntity?
                if (_stmt.step()) {
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUserId: Long?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    }
                    val _tmpCustomerId: Long?
                    if (_stmt.isNull(_columnIndexOfCustomerId)) {
                        _tmpCustomerId = null
                    } else {
                        _tmpCustomerId = _stmt.getLong(_columnIndexOfCustomerId)
                    }
                    val _tmpCashierShiftUuid: String?
                    if (_stmt.isNull(_columnIndexOfCashierShiftUuid)) {
                        _tmpCashierShiftUuid = null
                    } else {
                        _tmpCashierShiftUuid = _stmt.getText(_columnIndexOfCashierShiftUuid)
                    }
                    val _tmpInvoiceNumber: String
                    _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    val _tmpDiscount: Long
                    _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
                    val _tmpTax: Long
                    _tmpTax = _stmt.getLong(_columnIndexOfTax)
                    val _tmpServiceCharge: Long
                    _tmpServiceCharge = _stmt.getLong(_columnIndexOfServiceCharge)
                    val _tmpGrandTotal: Long
                    _tmpGrandTotal = _stmt.getLong(_columnIndexOfGrandTotal)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpBusinessDate: String
                    _tmpBusinessDate = _stmt.getText(_columnIndexOfBusinessDate)
                    val _tmpCheckoutRequestUuid: String?
                    if (_stmt.isNull(_columnIndexOfCheckoutRequestUuid)) {
                        _tmpCheckoutRequestUuid = null
                    } else {
                        _tmpCheckoutRequestUuid = _stmt.getText(_columnIndexOfCheckoutRequestUuid)
                    }
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    val _tmpSyncedAt: String?
                    if (_stmt.isNull(_columnIndexOfSyncedAt)) {
                        _tmpSyncedAt = null
                    } else {
                        _tmpSyncedAt = _stmt.getText(_columnIndexOfSyncedAt)
                    }
                    _result = OrderEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpUserId, _tmpCustomerId, _tmpCashierShiftUuid, _tmpInvoiceNumber, _tmpSubtotal, _tmpDiscount, _tmpTax, _tmpServiceCharge, _tmpGrandTotal, _tmpStatus, _tmpNote, _tmpCreatedAt, _tmpBusinessDate, _tmpCheckoutRequestUuid, _tmpSyncStatus, _tmpSyncedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams a shift's orders for one businessDate, newest first. All three filters must hold, so
     * if a shift's orders carry two business dates, only those of the date passed appear.
     */
    public override fun ordersForShift(storeId: Long, shiftUuid: String, businessDate: String): Flow<List<OrderEntity>> {
        val _sql: String = "SELECT * FROM orders WHERE storeId = ? AND cashierShiftUuid = ? AND businessDate = ? ORDER BY createdAt DESC"
        // Only orders is watched, so a new payment or line does not re-run this list.
        return createFlow(__db, false, arrayOf("orders")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindText(_argIndex, shiftUuid)
                _argIndex = 3
                _stmt.bindText(_argIndex, businessDate)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customerId")
                val _columnIndexOfCashierShiftUuid: Int = getColumnIndexOrThrow(_stmt, "cashierShiftUuid")
                val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
                val _columnIndexOfTax: Int = getColumnIndexOrThrow(_stmt, "tax")
                val _columnIndexOfServiceCharge: Int = getColumnIndexOrThrow(_stmt, "serviceCharge")
                val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
                val _columnIndexOfCheckoutRequestUuid: Int = getColumnIndexOrThrow(_stmt, "checkoutRequestUuid")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _columnIndexOfSyncedAt: Int = getColumnIndexOrThrow(_stmt, "syncedAt")
                val _result: MutableList<OrderEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: OrderEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUserId: Long?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    }
                    val _tmpCustomerId: Long?
                    if (_stmt.isNull(_columnIndexOfCustomerId)) {
                        _tmpCustomerId = null
                    } else {
                        _tmpCustomerId = _stmt.getLong(_columnIndexOfCustomerId)
                    }
                    val _tmpCashierShiftUuid: String?
                    if (_stmt.isNull(_columnIndexOfCashierShiftUuid)) {
                        _tmpCashierShiftUuid = null
                    } else {
                        _tmpCashierShiftUuid = _stmt.getText(_columnIndexOfCashierShiftUuid)
                    }
                    val _tmpInvoiceNumber: String
                    _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    val _tmpDiscount: Long
                    _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
                    val _tmpTax: Long
                    _tmpTax = _stmt.getLong(_columnIndexOfTax)
                    val _tmpServiceCharge: Long
                    _tmpServiceCharge = _stmt.getLong(_columnIndexOfServiceCharge)
                    val _tmpGrandTotal: Long
                    _tmpGrandTotal = _stmt.getLong(_columnIndexOfGrandTotal)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpBusinessDate: String
                    _tmpBusinessDate = _stmt.getText(_columnIndexOfBusinessDate)
                    val _tmpCheckoutRequestUuid: String?
                    if (_stmt.isNull(_columnIndexOfCheckoutRequestUuid)) {
                        _tmpCheckoutRequestUuid = null
                    } else {
                        _tmpCheckoutRequestUuid = _stmt.getText(_columnIndexOfCheckoutRequestUuid)
                    }
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    val _tmpSyncedAt: String?
                    if (_stmt.isNull(_columnIndexOfSyncedAt)) {
                        _tmpSyncedAt = null
                    } else {
                        _tmpSyncedAt = _stmt.getText(_columnIndexOfSyncedAt)
                    }
                    _item = OrderEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpUserId, _tmpCustomerId, _tmpCashierShiftUuid, _tmpInvoiceNumber, _tmpSubtotal, _tmpDiscount, _tmpTax, _tmpServiceCharge, _tmpGrandTotal, _tmpStatus, _tmpNote, _tmpCreatedAt, _tmpBusinessDate, _tmpCheckoutRequestUuid, _tmpSyncStatus, _tmpSyncedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams the lines of one order, watching order_items only. There is no ORDER BY, so their
     * order is not fixed.
     */
    public override fun orderItems(orderUuid: String): Flow<List<OrderItemEntity>> {
        val _sql: String = "SELECT * FROM order_items WHERE orderUuid = ?"
        return createFlow(__db, false, arrayOf("order_items")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orderUuid)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfOrderUuid: Int = getColumnIndexOrThrow(_stmt, "orderUuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
                val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "productName")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
                val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
                val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _columnIndexOfHpp: Int = getColumnIndexOrThrow(_stmt, "hpp")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _result: MutableList<OrderItemEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: OrderItemEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpOrderUuid: String
                    _tmpOrderUuid = _stmt.getText(_columnIndexOfOrderUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpProductId: Long
                    _tmpProductId = _stmt.getLong(_columnIndexOfProductId)
                    val _tmpProductName: String
                    _tmpProductName = _stmt.getText(_columnIndexOfProductName)
                    val _tmpQuantity: Int
                    _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
                    val _tmpPrice: Long
                    _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
                    val _tmpCostPrice: Long
                    _tmpCostPrice = _stmt.getLong(_columnIndexOfCostPrice)
                    val _tmpDiscount: Long
                    _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    val _tmpHpp: Long
                    _tmpHpp = _stmt.getLong(_columnIndexOfHpp)
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    // OrderItemEntity gets thirteen positional arguments, including price,
                    // costPrice, discount, subtotal and hpp as neighbouring Longs.
                    _item = OrderItemEntity(_tmpLocalId, _tmpUuid, _tmpOrderUuid, _tmpStoreId, _tmpProductId, _tmpProductName, _tmpQuantity, _tmpPrice, _tmpCostPrice, _tmpDiscount, _tmpSubtotal, _tmpHpp, _tmpSyncStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams every order line of a store, grouped by orderUuid and in localId order within each
     * order. Two inner joins decide which lines appear. The line's order must be in the store, and
     * a product with the line's productId must exist in that same store, so a line whose product
     * row is gone is left out. All three tables are watched, so a change to any of them re-runs
     * the query.
     */
    public override fun orderItemsForStore(storeId: Long): Flow<List<OrderItemEntity>> {
        // The products join matches on both id and storeId, so a product id that exists only in
        // another store does not qualify. item.* keeps only line columns, so names such as storeId
        // and localId come from order_items.
        val _sql: String = "SELECT item.* FROM order_items item JOIN orders sale ON sale.uuid = item.orderUuid JOIN products catalog ON catalog.id = item.productId AND catalog.storeId = sale.storeId WHERE sale.storeId = ? ORDER BY item.orderUuid, item.localId"
        return createFlow(__db, false, arrayOf("order_items", "orders", "products")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfOrderUuid: Int = getColumnIndexOrThrow(_stmt, "orderUuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
                val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "productName")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
                val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
                val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _columnIndexOfHpp: Int = getColumnIndexOrThrow(_stmt, "hpp")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _result: MutableList<OrderItemEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: OrderItemEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpOrderUuid: String
                    _tmpOrderUuid = _stmt.getText(_columnIndexOfOrderUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpProductId: Long
                    _tmpProductId = _stmt.getLong(_columnIndexOfProductId)
                    val _tmpProductName: String
                    _tmpProductName = _stmt.getText(_columnIndexOfProductName)
                    val _tmpQuantity: Int
                    _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
                    val _tmpPrice: Long
                    _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
                    val _tmpCostPrice: Long
                    _tmpCostPrice = _stmt.getLong(_columnIndexOfCostPrice)
                    val _tmpDiscount: Long
                    _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    val _tmpHpp: Long
                    _tmpHpp = _stmt.getLong(_columnIndexOfHpp)
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    _item = OrderItemEntity(_tmpLocalId, _tmpUuid, _tmpOrderUuid, _tmpStoreId, _tmpProductId, _tmpProductName, _tmpQuantity, _tmpPrice, _tmpCostPrice, _tmpDiscount, _tmpSubtotal, _tmpHpp, _tmpSyncStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams the payments of one order. There is no ORDER BY, so their order is not fixed.
     */
    public override fun payments(orderUuid: String): Flow<List<PaymentEntity>> {
        val _sql: String = "SELECT * FROM payments WHERE orderUuid = ?"
        return createFlow(__db, false, arrayOf("payments")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orderUuid)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfOrderUuid: Int = getColumnIndexOrThrow(_stmt, "orderUuid")
                val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
                val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
                val _columnIndexOfReceivedAmount: Int = getColumnIndexOrThrow(_stmt, "receivedAmount")
                val _columnIndexOfChangeAmount: Int = getColumnIndexOrThrow(_stmt, "changeAmount")
                val _columnIndexOfReferenceNumber: Int = getColumnIndexOrThrow(_stmt, "referenceNumber")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _result: MutableList<PaymentEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: PaymentEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpOrderUuid: String
                    _tmpOrderUuid = _stmt.getText(_columnIndexOfOrderUuid)
                    val _tmpMethod: String
                    _tmpMethod = _stmt.getText(_columnIndexOfMethod)
                    val _tmpAmount: Long
                    _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
                    val _tmpReceivedAmount: Long
                    _tmpReceivedAmount = _stmt.getLong(_columnIndexOfReceivedAmount)
                    val _tmpChangeAmount: Long
                    _tmpChangeAmount = _stmt.getLong(_columnIndexOfChangeAmount)
                    val _tmpReferenceNumber: String?
                    if (_stmt.isNull(_columnIndexOfReferenceNumber)) {
                        _tmpReferenceNumber = null
                    } else {
                        _tmpReferenceNumber = _stmt.getText(_columnIndexOfReferenceNumber)
                    }
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    // PaymentEntity gets ten positional arguments, and referenceNumber is the only
                    // nullable one.
                    _item = PaymentEntity(_tmpLocalId, _tmpUuid, _tmpOrderUuid, _tmpMethod, _tmpAmount, _tmpReceivedAmount, _tmpChangeAmount, _tmpReferenceNumber, _tmpStatus, _tmpSyncStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams every payment whose order belongs to the store, ordered by localId. Payments whose
     * orderUuid matches no order are left out by the inner join.
     */
    public override fun paymentsForStore(storeId: Long): Flow<List<PaymentEntity>> {
        // payments.* returns only payment columns, so a shared name such as status comes from
        // payments, not from the joined order.
        val _sql: String = "SELECT payments.* FROM payments JOIN orders sale ON sale.uuid = payments.orderUuid WHERE sale.storeId = ? ORDER BY payments.localId"
        return createFlow(__db, false, arrayOf("payments", "orders")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfOrderUuid: Int = getColumnIndexOrThrow(_stmt, "orderUuid")
                val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")
                val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
                val _columnIndexOfReceivedAmount: Int = getColumnIndexOrThrow(_stmt, "receivedAmount")
                val _columnIndexOfChangeAmount: Int = getColumnIndexOrThrow(_stmt, "changeAmount")
                val _columnIndexOfReferenceNumber: Int = getColumnIndexOrThrow(_stmt, "referenceNumber")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _result: MutableList<PaymentEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: PaymentEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpOrderUuid: String
                    _tmpOrderUuid = _stmt.getText(_columnIndexOfOrderUuid)
                    val _tmpMethod: String
                    _tmpMethod = _stmt.getText(_columnIndexOfMethod)
                    val _tmpAmount: Long
                    _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
                    val _tmpReceivedAmount: Long
                    _tmpReceivedAmount = _stmt.getLong(_columnIndexOfReceivedAmount)
                    val _tmpChangeAmount: Long
                    _tmpChangeAmount = _stmt.getLong(_columnIndexOfChangeAmount)
                    val _tmpReferenceNumber: String?
                    if (_stmt.isNull(_columnIndexOfReferenceNumber)) {
                        _tmpReferenceNumber = null
                    } else {
                        _tmpReferenceNumber = _stmt.getText(_columnIndexOfReferenceNumber)
                    }
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    _item = PaymentEntity(_tmpLocalId, _tmpUuid, _tmpOrderUuid, _tmpMethod, _tmpAmount, _tmpReceivedAmount, _tmpChangeAmount, _tmpReferenceNumber, _tmpStatus, _tmpSyncStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Inserts a list of payments in one transaction. If any insert fails, the earlier ones of the
     * call are rolled back too.
     */
    public override suspend fun insertPayments(items: List<PaymentEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfPaymentEntity.insert(_connection, items)
    }

    /**
     * Inserts order lines in one transaction, all or none.
     */
    public override suspend fun insertOrderItems(items: List<OrderItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfOrderItemEntity.insert(_connection, items)
    }

    /**
     * Inserts stock movements in one transaction, all or none.
     */
    public override suspend fun insertMovements(items: List<StockMovementEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfStockMovementEntity.insert(_connection, items)
    }

    /**
     * Streams a store's stock movements, newest first. Each one carries stockBefore and
     * stockAfter, so the history can be shown without replaying quantities. referenceType,
     * referenceUuid, note and userId may be null.
     */
    public override fun stockMovements(storeId: Long): Flow<List<StockMovementEntity>> {
        val _sql: String = "SELECT * FROM stock_movements WHERE storeId = ? ORDER BY createdAt DESC"
        return createFlow(__db, false, arrayOf("stock_movements")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfRawMaterialId: Int = getColumnIndexOrThrow(_stmt, "rawMaterialId")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _columnIndexOfStockBefore: Int = getColumnIndexOrThrow(_stmt, "stockBefore")
                val _columnIndexOfStockAfter: Int = getColumnIndexOrThrow(_stmt, "stockAfter")
                val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "costPerUnit")
                val _columnIndexOfReferenceType: Int = getColumnIndexOrThrow(_stmt, "referenceType")
                val _columnIndexOfReferenceUuid: Int = getColumnIndexOrThrow(_stmt, "referenceUuid")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _result: MutableList<StockMovementEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: StockMovementEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpRawMaterialId: Long
                    _tmpRawMaterialId = _stmt.getLong(_columnIndexOfRawMaterialId)
                    val _tmpType: String
                    _tmpType = _stmt.getText(_columnIndexOfType)
                    val _tmpQuantity: Double
                    _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
                    val _tmpStockBefore: Double
                    _tmpStockBefore = _stmt.getDouble(_columnIndexOfStockBefore)
                    val _tmpStockAfter: Double
                    _tmpStockAfter = _stmt.getDouble(_columnIndexOfStockAfter)
                    val _tmpCostPerUnit: Long
                    _tmpCostPerUnit = _stmt.getLong(_columnIndexOfCostPerUnit)
                    val _tmpReferenceType: String?
                    if (_stmt.isNull(_columnIndexOfReferenceType)) {
                        _tmpReferenceType = null
                    } else {
                        _tmpReferenceType = _stmt.getText(_columnIndexOfReferenceType)
                    }
                    val _tmpReferenceUuid: String?
                    if (_stmt.isNull(_columnIndexOfReferenceUuid)) {
                        _tmpReferenceUuid = null
                    } else {
                        _tmpReferenceUuid = _stmt.getText(_columnIndexOfReferenceUuid)
                    }
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpUserId: Long?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    // StockMovementEntity gets fifteen positional arguments. quantity, stockBefore
                    // and stockAfter are neighbouring Doubles.
                    _item = StockMovementEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpRawMaterialId, _tmpType, _tmpQuantity, _tmpStockBefore, _tmpStockAfter, _tmpCostPerUnit, _tmpReferenceType, _tmpReferenceUuid, _tmpNote, _tmpUserId, _tmpCreatedAt, _tmpSyncStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the movements tied to one reference uuid in a store, oldest first, as a one-time
     * list. Rows with a NULL referenceUuid never match, because NULL = ? is never true in SQL.
     */
    public override suspend fun stockMovementsForReference(storeId: Long, referenceUuid: String): List<StockMovementEntity> {
        val _sql: String = "SELECT * FROM stock_movements WHERE storeId = ? AND referenceUuid = ? ORDER BY createdAt"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindText(_argIndex, referenceUuid)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfRawMaterialId: Int = getColumnIndexOrThrow(_stmt, "rawMaterialId")
                val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _columnIndexOfStockBefore: Int = getColumnIndexOrThrow(_stmt, "stockBefore")
                val _columnIndexOfStockAfter: Int = getColumnIndexOrThrow(_stmt, "stockAfter")
                val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "costPerUnit")
                val _columnIndexOfReferenceType: Int = getColumnIndexOrThrow(_stmt, "referenceType")
                val _columnIndexOfReferenceUuid: Int = getColumnIndexOrThrow(_stmt, "referenceUuid")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _result: MutableList<StockMovementEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: StockMovementEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpRawMaterialId: Long
                    _tmpRawMaterialId = _stmt.getLong(_columnIndexOfRawMaterialId)
                    val _tmpType: String
                    _tmpType = _stmt.getText(_columnIndexOfType)
                    val _tmpQuantity: Double
                    _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
                    val _tmpStockBefore: Double
                    _tmpStockBefore = _stmt.getDouble(_columnIndexOfStockBefore)
                    val _tmpStockAfter: Double
                    _tmpStockAfter = _stmt.getDouble(_columnIndexOfStockAfter)
                    val _tmpCostPerUnit: Long
                    _tmpCostPerUnit = _stmt.getLong(_columnIndexOfCostPerUnit)
                    val _tmpReferenceType: String?
                    if (_stmt.isNull(_columnIndexOfReferenceType)) {
                        _tmpReferenceType = null
                    } else {
                        _tmpReferenceType = _stmt.getText(_columnIndexOfReferenceType)
                    }
                    val _tmpReferenceUuid: String?
                    if (_stmt.isNull(_columnIndexOfReferenceUuid)) {
                        _tmpReferenceUuid = null
                    } else {
                        _tmpReferenceUuid = _stmt.getText(_columnIndexOfReferenceUuid)
                    }
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpUserId: Long?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    _item = StockMovementEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpRawMaterialId, _tmpType, _tmpQuantity, _tmpStockBefore, _tmpStockAfter, _tmpCostPerUnit, _tmpReferenceType, _tmpReferenceUuid, _tmpNote, _tmpUserId, _tmpCreatedAt, _tmpSyncStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Appends one audit entry inside a transaction. With id 0, the nullif in AuditLogInsertAdapter
     * lets SQLite assign the key.
     */
    public override suspend fun insertAuditLog(item: AuditLogEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfAuditLogEntity.insert(_connection, item)
    }

    /**
     * Adds one entry to sync_queue inside a transaction.
     */
    public override suspend fun enqueue(item: SyncQueueEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSyncQueueEntity.insert(_connection, item)
    }

    /**
     * Adds several queue entries in one transaction, all or none.
     */
    public override suspend fun enqueueAll(items: List<SyncQueueEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSyncQueueEntity.insert(_connection, items)
    }

    /**
     * Fetches up to 50 queue entries whose status is 'pending' or 'failed', oldest createdAt
     * first. Entries left in either status come back on the next call. A worker that marks each
     * one through updateQueue therefore moves on to the next batch, while one that never does sees
     * the same entries again.
     */
    public override suspend fun pendingSync(): List<SyncQueueEntity> {
        // These two literals are the only statuses treated as unfinished. Any other value keeps an
        // entry out of both this list and pendingQueueCount.
        val _sql: String = "SELECT * FROM sync_queue WHERE status IN ('pending','failed') ORDER BY createdAt LIMIT 50"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
                val _columnIndexOfEntityUuid: Int = getColumnIndexOrThrow(_stmt, "entityUuid")
                val _columnIndexOfOperation: Int = getColumnIndexOrThrow(_stmt, "operation")
                val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
                val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfSyncedAt: Int = getColumnIndexOrThrow(_stmt, "syncedAt")
                val _result: MutableList<SyncQueueEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: SyncQueueEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpEntityType: String
                    _tmpEntityType = _stmt.getText(_columnIndexOfEntityType)
                    val _tmpEntityUuid: String
                    _tmpEntityUuid = _stmt.getText(_columnIndexOfEntityUuid)
                    val _tmpOperation: String
                    _tmpOperation = _stmt.getText(_columnIndexOfOperation)
                    val _tmpPayload: String
                    _tmpPayload = _stmt.getText(_columnIndexOfPayload)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpAttempts: Int
                    _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
                    val _tmpLastError: String?
                    if (_stmt.isNull(_columnIndexOfLastError)) {
                        _tmpLastError = null
                    } else {
                        _tmpLastError = _stmt.getText(_columnIndexOfLastError)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpSyncedAt: String?
                    if (_stmt.isNull(_columnIndexOfSyncedAt)) {
                        _tmpSyncedAt = null
                    } else {
                        _tmpSyncedAt = _stmt.getText(_columnIndexOfSyncedAt)
                    }
                    // SyncQueueEntity gets ten positional arguments. payload is text as stored,
                    // and lastError and syncedAt may be null.
                    _item = SyncQueueEntity(_tmpId, _tmpEntityType, _tmpEntityUuid, _tmpOperation, _tmpPayload, _tmpStatus, _tmpAttempts, _tmpLastError, _tmpCreatedAt, _tmpSyncedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts entries in 'pending' or 'failed', without the limit of 50 that pendingSync applies.
     */
    public override suspend fun pendingQueueCount(): Int {
        val _sql: String = "SELECT COUNT(*) FROM sync_queue WHERE status IN ('pending','failed')"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts every queue entry, whatever its status.
     */
    public override suspend fun syncQueueCount(): Int {
        val _sql: String = "SELECT COUNT(*) FROM sync_queue"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Finds the order already created for a checkout request uuid in a store, or null. Looking it
     * up before inserting lets a repeated checkout with the same request uuid return the existing
     * order instead of creating a second one.
     */
    public override suspend fun orderForCheckoutRequest(storeId: Long, requestUuid: String): OrderEntity? {
        // checkoutRequestUuid is matched exactly, so orders stored with a NULL request uuid are
        // never found here.
        val _sql: String = "SELECT * FROM orders WHERE storeId = ? AND checkoutRequestUuid = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindText(_argIndex, requestUuid)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customerId")
                val _columnIndexOfCashierShiftUuid: Int = getColumnIndexOrThrow(_stmt, "cashierShiftUuid")
                val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
                val _columnIndexOfTax: Int = getColumnIndexOrThrow(_stmt, "tax")
                val _columnIndexOfServiceCharge: Int = getColumnIndexOrThrow(_stmt, "serviceCharge")
                val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
                val _columnIndexOfCheckoutRequestUuid: Int = getColumnIndexOrThrow(_stmt, "checkoutRequestUuid")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _columnIndexOfSyncedAt: Int = getColumnIndexOrThrow(_stmt, "syncedAt")
                val _result: OrderEntity?
                if (_stmt.step()) {
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpUserId: Long?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    }
                    val _tmpCustomerId: Long?
                    if (_stmt.isNull(_columnIndexOfCustomerId)) {
                        _tmpCustomerId = null
                    } else {
                        _tmpCustomerId = _stmt.getLong(_columnIndexOfCustomerId)
                    }
                    val _tmpCashierShiftUuid: String?
                    if (_stmt.isNull(_columnIndexOfCashierShiftUuid)) {
                        _tmpCashierShiftUuid = null
                    } else {
                        _tmpCashierShiftUuid = _stmt.getText(_columnIndexOfCashierShiftUuid)
                    }
                    val _tmpInvoiceNumber: String
                    _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    val _tmpDiscount: Long
                    _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
                    val _tmpTax: Long
                    _tmpTax = _stmt.getLong(_columnIndexOfTax)
                    val _tmpServiceCharge: Long
                    _tmpServiceCharge = _stmt.getLong(_columnIndexOfServiceCharge)
                    val _tmpGrandTotal: Long
                    _tmpGrandTotal = _stmt.getLong(_columnIndexOfGrandTotal)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpBusinessDate: String
                    _tmpBusinessDate = _stmt.getText(_columnIndexOfBusinessDate)
                    val _tmpCheckoutRequestUuid: String?
                    if (_stmt.isNull(_columnIndexOfCheckoutRequestUuid)) {
                        _tmpCheckoutRequestUuid = null
                    } else {
                        _tmpCheckoutRequestUuid = _stmt.getText(_columnIndexOfCheckoutRequestUuid)
                    }
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    val _tmpSyncedAt: String?
                    if (_stmt.isNull(_columnIndexOfSyncedAt)) {
                        _tmpSyncedAt = null
                    } else {
                        _tmpSyncedAt = _stmt.getText(_columnIndexOfSyncedAt)
                    }
                    _result = OrderEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpUserId, _tmpCustomerId, _tmpCashierShiftUuid, _tmpInvoiceNumber, _tmpSubtotal, _tmpDiscount, _tmpTax, _tmpServiceCharge, _tmpGrandTotal, _tmpStatus, _tmpNote, _tmpCreatedAt, _tmpBusinessDate, _tmpCheckoutRequestUuid, _tmpSyncStatus, _tmpSyncedAt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets status, attempts, lastError and syncedAt on one queue entry by id. All four are bound
     * as non-null values, so lastError and syncedAt always take the strings passed. Nothing is
     * returned, so an unknown id changes no row without any signal.
     */
    public override suspend fun updateQueue(id: Long, status: String, attempts: Int, error: String, syncedAt: String): Unit {
        val _sql: String = "UPDATE sync_queue SET status = ?, attempts = ?, lastError = ?, syncedAt = ? WHERE id = ?"
        // A writer connection inside a transaction. No change count is read afterwards.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, status)
                _argIndex = 2
                _stmt.bindLong(_argIndex, attempts.toLong())
                _argIndex = 3
                _stmt.bindText(_argIndex, error)
                _argIndex = 4
                _stmt.bindText(_argIndex, syncedAt)
                _argIndex = 5
                _stmt.bindLong(_argIndex, id)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Overwrites a material's stock with an absolute value, not a delta, and stamps updatedAt with
     * CURRENT_TIMESTAMP in UTC. Returns 1 when the material is in the store and 0 otherwise. stock
     * is bound with bindDouble, so fractions are kept.
     */
    public override suspend fun updateMaterialStock(storeId: Long, id: Long, stock: Double): Int {
        val _sql: String = "UPDATE raw_materials SET stock = ?, updatedAt = CURRENT_TIMESTAMP WHERE storeId = ? AND id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindDouble(_argIndex, stock)
                _argIndex = 2
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 3
                _stmt.bindLong(_argIndex, id)
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets an order's status within a store and returns the rows changed. salesTotal and
     * salesOnDate count only status 'paid', so a change here moves the order into or out of those
     * totals. transactionCount is unaffected.
     */
    public override suspend fun updateOrderStatus(storeId: Long, orderUuid: String, status: String): Int {
        val _sql: String = "UPDATE orders SET status = ? WHERE storeId = ? AND uuid = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, status)
                _argIndex = 2
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 3
                _stmt.bindText(_argIndex, orderUuid)
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs the same query as orderItems, read once as a list instead of streamed.
     */
    public override suspend fun orderItemsOnce(orderUuid: String): List<OrderItemEntity> {
        val _sql: String = "SELECT * FROM order_items WHERE orderUuid = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orderUuid)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfOrderUuid: Int = getColumnIndexOrThrow(_stmt, "orderUuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfProductId: Int = getColumnIndexOrThrow(_stmt, "productId")
                val _columnIndexOfProductName: Int = getColumnIndexOrThrow(_stmt, "productName")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
                val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
                val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _columnIndexOfHpp: Int = getColumnIndexOrThrow(_stmt, "hpp")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _result: MutableList<OrderItemEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: OrderItemEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpOrderUuid: String
                    _tmpOrderUuid = _stmt.getText(_columnIndexOfOrderUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpProductId: Long
                    _tmpProductId = _stmt.getLong(_columnIndexOfProductId)
                    val _tmpProductName: String
                    _tmpProductName = _stmt.getText(_columnIndexOfProductName)
                    val _tmpQuantity: Int
                    _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
                    val _tmpPrice: Long
                    _tmpPrice = _stmt.getLong(_columnIndexOfPrice)
                    val _tmpCostPrice: Long
                    _tmpCostPrice = _stmt.getLong(_columnIndexOfCostPrice)
                    val _tmpDiscount: Long
                    _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    val _tmpHpp: Long
                    _tmpHpp = _stmt.getLong(_columnIndexOfHpp)
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    _item = OrderItemEntity(_tmpLocalId, _tmpUuid, _tmpOrderUuid, _tmpStoreId, _tmpProductId, _tmpProductName, _tmpQuantity, _tmpPrice, _tmpCostPrice, _tmpDiscount, _tmpSubtotal, _tmpHpp, _tmpSyncStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs PosDao's createOfflineSale body inside one transaction. The order, its lines, payments,
     * stock movements and queue entries are committed together or, on any throw, not at all.
     */
    public override suspend fun createOfflineSale(order: OrderEntity, items: List<OrderItemEntity>, payments: List<PaymentEntity>, movements: List<StockMovementEntity>, queues: List<SyncQueueEntity>): Unit = performInTransactionSuspending(__db) {
        // The call goes to the interface's default body through super, not back into this
        // override.
        super@PosDao_Impl.createOfflineSale(order, items, payments, movements, queues)
    }

    /**
     * Runs PosDao's createPurchase body inside one transaction. The purchase, its lines, the
     * updated materials and the movements are committed together or not at all.
     */
    public override suspend fun createPurchase(purchase: PurchaseEntity, items: List<PurchaseItemEntity>, updatedMaterials: List<RawMaterialEntity>, movements: List<StockMovementEntity>): Unit = performInTransactionSuspending(__db) {
        // The call goes to the interface's default body through super, not back into this
        // override.
        super@PosDao_Impl.createPurchase(purchase, items, updatedMaterials, movements)
    }

    /**
     * Streams up to limit days of store totals, newest first. It groups by the calendar date of
     * createdAt rather than businessDate and covers orders of every status. Each row gives
     * saleDate, the summed grandTotal as Double, and the order count. The true flag to createFlow
     * runs each evaluation inside a transaction.
     */
    public override fun dailySales(storeId: Long, limit: Int): Flow<List<DailySalesSummary>> {
        // DATE() yields the UTC calendar date of each timestamp text, not the date in the store's
        // own zone.
        val _sql: String = """
        SELECT 
            DATE(createdAt) as saleDate, 
            SUM(grandTotal) as sales, 
            COUNT(*) as transactions,
            SUM(grandTotal) as total_gross,
            SUM(tax) as total_tax
        FROM orders 
        WHERE storeId = ?
        GROUP BY DATE(createdAt)
        ORDER BY saleDate DESC
        LIMIT ?
    """
        return createFlow(__db, true, arrayOf("orders")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                // limit is bound as the LIMIT value. 7 returns at most seven days, and only days
                // that have orders count.
                _stmt.bindLong(_argIndex, limit.toLong())
                val _columnIndexOfSaleDate: Int = getColumnIndexOrThrow(_stmt, "saleDate")
                val _columnIndexOfSales: Int = getColumnIndexOrThrow(_stmt, "sales")
                val _columnIndexOfTransactions: Int = getColumnIndexOrThrow(_stmt, "transactions")
                val _result: MutableList<DailySalesSummary> = mutableListOf()
                while (_stmt.step()) {
                    val _item: DailySalesSummary
                    val _tmpSaleDate: String
                    _tmpSaleDate = _stmt.getText(_columnIndexOfSaleDate)
                    val _tmpSales: Double
                    _tmpSales = _stmt.getDouble(_columnIndexOfSales)
                    val _tmpTransactions: Int
                    _tmpTransactions = _stmt.getLong(_columnIndexOfTransactions).toInt()
                    _item = DailySalesSummary(_tmpSaleDate, _tmpSales, _tmpTransactions)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams the paid-order totals of one businessDate. sales is SUM(grandTotal) as a Double and
     * transactions is the number of paid orders.
     */
    public override fun salesOnDate(storeId: Long, businessDate: String): Flow<DailySalesSummary?> {
        val _sql: String = """
        SELECT
            DATE(createdAt) AS saleDate,
            SUM(grandTotal) AS sales,
            COUNT(*) AS transactions,
            SUM(grandTotal - serviceCharge - discount) AS total_gross,
            SUM(serviceCharge) AS total_service,
            SUM(discount) AS total_discount,
            SUM(tax) AS total_tax
        FROM orders
        WHERE storeId = ?
        AND status = 'paid'
        AND businessDate = ?
        GROUP BY businessDate
    """
        return createFlow(__db, true, arrayOf("orders")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                _stmt.bindText(_argIndex, businessDate)
                val _columnIndexOfSaleDate: Int = getColumnIndexOrThrow(_stmt, "saleDate")
                val _columnIndexOfSales: Int = getColumnIndexOrThrow(_stmt, "sales")
                val _columnIndexOfTransactions: Int = getColumnIndexOrThrow(_stmt, "transactions")
                // When the date has no paid order, GROUP BY produces no row, step() is false, and
                // null is emitted rather than a zero summary.
                val _result: DailySalesSummary?
                if (_stmt.step()) {
                    val _tmpSaleDate: String
                    _tmpSaleDate = _stmt.getText(_columnIndexOfSaleDate)
                    val _tmpSales: Double
                    _tmpSales = _stmt.getDouble(_columnIndexOfSales)
                    val _tmpTransactions: Int
                    _tmpTransactions = _stmt.getLong(_columnIndexOfTransactions).toInt()
                    _result = DailySalesSummary(_tmpSaleDate, _tmpSales, _tmpTransactions)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Saves suppliers in one transaction, inserting or updating per key.
     */
    public override suspend fun upsertSuppliers(items: List<SupplierEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfSupplierEntity.upsert(_connection, items)
    }

    /**
     * Counts all suppliers of a store.
     */
    public override suspend fun supplierCount(storeId: Long): Int {
        val _sql: String = "SELECT COUNT(*) FROM suppliers WHERE storeId = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts how many ids are suppliers of the store. storeId is at placeholder 1 and the ids
     * start at 2. Duplicates count once and an empty list gives 0.
     */
    public override suspend fun supplierCountForIds(storeId: Long, ids: List<Long>): Int {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT COUNT(*) FROM suppliers WHERE storeId = ")
        _stringBuilder.append("?")
        _stringBuilder.append(" AND id IN (")
        val _inputSize: Int = ids.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                _argIndex = 2
                for (_item: Long in ids) {
                    _stmt.bindLong(_argIndex, _item)
                    _argIndex++
                }
                val _result: Int
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp
                } else {
                    _result = 0
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams every supplier of the store by name, inactive ones included.
     */
    public override fun allSuppliers(storeId: Long): Flow<List<SupplierEntity>> {
        val _sql: String = "SELECT * FROM suppliers WHERE storeId = ? ORDER BY name"
        return createFlow(__db, false, arrayOf("suppliers")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _result: MutableList<SupplierEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: SupplierEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpPhone: String?
                    if (_stmt.isNull(_columnIndexOfPhone)) {
                        _tmpPhone = null
                    } else {
                        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    }
                    val _tmpEmail: String?
                    if (_stmt.isNull(_columnIndexOfEmail)) {
                        _tmpEmail = null
                    } else {
                        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    }
                    val _tmpAddress: String?
                    if (_stmt.isNull(_columnIndexOfAddress)) {
                        _tmpAddress = null
                    } else {
                        _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    }
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    // SupplierEntity gets ten positional arguments. phone, email, address and note
                    // are the nullable ones.
                    _item = SupplierEntity(_tmpId, _tmpStoreId, _tmpCode, _tmpName, _tmpPhone, _tmpEmail, _tmpAddress, _tmpNote, _tmpIsActive, _tmpCreatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams the store's active suppliers by name.
     */
    public override fun activeSuppliers(storeId: Long): Flow<List<SupplierEntity>> {
        val _sql: String = "SELECT * FROM suppliers WHERE storeId = ? AND isActive = 1 ORDER BY name"
        return createFlow(__db, false, arrayOf("suppliers")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _result: MutableList<SupplierEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: SupplierEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpPhone: String?
                    if (_stmt.isNull(_columnIndexOfPhone)) {
                        _tmpPhone = null
                    } else {
                        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    }
                    val _tmpEmail: String?
                    if (_stmt.isNull(_columnIndexOfEmail)) {
                        _tmpEmail = null
                    } else {
                        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    }
                    val _tmpAddress: String?
                    if (_stmt.isNull(_columnIndexOfAddress)) {
                        _tmpAddress = null
                    } else {
                        _tmpAddress = _stmt.getText(_columnIndexOfAddress)
                    }
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    _item = SupplierEntity(_tmpId, _tmpStoreId, _tmpCode, _tmpName, _tmpPhone, _tmpEmail, _tmpAddress, _tmpNote, _tmpIsActive, _tmpCreatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams a store's purchases, latest purchaseDate first, compared as text.
     */
    public override fun purchases(storeId: Long): Flow<List<PurchaseEntity>> {
        val _sql: String = "SELECT * FROM purchases WHERE storeId = ? ORDER BY purchaseDate DESC"
        return createFlow(__db, false, arrayOf("purchases")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfPurchaseNumber: Int = getColumnIndexOrThrow(_stmt, "purchaseNumber")
                val _columnIndexOfSupplierId: Int = getColumnIndexOrThrow(_stmt, "supplierId")
                val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchaseDate")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
                val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
                val _result: MutableList<PurchaseEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: PurchaseEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpPurchaseNumber: String
                    _tmpPurchaseNumber = _stmt.getText(_columnIndexOfPurchaseNumber)
                    val _tmpSupplierId: Long?
                    if (_stmt.isNull(_columnIndexOfSupplierId)) {
                        _tmpSupplierId = null
                    } else {
                        _tmpSupplierId = _stmt.getLong(_columnIndexOfSupplierId)
                    }
                    val _tmpPurchaseDate: String
                    _tmpPurchaseDate = _stmt.getText(_columnIndexOfPurchaseDate)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    val _tmpDiscount: Long
                    _tmpDiscount = _stmt.getLong(_columnIndexOfDiscount)
                    val _tmpGrandTotal: Long
                    _tmpGrandTotal = _stmt.getLong(_columnIndexOfGrandTotal)
                    val _tmpNote: String?
                    if (_stmt.isNull(_columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(_columnIndexOfNote)
                    }
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpUserId: Long?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    }
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpSyncStatus: String
                    _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
                    // PurchaseEntity gets fourteen positional arguments. supplierId and userId are
                    // the nullable links.
                    _item = PurchaseEntity(_tmpLocalId, _tmpUuid, _tmpStoreId, _tmpPurchaseNumber, _tmpSupplierId, _tmpPurchaseDate, _tmpSubtotal, _tmpDiscount, _tmpGrandTotal, _tmpNote, _tmpStatus, _tmpUserId, _tmpCreatedAt, _tmpSyncStatus)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Streams every purchase line of the store in localId order. Membership comes from the joined
     * purchase's storeId, so a line whose purchaseUuid matches no purchase is left out. A change
     * to either table re-runs it.
     */
    public override fun purchaseItemsForStore(storeId: Long): Flow<List<PurchaseItemEntity>> {
        // item.* returns only line columns. p is the purchase alias and is used only to filter by
        // store.
        val _sql: String = "SELECT item.* FROM purchase_items item JOIN purchases p ON p.uuid = item.purchaseUuid WHERE p.storeId = ? ORDER BY item.localId"
        return createFlow(__db, false, arrayOf("purchase_items", "purchases")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfPurchaseUuid: Int = getColumnIndexOrThrow(_stmt, "purchaseUuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfRawMaterialId: Int = getColumnIndexOrThrow(_stmt, "rawMaterialId")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _columnIndexOfUnitCost: Int = getColumnIndexOrThrow(_stmt, "unitCost")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _result: MutableList<PurchaseItemEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: PurchaseItemEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpPurchaseUuid: String
                    _tmpPurchaseUuid = _stmt.getText(_columnIndexOfPurchaseUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpRawMaterialId: Long
                    _tmpRawMaterialId = _stmt.getLong(_columnIndexOfRawMaterialId)
                    val _tmpQuantity: Double
                    _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
                    val _tmpUnitCost: Long
                    _tmpUnitCost = _stmt.getLong(_columnIndexOfUnitCost)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    _item = PurchaseItemEntity(_tmpLocalId, _tmpUuid, _tmpPurchaseUuid, _tmpStoreId, _tmpRawMaterialId, _tmpQuantity, _tmpUnitCost, _tmpSubtotal)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the lines of one purchase as a one-time list, in no fixed order.
     */
    public override suspend fun purchaseItems(purchaseUuid: String): List<PurchaseItemEntity> {
        val _sql: String = "SELECT * FROM purchase_items WHERE purchaseUuid = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, purchaseUuid)
                val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfPurchaseUuid: Int = getColumnIndexOrThrow(_stmt, "purchaseUuid")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfRawMaterialId: Int = getColumnIndexOrThrow(_stmt, "rawMaterialId")
                val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
                val _columnIndexOfUnitCost: Int = getColumnIndexOrThrow(_stmt, "unitCost")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _result: MutableList<PurchaseItemEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: PurchaseItemEntity
                    val _tmpLocalId: Long
                    _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpPurchaseUuid: String
                    _tmpPurchaseUuid = _stmt.getText(_columnIndexOfPurchaseUuid)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpRawMaterialId: Long
                    _tmpRawMaterialId = _stmt.getLong(_columnIndexOfRawMaterialId)
                    val _tmpQuantity: Double
                    _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
                    val _tmpUnitCost: Long
                    _tmpUnitCost = _stmt.getLong(_columnIndexOfUnitCost)
                    val _tmpSubtotal: Long
                    _tmpSubtotal = _stmt.getLong(_columnIndexOfSubtotal)
                    _item = PurchaseItemEntity(_tmpLocalId, _tmpUuid, _tmpPurchaseUuid, _tmpStoreId, _tmpRawMaterialId, _tmpQuantity, _tmpUnitCost, _tmpSubtotal)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Saves customers in one transaction. A new customer can be passed with id 0 and gets a fresh
     * key, while an existing id is overwritten in full, points included.
     */
    public override suspend fun upsertCustomers(items: List<CustomerEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfCustomerEntity.upsert(_connection, items)
    }

    /**
     * Streams the store's active customers by name. phone and email may be null.
     */
    public override fun activeCustomers(storeId: Long): Flow<List<CustomerEntity>> {
        val _sql: String = "SELECT * FROM customers WHERE storeId = ? AND isActive = 1 ORDER BY name"
        return createFlow(__db, false, arrayOf("customers")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
                val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
                val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
                val _columnIndexOfTotalSpent: Int = getColumnIndexOrThrow(_stmt, "totalSpent")
                val _columnIndexOfVisitCount: Int = getColumnIndexOrThrow(_stmt, "visitCount")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _result: MutableList<CustomerEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: CustomerEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpPhone: String?
                    if (_stmt.isNull(_columnIndexOfPhone)) {
                        _tmpPhone = null
                    } else {
                        _tmpPhone = _stmt.getText(_columnIndexOfPhone)
                    }
                    val _tmpEmail: String?
                    if (_stmt.isNull(_columnIndexOfEmail)) {
                        _tmpEmail = null
                    } else {
                        _tmpEmail = _stmt.getText(_columnIndexOfEmail)
                    }
                    val _tmpPoints: Int
                    _tmpPoints = _stmt.getLong(_columnIndexOfPoints).toInt()
                    val _tmpTotalSpent: Long
                    _tmpTotalSpent = _stmt.getLong(_columnIndexOfTotalSpent)
                    val _tmpVisitCount: Int
                    _tmpVisitCount = _stmt.getLong(_columnIndexOfVisitCount).toInt()
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    // CustomerEntity gets ten positional arguments. points and visitCount are
                    // narrowed from Long to Int.
                    _item = CustomerEntity(_tmpId, _tmpStoreId, _tmpName, _tmpPhone, _tmpEmail, _tmpPoints, _tmpTotalSpent, _tmpVisitCount, _tmpIsActive, _tmpCreatedAt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Inserts one loyalty transaction inside a transaction. A clashing uuid aborts and throws.
     */
    public override suspend fun insertLoyaltyTransaction(item: LoyaltyTransactionEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfLoyaltyTransactionEntity.insert(_connection, item)
    }

    /**
     * Saves vouchers in one transaction, inserting or updating per key.
     */
    public override suspend fun upsertVouchers(items: List<VoucherEntity>): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfVoucherEntity.upsert(_connection, items)
    }

    /**
     * Streams the store's active vouchers, highest id first. Only isActive is tested: startsAt,
     * endsAt, and usedCount against quota are not compared here. A voucher past its end or fully
     * used therefore still appears while isActive is 1.
     */
    public override fun activeVouchers(storeId: Long): Flow<List<VoucherEntity>> {
        // ORDER BY id DESC lists vouchers with the highest keys first.
        val _sql: String = "SELECT * FROM vouchers WHERE storeId = ? AND isActive = 1 ORDER BY id DESC"
        return createFlow(__db, false, arrayOf("vouchers")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfStoreId: Int = getColumnIndexOrThrow(_stmt, "storeId")
                val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfDiscountType: Int = getColumnIndexOrThrow(_stmt, "discountType")
                val _columnIndexOfDiscountValue: Int = getColumnIndexOrThrow(_stmt, "discountValue")
                val _columnIndexOfMinimumPurchase: Int = getColumnIndexOrThrow(_stmt, "minimumPurchase")
                val _columnIndexOfMaximumDiscount: Int = getColumnIndexOrThrow(_stmt, "maximumDiscount")
                val _columnIndexOfQuota: Int = getColumnIndexOrThrow(_stmt, "quota")
                val _columnIndexOfUsedCount: Int = getColumnIndexOrThrow(_stmt, "usedCount")
                val _columnIndexOfStartsAt: Int = getColumnIndexOrThrow(_stmt, "startsAt")
                val _columnIndexOfEndsAt: Int = getColumnIndexOrThrow(_stmt, "endsAt")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _result: MutableList<VoucherEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: VoucherEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpStoreId: Long
                    _tmpStoreId = _stmt.getLong(_columnIndexOfStoreId)
                    val _tmpCode: String
                    _tmpCode = _stmt.getText(_columnIndexOfCode)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpDiscountType: String
                    _tmpDiscountType = _stmt.getText(_columnIndexOfDiscountType)
                    val _tmpDiscountValue: Long
                    _tmpDiscountValue = _stmt.getLong(_columnIndexOfDiscountValue)
                    val _tmpMinimumPurchase: Long
                    _tmpMinimumPurchase = _stmt.getLong(_columnIndexOfMinimumPurchase)
                    val _tmpMaximumDiscount: Long?
                    if (_stmt.isNull(_columnIndexOfMaximumDiscount)) {
                        _tmpMaximumDiscount = null
                    } else {
                        _tmpMaximumDiscount = _stmt.getLong(_columnIndexOfMaximumDiscount)
                    }
                    val _tmpQuota: Int?
                    if (_stmt.isNull(_columnIndexOfQuota)) {
                        _tmpQuota = null
                    } else {
                        _tmpQuota = _stmt.getLong(_columnIndexOfQuota).toInt()
                    }
                    val _tmpUsedCount: Int
                    _tmpUsedCount = _stmt.getLong(_columnIndexOfUsedCount).toInt()
                    val _tmpStartsAt: String?
                    if (_stmt.isNull(_columnIndexOfStartsAt)) {
                        _tmpStartsAt = null
                    } else {
                        _tmpStartsAt = _stmt.getText(_columnIndexOfStartsAt)
                    }
                    val _tmpEndsAt: String?
                    if (_stmt.isNull(_columnIndexOfEndsAt)) {
                        _tmpEndsAt = null
                    } else {
                        _tmpEndsAt = _stmt.getText(_columnIndexOfEndsAt)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    _tmpIsActive = _tmp != 0
                    // VoucherEntity gets thirteen positional arguments. maximumDiscount, quota,
                    // startsAt and endsAt are nullable, and quota is narrowed to Int only when it
                    // is not NULL.
                    _item = VoucherEntity(_tmpId, _tmpStoreId, _tmpCode, _tmpName, _tmpDiscountType, _tmpDiscountValue, _tmpMinimumPurchase, _tmpMaximumDiscount, _tmpQuota, _tmpUsedCount, _tmpStartsAt, _tmpEndsAt, _tmpIsActive)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs PosDao's upsertSettingsBundle body inside one transaction, so the store, its POS
     * settings and its tax row are saved together or not at all.
     */
    public override suspend fun upsertSettingsBundle(store: StoreEntity, settings: PosSettingsEntity, tax: TaxSettingEntity): Unit = performInTransactionSuspending(__db) {
        // The call goes to the interface's default body through super, not back into this
        // override.
        super@PosDao_Impl.upsertSettingsBundle(store, settings, tax)
    }

    /**
     * Streams one summary row per order of the store, newest first. Next to the order's own
     * columns, correlated subqueries add the line count and four fields of the order's payment
     * with the lowest localId. The row draws on three tables, so all three are watched, and the
     * true flag runs each evaluation in a transaction so the subqueries read one consistent state.
     */
    public override fun transactionRows(storeId: Long): Flow<List<TransactionListRow>> {
        // Each payment column has its own subquery with the same ORDER BY p.localId LIMIT 1, so
        // all four describe the same payment.
        val _sql: String = """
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
        WHERE storeId = ?
        ORDER BY createdAt DESC
    """
        // order_items, payments and orders are all watched, so a new line or payment re-runs the
        // list just as an order change does.
        return createFlow(__db, true, arrayOf("order_items", "payments", "orders")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, storeId)
                val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
                val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
                val _columnIndexOfSubtotal: Int = getColumnIndexOrThrow(_stmt, "subtotal")
                val _columnIndexOfDiscount: Int = getColumnIndexOrThrow(_stmt, "discount")
                val _columnIndexOfTax: Int = getColumnIndexOrThrow(_stmt, "tax")
                val _columnIndexOfServiceCharge: Int = getColumnIndexOrThrow(_stmt, "serviceCharge")
                val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
                val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfBusinessDate: Int = getColumnIndexOrThrow(_stmt, "businessDate")
                val _columnIndexOfItemCount: Int = getColumnIndexOrThrow(_stmt, "itemCount")
                val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
                val _columnIndexOfPaymentAmount: Int = getColumnIndexOrThrow(_stmt, "paymentAmount")
                val _columnIndexOfReceivedAmount: Int = getColumnIndexOrThrow(_stmt, "receivedAmount")
                val _columnIndexOfChangeAmount: Int = getColumnIndexOrThrow(_stmt, "changeAmount")
                val _result: MutableList<TransactionListRow> = mutableListOf()
                while (_stmt.step()) {
                    val _item: TransactionListRow
                    val _tmpUuid: String
                    _tmpUuid = _stmt.getText(_columnIndexOfUuid)
                    val _tmpInvoiceNumber: String
                    _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
                    val _tmpUserId: Long?
                    if (_stmt.isNull(_columnIndexOfUserId)) {
                        _tmpUserId = null
                    } else {
                        _tmpUserId = _stmt.getLong(_columnIndexOfUserId)
                    }
                    // Money columns are read as Double here, although the same columns are Longs
                    // in OrderEntity.
                    val _tmpSubtotal: Double
                    _tmpSubtotal = _stmt.getDouble(_columnIndexOfSubtotal)
                    val _tmpDiscount: Double
                    _tmpDiscount = _stmt.getDouble(_columnIndexOfDiscount)
                    val _tmpTax: Double
                    _tmpTax = _stmt.getDouble(_columnIndexOfTax)
                    val _tmpServiceCharge: Double
                    _tmpServiceCharge = _stmt.getDouble(_columnIndexOfServiceCharge)
                    val _tmpGrandTotal: Double
                    _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
                    val _tmpStatus: String
                    _tmpStatus = _stmt.getText(_columnIndexOfStatus)
                    val _tmpCreatedAt: String
                    _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
                    val _tmpBusinessDate: String
                    _tmpBusinessDate = _stmt.getText(_columnIndexOfBusinessDate)
                    val _tmpItemCount: Int
                    _tmpItemCount = _stmt.getLong(_columnIndexOfItemCount).toInt()
                    // The four payment fields are null for an order with no payment, because each
                    // scalar subquery then returns NULL. itemCount is 0 in that case, since COUNT
                    // never returns NULL.
                    val _tmpPaymentMethod: String?
                    if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
                        _tmpPaymentMethod = null
                    } else {
                        _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
                    }
                    val _tmpPaymentAmount: Double?
                    if (_stmt.isNull(_columnIndexOfPaymentAmount)) {
                        _tmpPaymentAmount = null
                    } else {
                        _tmpPaymentAmount = _stmt.getDouble(_columnIndexOfPaymentAmount)
                    }
                    val _tmpReceivedAmount: Double?
                    if (_stmt.isNull(_columnIndexOfReceivedAmount)) {
                        _tmpReceivedAmount = null
                    } else {
                        _tmpReceivedAmount = _stmt.getDouble(_columnIndexOfReceivedAmount)
                    }
                    val _tmpChangeAmount: Double?
                    if (_stmt.isNull(_columnIndexOfChangeAmount)) {
                        _tmpChangeAmount = null
                    } else {
                        _tmpChangeAmount = _stmt.getDouble(_columnIndexOfChangeAmount)
                    }
                    _item = TransactionListRow(_tmpUuid, _tmpInvoiceNumber, _tmpUserId, _tmpSubtotal, _tmpDiscount, _tmpTax, _tmpServiceCharge, _tmpGrandTotal, _tmpStatus, _tmpCreatedAt, _tmpBusinessDate, _tmpItemCount, _tmpPaymentMethod, _tmpPaymentAmount, _tmpReceivedAmount, _tmpChangeAmount)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns one more than the highest store id, or 1 when stores is empty; ids 1 and 3 give 4.
     * It only reads and reserves nothing, so the id is taken only once a store is inserted with
     * it.
     */
    public override suspend fun nextStoreId(): Long {
        // COALESCE turns MAX over an empty table, which is NULL, into 0 before 1 is added.
        val _sql: String = "SELECT COALESCE(MAX(id), 0) + 1 FROM stores"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: Long
                if (_stmt.step()) {
                    val _tmp: Long
                    _tmp = _stmt.getLong(0)
                    _result = _tmp
                } else {
                    _result = 0L
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * PosDao uses no type converters, so the list is empty.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
