/*
 * Builds and owns the app's offline Room database: a process-wide instance created lazily by get,
 * a chain of hand-written SQL migrations from schema 1 to 17, and a set of SQLite triggers added
 * through an open callback. The early migrations create or extend tables. The later ones make
 * codes and numbers unique per store and convert money columns from REAL to INTEGER. The last
 * large step writes rows with dangling or cross-store references to audit_logs as
 * 'migration_orphan' entries, then deletes or nulls them, then rebuilds tables with composite
 * (storeId, …) foreign keys. Two rebuild helpers rename the old table, create the new one, copy
 * the rows back and restore the indexes. After migrating, the callback installs guard triggers
 * that reject cross-store references and deletions that would strand dependent history.
 */
package com.zalbetro.kopishoppos.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room checks the opened database against these entities, so any entity added or changed here
 * needs a migration that creates the matching table, columns and indexes, or Room fails on open
 * after migrating. version must equal the end version of the last registered migration, currently
 * 17; with exportSchema false no schema JSON is written, so the SQL in the migrations below is the
 * only record of each version.
 */
@Database(
    entities = [StoreEntity::class, RoleEntity::class, RolePermissionEntity::class, UserAccountEntity::class, SupplierEntity::class, CategoryEntity::class, RawMaterialCategoryEntity::class, ProductEntity::class, RawMaterialEntity::class, ProductRecipeEntity::class, CashierShiftEntity::class, CashMovementEntity::class, OrderEntity::class, OrderItemEntity::class, PaymentEntity::class, StockMovementEntity::class, CustomerEntity::class, LoyaltyTransactionEntity::class, VoucherEntity::class, TaxSettingEntity::class, PosSettingsEntity::class, RefundEntity::class, AuditLogEntity::class, PurchaseEntity::class, PurchaseItemEntity::class, SyncQueueEntity::class],
    version = 17,
    exportSchema = false
)
/**
 * Room generates the concrete subclass at build time; callers obtain the shared instance through
 * get rather than building their own, so that migrations and triggers are applied once per open.
 */
abstract class PosDatabase : RoomDatabase() {
    /**
     * Single DAO covering every table; Room generates its implementation and ties it to this
     * database instance, so it stops working once clearInstance closes that instance.
     */
    abstract fun posDao(): PosDao

    /**
     * Shared state here is INSTANCE, guarded by the companion object's monitor; the migration
     * objects and trigger helpers are stateless and only touch the SupportSQLiteDatabase passed to
     * them.
     */
    companion object {
        /**
         * File name Room resolves inside the app's database directory; changing it makes the app
         * open a new, empty file while the old data stays in the old file.
         */
        const val DATABASE_NAME = "kopi_shop_pos_offline.db"

        @Volatile
        private var INSTANCE: PosDatabase? = null

        /**
         * Creates the supplier, customer, loyalty, voucher, tax, refund and audit tables. IF NOT
         * EXISTS on each CREATE lets the step run even when a table is already present. The unique
         * index on vouchers.code made here spans all stores; MIGRATION_3_4 replaces it with one
         * scoped to (storeId, code).
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS suppliers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, storeId INTEGER NOT NULL, name TEXT NOT NULL, phone TEXT, email TEXT, address TEXT, isActive INTEGER NOT NULL, createdAt TEXT NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_suppliers_storeId ON suppliers (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_suppliers_name ON suppliers (name)")

                db.execSQL("CREATE TABLE IF NOT EXISTS customers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, storeId INTEGER NOT NULL, name TEXT NOT NULL, phone TEXT, email TEXT, points INTEGER NOT NULL, totalSpent REAL NOT NULL, visitCount INTEGER NOT NULL, isActive INTEGER NOT NULL, createdAt TEXT NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_customers_storeId ON customers (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_customers_phone ON customers (phone)")

                db.execSQL("CREATE TABLE IF NOT EXISTS loyalty_transactions (uuid TEXT NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, customerId INTEGER NOT NULL, orderUuid TEXT, type TEXT NOT NULL, points INTEGER NOT NULL, note TEXT, createdAt TEXT NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_loyalty_transactions_storeId ON loyalty_transactions (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_loyalty_transactions_customerId ON loyalty_transactions (customerId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_loyalty_transactions_orderUuid ON loyalty_transactions (orderUuid)")

                db.execSQL("CREATE TABLE IF NOT EXISTS vouchers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, storeId INTEGER NOT NULL, code TEXT NOT NULL, name TEXT NOT NULL, discountType TEXT NOT NULL, discountValue REAL NOT NULL, minimumPurchase REAL NOT NULL, maximumDiscount REAL, quota INTEGER, usedCount INTEGER NOT NULL, startsAt TEXT, endsAt TEXT, isActive INTEGER NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_vouchers_storeId ON vouchers (storeId)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_vouchers_code ON vouchers (code)")

                // One tax row per store: storeId is the whole primary key, so a second row for the
                // same store is rejected.
                db.execSQL("CREATE TABLE IF NOT EXISTS tax_settings (storeId INTEGER NOT NULL PRIMARY KEY, taxRate REAL NOT NULL, serviceChargeRate REAL NOT NULL, taxIncluded INTEGER NOT NULL)")

                db.execSQL("CREATE TABLE IF NOT EXISTS refunds (uuid TEXT NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, orderUuid TEXT NOT NULL, userId INTEGER NOT NULL, reason TEXT NOT NULL, amount REAL NOT NULL, status TEXT NOT NULL, createdAt TEXT NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_refunds_storeId ON refunds (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_refunds_orderUuid ON refunds (orderUuid)")

                db.execSQL("CREATE TABLE IF NOT EXISTS audit_logs (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, storeId INTEGER NOT NULL, userId INTEGER, action TEXT NOT NULL, entityType TEXT NOT NULL, entityId TEXT, detail TEXT, createdAt TEXT NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_audit_logs_storeId ON audit_logs (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_audit_logs_userId ON audit_logs (userId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_audit_logs_createdAt ON audit_logs (createdAt)")

                // ALTER TABLE can only append a column; every existing order gets a NULL
                // customerId, meaning no customer attached.
                db.execSQL("ALTER TABLE orders ADD COLUMN customerId INTEGER")
            }
        }

        /**
         * Adds the per-shift cash movement table and two order columns, a business date for
         * grouping sales by day and a request id used to reject duplicate checkouts.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS cash_movements (uuid TEXT NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, shiftUuid TEXT NOT NULL, userId INTEGER NOT NULL, kind TEXT NOT NULL, category TEXT NOT NULL, amountRupiah INTEGER NOT NULL, note TEXT, createdAt TEXT NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_cash_movements_storeId ON cash_movements (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_cash_movements_shiftUuid ON cash_movements (shiftUuid)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_cash_movements_createdAt ON cash_movements (createdAt)")
                // SQLite refuses to add a NOT NULL column without a default, so '' is supplied and
                // the next statement replaces it on existing rows.
                db.execSQL("ALTER TABLE orders ADD COLUMN businessDate TEXT NOT NULL DEFAULT ''")
                // substr is 1-based, so this copies the first ten characters of createdAt; for a
                // stored value shaped like 'YYYY-MM-DDThh:mm:ss' the result is 'YYYY-MM-DD'.
                db.execSQL("UPDATE orders SET businessDate = substr(createdAt, 1, 10)")
                db.execSQL("ALTER TABLE orders ADD COLUMN checkoutRequestUuid TEXT")
                // A SQLite UNIQUE index allows any number of NULLs, so existing orders, all NULL
                // after the ALTER above, do not clash; a second order with the same non-null
                // checkoutRequestUuid is rejected in any store.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_orders_checkoutRequestUuid ON orders (checkoutRequestUuid)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_orders_businessDate ON orders (businessDate)")
            }
        }

        /**
         * Moves uniqueness of product SKU, voucher code and invoice number from global to per
         * store. Before each new unique index, rows that would collide are renamed so the index
         * can be built: the row with the lowest rowid in each (storeId, value) group keeps its
         * value and every other row gets a '-' plus its own key appended.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Dropped first so that after this step only the per-store index defined two lines
                // down governs SKUs.
                db.execSQL("DROP INDEX IF EXISTS index_products_sku")
                // Example: store 1 has two products with sku 'LATTE', ids 5 and 9, and row 5 has
                // the lower rowid; row 9 becomes 'LATTE-9' and row 5 is unchanged, so the unique
                // (storeId, sku) index can then be created.
                db.execSQL("UPDATE products SET sku = sku || '-' || id WHERE rowid NOT IN (SELECT MIN(rowid) FROM products GROUP BY storeId, sku)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_products_storeId_sku ON products (storeId, sku)")

                db.execSQL("DROP INDEX IF EXISTS index_vouchers_code")
                // Same renaming as for products, suffixing the voucher id to every duplicate code
                // within a store except the one with the lowest rowid.
                db.execSQL("UPDATE vouchers SET code = code || '-' || id WHERE rowid NOT IN (SELECT MIN(rowid) FROM vouchers GROUP BY storeId, code)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_vouchers_storeId_code ON vouchers (storeId, code)")

                db.execSQL("DROP INDEX IF EXISTS index_orders_invoiceNumber")
                // Orders use localId as the suffix; for example a second 'INV-1' in store 2 with
                // localId 40 becomes 'INV-1-40'.
                db.execSQL("UPDATE orders SET invoiceNumber = invoiceNumber || '-' || localId WHERE rowid NOT IN (SELECT MIN(rowid) FROM orders GROUP BY storeId, invoiceNumber)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_orders_storeId_invoiceNumber ON orders (storeId, invoiceNumber)")

                // Only rows whose timezone is NULL, empty or whitespace get 'Asia/Makassar'; any
                // other value, valid or not, is left untouched.
                db.execSQL("UPDATE stores SET timezone = 'Asia/Makassar' WHERE timezone IS NULL OR trim(timezone) = ''")
            }
        }

        /**
         * Adds per-store roles, their permissions and user accounts. At this version no foreign
         * keys link them; MIGRATION_9_10 adds those for user_accounts.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Primary key (storeId, code) lets the same role code exist in several stores, and
                // is the key that user_accounts later references together with storeId.
                db.execSQL("CREATE TABLE IF NOT EXISTS roles (storeId INTEGER NOT NULL, code TEXT NOT NULL, name TEXT NOT NULL, isActive INTEGER NOT NULL, PRIMARY KEY(storeId, code))")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_roles_storeId ON roles (storeId)")

                // Each permission string can appear once per role per store, since all three
                // columns form the primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS role_permissions (storeId INTEGER NOT NULL, roleCode TEXT NOT NULL, permission TEXT NOT NULL, PRIMARY KEY(storeId, roleCode, permission))")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_role_permissions_storeId ON role_permissions (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_role_permissions_roleCode ON role_permissions (roleCode)")

                // id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases rowid;
                // the unique (storeId, username) index below allows the same username in different
                // stores but not twice in one.
                db.execSQL("CREATE TABLE IF NOT EXISTS user_accounts (id INTEGER NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, username TEXT NOT NULL, displayName TEXT NOT NULL, credentialHash TEXT NOT NULL, roleCode TEXT NOT NULL, isActive INTEGER NOT NULL, createdAt TEXT NOT NULL, lastLoginAt TEXT)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_user_accounts_storeId_username ON user_accounts (storeId, username)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_user_accounts_storeId ON user_accounts (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_user_accounts_roleCode ON user_accounts (roleCode)")
            }
        }

        /**
         * Receipt and checkout settings, one row per store because storeId is the primary key;
         * enabledPayments is a single TEXT column, so its list format is up to the code that reads
         * and writes it.
         */
        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS pos_settings (" +
                        "storeId INTEGER NOT NULL PRIMARY KEY, " +
                        "address TEXT NOT NULL, phone TEXT NOT NULL, logoPath TEXT, qrisPath TEXT, " +
                        "prefixInvoice TEXT NOT NULL, currency TEXT NOT NULL, footerReceipt TEXT NOT NULL, " +
                        "enabledPayments TEXT NOT NULL, defaultPayment TEXT NOT NULL, " +
                        "checkoutConfirmation INTEGER NOT NULL, autoPrintReceipt INTEGER NOT NULL, " +
                        "updatedAt TEXT)"
                )
            }
        }

        /**
         * Raw material categories mirror the product categories table layout; store scoping is
         * enforced later, by MIGRATION_11_12 and the guard triggers.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS raw_material_categories (" +
                        "id INTEGER NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, name TEXT NOT NULL, " +
                        "description TEXT, isActive INTEGER NOT NULL, updatedAt TEXT)"
                )
                db.execSQL("CREATE INDEX IF NOT EXISTS index_raw_material_categories_storeId ON raw_material_categories (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_raw_material_categories_name ON raw_material_categories (name)")
            }
        }

        /**
         * Purchases and their line items are linked by purchaseUuid rather than the autoincrement
         * localId; uuid is unique per purchase here, while item uuids only become unique in
         * MIGRATION_13_14.
         */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS purchases (localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uuid TEXT NOT NULL, storeId INTEGER NOT NULL, purchaseNumber TEXT NOT NULL, supplierId INTEGER, purchaseDate TEXT NOT NULL, subtotal REAL NOT NULL, discount REAL NOT NULL, grandTotal REAL NOT NULL, note TEXT, status TEXT NOT NULL, userId INTEGER, createdAt TEXT NOT NULL, syncStatus TEXT NOT NULL)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_purchases_uuid ON purchases (uuid)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_purchases_storeId ON purchases (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_purchases_supplierId ON purchases (supplierId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_purchases_purchaseDate ON purchases (purchaseDate)")
                db.execSQL("CREATE TABLE IF NOT EXISTS purchase_items (localId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uuid TEXT NOT NULL, purchaseUuid TEXT NOT NULL, storeId INTEGER NOT NULL, rawMaterialId INTEGER NOT NULL, quantity REAL NOT NULL, unitCost REAL NOT NULL, subtotal REAL NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_purchase_items_purchaseUuid ON purchase_items (purchaseUuid)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_purchase_items_storeId ON purchase_items (storeId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_purchase_items_rawMaterialId ON purchase_items (rawMaterialId)")
            }
        }

        /**
         * Gives suppliers a code and a note, then fills the code for existing rows and makes it
         * unique per store.
         */
        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The NOT NULL column needs a default to be added; every existing row receives '',
                // which the UPDATE below then replaces.
                db.execSQL("ALTER TABLE suppliers ADD COLUMN code TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE suppliers ADD COLUMN note TEXT")
                // printf pads the id to at least three digits: id 7 gives 'SUP-007', id 1234 gives
                // 'SUP-1234'. Only blank or whitespace codes are rewritten.
                db.execSQL("UPDATE suppliers SET code = 'SUP-' || printf('%03d', id) WHERE trim(code) = ''")
                // Creating this index aborts the migration, and with it the whole upgrade
                // transaction, if any store already holds two suppliers with the same code.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_suppliers_storeId_code ON suppliers (storeId, code)")
            }
        }

        /**
         * SQLite cannot add foreign keys with ALTER TABLE, so user_accounts is rebuilt: audit the
         * rows that cannot satisfy the new keys, create a replacement table, copy only the valid
         * rows, drop the old table, rename, then recreate the indexes.
         */
        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Logs users whose store or role is missing before they are left out of the copy.
                // The audit row's storeId is the user's store if it exists, else the lowest store
                // id, else 0; for example a user in missing store 9, with stores 2 and 5 present,
                // is logged under store 2.
                db.execSQL(
                    "INSERT INTO audit_logs(storeId, userId, action, entityType, entityId, detail, createdAt) " +
                        "SELECT COALESCE(s.id, (SELECT id FROM stores ORDER BY id LIMIT 1), 0), NULL, " +
                        "'migration_orphan', 'user_accounts', CAST(u.id AS TEXT), " +
                        "'Akun tidak dipindahkan karena store atau role tidak ditemukan.', datetime('now') " +
                        "FROM user_accounts u LEFT JOIN stores s ON s.id = u.storeId " +
                        "LEFT JOIN roles r ON r.storeId = u.storeId AND r.code = u.roleCode " +
                        "WHERE s.id IS NULL OR r.code IS NULL"
                )
                // The composite foreign key to roles(storeId, code) matches the roles primary key,
                // so a user's role must belong to the user's own store.
                db.execSQL(
                    "CREATE TABLE user_accounts_new (" +
                        "id INTEGER NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, " +
                        "username TEXT NOT NULL, displayName TEXT NOT NULL, credentialHash TEXT NOT NULL, " +
                        "roleCode TEXT NOT NULL, isActive INTEGER NOT NULL, createdAt TEXT NOT NULL, " +
                        "lastLoginAt TEXT, " +
                        "FOREIGN KEY(storeId) REFERENCES stores(id) ON DELETE CASCADE, " +
                        "FOREIGN KEY(storeId, roleCode) REFERENCES roles(storeId, code) ON DELETE RESTRICT)"
                )
                // SELECT u.* copies by position, so it depends on user_accounts having exactly the
                // column order declared in MIGRATION_4_5; the inner joins leave out exactly the
                // rows audited above.
                db.execSQL(
                    "INSERT INTO user_accounts_new " +
                        "SELECT u.* FROM user_accounts u " +
                        "INNER JOIN stores s ON s.id = u.storeId " +
                        "INNER JOIN roles r ON r.storeId = u.storeId AND r.code = u.roleCode"
                )
                // Dropping the old table also drops its indexes, which is why they are recreated
                // below under the same names without IF NOT EXISTS.
                db.execSQL("DROP TABLE user_accounts")
                db.execSQL("ALTER TABLE user_accounts_new RENAME TO user_accounts")
                db.execSQL("CREATE UNIQUE INDEX index_user_accounts_storeId_username ON user_accounts(storeId, username)")
                db.execSQL("CREATE INDEX index_user_accounts_storeId ON user_accounts(storeId)")
                db.execSQL("CREATE INDEX index_user_accounts_roleCode ON user_accounts(roleCode)")
                // Extra composite index matching the (storeId, roleCode) foreign key, so lookups
                // from roles into user_accounts do not scan the table.
                db.execSQL("CREATE INDEX index_user_accounts_storeId_roleCode ON user_accounts(storeId, roleCode)")
            }
        }

        /**
         * Rebuilds categories and then products with store foreign keys. Categories go first so
         * the product filter runs against the cleaned category table.
         */
        private val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Categories whose store no longer exists are logged with the same store fallback
                // as the user audit in MIGRATION_9_10.
                db.execSQL(
                    "INSERT INTO audit_logs(storeId, userId, action, entityType, entityId, detail, createdAt) " +
                        "SELECT COALESCE(s.id, (SELECT id FROM stores ORDER BY id LIMIT 1), 0), NULL, " +
                        "'migration_orphan', 'categories', CAST(c.id AS TEXT), " +
                        "'Kategori tidak dipindahkan karena store tidak ditemukan.', datetime('now') " +
                        "FROM categories c LEFT JOIN stores s ON s.id = c.storeId WHERE s.id IS NULL"
                )
                // A product counts as invalid when its store is gone or when it names a category
                // that is missing or belongs to another store, because the join also matches on
                // c.storeId = p.storeId.
                db.execSQL(
                    "INSERT INTO audit_logs(storeId, userId, action, entityType, entityId, detail, createdAt) " +
                        "SELECT COALESCE(s.id, (SELECT id FROM stores ORDER BY id LIMIT 1), 0), NULL, " +
                        "'migration_orphan', 'products', CAST(p.id AS TEXT), " +
                        "'Produk tidak dipindahkan karena store atau kategori lintas-store tidak valid.', datetime('now') " +
                        "FROM products p LEFT JOIN stores s ON s.id = p.storeId " +
                        "LEFT JOIN categories c ON c.id = p.categoryId AND c.storeId = p.storeId " +
                        "WHERE s.id IS NULL OR (p.categoryId IS NOT NULL AND c.id IS NULL)"
                )
                // Same column order as the old categories table, so the positional c.* copy on the
                // next line lines up.
                db.execSQL("CREATE TABLE categories_new (id INTEGER NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, name TEXT NOT NULL, description TEXT, isActive INTEGER NOT NULL, updatedAt TEXT, FOREIGN KEY(storeId) REFERENCES stores(id) ON DELETE CASCADE)")
                db.execSQL("INSERT INTO categories_new SELECT c.* FROM categories c INNER JOIN stores s ON s.id = c.storeId")
                db.execSQL("DROP TABLE categories")
                db.execSQL("ALTER TABLE categories_new RENAME TO categories")
                db.execSQL("CREATE INDEX index_categories_storeId ON categories(storeId)")
                db.execSQL("CREATE INDEX index_categories_name ON categories(name)")

                // At this version categoryId references categories(id) alone; MIGRATION_15_16
                // replaces this with a composite (storeId, categoryId) key.
                db.execSQL("CREATE TABLE products_new (id INTEGER NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, categoryId INTEGER, sku TEXT NOT NULL, name TEXT NOT NULL, costPrice REAL NOT NULL, sellingPrice REAL NOT NULL, image TEXT, isActive INTEGER NOT NULL, updatedAt TEXT, FOREIGN KEY(storeId) REFERENCES stores(id) ON DELETE CASCADE, FOREIGN KEY(categoryId) REFERENCES categories(id) ON DELETE SET NULL)")
                // Keeps a product only if its store exists and its category is either NULL or
                // present in the same store. Example: product in store 1 with categoryId 4, where
                // category 4 belongs to store 2, finds no c row and is left out.
                db.execSQL("INSERT INTO products_new SELECT p.* FROM products p INNER JOIN stores s ON s.id = p.storeId LEFT JOIN categories c ON c.id = p.categoryId AND c.storeId = p.storeId WHERE p.categoryId IS NULL OR c.id IS NOT NULL")
                db.execSQL("DROP TABLE products")
                db.execSQL("ALTER TABLE products_new RENAME TO products")
                db.execSQL("CREATE INDEX index_products_storeId ON products(storeId)")
                db.execSQL("CREATE INDEX index_products_categoryId ON products(categoryId)")
                db.execSQL("CREATE UNIQUE INDEX index_products_storeId_sku ON products(storeId, sku)")
            }
        }

        /**
         * Applies the same audit-and-rebuild to suppliers, raw material categories and raw
         * materials, in that order, so the raw material filter checks against the already cleaned
         * supplier and category tables.
         */
        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("INSERT INTO audit_logs(storeId, userId, action, entityType, entityId, detail, createdAt) SELECT COALESCE(st.id, (SELECT id FROM stores ORDER BY id LIMIT 1), 0), NULL, 'migration_orphan', 'suppliers', CAST(s.id AS TEXT), 'Supplier tidak dipindahkan karena store tidak ditemukan.', datetime('now') FROM suppliers s LEFT JOIN stores st ON st.id = s.storeId WHERE st.id IS NULL")
                // A raw material is invalid when its store is missing, or when a non-null category
                // or supplier is missing or sits in another store; every invalid row gets one
                // audit entry even if several references fail.
                db.execSQL("INSERT INTO audit_logs(storeId, userId, action, entityType, entityId, detail, createdAt) SELECT COALESCE(st.id, (SELECT id FROM stores ORDER BY id LIMIT 1), 0), NULL, 'migration_orphan', 'raw_materials', CAST(m.id AS TEXT), 'Bahan tidak dipindahkan karena store, kategori, atau supplier lintas-store tidak valid.', datetime('now') FROM raw_materials m LEFT JOIN stores st ON st.id = m.storeId LEFT JOIN raw_material_categories c ON c.id = m.categoryId AND c.storeId = m.storeId LEFT JOIN suppliers sp ON sp.id = m.supplierId AND sp.storeId = m.storeId WHERE st.id IS NULL OR (m.categoryId IS NOT NULL AND c.id IS NULL) OR (m.supplierId IS NOT NULL AND sp.id IS NULL)")
                // The code column keeps its '' default, matching the column as it was added by
                // MIGRATION_8_9.
                db.execSQL("CREATE TABLE suppliers_new (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, storeId INTEGER NOT NULL, code TEXT NOT NULL DEFAULT '', name TEXT NOT NULL, phone TEXT, email TEXT, address TEXT, note TEXT, isActive INTEGER NOT NULL, createdAt TEXT NOT NULL, FOREIGN KEY(storeId) REFERENCES stores(id) ON DELETE CASCADE)")
                // Explicit columns are required because MIGRATION_8_9 appended code and note at
                // the end of the old table, while suppliers_new puts code third and note before
                // isActive; a positional s.* copy would shift values into the wrong columns.
                db.execSQL("INSERT INTO suppliers_new (id, storeId, code, name, phone, email, address, note, isActive, createdAt) SELECT s.id, s.storeId, s.code, s.name, s.phone, s.email, s.address, s.note, s.isActive, s.createdAt FROM suppliers s INNER JOIN stores st ON st.id=s.storeId")
                db.execSQL("DROP TABLE suppliers")
                db.execSQL("ALTER TABLE suppliers_new RENAME TO suppliers")
                db.execSQL("CREATE INDEX index_suppliers_storeId ON suppliers(storeId)")
                db.execSQL("CREATE INDEX index_suppliers_name ON suppliers(name)")
                db.execSQL("CREATE UNIQUE INDEX index_suppliers_storeId_code ON suppliers(storeId,code)")

                db.execSQL("CREATE TABLE raw_material_categories_new (id INTEGER NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, name TEXT NOT NULL, description TEXT, isActive INTEGER NOT NULL, updatedAt TEXT, FOREIGN KEY(storeId) REFERENCES stores(id) ON DELETE CASCADE)")
                // Positional c.* copy is safe here because this table was created in MIGRATION_6_7
                // with the same column order and never altered.
                db.execSQL("INSERT INTO raw_material_categories_new SELECT c.* FROM raw_material_categories c INNER JOIN stores s ON s.id=c.storeId")
                db.execSQL("DROP TABLE raw_material_categories")
                db.execSQL("ALTER TABLE raw_material_categories_new RENAME TO raw_material_categories")
                db.execSQL("CREATE INDEX index_raw_material_categories_storeId ON raw_material_categories(storeId)")
                db.execSQL("CREATE INDEX index_raw_material_categories_name ON raw_material_categories(name)")

                // categoryId and supplierId become NULL if their parent row is deleted, while the
                // store key cascades the delete to the material itself.
                db.execSQL("CREATE TABLE raw_materials_new (id INTEGER NOT NULL PRIMARY KEY, storeId INTEGER NOT NULL, categoryId INTEGER, supplierId INTEGER, code TEXT NOT NULL, name TEXT NOT NULL, unit TEXT NOT NULL, stock REAL NOT NULL, minimumStock REAL NOT NULL, costPerUnit REAL NOT NULL, isActive INTEGER NOT NULL, updatedAt TEXT, FOREIGN KEY(storeId) REFERENCES stores(id) ON DELETE CASCADE, FOREIGN KEY(categoryId) REFERENCES raw_material_categories(id) ON DELETE SET NULL, FOREIGN KEY(supplierId) REFERENCES suppliers(id) ON DELETE SET NULL)")
                // Both references must hold: a material with a valid category but a supplier from
                // another store is still left out.
                db.execSQL("INSERT INTO raw_materials_new SELECT m.* FROM raw_materials m INNER JOIN stores s ON s.id=m.storeId LEFT JOIN raw_material_categories c ON c.id=m.categoryId AND c.storeId=m.storeId LEFT JOIN suppliers sp ON sp.id=m.supplierId AND sp.storeId=m.storeId WHERE (m.categoryId IS NULL OR c.id IS NOT NULL) AND (m.supplierId IS NULL OR sp.id IS NOT NULL)")
                db.execSQL("DROP TABLE raw_materials")
                db.execSQL("ALTER TABLE raw_materials_new RENAME TO raw_materials")
                db.execSQL("CREATE INDEX index_raw_materials_storeId ON raw_materials(storeId)")
                db.execSQL("CREATE INDEX index_raw_materials_code ON raw_materials(code)")
                db.execSQL("CREATE INDEX index_raw_materials_categoryId ON raw_materials(categoryId)")
                db.execSQL("CREATE INDEX index_raw_materials_supplierId ON raw_materials(supplierId)")
            }
        }

        /**
         * Fills supplier codes that are still blank with the same 'SUP-' plus padded id format,
         * then makes sure the per-store unique index exists; IF NOT EXISTS keeps the copy created
         * in MIGRATION_11_12.
         */
        private val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("UPDATE suppliers SET code = 'SUP-' || printf('%03d', id) WHERE trim(code) = ''")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_suppliers_storeId_code ON suppliers(storeId, code)")
            }
        }

        /**
         * Cleans up duplicate and blank keys in six tables, then adds unique indexes on them.
         * Every UPDATE runs before any index is created, because creating a unique index over
         * duplicates would abort the upgrade.
         */
        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Blank codes are filled before duplicates are renamed: two blank codes in one
                // store, on ids 3 and 8, become 'RM-3' and 'RM-8' and no longer count as
                // duplicates of each other.
                db.execSQL("UPDATE raw_materials SET code = 'RM-' || id WHERE trim(code) = ''")
                // Keeps the lowest rowid per (storeId, code) and marks every other one; for
                // example a second 'C1' with id 12 becomes 'C1-DUP-12'.
                db.execSQL("UPDATE raw_materials SET code = code || '-DUP-' || id WHERE rowid NOT IN (SELECT MIN(rowid) FROM raw_materials GROUP BY storeId, code)")
                // Shift uuids are deduplicated across all stores, while the shift number on the
                // next line only needs to be unique within a store.
                db.execSQL("UPDATE cashier_shifts SET uuid = uuid || '-DUP-' || localId WHERE rowid NOT IN (SELECT MIN(rowid) FROM cashier_shifts GROUP BY uuid)")
                db.execSQL("UPDATE cashier_shifts SET shiftNumber = shiftNumber || '-DUP-' || localId WHERE rowid NOT IN (SELECT MIN(rowid) FROM cashier_shifts GROUP BY storeId, shiftNumber)")
                db.execSQL("UPDATE order_items SET uuid = uuid || '-DUP-' || localId WHERE rowid NOT IN (SELECT MIN(rowid) FROM order_items GROUP BY uuid)")
                db.execSQL("UPDATE payments SET uuid = uuid || '-DUP-' || localId WHERE rowid NOT IN (SELECT MIN(rowid) FROM payments GROUP BY uuid)")
                db.execSQL("UPDATE purchase_items SET uuid = uuid || '-DUP-' || localId WHERE rowid NOT IN (SELECT MIN(rowid) FROM purchase_items GROUP BY uuid)")
                // Blank purchase numbers become 'PUR-' plus localId before the duplicate pass,
                // mirroring the raw material handling above.
                db.execSQL("UPDATE purchases SET purchaseNumber = 'PUR-' || localId WHERE trim(purchaseNumber) = ''")
                db.execSQL("UPDATE purchases SET purchaseNumber = purchaseNumber || '-DUP-' || localId WHERE rowid NOT IN (SELECT MIN(rowid) FROM purchases GROUP BY storeId, purchaseNumber)")
                // All indexes use IF NOT EXISTS, so re-running on a database that already has them
                // is harmless.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_raw_materials_storeId_code ON raw_materials(storeId, code)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_cashier_shifts_uuid ON cashier_shifts(uuid)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_cashier_shifts_storeId_shiftNumber ON cashier_shifts(storeId, shiftNumber)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_order_items_uuid ON order_items(uuid)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_payments_uuid ON payments(uuid)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_purchase_items_uuid ON purchase_items(uuid)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_purchases_storeId_purchaseNumber ON purchases(storeId, purchaseNumber)")
            }
        }

        /**
         * Converts stored money values from REAL to whole INTEGER amounts by rebuilding each
         * table. ROUND to 0 places rounds halves away from zero, so 12500.5 becomes 12501 and
         * 12500.4 becomes 12500; counts, quantities and stock levels are copied as they are. Each
         * copy statement lists its source columns in the new table's order, because the INSERT has
         * no column list.
         */
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // totalSpent is rounded while points and visitCount are already integers and
                // copied unchanged.
                rebuildMoneyTable(db, "customers", "CREATE TABLE customers (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `name` TEXT NOT NULL, `phone` TEXT, `email` TEXT, `points` INTEGER NOT NULL, `totalSpent` INTEGER NOT NULL, `visitCount` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `createdAt` TEXT NOT NULL)", "INSERT INTO customers SELECT id, storeId, name, phone, email, points, CAST(ROUND(totalSpent, 0) AS INTEGER), visitCount, isActive, createdAt FROM __LEGACY__", listOf("index_customers_storeId" to "CREATE INDEX index_customers_storeId ON customers(storeId)", "index_customers_phone" to "CREATE INDEX index_customers_phone ON customers(phone)"))
                // maximumDiscount stays NULL when it was NULL, meaning no cap; only non-null
                // values are rounded.
                rebuildMoneyTable(db, "vouchers", "CREATE TABLE vouchers (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `discountType` TEXT NOT NULL, `discountValue` INTEGER NOT NULL, `minimumPurchase` INTEGER NOT NULL, `maximumDiscount` INTEGER, `quota` INTEGER, `usedCount` INTEGER NOT NULL, `startsAt` TEXT, `endsAt` TEXT, `isActive` INTEGER NOT NULL)", "INSERT INTO vouchers SELECT id, storeId, code, name, discountType, CAST(ROUND(discountValue, 0) AS INTEGER), CAST(ROUND(minimumPurchase, 0) AS INTEGER), CASE WHEN maximumDiscount IS NULL THEN NULL ELSE CAST(ROUND(maximumDiscount, 0) AS INTEGER) END, quota, usedCount, startsAt, endsAt, isActive FROM __LEGACY__", listOf("index_vouchers_storeId" to "CREATE INDEX index_vouchers_storeId ON vouchers(storeId)", "index_vouchers_storeId_code" to "CREATE UNIQUE INDEX index_vouchers_storeId_code ON vouchers(storeId, code)"))
                rebuildMoneyTable(db, "refunds", "CREATE TABLE refunds (`uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `orderUuid` TEXT NOT NULL, `userId` INTEGER NOT NULL, `reason` TEXT NOT NULL, `amount` INTEGER NOT NULL, `status` TEXT NOT NULL, `createdAt` TEXT NOT NULL, PRIMARY KEY(`uuid`))", "INSERT INTO refunds SELECT uuid, storeId, orderUuid, userId, reason, CAST(ROUND(amount, 0) AS INTEGER), status, createdAt FROM __LEGACY__", listOf("index_refunds_storeId" to "CREATE INDEX index_refunds_storeId ON refunds(storeId)", "index_refunds_orderUuid" to "CREATE INDEX index_refunds_orderUuid ON refunds(orderUuid)"))
                // The foreign keys from MIGRATION_10_11 are carried into the new definition so the
                // rebuild keeps them.
                rebuildMoneyTable(db, "products", "CREATE TABLE products (`id` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `categoryId` INTEGER, `sku` TEXT NOT NULL, `name` TEXT NOT NULL, `costPrice` INTEGER NOT NULL, `sellingPrice` INTEGER NOT NULL, `image` TEXT, `isActive` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`categoryId`) REFERENCES `categories`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL)", "INSERT INTO products SELECT id, storeId, categoryId, sku, name, CAST(ROUND(costPrice, 0) AS INTEGER), CAST(ROUND(sellingPrice, 0) AS INTEGER), image, isActive, updatedAt FROM __LEGACY__", listOf("index_products_storeId" to "CREATE INDEX index_products_storeId ON products(storeId)", "index_products_categoryId" to "CREATE INDEX index_products_categoryId ON products(categoryId)", "index_products_storeId_sku" to "CREATE UNIQUE INDEX index_products_storeId_sku ON products(storeId, sku)"))
                rebuildMoneyTable(db, "raw_materials", "CREATE TABLE raw_materials (`id` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `categoryId` INTEGER, `supplierId` INTEGER, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `unit` TEXT NOT NULL, `stock` REAL NOT NULL, `minimumStock` REAL NOT NULL, `costPerUnit` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`categoryId`) REFERENCES `raw_material_categories`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL, FOREIGN KEY(`supplierId`) REFERENCES `suppliers`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL)", "INSERT INTO raw_materials SELECT id, storeId, categoryId, supplierId, code, name, unit, stock, minimumStock, CAST(ROUND(costPerUnit, 0) AS INTEGER), isActive, updatedAt FROM __LEGACY__", listOf("index_raw_materials_storeId" to "CREATE INDEX index_raw_materials_storeId ON raw_materials(storeId)", "index_raw_materials_code" to "CREATE INDEX index_raw_materials_code ON raw_materials(code)", "index_raw_materials_storeId_code" to "CREATE UNIQUE INDEX index_raw_materials_storeId_code ON raw_materials(storeId, code)", "index_raw_materials_categoryId" to "CREATE INDEX index_raw_materials_categoryId ON raw_materials(categoryId)", "index_raw_materials_supplierId" to "CREATE INDEX index_raw_materials_supplierId ON raw_materials(supplierId)"))
                // Every sales total is rounded separately, so after migration a total may differ
                // by a unit from the sum of its rounded parts. actualCash and cashDifference stay
                // NULL for shifts that have no closing values.
                rebuildMoneyTable(db, "cashier_shifts", "CREATE TABLE cashier_shifts (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `shiftNumber` TEXT NOT NULL, `openedAt` TEXT NOT NULL, `closedAt` TEXT, `openingCash` INTEGER NOT NULL, `totalSales` INTEGER NOT NULL, `cashSales` INTEGER NOT NULL, `qrisSales` INTEGER NOT NULL, `debitSales` INTEGER NOT NULL, `creditCardSales` INTEGER NOT NULL, `ewalletSales` INTEGER NOT NULL, `transferSales` INTEGER NOT NULL, `totalTransactions` INTEGER NOT NULL, `expectedCash` INTEGER NOT NULL, `actualCash` INTEGER, `cashDifference` INTEGER, `status` TEXT NOT NULL, `openingNote` TEXT, `closingNote` TEXT, `syncStatus` TEXT NOT NULL, `syncedAt` TEXT)", "INSERT INTO cashier_shifts SELECT localId, uuid, storeId, userId, shiftNumber, openedAt, closedAt, CAST(ROUND(openingCash, 0) AS INTEGER), CAST(ROUND(totalSales, 0) AS INTEGER), CAST(ROUND(cashSales, 0) AS INTEGER), CAST(ROUND(qrisSales, 0) AS INTEGER), CAST(ROUND(debitSales, 0) AS INTEGER), CAST(ROUND(creditCardSales, 0) AS INTEGER), CAST(ROUND(ewalletSales, 0) AS INTEGER), CAST(ROUND(transferSales, 0) AS INTEGER), totalTransactions, CAST(ROUND(expectedCash, 0) AS INTEGER), CASE WHEN actualCash IS NULL THEN NULL ELSE CAST(ROUND(actualCash, 0) AS INTEGER) END, CASE WHEN cashDifference IS NULL THEN NULL ELSE CAST(ROUND(cashDifference, 0) AS INTEGER) END, status, openingNote, closingNote, syncStatus, syncedAt FROM __LEGACY__", listOf("index_cashier_shifts_storeId" to "CREATE INDEX index_cashier_shifts_storeId ON cashier_shifts(storeId)", "index_cashier_shifts_status" to "CREATE INDEX index_cashier_shifts_status ON cashier_shifts(status)", "index_cashier_shifts_uuid" to "CREATE UNIQUE INDEX index_cashier_shifts_uuid ON cashier_shifts(uuid)", "index_cashier_shifts_storeId_shiftNumber" to "CREATE UNIQUE INDEX index_cashier_shifts_storeId_shiftNumber ON cashier_shifts(storeId, shiftNumber)"))
                // businessDate keeps its '' default from MIGRATION_2_3 and all five order indexes
                // are rebuilt, including the unique checkoutRequestUuid index.
                rebuildMoneyTable(db, "orders", "CREATE TABLE orders (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `userId` INTEGER, `customerId` INTEGER, `cashierShiftUuid` TEXT, `invoiceNumber` TEXT NOT NULL, `subtotal` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `tax` INTEGER NOT NULL, `serviceCharge` INTEGER NOT NULL, `grandTotal` INTEGER NOT NULL, `status` TEXT NOT NULL, `note` TEXT, `createdAt` TEXT NOT NULL, `businessDate` TEXT NOT NULL DEFAULT '', `checkoutRequestUuid` TEXT, `syncStatus` TEXT NOT NULL, `syncedAt` TEXT)", "INSERT INTO orders SELECT localId, uuid, storeId, userId, customerId, cashierShiftUuid, invoiceNumber, CAST(ROUND(subtotal, 0) AS INTEGER), CAST(ROUND(discount, 0) AS INTEGER), CAST(ROUND(tax, 0) AS INTEGER), CAST(ROUND(serviceCharge, 0) AS INTEGER), CAST(ROUND(grandTotal, 0) AS INTEGER), status, note, createdAt, businessDate, checkoutRequestUuid, syncStatus, syncedAt FROM __LEGACY__", listOf("index_orders_uuid" to "CREATE UNIQUE INDEX index_orders_uuid ON orders(uuid)", "index_orders_storeId" to "CREATE INDEX index_orders_storeId ON orders(storeId)", "index_orders_storeId_invoiceNumber" to "CREATE UNIQUE INDEX index_orders_storeId_invoiceNumber ON orders(storeId, invoiceNumber)", "index_orders_checkoutRequestUuid" to "CREATE UNIQUE INDEX index_orders_checkoutRequestUuid ON orders(checkoutRequestUuid)", "index_orders_businessDate" to "CREATE INDEX index_orders_businessDate ON orders(businessDate)"))
                rebuildMoneyTable(db, "order_items", "CREATE TABLE order_items (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `orderUuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `price` INTEGER NOT NULL, `costPrice` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL, `hpp` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL)", "INSERT INTO order_items SELECT localId, uuid, orderUuid, storeId, productId, productName, quantity, CAST(ROUND(price, 0) AS INTEGER), CAST(ROUND(costPrice, 0) AS INTEGER), CAST(ROUND(discount, 0) AS INTEGER), CAST(ROUND(subtotal, 0) AS INTEGER), CAST(ROUND(hpp, 0) AS INTEGER), syncStatus FROM __LEGACY__", listOf("index_order_items_orderUuid" to "CREATE INDEX index_order_items_orderUuid ON order_items(orderUuid)", "index_order_items_productId" to "CREATE INDEX index_order_items_productId ON order_items(productId)", "index_order_items_uuid" to "CREATE UNIQUE INDEX index_order_items_uuid ON order_items(uuid)"))
                rebuildMoneyTable(db, "payments", "CREATE TABLE payments (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `orderUuid` TEXT NOT NULL, `method` TEXT NOT NULL, `amount` INTEGER NOT NULL, `receivedAmount` INTEGER NOT NULL, `changeAmount` INTEGER NOT NULL, `referenceNumber` TEXT, `status` TEXT NOT NULL, `syncStatus` TEXT NOT NULL)", "INSERT INTO payments SELECT localId, uuid, orderUuid, method, CAST(ROUND(amount, 0) AS INTEGER), CAST(ROUND(receivedAmount, 0) AS INTEGER), CAST(ROUND(changeAmount, 0) AS INTEGER), referenceNumber, status, syncStatus FROM __LEGACY__", listOf("index_payments_orderUuid" to "CREATE INDEX index_payments_orderUuid ON payments(orderUuid)", "index_payments_uuid" to "CREATE UNIQUE INDEX index_payments_uuid ON payments(uuid)"))
                // Only costPerUnit becomes INTEGER; quantity, stockBefore and stockAfter remain
                // REAL so fractional amounts of a material survive.
                rebuildMoneyTable(db, "stock_movements", "CREATE TABLE stock_movements (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `rawMaterialId` INTEGER NOT NULL, `type` TEXT NOT NULL, `quantity` REAL NOT NULL, `stockBefore` REAL NOT NULL, `stockAfter` REAL NOT NULL, `costPerUnit` INTEGER NOT NULL, `referenceType` TEXT, `referenceUuid` TEXT, `note` TEXT, `userId` INTEGER, `createdAt` TEXT NOT NULL, `syncStatus` TEXT NOT NULL)", "INSERT INTO stock_movements SELECT localId, uuid, storeId, rawMaterialId, type, quantity, stockBefore, stockAfter, CAST(ROUND(costPerUnit, 0) AS INTEGER), referenceType, referenceUuid, note, userId, createdAt, syncStatus FROM __LEGACY__", listOf("index_stock_movements_uuid" to "CREATE UNIQUE INDEX index_stock_movements_uuid ON stock_movements(uuid)", "index_stock_movements_storeId" to "CREATE INDEX index_stock_movements_storeId ON stock_movements(storeId)", "index_stock_movements_referenceUuid" to "CREATE INDEX index_stock_movements_referenceUuid ON stock_movements(referenceUuid)"))
                rebuildMoneyTable(db, "purchases", "CREATE TABLE purchases (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `purchaseNumber` TEXT NOT NULL, `supplierId` INTEGER, `purchaseDate` TEXT NOT NULL, `subtotal` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `grandTotal` INTEGER NOT NULL, `note` TEXT, `status` TEXT NOT NULL, `userId` INTEGER, `createdAt` TEXT NOT NULL, `syncStatus` TEXT NOT NULL)", "INSERT INTO purchases SELECT localId, uuid, storeId, purchaseNumber, supplierId, purchaseDate, CAST(ROUND(subtotal, 0) AS INTEGER), CAST(ROUND(discount, 0) AS INTEGER), CAST(ROUND(grandTotal, 0) AS INTEGER), note, status, userId, createdAt, syncStatus FROM __LEGACY__", listOf("index_purchases_uuid" to "CREATE UNIQUE INDEX index_purchases_uuid ON purchases(uuid)", "index_purchases_storeId" to "CREATE INDEX index_purchases_storeId ON purchases(storeId)", "index_purchases_storeId_purchaseNumber" to "CREATE UNIQUE INDEX index_purchases_storeId_purchaseNumber ON purchases(storeId, purchaseNumber)", "index_purchases_supplierId" to "CREATE INDEX index_purchases_supplierId ON purchases(supplierId)", "index_purchases_purchaseDate" to "CREATE INDEX index_purchases_purchaseDate ON purchases(purchaseDate)"))
                // quantity stays REAL while unitCost and subtotal are rounded independently, so
                // subtotal is not recomputed from them.
                rebuildMoneyTable(db, "purchase_items", "CREATE TABLE purchase_items (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `purchaseUuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `rawMaterialId` INTEGER NOT NULL, `quantity` REAL NOT NULL, `unitCost` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL)", "INSERT INTO purchase_items SELECT localId, uuid, purchaseUuid, storeId, rawMaterialId, quantity, CAST(ROUND(unitCost, 0) AS INTEGER), CAST(ROUND(subtotal, 0) AS INTEGER) FROM __LEGACY__", listOf("index_purchase_items_purchaseUuid" to "CREATE INDEX index_purchase_items_purchaseUuid ON purchase_items(purchaseUuid)", "index_purchase_items_storeId" to "CREATE INDEX index_purchase_items_storeId ON purchase_items(storeId)", "index_purchase_items_rawMaterialId" to "CREATE INDEX index_purchase_items_rawMaterialId ON purchase_items(rawMaterialId)", "index_purchase_items_uuid" to "CREATE UNIQUE INDEX index_purchase_items_uuid ON purchase_items(uuid)"))
            }
        }

        /**
         * Enforces store-consistent references across the schema in three phases: log every
         * invalid row to audit_logs, delete or null those rows and columns, then rebuild each
         * dependent table with composite (storeId, …) foreign keys. The audit must run first,
         * since the deletes remove the rows it reads.
         */
        private val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Every trigger is dropped first so the guard triggers do not fire on, or refer
                // to, tables that are being cleaned, renamed and recreated; the open callback
                // installs them again once the upgrade has finished.
                dropAllTriggers(db)
                // Role permissions have no single id, so the entity id is built from two columns;
                // storeId 3 with roleCode 'X' is logged as '3:X'.
                auditInvalidRows(db, "role_permissions", "source.storeId || ':' || source.roleCode", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM roles r WHERE r.storeId = source.storeId AND r.code = source.roleCode)", "Permission menunjuk role yang tidak ada.")
                auditInvalidRows(db, "customers", "source.id", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId)", "Customer menunjuk store yang tidak ada.")
                auditInvalidRows(db, "products", "source.id", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId) OR (source.categoryId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM categories c WHERE c.storeId = source.storeId AND c.id = source.categoryId))", "Produk memiliki store atau kategori yang tidak valid.")
                auditInvalidRows(db, "raw_materials", "source.id", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId) OR (source.categoryId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM raw_material_categories c WHERE c.storeId = source.storeId AND c.id = source.categoryId)) OR (source.supplierId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM suppliers s WHERE s.storeId = source.storeId AND s.id = source.supplierId))", "Bahan memiliki store, kategori, atau supplier yang tidak valid.")
                // Recipes are keyed by productId and rawMaterialId, so the logged id joins both,
                // for example '14:6'.
                auditInvalidRows(db, "product_recipes", "source.productId || ':' || source.rawMaterialId", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM products p WHERE p.storeId = source.storeId AND p.id = source.productId) OR NOT EXISTS (SELECT 1 FROM raw_materials m WHERE m.storeId = source.storeId AND m.id = source.rawMaterialId)", "Recipe menunjuk produk atau bahan yang tidak valid.")
                auditInvalidRows(db, "cashier_shifts", "source.localId", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId) OR NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = source.storeId AND u.id = source.userId)", "Shift menunjuk store atau user yang tidak valid.")
                // A cash movement is invalid if its shift is missing, the shift itself points at a
                // missing store or user, or the movement's own user is not in its store.
                auditInvalidRows(db, "cash_movements", "source.uuid", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM cashier_shifts sh WHERE sh.storeId = source.storeId AND sh.uuid = source.shiftUuid AND EXISTS (SELECT 1 FROM stores s WHERE s.id = sh.storeId) AND EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = sh.storeId AND u.id = sh.userId)) OR NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = source.storeId AND u.id = source.userId)", "Gerakan kas menunjuk shift atau user yang tidak valid.")
                auditInvalidRows(db, "orders", "source.uuid", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId)", "Order menunjuk store yang tidak valid.")
                auditInvalidRows(db, "order_items", "source.uuid", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId) OR NOT EXISTS (SELECT 1 FROM orders o WHERE o.storeId = source.storeId AND o.uuid = source.orderUuid) OR NOT EXISTS (SELECT 1 FROM products p WHERE p.storeId = source.storeId AND p.id = source.productId)", "Item order menunjuk order atau produk yang tidak valid.")
                // payments has no storeId, so the store comes from the referenced order. An orphan
                // payment, whose order is missing or has no store, falls back to the lowest store id.
                auditInvalidRows(db, "payments", "source.uuid", "SELECT s.id FROM orders o JOIN stores s ON s.id = o.storeId WHERE o.uuid = source.orderUuid", "NOT EXISTS (SELECT 1 FROM orders o JOIN stores s ON s.id = o.storeId WHERE o.uuid = source.orderUuid)", "Pembayaran menunjuk order yang tidak valid.")
                auditInvalidRows(db, "loyalty_transactions", "source.uuid", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId) OR NOT EXISTS (SELECT 1 FROM customers c WHERE c.storeId = source.storeId AND c.id = source.customerId) OR (source.orderUuid IS NOT NULL AND NOT EXISTS (SELECT 1 FROM orders o WHERE o.storeId = source.storeId AND o.uuid = source.orderUuid))", "Transaksi loyalty memiliki referensi yang tidak valid.")
                auditInvalidRows(db, "refunds", "source.uuid", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId) OR NOT EXISTS (SELECT 1 FROM orders o WHERE o.storeId = source.storeId AND o.uuid = source.orderUuid) OR NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = source.storeId AND u.id = source.userId)", "Refund memiliki referensi yang tidak valid.")
                auditInvalidRows(db, "stock_movements", "source.uuid", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM raw_materials m WHERE m.storeId = source.storeId AND m.id = source.rawMaterialId) OR (source.userId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = source.storeId AND u.id = source.userId))", "Gerakan stok memiliki referensi yang tidak valid.")
                auditInvalidRows(db, "purchases", "source.uuid", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId)", "Purchase menunjuk store yang tidak valid.")
                auditInvalidRows(db, "purchase_items", "source.uuid", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM purchases p WHERE p.storeId = source.storeId AND p.uuid = source.purchaseUuid) OR NOT EXISTS (SELECT 1 FROM raw_materials m WHERE m.storeId = source.storeId AND m.id = source.rawMaterialId)", "Item purchase memiliki referensi yang tidak valid.")
                // audit_logs audits itself: rows from the steps above got a valid store or the
                // fallback 0, so only pre-existing entries with a missing store, and fallback rows
                // when no store has id 0, match here.
                auditInvalidRows(db, "audit_logs", "source.id", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId)", "Audit log menunjuk store yang tidak valid.")
                auditInvalidRows(db, "vouchers", "source.id", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId)", "Voucher menunjuk store yang tidak valid.")
                auditInvalidRows(db, "tax_settings", "source.storeId", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId)", "Pengaturan pajak menunjuk store yang tidak valid.")
                auditInvalidRows(db, "pos_settings", "source.storeId", "SELECT id FROM stores WHERE id = source.storeId", "NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = source.storeId)", "Pengaturan POS menunjuk store yang tidak valid.")

                // Cleanup starts only after every audit above has been written. Where the order of
                // these statements matters, parents are handled before the rows that point at
                // them.
                db.execSQL("DELETE FROM role_permissions WHERE NOT EXISTS (SELECT 1 FROM roles r WHERE r.storeId = role_permissions.storeId AND r.code = role_permissions.roleCode)")
                db.execSQL("DELETE FROM customers WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = customers.storeId)")
                db.execSQL("DELETE FROM vouchers WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = vouchers.storeId)")
                db.execSQL("DELETE FROM tax_settings WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = tax_settings.storeId)")
                db.execSQL("DELETE FROM pos_settings WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = pos_settings.storeId)")
                // Also removes audit rows written with storeId 0 when no stores existed, unless a
                // store with id 0 exists.
                db.execSQL("DELETE FROM audit_logs WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = audit_logs.storeId)")
                // An audit entry whose user is gone or sits in another store keeps its row and
                // only loses userId; a NULL child column is not checked by SQLite against the
                // composite (storeId, userId) key added below.
                db.execSQL("UPDATE audit_logs SET userId = NULL WHERE userId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = audit_logs.storeId AND u.id = audit_logs.userId)")
                // Orders are deleted before order_items and payments so that items and payments of
                // removed orders fail their existence checks and go too.
                db.execSQL("DELETE FROM orders WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = orders.storeId)")
                db.execSQL("DELETE FROM order_items WHERE NOT EXISTS (SELECT 1 FROM orders o WHERE o.storeId = order_items.storeId AND o.uuid = order_items.orderUuid) OR NOT EXISTS (SELECT 1 FROM products p WHERE p.storeId = order_items.storeId AND p.id = order_items.productId)")
                // Payments carry no storeId, so only the existence of the order's uuid is checked.
                db.execSQL("DELETE FROM payments WHERE NOT EXISTS (SELECT 1 FROM orders o WHERE o.uuid = payments.orderUuid)")
                db.execSQL("DELETE FROM loyalty_transactions WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = loyalty_transactions.storeId) OR NOT EXISTS (SELECT 1 FROM customers c WHERE c.storeId = loyalty_transactions.storeId AND c.id = loyalty_transactions.customerId) OR (loyalty_transactions.orderUuid IS NOT NULL AND NOT EXISTS (SELECT 1 FROM orders o WHERE o.storeId = loyalty_transactions.storeId AND o.uuid = loyalty_transactions.orderUuid))")
                db.execSQL("DELETE FROM refunds WHERE NOT EXISTS (SELECT 1 FROM orders o WHERE o.storeId = refunds.storeId AND o.uuid = refunds.orderUuid) OR NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = refunds.storeId AND u.id = refunds.userId)")
                // Shifts are removed here, before orders drop references to missing shifts and
                // before cash movements are checked against shifts, so both see the reduced set.
                db.execSQL("DELETE FROM cashier_shifts WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = cashier_shifts.storeId) OR NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = cashier_shifts.storeId AND u.id = cashier_shifts.userId)")
                db.execSQL("UPDATE orders SET userId = NULL WHERE userId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = orders.storeId AND u.id = orders.userId)")
                // Customers were deleted at the top of this list, so orders pointing at a removed
                // customer lose that link here.
                db.execSQL("UPDATE orders SET customerId = NULL WHERE customerId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM customers c WHERE c.storeId = orders.storeId AND c.id = orders.customerId)")
                db.execSQL("UPDATE orders SET cashierShiftUuid = NULL WHERE cashierShiftUuid IS NOT NULL AND NOT EXISTS (SELECT 1 FROM cashier_shifts sh WHERE sh.storeId = orders.storeId AND sh.uuid = orders.cashierShiftUuid)")
                db.execSQL("DELETE FROM cash_movements WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = cash_movements.storeId) OR NOT EXISTS (SELECT 1 FROM cashier_shifts sh WHERE sh.storeId = cash_movements.storeId AND sh.uuid = cash_movements.shiftUuid) OR NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = cash_movements.storeId AND u.id = cash_movements.userId)")
                db.execSQL("DELETE FROM purchase_items WHERE NOT EXISTS (SELECT 1 FROM purchases p WHERE p.storeId = purchase_items.storeId AND p.uuid = purchase_items.purchaseUuid) OR NOT EXISTS (SELECT 1 FROM raw_materials m WHERE m.storeId = purchase_items.storeId AND m.id = purchase_items.rawMaterialId)")
                db.execSQL("DELETE FROM purchases WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = purchases.storeId)")
                db.execSQL("UPDATE purchases SET supplierId = NULL WHERE supplierId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM suppliers s WHERE s.storeId = purchases.storeId AND s.id = purchases.supplierId)")
                db.execSQL("UPDATE purchases SET userId = NULL WHERE userId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = purchases.storeId AND u.id = purchases.userId)")
                db.execSQL("DELETE FROM product_recipes WHERE NOT EXISTS (SELECT 1 FROM products p WHERE p.storeId = product_recipes.storeId AND p.id = product_recipes.productId) OR NOT EXISTS (SELECT 1 FROM raw_materials m WHERE m.storeId = product_recipes.storeId AND m.id = product_recipes.rawMaterialId)")
                db.execSQL("DELETE FROM stock_movements WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = stock_movements.storeId) OR NOT EXISTS (SELECT 1 FROM raw_materials m WHERE m.storeId = stock_movements.storeId AND m.id = stock_movements.rawMaterialId)")
                db.execSQL("UPDATE stock_movements SET userId = NULL WHERE userId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM user_accounts u WHERE u.storeId = stock_movements.storeId AND u.id = stock_movements.userId)")
                db.execSQL("DELETE FROM products WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = products.storeId)")
                db.execSQL("UPDATE products SET categoryId = NULL WHERE categoryId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM categories c WHERE c.storeId = products.storeId AND c.id = products.categoryId)")
                db.execSQL("DELETE FROM raw_materials WHERE NOT EXISTS (SELECT 1 FROM stores s WHERE s.id = raw_materials.storeId)")
                db.execSQL("UPDATE raw_materials SET categoryId = NULL WHERE categoryId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM raw_material_categories c WHERE c.storeId = raw_materials.storeId AND c.id = raw_materials.categoryId)")
                db.execSQL("UPDATE raw_materials SET supplierId = NULL WHERE supplierId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM suppliers s WHERE s.storeId = raw_materials.storeId AND s.id = raw_materials.supplierId)")
                // SQLite requires the parent columns of a foreign key to be a primary key or have
                // a unique index; these (storeId, id) indexes back the composite keys the rebuilt
                // tables declare. Products, customers, raw materials, shifts, orders and purchases
                // get theirs in the rebuild index lists below.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_user_accounts_storeId_id ON user_accounts(storeId, id)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_suppliers_storeId_id ON suppliers(storeId, id)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_categories_storeId_id ON categories(storeId, id)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_raw_material_categories_storeId_id ON raw_material_categories(storeId, id)")

                // Products is rebuilt first because recipes and order items reference (storeId,
                // id) on it; a NULL categoryId passes the composite category key since SQLite
                // skips the check when any child key column is NULL.
                rebuildRelationalTable(db, "products", "CREATE TABLE IF NOT EXISTS `products` (`id` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `categoryId` INTEGER, `sku` TEXT NOT NULL, `name` TEXT NOT NULL, `costPrice` INTEGER NOT NULL, `sellingPrice` INTEGER NOT NULL, `image` TEXT, `isActive` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`storeId`, `categoryId`) REFERENCES `categories`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL )", "id, storeId, categoryId, sku, name, costPrice, sellingPrice, image, isActive, updatedAt", listOf("index_products_storeId" to "CREATE INDEX index_products_storeId ON products(storeId)", "index_products_categoryId" to "CREATE INDEX index_products_categoryId ON products(categoryId)", "index_products_storeId_id" to "CREATE UNIQUE INDEX index_products_storeId_id ON products(storeId, id)", "index_products_storeId_categoryId" to "CREATE INDEX index_products_storeId_categoryId ON products(storeId, categoryId)", "index_products_storeId_sku" to "CREATE UNIQUE INDEX index_products_storeId_sku ON products(storeId, sku)"))
                rebuildRelationalTable(db, "raw_materials", "CREATE TABLE IF NOT EXISTS `raw_materials` (`id` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `categoryId` INTEGER, `supplierId` INTEGER, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `unit` TEXT NOT NULL, `stock` REAL NOT NULL, `minimumStock` REAL NOT NULL, `costPerUnit` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`storeId`, `categoryId`) REFERENCES `raw_material_categories`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`storeId`, `supplierId`) REFERENCES `suppliers`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL )", "id, storeId, categoryId, supplierId, code, name, unit, stock, minimumStock, costPerUnit, isActive, updatedAt", listOf("index_raw_materials_storeId" to "CREATE INDEX index_raw_materials_storeId ON raw_materials(storeId)", "index_raw_materials_code" to "CREATE INDEX index_raw_materials_code ON raw_materials(code)", "index_raw_materials_storeId_code" to "CREATE UNIQUE INDEX index_raw_materials_storeId_code ON raw_materials(storeId, code)", "index_raw_materials_storeId_id" to "CREATE UNIQUE INDEX index_raw_materials_storeId_id ON raw_materials(storeId, id)", "index_raw_materials_categoryId" to "CREATE INDEX index_raw_materials_categoryId ON raw_materials(categoryId)", "index_raw_materials_supplierId" to "CREATE INDEX index_raw_materials_supplierId ON raw_materials(supplierId)", "index_raw_materials_storeId_categoryId" to "CREATE INDEX index_raw_materials_storeId_categoryId ON raw_materials(storeId, categoryId)", "index_raw_materials_storeId_supplierId" to "CREATE INDEX index_raw_materials_storeId_supplierId ON raw_materials(storeId, supplierId)"))
                // Permissions now cascade-delete with their role, using the (storeId, code)
                // primary key of roles as the parent key.
                rebuildRelationalTable(db, "role_permissions", "CREATE TABLE IF NOT EXISTS `role_permissions` (`storeId` INTEGER NOT NULL, `roleCode` TEXT NOT NULL, `permission` TEXT NOT NULL, PRIMARY KEY(`storeId`, `roleCode`, `permission`), FOREIGN KEY(`storeId`, `roleCode`) REFERENCES `roles`(`storeId`, `code`) ON UPDATE NO ACTION ON DELETE CASCADE )", "storeId, roleCode, permission", listOf("index_role_permissions_storeId" to "CREATE INDEX index_role_permissions_storeId ON role_permissions(storeId)", "index_role_permissions_roleCode" to "CREATE INDEX index_role_permissions_roleCode ON role_permissions(roleCode)", "index_role_permissions_storeId_roleCode" to "CREATE INDEX index_role_permissions_storeId_roleCode ON role_permissions(storeId, roleCode)"))
                // index_customers_storeId_id created here is the parent key for the orders and
                // loyalty composite foreign keys rebuilt further down.
                rebuildRelationalTable(db, "customers", "CREATE TABLE IF NOT EXISTS `customers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `name` TEXT NOT NULL, `phone` TEXT, `email` TEXT, `points` INTEGER NOT NULL, `totalSpent` INTEGER NOT NULL, `visitCount` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", "id, storeId, name, phone, email, points, totalSpent, visitCount, isActive, createdAt", listOf("index_customers_storeId" to "CREATE INDEX index_customers_storeId ON customers(storeId)", "index_customers_phone" to "CREATE INDEX index_customers_phone ON customers(phone)", "index_customers_storeId_id" to "CREATE UNIQUE INDEX index_customers_storeId_id ON customers(storeId, id)"))
                // Voucher, tax and POS settings rows block deletion of their store (RESTRICT)
                // instead of cascading.
                rebuildRelationalTable(db, "vouchers", "CREATE TABLE IF NOT EXISTS `vouchers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `discountType` TEXT NOT NULL, `discountValue` INTEGER NOT NULL, `minimumPurchase` INTEGER NOT NULL, `maximumDiscount` INTEGER, `quota` INTEGER, `usedCount` INTEGER NOT NULL, `startsAt` TEXT, `endsAt` TEXT, `isActive` INTEGER NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "id, storeId, code, name, discountType, discountValue, minimumPurchase, maximumDiscount, quota, usedCount, startsAt, endsAt, isActive", listOf("index_vouchers_storeId" to "CREATE INDEX index_vouchers_storeId ON vouchers(storeId)", "index_vouchers_storeId_code" to "CREATE UNIQUE INDEX index_vouchers_storeId_code ON vouchers(storeId, code)"))
                // tax_settings and pos_settings have no indexes beyond their storeId primary key,
                // hence the empty lists.
                rebuildRelationalTable(db, "tax_settings", "CREATE TABLE IF NOT EXISTS `tax_settings` (`storeId` INTEGER NOT NULL, `taxRate` REAL NOT NULL, `serviceChargeRate` REAL NOT NULL, `taxIncluded` INTEGER NOT NULL, PRIMARY KEY(`storeId`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "storeId, taxRate, serviceChargeRate, taxIncluded", emptyList())
                rebuildRelationalTable(db, "pos_settings", "CREATE TABLE IF NOT EXISTS `pos_settings` (`storeId` INTEGER NOT NULL, `address` TEXT NOT NULL, `phone` TEXT NOT NULL, `logoPath` TEXT, `qrisPath` TEXT, `prefixInvoice` TEXT NOT NULL, `currency` TEXT NOT NULL, `footerReceipt` TEXT NOT NULL, `enabledPayments` TEXT NOT NULL, `defaultPayment` TEXT NOT NULL, `checkoutConfirmation` INTEGER NOT NULL, `autoPrintReceipt` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`storeId`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "storeId, address, phone, logoPath, qrisPath, prefixInvoice, currency, footerReceipt, enabledPayments, defaultPayment, checkoutConfirmation, autoPrintReceipt, updatedAt", emptyList())
                // The (storeId, userId) foreign key with RESTRICT means a user referenced by an
                // audit entry cannot be deleted while that entry exists.
                rebuildRelationalTable(db, "audit_logs", "CREATE TABLE IF NOT EXISTS `audit_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `userId` INTEGER, `action` TEXT NOT NULL, `entityType` TEXT NOT NULL, `entityId` TEXT, `detail` TEXT, `createdAt` TEXT NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "id, storeId, userId, action, entityType, entityId, detail, createdAt", listOf("index_audit_logs_storeId" to "CREATE INDEX index_audit_logs_storeId ON audit_logs(storeId)", "index_audit_logs_userId" to "CREATE INDEX index_audit_logs_userId ON audit_logs(userId)", "index_audit_logs_createdAt" to "CREATE INDEX index_audit_logs_createdAt ON audit_logs(createdAt)", "index_audit_logs_storeId_userId" to "CREATE INDEX index_audit_logs_storeId_userId ON audit_logs(storeId, userId)"))
                // Shifts are rebuilt before orders and cash movements because
                // index_cashier_shifts_storeId_uuid is the parent key of their shift references.
                rebuildRelationalTable(db, "cashier_shifts", "CREATE TABLE IF NOT EXISTS `cashier_shifts` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `shiftNumber` TEXT NOT NULL, `openedAt` TEXT NOT NULL, `closedAt` TEXT, `openingCash` INTEGER NOT NULL, `totalSales` INTEGER NOT NULL, `cashSales` INTEGER NOT NULL, `qrisSales` INTEGER NOT NULL, `debitSales` INTEGER NOT NULL, `creditCardSales` INTEGER NOT NULL, `ewalletSales` INTEGER NOT NULL, `transferSales` INTEGER NOT NULL, `totalTransactions` INTEGER NOT NULL, `expectedCash` INTEGER NOT NULL, `actualCash` INTEGER, `cashDifference` INTEGER, `status` TEXT NOT NULL, `openingNote` TEXT, `closingNote` TEXT, `syncStatus` TEXT NOT NULL, `syncedAt` TEXT, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "localId, uuid, storeId, userId, shiftNumber, openedAt, closedAt, openingCash, totalSales, cashSales, qrisSales, debitSales, creditCardSales, ewalletSales, transferSales, totalTransactions, expectedCash, actualCash, cashDifference, status, openingNote, closingNote, syncStatus, syncedAt", listOf("index_cashier_shifts_storeId" to "CREATE INDEX index_cashier_shifts_storeId ON cashier_shifts(storeId)", "index_cashier_shifts_status" to "CREATE INDEX index_cashier_shifts_status ON cashier_shifts(status)", "index_cashier_shifts_uuid" to "CREATE UNIQUE INDEX index_cashier_shifts_uuid ON cashier_shifts(uuid)", "index_cashier_shifts_storeId_uuid" to "CREATE UNIQUE INDEX index_cashier_shifts_storeId_uuid ON cashier_shifts(storeId, uuid)", "index_cashier_shifts_storeId_userId" to "CREATE INDEX index_cashier_shifts_storeId_userId ON cashier_shifts(storeId, userId)", "index_cashier_shifts_storeId_shiftNumber" to "CREATE UNIQUE INDEX index_cashier_shifts_storeId_shiftNumber ON cashier_shifts(storeId, shiftNumber)"))
                // Orders must be rebuilt before payments, items, loyalty and refunds:
                // index_orders_uuid and index_orders_storeId_uuid are the parent keys their
                // foreign keys name. userId, customerId and cashierShiftUuid set themselves NULL
                // when their parent is deleted.
                rebuildRelationalTable(db, "orders", "CREATE TABLE IF NOT EXISTS `orders` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `userId` INTEGER, `customerId` INTEGER, `cashierShiftUuid` TEXT, `invoiceNumber` TEXT NOT NULL, `subtotal` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `tax` INTEGER NOT NULL, `serviceCharge` INTEGER NOT NULL, `grandTotal` INTEGER NOT NULL, `status` TEXT NOT NULL, `note` TEXT, `createdAt` TEXT NOT NULL, `businessDate` TEXT NOT NULL DEFAULT '', `checkoutRequestUuid` TEXT, `syncStatus` TEXT NOT NULL, `syncedAt` TEXT, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`storeId`, `customerId`) REFERENCES `customers`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`storeId`, `cashierShiftUuid`) REFERENCES `cashier_shifts`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE SET NULL )", "localId, uuid, storeId, userId, customerId, cashierShiftUuid, invoiceNumber, subtotal, discount, tax, serviceCharge, grandTotal, status, note, createdAt, businessDate, checkoutRequestUuid, syncStatus, syncedAt", listOf("index_orders_uuid" to "CREATE UNIQUE INDEX index_orders_uuid ON orders(uuid)", "index_orders_storeId_uuid" to "CREATE UNIQUE INDEX index_orders_storeId_uuid ON orders(storeId, uuid)", "index_orders_storeId" to "CREATE INDEX index_orders_storeId ON orders(storeId)", "index_orders_storeId_userId" to "CREATE INDEX index_orders_storeId_userId ON orders(storeId, userId)", "index_orders_storeId_customerId" to "CREATE INDEX index_orders_storeId_customerId ON orders(storeId, customerId)", "index_orders_storeId_cashierShiftUuid" to "CREATE INDEX index_orders_storeId_cashierShiftUuid ON orders(storeId, cashierShiftUuid)", "index_orders_storeId_invoiceNumber" to "CREATE UNIQUE INDEX index_orders_storeId_invoiceNumber ON orders(storeId, invoiceNumber)", "index_orders_checkoutRequestUuid" to "CREATE UNIQUE INDEX index_orders_checkoutRequestUuid ON orders(checkoutRequestUuid)", "index_orders_businessDate" to "CREATE INDEX index_orders_businessDate ON orders(businessDate)"))
                rebuildRelationalTable(db, "purchases", "CREATE TABLE IF NOT EXISTS `purchases` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `purchaseNumber` TEXT NOT NULL, `supplierId` INTEGER, `purchaseDate` TEXT NOT NULL, `subtotal` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `grandTotal` INTEGER NOT NULL, `note` TEXT, `status` TEXT NOT NULL, `userId` INTEGER, `createdAt` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `supplierId`) REFERENCES `suppliers`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL )", "localId, uuid, storeId, purchaseNumber, supplierId, purchaseDate, subtotal, discount, grandTotal, note, status, userId, createdAt, syncStatus", listOf("index_purchases_uuid" to "CREATE UNIQUE INDEX index_purchases_uuid ON purchases(uuid)", "index_purchases_storeId_uuid" to "CREATE UNIQUE INDEX index_purchases_storeId_uuid ON purchases(storeId, uuid)", "index_purchases_storeId" to "CREATE INDEX index_purchases_storeId ON purchases(storeId)", "index_purchases_storeId_supplierId" to "CREATE INDEX index_purchases_storeId_supplierId ON purchases(storeId, supplierId)", "index_purchases_storeId_userId" to "CREATE INDEX index_purchases_storeId_userId ON purchases(storeId, userId)", "index_purchases_storeId_purchaseNumber" to "CREATE UNIQUE INDEX index_purchases_storeId_purchaseNumber ON purchases(storeId, purchaseNumber)", "index_purchases_supplierId" to "CREATE INDEX index_purchases_supplierId ON purchases(supplierId)", "index_purchases_purchaseDate" to "CREATE INDEX index_purchases_purchaseDate ON purchases(purchaseDate)"))
                // Recipes can only link a product and a raw material from the same store, since
                // both composite keys share storeId.
                rebuildRelationalTable(db, "product_recipes", "CREATE TABLE IF NOT EXISTS `product_recipes` (`productId` INTEGER NOT NULL, `rawMaterialId` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `quantity` REAL NOT NULL, PRIMARY KEY(`productId`, `rawMaterialId`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `productId`) REFERENCES `products`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `rawMaterialId`) REFERENCES `raw_materials`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "productId, rawMaterialId, storeId, quantity", listOf("index_product_recipes_storeId" to "CREATE INDEX index_product_recipes_storeId ON product_recipes(storeId)", "index_product_recipes_storeId_productId" to "CREATE INDEX index_product_recipes_storeId_productId ON product_recipes(storeId, productId)", "index_product_recipes_storeId_rawMaterialId" to "CREATE INDEX index_product_recipes_storeId_rawMaterialId ON product_recipes(storeId, rawMaterialId)"))
                // orderUuid may be NULL for point movements not tied to an order; the composite
                // order key is then skipped.
                rebuildRelationalTable(db, "loyalty_transactions", "CREATE TABLE IF NOT EXISTS `loyalty_transactions` (`uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `customerId` INTEGER NOT NULL, `orderUuid` TEXT, `type` TEXT NOT NULL, `points` INTEGER NOT NULL, `note` TEXT, `createdAt` TEXT NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `customerId`) REFERENCES `customers`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `orderUuid`) REFERENCES `orders`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "uuid, storeId, customerId, orderUuid, type, points, note, createdAt", listOf("index_loyalty_transactions_storeId" to "CREATE INDEX index_loyalty_transactions_storeId ON loyalty_transactions(storeId)", "index_loyalty_transactions_customerId" to "CREATE INDEX index_loyalty_transactions_customerId ON loyalty_transactions(customerId)", "index_loyalty_transactions_orderUuid" to "CREATE INDEX index_loyalty_transactions_orderUuid ON loyalty_transactions(orderUuid)", "index_loyalty_transactions_storeId_customerId" to "CREATE INDEX index_loyalty_transactions_storeId_customerId ON loyalty_transactions(storeId, customerId)", "index_loyalty_transactions_storeId_orderUuid" to "CREATE INDEX index_loyalty_transactions_storeId_orderUuid ON loyalty_transactions(storeId, orderUuid)"))
                rebuildRelationalTable(db, "refunds", "CREATE TABLE IF NOT EXISTS `refunds` (`uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `orderUuid` TEXT NOT NULL, `userId` INTEGER NOT NULL, `reason` TEXT NOT NULL, `amount` INTEGER NOT NULL, `status` TEXT NOT NULL, `createdAt` TEXT NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `orderUuid`) REFERENCES `orders`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "uuid, storeId, orderUuid, userId, reason, amount, status, createdAt", listOf("index_refunds_storeId" to "CREATE INDEX index_refunds_storeId ON refunds(storeId)", "index_refunds_orderUuid" to "CREATE INDEX index_refunds_orderUuid ON refunds(orderUuid)", "index_refunds_storeId_orderUuid" to "CREATE INDEX index_refunds_storeId_orderUuid ON refunds(storeId, orderUuid)", "index_refunds_storeId_userId" to "CREATE INDEX index_refunds_storeId_userId ON refunds(storeId, userId)"))
                rebuildRelationalTable(db, "cash_movements", "CREATE TABLE IF NOT EXISTS `cash_movements` (`uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `shiftUuid` TEXT NOT NULL, `userId` INTEGER NOT NULL, `kind` TEXT NOT NULL, `category` TEXT NOT NULL, `amountRupiah` INTEGER NOT NULL, `note` TEXT, `createdAt` TEXT NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `shiftUuid`) REFERENCES `cashier_shifts`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "uuid, storeId, shiftUuid, userId, kind, category, amountRupiah, note, createdAt", listOf("index_cash_movements_storeId" to "CREATE INDEX index_cash_movements_storeId ON cash_movements(storeId)", "index_cash_movements_shiftUuid" to "CREATE INDEX index_cash_movements_shiftUuid ON cash_movements(shiftUuid)", "index_cash_movements_createdAt" to "CREATE INDEX index_cash_movements_createdAt ON cash_movements(createdAt)", "index_cash_movements_storeId_shiftUuid" to "CREATE INDEX index_cash_movements_storeId_shiftUuid ON cash_movements(storeId, shiftUuid)", "index_cash_movements_storeId_userId" to "CREATE INDEX index_cash_movements_storeId_userId ON cash_movements(storeId, userId)"))
                rebuildRelationalTable(db, "order_items", "CREATE TABLE IF NOT EXISTS `order_items` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `orderUuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `price` INTEGER NOT NULL, `costPrice` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL, `hpp` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`storeId`, `orderUuid`) REFERENCES `orders`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `productId`) REFERENCES `products`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "localId, uuid, orderUuid, storeId, productId, productName, quantity, price, costPrice, discount, subtotal, hpp, syncStatus", listOf("index_order_items_orderUuid" to "CREATE INDEX index_order_items_orderUuid ON order_items(orderUuid)", "index_order_items_productId" to "CREATE INDEX index_order_items_productId ON order_items(productId)", "index_order_items_storeId_orderUuid" to "CREATE INDEX index_order_items_storeId_orderUuid ON order_items(storeId, orderUuid)", "index_order_items_storeId_productId" to "CREATE INDEX index_order_items_storeId_productId ON order_items(storeId, productId)", "index_order_items_uuid" to "CREATE UNIQUE INDEX index_order_items_uuid ON order_items(uuid)"))
                // Payments keep a single-column key to orders(uuid), backed by index_orders_uuid
                // created in the orders rebuild above.
                rebuildRelationalTable(db, "payments", "CREATE TABLE IF NOT EXISTS `payments` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `orderUuid` TEXT NOT NULL, `method` TEXT NOT NULL, `amount` INTEGER NOT NULL, `receivedAmount` INTEGER NOT NULL, `changeAmount` INTEGER NOT NULL, `referenceNumber` TEXT, `status` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`orderUuid`) REFERENCES `orders`(`uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "localId, uuid, orderUuid, method, amount, receivedAmount, changeAmount, referenceNumber, status, syncStatus", listOf("index_payments_orderUuid" to "CREATE INDEX index_payments_orderUuid ON payments(orderUuid)", "index_payments_uuid" to "CREATE UNIQUE INDEX index_payments_uuid ON payments(uuid)"))
                rebuildRelationalTable(db, "stock_movements", "CREATE TABLE IF NOT EXISTS `stock_movements` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `rawMaterialId` INTEGER NOT NULL, `type` TEXT NOT NULL, `quantity` REAL NOT NULL, `stockBefore` REAL NOT NULL, `stockAfter` REAL NOT NULL, `costPerUnit` INTEGER NOT NULL, `referenceType` TEXT, `referenceUuid` TEXT, `note` TEXT, `userId` INTEGER, `createdAt` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `rawMaterialId`) REFERENCES `raw_materials`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL )", "localId, uuid, storeId, rawMaterialId, type, quantity, stockBefore, stockAfter, costPerUnit, referenceType, referenceUuid, note, userId, createdAt, syncStatus", listOf("index_stock_movements_uuid" to "CREATE UNIQUE INDEX index_stock_movements_uuid ON stock_movements(uuid)", "index_stock_movements_storeId" to "CREATE INDEX index_stock_movements_storeId ON stock_movements(storeId)", "index_stock_movements_referenceUuid" to "CREATE INDEX index_stock_movements_referenceUuid ON stock_movements(referenceUuid)", "index_stock_movements_storeId_rawMaterialId" to "CREATE INDEX index_stock_movements_storeId_rawMaterialId ON stock_movements(storeId, rawMaterialId)", "index_stock_movements_storeId_userId" to "CREATE INDEX index_stock_movements_storeId_userId ON stock_movements(storeId, userId)"))
                rebuildRelationalTable(db, "purchase_items", "CREATE TABLE IF NOT EXISTS `purchase_items` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `purchaseUuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `rawMaterialId` INTEGER NOT NULL, `quantity` REAL NOT NULL, `unitCost` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL, FOREIGN KEY(`storeId`, `purchaseUuid`) REFERENCES `purchases`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `rawMaterialId`) REFERENCES `raw_materials`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )", "localId, uuid, purchaseUuid, storeId, rawMaterialId, quantity, unitCost, subtotal", listOf("index_purchase_items_purchaseUuid" to "CREATE INDEX index_purchase_items_purchaseUuid ON purchase_items(purchaseUuid)", "index_purchase_items_storeId" to "CREATE INDEX index_purchase_items_storeId ON purchase_items(storeId)", "index_purchase_items_rawMaterialId" to "CREATE INDEX index_purchase_items_rawMaterialId ON purchase_items(rawMaterialId)", "index_purchase_items_storeId_purchaseUuid" to "CREATE INDEX index_purchase_items_storeId_purchaseUuid ON purchase_items(storeId, purchaseUuid)", "index_purchase_items_storeId_rawMaterialId" to "CREATE INDEX index_purchase_items_storeId_rawMaterialId ON purchase_items(storeId, rawMaterialId)", "index_purchase_items_uuid" to "CREATE UNIQUE INDEX index_purchase_items_uuid ON purchase_items(uuid)"))
                // Sets the SQLite schema version number to this migration's target inside the
                // migration itself.
                db.execSQL("PRAGMA user_version = 16")
            }
        }

        /**
         * Adds three optional contact columns to stores; nullable columns can be appended with
         * ALTER TABLE without a default, and existing stores get NULL.
         */
        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE stores ADD COLUMN email TEXT")
                db.execSQL("ALTER TABLE stores ADD COLUMN phone TEXT")
                db.execSQL("ALTER TABLE stores ADD COLUMN ownerName TEXT")
                db.execSQL("PRAGMA user_version = 17")
            }
        }

        /**
         * Returns the shared database, building it on first use. Room opens the file lazily, so
         * migrations and the open callback run on the first real database access, not inside this
         * call.
         */
        fun get(context: Context): PosDatabase {
            // Double-checked locking: the fast path skips the lock once INSTANCE is set, and the
            // second check inside the lock stops two threads from each building a database.
            return INSTANCE ?: synchronized(this) {
                // applicationContext avoids keeping an Activity alive through the singleton. Room
                // chains the registered migrations from the version on disk up to 17; no
                // destructive fallback is set, so a gap in the chain makes Room throw on open
                // instead of wiping data.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    PosDatabase::class.java,
                    DATABASE_NAME
                ).addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                    MIGRATION_7_8,
                    MIGRATION_8_9,
                    MIGRATION_9_10,
                    MIGRATION_10_11,
                    MIGRATION_11_12,
                    MIGRATION_12_13,
                    MIGRATION_13_14,
                    MIGRATION_14_15,
                    MIGRATION_15_16,
                    MIGRATION_16_17,
                ).addCallback(INTEGRITY_CALLBACK).build().also { INSTANCE = it }
            }
        }

        /**
         * Closes and forgets the shared instance so the next get builds and opens a fresh one;
         * DAOs or references obtained before this call point at the closed database.
         */
        fun clearInstance() {
            synchronized(this) {
                INSTANCE?.close()
                INSTANCE = null
            }
        }

        // Re-installs the integrity triggers every time the database is opened.
        private val INTEGRITY_CALLBACK = object : RoomDatabase.Callback() {
            // Triggers are created with IF NOT EXISTS, so a trigger already present under the same
            // name is kept as it is; changing a guard's condition here does not replace an
            // installed trigger unless it is dropped first, as MIGRATION_15_16 does.
            override fun onOpen(db: SupportSQLiteDatabase) {
                installIntegrityGuards(db)
            }
        }

        /**
         * Installs three kinds of triggers: insert/update guards that abort rows with missing or
         * cross-store references or duplicate keys, delete guards that abort removal of parents
         * still referenced, and delete triggers that null child references within the parent's
         * store. Conditions use NEW for the incoming row and OLD for the row being deleted.
         */
        private fun installIntegrityGuards(db: SupportSQLiteDatabase) {
            // Each addGuard call yields two triggers, here roles_store_insert and
            // roles_store_update; keeping the name unique per call keeps those trigger names
            // distinct.
            addGuard(db, "roles_store", "roles", "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId)", "Role harus menunjuk store yang ada.")
            addGuard(db, "role_permissions_role", "role_permissions", "NOT EXISTS (SELECT 1 FROM roles WHERE storeId = NEW.storeId AND code = NEW.roleCode)", "Permission harus menunjuk role pada store yang sama.")
            addGuard(db, "customers_store", "customers", "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId)", "Customer harus menunjuk store yang ada.")
            addGuard(db, "vouchers_store", "vouchers", "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId)", "Voucher harus menunjuk store yang ada.")
            addGuard(db, "tax_settings_store", "tax_settings", "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId)", "Pengaturan pajak harus menunjuk store yang ada.")
            addGuard(db, "pos_settings_store", "pos_settings", "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId)", "Pengaturan POS harus menunjuk store yang ada.")
            // The order check applies only when orderUuid is set, so manual point adjustments
            // without an order pass.
            addGuard(
                db,
                "loyalty_customer",
                "loyalty_transactions",
                "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM customers WHERE id = NEW.customerId AND storeId = NEW.storeId) OR " +
                    "(NEW.orderUuid IS NOT NULL AND NOT EXISTS (SELECT 1 FROM orders WHERE uuid = NEW.orderUuid AND storeId = NEW.storeId))",
                "Transaksi loyalty memiliki referensi store/customer/order yang tidak valid."
            )
            // A refund needs its order and the acting user in the refund's own store.
            addGuard(
                db,
                "refund_references",
                "refunds",
                "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM orders WHERE uuid = NEW.orderUuid AND storeId = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM user_accounts WHERE id = NEW.userId AND storeId = NEW.storeId)",
                "Refund memiliki referensi store/order/user yang tidak valid."
            )
            // userId is optional on audit entries; a NULL user only needs the store to exist.
            addGuard(
                db,
                "audit_references",
                "audit_logs",
                "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId) OR " +
                    "(NEW.userId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM user_accounts WHERE id = NEW.userId AND storeId = NEW.storeId))",
                "Audit log memiliki referensi store/user yang tidak valid."
            )
            // Products with no category pass; only a category from another store or a missing one
            // aborts.
            addGuard(
                db,
                "product_category",
                "products",
                "NEW.categoryId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM categories WHERE id = NEW.categoryId AND storeId = NEW.storeId)",
                "Produk harus menunjuk kategori pada store yang sama."
            )
            // Each optional reference is checked only when non-null; either one failing aborts the
            // write.
            addGuard(
                db,
                "raw_material_references",
                "raw_materials",
                "(NEW.categoryId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM raw_material_categories WHERE id = NEW.categoryId AND storeId = NEW.storeId)) OR " +
                    "(NEW.supplierId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM suppliers WHERE id = NEW.supplierId AND storeId = NEW.storeId))",
                "Bahan harus menunjuk kategori/supplier pada store yang sama."
            )
            addGuard(
                db,
                "recipe_references",
                "product_recipes",
                "NOT EXISTS (SELECT 1 FROM products WHERE id = NEW.productId AND storeId = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM raw_materials WHERE id = NEW.rawMaterialId AND storeId = NEW.storeId)",
                "Recipe harus menunjuk produk dan bahan pada store yang sama."
            )
            // Shifts require both the store and a user from that same store.
            addGuard(
                db,
                "shift_references",
                "cashier_shifts",
                "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM user_accounts WHERE id = NEW.userId AND storeId = NEW.storeId)",
                "Shift harus menunjuk store dan user pada store yang sama."
            )
            addGuard(
                db,
                "cash_movement_references",
                "cash_movements",
                "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM cashier_shifts WHERE uuid = NEW.shiftUuid AND storeId = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM user_accounts WHERE id = NEW.userId AND storeId = NEW.storeId)",
                "Gerakan kas memiliki referensi shift/user/store yang tidak valid."
            )
            // Checks the store and each optional reference only when set. Because it also fires on
            // UPDATE, nulling one column re-checks the rest of the row.
            addGuard(
                db,
                "order_references",
                "orders",
                "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId) OR " +
                    "(NEW.userId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM user_accounts WHERE id = NEW.userId AND storeId = NEW.storeId)) OR " +
                    "(NEW.customerId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM customers WHERE id = NEW.customerId AND storeId = NEW.storeId)) OR " +
                    "(NEW.cashierShiftUuid IS NOT NULL AND NOT EXISTS (SELECT 1 FROM cashier_shifts WHERE uuid = NEW.cashierShiftUuid AND storeId = NEW.storeId))",
                "Order memiliki referensi store/user/customer/shift yang tidak valid."
            )
            addGuard(
                db,
                "order_item_references",
                "order_items",
                "NOT EXISTS (SELECT 1 FROM orders WHERE uuid = NEW.orderUuid AND storeId = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM products WHERE id = NEW.productId AND storeId = NEW.storeId)",
                "Item order harus menunjuk order dan produk pada store yang sama."
            )
            // Payments have no storeId, so only the order's existence is checked, across all
            // stores.
            addGuard(db, "payment_order", "payments", "NOT EXISTS (SELECT 1 FROM orders WHERE uuid = NEW.orderUuid)", "Pembayaran harus menunjuk order yang ada.")
            addGuard(
                db,
                "stock_movement_references",
                "stock_movements",
                "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM raw_materials WHERE id = NEW.rawMaterialId AND storeId = NEW.storeId) OR " +
                    "(NEW.userId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM user_accounts WHERE id = NEW.userId AND storeId = NEW.storeId))",
                "Pergerakan stok memiliki referensi store/bahan/user yang tidak valid."
            )
            addGuard(
                db,
                "purchase_references",
                "purchases",
                "NOT EXISTS (SELECT 1 FROM stores WHERE id = NEW.storeId) OR " +
                    "(NEW.supplierId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM suppliers WHERE id = NEW.supplierId AND storeId = NEW.storeId)) OR " +
                    "(NEW.userId IS NOT NULL AND NOT EXISTS (SELECT 1 FROM user_accounts WHERE id = NEW.userId AND storeId = NEW.storeId))",
                "Purchase memiliki referensi store/supplier/user yang tidak valid."
            )
            addGuard(
                db,
                "purchase_item_references",
                "purchase_items",
                "NOT EXISTS (SELECT 1 FROM purchases WHERE uuid = NEW.purchaseUuid AND storeId = NEW.storeId) OR " +
                    "NOT EXISTS (SELECT 1 FROM raw_materials WHERE id = NEW.rawMaterialId AND storeId = NEW.storeId)",
                "Item purchase harus menunjuk purchase dan bahan pada store yang sama."
            )
            // Example: store 1 holds code 'C1' on id 4. Inserting id 9 with 'C1' aborts, while
            // updating row 4 and keeping 'C1' passes because id != NEW.id excludes the row itself.
            // A blank or whitespace code always aborts.
            addGuard(
                db,
                "raw_material_code_unique",
                "raw_materials",
                "trim(NEW.code) = '' OR EXISTS (SELECT 1 FROM raw_materials WHERE storeId = NEW.storeId AND code = NEW.code AND id != NEW.id)",
                "Kode bahan harus terisi dan unik pada store."
            )
            // Enforces both the global uuid rule and the per-store shift number rule, excluding
            // the row's own localId so updates to an existing shift pass.
            addGuard(
                db,
                "shift_uuid_unique",
                "cashier_shifts",
                "EXISTS (SELECT 1 FROM cashier_shifts WHERE uuid = NEW.uuid AND localId != NEW.localId) OR " +
                    "EXISTS (SELECT 1 FROM cashier_shifts WHERE storeId = NEW.storeId AND shiftNumber = NEW.shiftNumber AND localId != NEW.localId)",
                "UUID dan nomor shift harus unik."
            )
            // Excluding the row's own localId lets an update that keeps the same uuid pass.
            addGuard(db, "order_item_uuid_unique", "order_items", "EXISTS (SELECT 1 FROM order_items WHERE uuid = NEW.uuid AND localId != NEW.localId)", "UUID item order harus unik.")
            addGuard(db, "payment_uuid_unique", "payments", "EXISTS (SELECT 1 FROM payments WHERE uuid = NEW.uuid AND localId != NEW.localId)", "UUID pembayaran harus unik.")
            addGuard(db, "purchase_uuid_unique", "purchase_items", "EXISTS (SELECT 1 FROM purchase_items WHERE uuid = NEW.uuid AND localId != NEW.localId)", "UUID item purchase harus unik.")
            // Same per-store rule as the unique index from MIGRATION_13_14, reported with a
            // readable message.
            addGuard(db, "purchase_number_unique", "purchases", "EXISTS (SELECT 1 FROM purchases WHERE storeId = NEW.storeId AND purchaseNumber = NEW.purchaseNumber AND localId != NEW.localId)", "Nomor purchase harus unik pada store.")

            // A store can only be deleted once nothing in these tables references it.
            addDeleteGuard(
                db,
                "store_delete_references",
                "stores",
                "EXISTS (SELECT 1 FROM roles WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM role_permissions WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM customers WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM vouchers WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM tax_settings WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM pos_settings WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM loyalty_transactions WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM refunds WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM audit_logs WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM product_recipes WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM cashier_shifts WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM cash_movements WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM orders WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM order_items WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM stock_movements WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM purchases WHERE storeId = OLD.id) OR " +
                    "EXISTS (SELECT 1 FROM purchase_items WHERE storeId = OLD.id)",
                "Store masih memiliki data yang terkait."
            )
            // A product referenced by a recipe or an order item cannot be deleted.
            addDeleteGuard(
                db,
                "product_delete_references",
                "products",
                "EXISTS (SELECT 1 FROM product_recipes WHERE productId = OLD.id AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM order_items WHERE productId = OLD.id AND storeId = OLD.storeId)",
                "Produk masih memiliki recipe atau transaksi."
            )
            // A raw material with recipes, stock history or purchase lines cannot be deleted.
            addDeleteGuard(
                db,
                "raw_material_delete_references",
                "raw_materials",
                "EXISTS (SELECT 1 FROM product_recipes WHERE rawMaterialId = OLD.id AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM stock_movements WHERE rawMaterialId = OLD.id AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM purchase_items WHERE rawMaterialId = OLD.id AND storeId = OLD.storeId)",
                "Bahan masih memiliki recipe, stok, atau pembelian."
            )
            // Payments are matched by uuid only, the others by uuid and store.
            addDeleteGuard(
                db,
                "order_delete_references",
                "orders",
                "EXISTS (SELECT 1 FROM order_items WHERE orderUuid = OLD.uuid AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM payments WHERE orderUuid = OLD.uuid) OR " +
                    "EXISTS (SELECT 1 FROM loyalty_transactions WHERE orderUuid = OLD.uuid AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM refunds WHERE orderUuid = OLD.uuid AND storeId = OLD.storeId)",
                "Order masih memiliki item, pembayaran, loyalty, atau refund."
            )
            // A shift with cash movements or orders attached cannot be deleted.
            addDeleteGuard(
                db,
                "shift_delete_references",
                "cashier_shifts",
                "EXISTS (SELECT 1 FROM cash_movements WHERE shiftUuid = OLD.uuid AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM orders WHERE cashierShiftUuid = OLD.uuid AND storeId = OLD.storeId)",
                "Shift masih memiliki kas atau transaksi."
            )
            // Users with shifts, cash movements, orders, refunds, stock movements or audit entries
            // cannot be deleted.
            addDeleteGuard(
                db,
                "user_delete_references",
                "user_accounts",
                "EXISTS (SELECT 1 FROM cashier_shifts WHERE userId = OLD.id AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM cash_movements WHERE userId = OLD.id AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM orders WHERE userId = OLD.id AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM refunds WHERE userId = OLD.id AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM stock_movements WHERE userId = OLD.id AND storeId = OLD.storeId) OR " +
                    "EXISTS (SELECT 1 FROM audit_logs WHERE userId = OLD.id AND storeId = OLD.storeId)",
                "User masih memiliki riwayat operasional."
            )
            // These null the child's reference instead of blocking the delete. The child UPDATE
            // fires that table's own update guards, so deleting a customer re-checks each affected
            // order's other references and aborts the delete if one of them fails.
            addScopedSetNullDelete(db, "category_product_references", "categories", "products", "categoryId")
            addScopedSetNullDelete(db, "raw_category_material_references", "raw_material_categories", "raw_materials", "categoryId")
            addScopedSetNullDelete(db, "supplier_material_references", "suppliers", "raw_materials", "supplierId")
            addScopedSetNullDelete(db, "supplier_purchase_references", "suppliers", "purchases", "supplierId")
            addScopedSetNullDelete(db, "customer_order_references", "customers", "orders", "customerId")
        }

        // Creates BEFORE INSERT and BEFORE UPDATE triggers that abort when invalidCondition holds.
        private fun addGuard(db: SupportSQLiteDatabase, name: String, table: String, invalidCondition: String, message: String) {
            // Doubling single quotes keeps the message a valid SQL string literal inside RAISE;
            // "it's" is written as 'it''s'. invalidCondition is inserted into the SQL as given.
            val escapedMessage = message.replace("'", "''")
            // RAISE(ABORT) cancels the whole statement that fired the trigger and reports the
            // message as a constraint error.
            listOf("INSERT", "UPDATE").forEach { verb ->
                db.execSQL(
                    """
                    CREATE TRIGGER IF NOT EXISTS ${name}_${verb.lowercase()}
                    BEFORE $verb ON $table
                    WHEN $invalidCondition
                    BEGIN
                        SELECT RAISE(ABORT, '$escapedMessage');
                    END
                    """.trimIndent()
                )
            }
        }

        /**
         * Creates one BEFORE DELETE trigger, named with a _delete suffix, that aborts the delete
         * when invalidCondition holds; the condition refers to the row being removed as OLD.
         */
        private fun addDeleteGuard(db: SupportSQLiteDatabase, name: String, table: String, invalidCondition: String, message: String) {
            val escapedMessage = message.replace("'", "''")
            db.execSQL(
                """
                CREATE TRIGGER IF NOT EXISTS ${name}_delete
                BEFORE DELETE ON $table
                WHEN $invalidCondition
                BEGIN
                    SELECT RAISE(ABORT, '$escapedMessage');
                END
                """.trimIndent()
            )
        }

        // Clears the child reference within the same store before the parent row is deleted.
        private fun addScopedSetNullDelete(
            db: SupportSQLiteDatabase,
            name: String,
            parentTable: String,
            childTable: String,
            childReferenceColumn: String,
        ) {
            // Uses OLD.storeId and OLD.id, so both tables need storeId and the parent needs id.
            // Example: deleting category 5 of store 2 sets products.categoryId to NULL only where
            // storeId = 2 and categoryId = 5, leaving store 3's category 5 references alone.
            db.execSQL(
                """
                CREATE TRIGGER IF NOT EXISTS ${name}_delete
                BEFORE DELETE ON $parentTable
                BEGIN
                    UPDATE $childTable
                    SET $childReferenceColumn = NULL
                    WHERE storeId = OLD.storeId AND $childReferenceColumn = OLD.id;
                END
                """.trimIndent()
            )
        }

        /**
         * Drops every trigger in the schema, including any not created by installIntegrityGuards.
         */
        private fun dropAllTriggers(db: SupportSQLiteDatabase) {
            // Names are read from sqlite_master, which lists each trigger as a row with type
            // 'trigger'.
            db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
                val index = cursor.getColumnIndexOrThrow("name")
                while (cursor.moveToNext()) {
                    // Wrapping in backticks and doubling any backtick in the name lets names with
                    // unusual characters be dropped as identifiers.
                    db.execSQL("DROP TRIGGER IF EXISTS `${cursor.getString(index).replace("`", "``")}`")
                }
            }
        }

        // Records rows matching condition as 'migration_orphan' audit entries before they are cleaned up.
        private fun auditInvalidRows(
            db: SupportSQLiteDatabase,
            table: String,
            idExpression: String,
            storeExpression: String,
            condition: String,
            detail: String,
        ) {
            // Callers write storeExpression and condition against the alias source, and
            // storeExpression must return at most one value, since it is used as a scalar subquery
            // per row.
            val escapedDetail = detail.replace("'", "''")
            // Each matching row yields one audit entry: its store from storeExpression, else the
            // lowest store id, else 0; entityId is idExpression cast to text; userId is NULL and
            // createdAt is the current UTC time from datetime('now').
            db.execSQL(
                "INSERT INTO audit_logs(storeId, userId, action, entityType, entityId, detail, createdAt) " +
                    "SELECT COALESCE(($storeExpression), (SELECT id FROM stores ORDER BY id LIMIT 1), 0), NULL, " +
                    "'migration_orphan', '$table', CAST($idExpression AS TEXT), '$escapedDetail', datetime('now') " +
                    "FROM $table AS source WHERE $condition"
            )
        }

        // Recreates a table with the new schema; copySql reads from the renamed table via the __LEGACY__ placeholder.
        private fun rebuildMoneyTable(
            db: SupportSQLiteDatabase,
            table: String,
            createSql: String,
            copySql: String,
            indexes: List<Pair<String, String>>,
        ) {
            // Index names are global in a SQLite schema and stay attached to a renamed table, so
            // the old indexes are dropped first; otherwise recreating them under the same names
            // after the copy would fail.
            indexes.forEach { db.execSQL("DROP INDEX IF EXISTS ${it.first}") }
            // For example orders is moved to orders_money_legacy while its replacement is built.
            val legacy = "${table}_money_legacy"
            db.execSQL("ALTER TABLE $table RENAME TO $legacy")
            db.execSQL(createSql)
            // copySql must read from __LEGACY__ and list columns in the new table's order, since
            // the INSERT has no column list.
            db.execSQL(copySql.replace("__LEGACY__", legacy))
            db.execSQL("DROP TABLE $legacy")
            // Indexes are built after the copy, so a unique index over duplicate data aborts the
            // migration here.
            indexes.forEach { db.execSQL(it.second) }
        }

        /**
         * Recreates a table with new constraints, copying columns by position. copyColumns must
         * name the old table's columns in the new table's column order; a mismatch shifts values
         * or fails the insert. Otherwise it follows the same rename, create, copy, drop and
         * reindex order as rebuildMoneyTable.
         */
        private fun rebuildRelationalTable(
            db: SupportSQLiteDatabase,
            table: String,
            createSql: String,
            copyColumns: String,
            indexes: List<Pair<String, String>>,
        ) {
            // Dropping the old indexes first frees their names for the recreated indexes, as in
            // rebuildMoneyTable.
            indexes.forEach { db.execSQL("DROP INDEX IF EXISTS ${it.first}") }
            // The different suffix keeps this helper's temporary table name apart from the one
            // used by rebuildMoneyTable.
            val legacy = "${table}_relation_legacy"
            db.execSQL("ALTER TABLE $table RENAME TO $legacy")
            db.execSQL(createSql)
            // New foreign keys are not checked against existing data at CREATE time, which is why
            // the invalid rows were deleted or nulled before any rebuild.
            db.execSQL("INSERT INTO $table SELECT $copyColumns FROM $legacy")
            db.execSQL("DROP TABLE $legacy")
            indexes.forEach { db.execSQL(it.second) }
        }
    }
}
