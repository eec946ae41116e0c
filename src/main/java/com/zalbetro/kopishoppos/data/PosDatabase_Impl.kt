/*
 * Defines the SQLite schema of a point-of-sale database built on Room, checks an existing file
 * against that schema, and hands out its one PosDao. When the library opens the file it drives the
 * delegate from createOpenDelegate: createAllTables builds a new file, onValidateSchema compares
 * each table's columns, foreign keys and indices with what the file holds, and onOpen runs on
 * every open to enable foreign keys and start change tracking. The same 26 table names appear in
 * the CREATE statements, the validation blocks, dropAllTables, createInvalidationTracker and
 * clearAllTables, so adding or renaming a table means editing all five places to match. The
 * delegate's first hash string is also stored in room_master_table, and the library compares the
 * two on later opens.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete database class for PosDatabase that supplies the schema, change tracking, table
 * clearing and DAO access through the base class's overrides. Apart from the lazy DAO field it
 * keeps no state of its own. Every table definition lives in the delegate object that
 * createOpenDelegate returns, and every other override repeats the same table names.
 */
public class PosDatabase_Impl : PosDatabase() {
    /**
     * Holds the single PosDao_Impl bound to this database instance. lazy delays building it until
     * posDao() is first called instead of doing it during construction. Kotlin's default lazy mode
     * synchronizes that first build, so two threads that call posDao() at the same moment both
     * receive the same object rather than two separate DAOs.
     */
    private val _posDao: Lazy<PosDao> = lazy {
        PosDao_Impl(this)
    }

    /**
     * Builds the object the library drives while opening the file. It creates all tables for a new
     * file, drops them when the library discards the existing tables, checks every table's shape
     * after migrating, and runs per-open setup. The anonymous delegate keeps no fields; each hook
     * works only on the connection passed to it, so it holds no state between calls.
     */
    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // The arguments are schema version 17 and two hash strings. The first hash must be the
        // same text that createAllTables writes into room_master_table. On later opens the library
        // compares the stored hash with this one, so changing either copy without the other makes
        // an unchanged file look like a different schema. The second string is passed here and is
        // not written anywhere else in this class.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(17,
            "77d8007804ed873ca4889a2ed3f84034", "3eb0d5f972b80bf091b8e1407f1e21da") {
            // Issues every CREATE statement for a new file in a fixed order. Because each
            // statement says IF NOT EXISTS, a table or index that already exists is skipped rather
            // than raising an error, and nothing here alters an existing table whose columns
            // differ. Several tables name parents that are created further down, such as
            // loyalty_transactions pointing at orders and raw_materials pointing at
            // raw_material_categories. SQLite accepts this because it resolves foreign keys only
            // when rows are written, not when a table is created.
            public override fun createAllTables(connection: SQLiteConnection) {
                // stores is the root of the schema: nearly every other table carries a storeId
                // that points at stores.id. Its id is an INTEGER primary key without
                // AUTOINCREMENT, so SQLite may reuse the id of a deleted row. Deleting a store
                // cascades into user_accounts, suppliers, customers, categories, products,
                // raw_materials and raw_material_categories. A remaining row in any table that
                // declares RESTRICT on stores, such as orders, vouchers or cashier_shifts, makes
                // that delete fail.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `stores` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `logo` TEXT, `timezone` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `updatedAt` TEXT, `email` TEXT, `phone` TEXT, `ownerName` TEXT, PRIMARY KEY(`id`))")
                // roles has the two-column primary key (storeId, code), so one code can exist once
                // per store: (1, X) and (2, X) may coexist, while a second (1, X) is rejected.
                // That key is what role_permissions and user_accounts reference through their
                // (storeId, roleCode) pairs. SQLite needs a referenced column set to be a primary
                // key or to carry a unique index, and this key meets that rule. roles has no
                // foreign key to stores, so its storeId is not checked against stores.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `roles` (`storeId` INTEGER NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `isActive` INTEGER NOT NULL, PRIMARY KEY(`storeId`, `code`))")
                // A plain non-unique index on the leading key column. The validation block names
                // it, so it has to stay in both places.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_roles_storeId` ON `roles` (`storeId`)")
                // Each row grants one permission string to one role. The three-column primary key
                // rejects a second identical grant for the same store and role. ON DELETE CASCADE
                // removes a role's grants when its roles row is deleted, and this happens only
                // while foreign keys are enabled, which onOpen does. ON UPDATE NO ACTION means a
                // change to roles.code is not carried over to these rows.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `role_permissions` (`storeId` INTEGER NOT NULL, `roleCode` TEXT NOT NULL, `permission` TEXT NOT NULL, PRIMARY KEY(`storeId`, `roleCode`, `permission`), FOREIGN KEY(`storeId`, `roleCode`) REFERENCES `roles`(`storeId`, `code`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_role_permissions_storeId` ON `role_permissions` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_role_permissions_roleCode` ON `role_permissions` (`roleCode`)")
                // This composite index covers exactly the (storeId, roleCode) pair of the foreign
                // key. That lets SQLite find the child rows to cascade without scanning the whole
                // table. The two single-column indices above it remain because the validation
                // block lists all three.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_role_permissions_storeId_roleCode` ON `role_permissions` (`storeId`, `roleCode`)")
                // Accounts belong to one store and hold one role of that store. id uses
                // AUTOINCREMENT, so SQLite never gives a deleted account's id to a new row. The
                // two foreign keys act differently: deleting the store cascades to its accounts,
                // while deleting a role that any account still holds is refused by RESTRICT.
                // credentialHash and createdAt are NOT NULL, so every insert must supply them.
                // lastLoginAt is nullable, so an account can exist before it has any value there.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `user_accounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `username` TEXT NOT NULL, `displayName` TEXT NOT NULL, `credentialHash` TEXT NOT NULL, `roleCode` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `lastLoginAt` TEXT, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`storeId`, `roleCode`) REFERENCES `roles`(`storeId`, `code`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                // Usernames are unique only within one store. (1, "a") and (2, "a") may both
                // exist, but a second "a" in store 1 fails the insert with a constraint error.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_accounts_storeId_username` ON `user_accounts` (`storeId`, `username`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_accounts_storeId` ON `user_accounts` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_accounts_roleCode` ON `user_accounts` (`roleCode`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_accounts_storeId_roleCode` ON `user_accounts` (`storeId`, `roleCode`)")
                // Other tables reference accounts through the pair (storeId, userId): refunds,
                // audit_logs, cashier_shifts, cash_movements, orders, stock_movements and
                // purchases. SQLite reports a foreign key mismatch when rows are written to those
                // tables unless the referenced pair has a unique index. Because id alone is
                // already unique, this index never rejects a row that the primary key would
                // accept.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_accounts_storeId_id` ON `user_accounts` (`storeId`, `id`)")
                // Suppliers cascade away with their store. code is NOT NULL and carries a DEFAULT.
                // The same default must also appear in the matching column of the validation
                // block, so the two have to change together. The unique (storeId, code) index
                // means two suppliers of one store cannot share a code, and that includes two rows
                // that both take the default.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `suppliers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `code` TEXT NOT NULL DEFAULT '', `name` TEXT NOT NULL, `phone` TEXT, `email` TEXT, `address` TEXT, `note` TEXT, `isActive` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_suppliers_storeId` ON `suppliers` (`storeId`)")
                // A non-unique index on name by itself, so names may repeat both inside a store
                // and across stores.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_suppliers_name` ON `suppliers` (`name`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suppliers_storeId_code` ON `suppliers` (`storeId`, `code`)")
                // Gives raw_materials and purchases the unique (storeId, id) pair they reference
                // as (storeId, supplierId). The reason is the same as for the user_accounts pair
                // index.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_suppliers_storeId_id` ON `suppliers` (`storeId`, `id`)")
                // Customers hold running figures: points, totalSpent and visitCount are NOT NULL
                // integers with no default, so every insert must supply all three. Deleting the
                // store cascades here. loyalty_transactions reference customers with RESTRICT,
                // however, so a customer that has even one loyalty row cannot be deleted, and that
                // in turn makes the store's cascade fail.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `customers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `name` TEXT NOT NULL, `phone` TEXT, `email` TEXT, `points` INTEGER NOT NULL, `totalSpent` INTEGER NOT NULL, `visitCount` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_customers_storeId` ON `customers` (`storeId`)")
                // phone is nullable and this index is not unique, so several customers may share a
                // phone number or have none at all.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_customers_phone` ON `customers` (`phone`)")
                // Parent key for loyalty_transactions and orders, which both point at customers
                // through (storeId, customerId).
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_customers_storeId_id` ON `customers` (`storeId`, `id`)")
                // Entries are keyed by a text uuid, not an integer, so the caller must provide a
                // distinct value; a repeated uuid fails the primary key. orderUuid is nullable.
                // SQLite does not check a composite foreign key when any of its child columns is
                // NULL, so an entry with no order passes, while one that names an order missing
                // from the same store is refused. All three references use RESTRICT, so no store,
                // customer or order can be deleted while an entry points at it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `loyalty_transactions` (`uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `customerId` INTEGER NOT NULL, `orderUuid` TEXT, `type` TEXT NOT NULL, `points` INTEGER NOT NULL, `note` TEXT, `createdAt` TEXT NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `customerId`) REFERENCES `customers`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `orderUuid`) REFERENCES `orders`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_loyalty_transactions_storeId` ON `loyalty_transactions` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_loyalty_transactions_customerId` ON `loyalty_transactions` (`customerId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_loyalty_transactions_orderUuid` ON `loyalty_transactions` (`orderUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_loyalty_transactions_storeId_customerId` ON `loyalty_transactions` (`storeId`, `customerId`)")
                // The storeId-first composite indices match the two composite foreign keys. The
                // single-column customerId and orderUuid indices above them are separate entries
                // that validation also expects.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_loyalty_transactions_storeId_orderUuid` ON `loyalty_transactions` (`storeId`, `orderUuid`)")
                // Vouchers belong to a store through a RESTRICT reference, so a store that still
                // has vouchers cannot be deleted. maximumDiscount, quota, startsAt and endsAt are
                // nullable, while usedCount is not. The schema enforces no relation between
                // usedCount and quota, and none between startsAt and endsAt.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `vouchers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `discountType` TEXT NOT NULL, `discountValue` INTEGER NOT NULL, `minimumPurchase` INTEGER NOT NULL, `maximumDiscount` INTEGER, `quota` INTEGER, `usedCount` INTEGER NOT NULL, `startsAt` TEXT, `endsAt` TEXT, `isActive` INTEGER NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_vouchers_storeId` ON `vouchers` (`storeId`)")
                // Voucher codes are unique within one store, so the same code may be reused by a
                // different store.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_vouchers_storeId_code` ON `vouchers` (`storeId`, `code`)")
                // storeId alone is the primary key, which allows at most one tax row per store. A
                // plain second insert for the same store fails, while an INSERT OR REPLACE
                // overwrites the existing row. taxRate and serviceChargeRate are REAL, unlike the
                // INTEGER money columns elsewhere in the schema.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `tax_settings` (`storeId` INTEGER NOT NULL, `taxRate` REAL NOT NULL, `serviceChargeRate` REAL NOT NULL, `taxIncluded` INTEGER NOT NULL, PRIMARY KEY(`storeId`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                // A refund names its order by (storeId, orderUuid) and its user by (storeId,
                // userId), so the order and the user must both belong to the refund's own store. A
                // refund stored under store 1 that names an order of store 2 fails the foreign
                // key. userId is NOT NULL here, unlike orders.userId. All three references
                // RESTRICT deletion of the parents.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `refunds` (`uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `orderUuid` TEXT NOT NULL, `userId` INTEGER NOT NULL, `reason` TEXT NOT NULL, `amount` INTEGER NOT NULL, `status` TEXT NOT NULL, `createdAt` TEXT NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `orderUuid`) REFERENCES `orders`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_refunds_storeId` ON `refunds` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_refunds_orderUuid` ON `refunds` (`orderUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_refunds_storeId_orderUuid` ON `refunds` (`storeId`, `orderUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_refunds_storeId_userId` ON `refunds` (`storeId`, `userId`)")
                // userId is nullable, so an entry without a user skips the (storeId, userId)
                // check. An entry with a user prevents that account from being deleted, because of
                // RESTRICT. createdAt is TEXT and is indexed, so ordering by it sorts as text, and
                // the written format decides whether text order matches time order.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `audit_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `storeId` INTEGER NOT NULL, `userId` INTEGER, `action` TEXT NOT NULL, `entityType` TEXT NOT NULL, `entityId` TEXT, `detail` TEXT, `createdAt` TEXT NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audit_logs_storeId` ON `audit_logs` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audit_logs_userId` ON `audit_logs` (`userId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audit_logs_createdAt` ON `audit_logs` (`createdAt`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audit_logs_storeId_userId` ON `audit_logs` (`storeId`, `userId`)")
                // Keyed by storeId alone, like tax_settings, so each store has at most one
                // settings row. enabledPayments is a single NOT NULL TEXT column, so any list of
                // payment methods has to be packed into one string. logoPath, qrisPath and
                // updatedAt are the only nullable columns here.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `pos_settings` (`storeId` INTEGER NOT NULL, `address` TEXT NOT NULL, `phone` TEXT NOT NULL, `logoPath` TEXT, `qrisPath` TEXT, `prefixInvoice` TEXT NOT NULL, `currency` TEXT NOT NULL, `footerReceipt` TEXT NOT NULL, `enabledPayments` TEXT NOT NULL, `defaultPayment` TEXT NOT NULL, `checkoutConfirmation` INTEGER NOT NULL, `autoPrintReceipt` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`storeId`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                // Category ids are given without AUTOINCREMENT. Deleting the store cascades to its
                // categories. The unique (storeId, id) index created below is the parent key that
                // products reference through (storeId, categoryId).
                connection.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `isActive` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_storeId` ON `categories` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_name` ON `categories` (`name`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_categories_storeId_id` ON `categories` (`storeId`, `id`)")
                // A product belongs to one store and to at most one category, since categoryId is
                // nullable. A product with no category skips the composite category check
                // entirely. order_items and product_recipes reference (storeId, id) with RESTRICT,
                // so a product that has been sold or used in a recipe cannot be deleted, and
                // neither can its store.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `products` (`id` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `categoryId` INTEGER, `sku` TEXT NOT NULL, `name` TEXT NOT NULL, `costPrice` INTEGER NOT NULL, `sellingPrice` INTEGER NOT NULL, `image` TEXT, `isActive` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`storeId`, `categoryId`) REFERENCES `categories`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_products_storeId` ON `products` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_products_categoryId` ON `products` (`categoryId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_products_storeId_id` ON `products` (`storeId`, `id`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_products_storeId_categoryId` ON `products` (`storeId`, `categoryId`)")
                // sku is unique within a store, so two stores may use the same sku but one store
                // cannot use it twice.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_products_storeId_sku` ON `products` (`storeId`, `sku`)")
                // Raw materials reference raw_material_categories, which is created only after
                // this statement; that order works because the reference is resolved only when
                // rows are written. stock and minimumStock are REAL, so fractional amounts such as
                // 0.25 are stored as given. categoryId and supplierId are both nullable, and each
                // composite check is skipped when its column is NULL.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `raw_materials` (`id` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `categoryId` INTEGER, `supplierId` INTEGER, `code` TEXT NOT NULL, `name` TEXT NOT NULL, `unit` TEXT NOT NULL, `stock` REAL NOT NULL, `minimumStock` REAL NOT NULL, `costPerUnit` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`storeId`, `categoryId`) REFERENCES `raw_material_categories`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`storeId`, `supplierId`) REFERENCES `suppliers`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_raw_materials_storeId` ON `raw_materials` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_raw_materials_code` ON `raw_materials` (`code`)")
                // code is unique within one store. The separate non-unique index on code alone,
                // created just above, allows equal codes across different stores.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_raw_materials_storeId_code` ON `raw_materials` (`storeId`, `code`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_raw_materials_storeId_id` ON `raw_materials` (`storeId`, `id`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_raw_materials_categoryId` ON `raw_materials` (`categoryId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_raw_materials_supplierId` ON `raw_materials` (`supplierId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_raw_materials_storeId_categoryId` ON `raw_materials` (`storeId`, `categoryId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_raw_materials_storeId_supplierId` ON `raw_materials` (`storeId`, `supplierId`)")
                // Same column layout as categories, but this is a separate table that only
                // raw_materials references. Deleting the store cascades to it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `raw_material_categories` (`id` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `isActive` INTEGER NOT NULL, `updatedAt` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_raw_material_categories_storeId` ON `raw_material_categories` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_raw_material_categories_name` ON `raw_material_categories` (`name`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_raw_material_categories_storeId_id` ON `raw_material_categories` (`storeId`, `id`)")
                // Links a product to a raw material with a REAL quantity. The primary key
                // (productId, rawMaterialId) leaves storeId out, so a product can list a given raw
                // material only once. Both references carry storeId, so the product and the raw
                // material must belong to the recipe's own store. RESTRICT on every parent means
                // one recipe row blocks the deletion of its product, its raw material and its
                // store.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `product_recipes` (`productId` INTEGER NOT NULL, `rawMaterialId` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `quantity` REAL NOT NULL, PRIMARY KEY(`productId`, `rawMaterialId`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `productId`) REFERENCES `products`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `rawMaterialId`) REFERENCES `raw_materials`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_product_recipes_storeId` ON `product_recipes` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_product_recipes_storeId_productId` ON `product_recipes` (`storeId`, `productId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_product_recipes_storeId_rawMaterialId` ON `product_recipes` (`storeId`, `rawMaterialId`)")
                // Shifts have two identities: an AUTOINCREMENT localId primary key and a text uuid
                // kept unique by its own index. cash_movements and orders refer to the uuid paired
                // with storeId and never to localId. closedAt, actualCash and cashDifference are
                // nullable, so a row can be written before those values are known. Every sales
                // column is NOT NULL with no default.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `cashier_shifts` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `shiftNumber` TEXT NOT NULL, `openedAt` TEXT NOT NULL, `closedAt` TEXT, `openingCash` INTEGER NOT NULL, `totalSales` INTEGER NOT NULL, `cashSales` INTEGER NOT NULL, `qrisSales` INTEGER NOT NULL, `debitSales` INTEGER NOT NULL, `creditCardSales` INTEGER NOT NULL, `ewalletSales` INTEGER NOT NULL, `transferSales` INTEGER NOT NULL, `totalTransactions` INTEGER NOT NULL, `expectedCash` INTEGER NOT NULL, `actualCash` INTEGER, `cashDifference` INTEGER, `status` TEXT NOT NULL, `openingNote` TEXT, `closingNote` TEXT, `syncStatus` TEXT NOT NULL, `syncedAt` TEXT, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cashier_shifts_storeId` ON `cashier_shifts` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cashier_shifts_status` ON `cashier_shifts` (`status`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cashier_shifts_uuid` ON `cashier_shifts` (`uuid`)")
                // The single-column unique index above already blocks duplicate uuids. This pair
                // index is still needed because foreign keys that name (storeId, uuid) require a
                // unique index over exactly those two columns.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cashier_shifts_storeId_uuid` ON `cashier_shifts` (`storeId`, `uuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cashier_shifts_storeId_userId` ON `cashier_shifts` (`storeId`, `userId`)")
                // Shift numbers are unique per store. A second shift with the same number in the
                // same store fails the insert, even if its uuid is different.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cashier_shifts_storeId_shiftNumber` ON `cashier_shifts` (`storeId`, `shiftNumber`)")
                // Each movement belongs to one shift by (storeId, shiftUuid) and to one user by
                // (storeId, userId), and both must be in the movement's store. kind and category
                // are free TEXT with no CHECK constraint, so the database accepts any string in
                // them. RESTRICT means a shift or account that has movements cannot be deleted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `cash_movements` (`uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `shiftUuid` TEXT NOT NULL, `userId` INTEGER NOT NULL, `kind` TEXT NOT NULL, `category` TEXT NOT NULL, `amountRupiah` INTEGER NOT NULL, `note` TEXT, `createdAt` TEXT NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `shiftUuid`) REFERENCES `cashier_shifts`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cash_movements_storeId` ON `cash_movements` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cash_movements_shiftUuid` ON `cash_movements` (`shiftUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cash_movements_createdAt` ON `cash_movements` (`createdAt`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cash_movements_storeId_shiftUuid` ON `cash_movements` (`storeId`, `shiftUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cash_movements_storeId_userId` ON `cash_movements` (`storeId`, `userId`)")
                // Orders use a local AUTOINCREMENT key plus a uuid. Other tables refer to the uuid
                // either alone (payments) or together with storeId (order_items, refunds,
                // loyalty_transactions), which is why both uuid indices below are unique. userId,
                // customerId and cashierShiftUuid are nullable, and each of those links goes
                // unchecked for a row where it is NULL. businessDate is NOT NULL with a DEFAULT
                // that the validation block repeats exactly.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `userId` INTEGER, `customerId` INTEGER, `cashierShiftUuid` TEXT, `invoiceNumber` TEXT NOT NULL, `subtotal` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `tax` INTEGER NOT NULL, `serviceCharge` INTEGER NOT NULL, `grandTotal` INTEGER NOT NULL, `status` TEXT NOT NULL, `note` TEXT, `createdAt` TEXT NOT NULL, `businessDate` TEXT NOT NULL DEFAULT '', `checkoutRequestUuid` TEXT, `syncStatus` TEXT NOT NULL, `syncedAt` TEXT, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`storeId`, `customerId`) REFERENCES `customers`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`storeId`, `cashierShiftUuid`) REFERENCES `cashier_shifts`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE SET NULL )")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_orders_uuid` ON `orders` (`uuid`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_orders_storeId_uuid` ON `orders` (`storeId`, `uuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_storeId` ON `orders` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_storeId_userId` ON `orders` (`storeId`, `userId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_storeId_customerId` ON `orders` (`storeId`, `customerId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_storeId_cashierShiftUuid` ON `orders` (`storeId`, `cashierShiftUuid`)")
                // Invoice numbers are unique per store, so two stores can issue the same number
                // but one store cannot reuse it.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_orders_storeId_invoiceNumber` ON `orders` (`storeId`, `invoiceNumber`)")
                // The index is unique, yet the column is nullable. SQLite treats NULLs as distinct
                // in unique indices, so any number of orders may have no checkoutRequestUuid,
                // while a second order carrying the same non-null value is rejected.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_orders_checkoutRequestUuid` ON `orders` (`checkoutRequestUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_orders_businessDate` ON `orders` (`businessDate`)")
                // Each line stores productName, price and costPrice in its own columns, so editing
                // a product row later does not change lines already stored; productId is the only
                // link back to products. The schema does not compute subtotal from quantity, price
                // and discount, nor hpp from anything, so each value is kept exactly as written.
                // Both references use RESTRICT.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `order_items` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `orderUuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `productId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `price` INTEGER NOT NULL, `costPrice` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL, `hpp` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`storeId`, `orderUuid`) REFERENCES `orders`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `productId`) REFERENCES `products`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_items_orderUuid` ON `order_items` (`orderUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_items_productId` ON `order_items` (`productId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_items_storeId_orderUuid` ON `order_items` (`storeId`, `orderUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_items_storeId_productId` ON `order_items` (`storeId`, `productId`)")
                // The uuid is unique across all stores, not just within one, so a repeated line
                // uuid fails even under a different order.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_order_items_uuid` ON `order_items` (`uuid`)")
                // payments has no storeId column of its own. It references orders by uuid alone,
                // which works only because index_orders_uuid makes orders.uuid unique by itself. A
                // payment blocks deletion of its order through RESTRICT. receivedAmount and
                // changeAmount are stored as separate NOT NULL values and are not derived from
                // amount.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `payments` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `orderUuid` TEXT NOT NULL, `method` TEXT NOT NULL, `amount` INTEGER NOT NULL, `receivedAmount` INTEGER NOT NULL, `changeAmount` INTEGER NOT NULL, `referenceNumber` TEXT, `status` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`orderUuid`) REFERENCES `orders`(`uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payments_orderUuid` ON `payments` (`orderUuid`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_payments_uuid` ON `payments` (`uuid`)")
                // Each movement records stockBefore, quantity and stockAfter, but the schema does
                // not tie them together. For a row with stockBefore 10.0 and quantity 2.5, nothing
                // here checks whether stockAfter is 7.5 or 12.5. referenceType and referenceUuid
                // have no foreign key, so they may name any uuid or none. userId is nullable.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `stock_movements` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `rawMaterialId` INTEGER NOT NULL, `type` TEXT NOT NULL, `quantity` REAL NOT NULL, `stockBefore` REAL NOT NULL, `stockAfter` REAL NOT NULL, `costPerUnit` INTEGER NOT NULL, `referenceType` TEXT, `referenceUuid` TEXT, `note` TEXT, `userId` INTEGER, `createdAt` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `rawMaterialId`) REFERENCES `raw_materials`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_stock_movements_uuid` ON `stock_movements` (`uuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_movements_storeId` ON `stock_movements` (`storeId`)")
                // Indexes referenceUuid by itself, without storeId, so looking rows up by
                // reference does not need to know the store.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_movements_referenceUuid` ON `stock_movements` (`referenceUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_movements_storeId_rawMaterialId` ON `stock_movements` (`storeId`, `rawMaterialId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_stock_movements_storeId_userId` ON `stock_movements` (`storeId`, `userId`)")
                // Purchases follow the orders pattern: an AUTOINCREMENT localId, a uuid that is
                // unique both alone and paired with storeId, and a per-store unique
                // purchaseNumber. supplierId and userId are nullable, and their composite checks
                // are skipped when NULL. purchaseDate is NOT NULL TEXT and is indexed.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `purchaseNumber` TEXT NOT NULL, `supplierId` INTEGER, `purchaseDate` TEXT NOT NULL, `subtotal` INTEGER NOT NULL, `discount` INTEGER NOT NULL, `grandTotal` INTEGER NOT NULL, `note` TEXT, `status` TEXT NOT NULL, `userId` INTEGER, `createdAt` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, FOREIGN KEY(`storeId`) REFERENCES `stores`(`id`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `supplierId`) REFERENCES `suppliers`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`storeId`, `userId`) REFERENCES `user_accounts`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE SET NULL )")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_purchases_uuid` ON `purchases` (`uuid`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_purchases_storeId_uuid` ON `purchases` (`storeId`, `uuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_storeId` ON `purchases` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_storeId_supplierId` ON `purchases` (`storeId`, `supplierId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_storeId_userId` ON `purchases` (`storeId`, `userId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_purchases_storeId_purchaseNumber` ON `purchases` (`storeId`, `purchaseNumber`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_supplierId` ON `purchases` (`supplierId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_purchaseDate` ON `purchases` (`purchaseDate`)")
                // Items reference their purchase by (storeId, purchaseUuid) and their raw material
                // by (storeId, rawMaterialId), and both use RESTRICT. quantity is REAL while
                // unitCost and subtotal are INTEGER, so 1.5 units at 2000 has to be stored as an
                // integer subtotal however it is rounded when written.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `purchase_items` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `purchaseUuid` TEXT NOT NULL, `storeId` INTEGER NOT NULL, `rawMaterialId` INTEGER NOT NULL, `quantity` REAL NOT NULL, `unitCost` INTEGER NOT NULL, `subtotal` INTEGER NOT NULL, FOREIGN KEY(`storeId`, `purchaseUuid`) REFERENCES `purchases`(`storeId`, `uuid`) ON UPDATE NO ACTION ON DELETE RESTRICT , FOREIGN KEY(`storeId`, `rawMaterialId`) REFERENCES `raw_materials`(`storeId`, `id`) ON UPDATE NO ACTION ON DELETE RESTRICT )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchase_items_purchaseUuid` ON `purchase_items` (`purchaseUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchase_items_storeId` ON `purchase_items` (`storeId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchase_items_rawMaterialId` ON `purchase_items` (`rawMaterialId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchase_items_storeId_purchaseUuid` ON `purchase_items` (`storeId`, `purchaseUuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_purchase_items_storeId_rawMaterialId` ON `purchase_items` (`storeId`, `rawMaterialId`)")
                // A purchase item's uuid is unique across all stores, like the uuids of order
                // items and payments.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_purchase_items_uuid` ON `purchase_items` (`uuid`)")
                // The queue has no storeId and no foreign keys, so its rows do not depend on any
                // other table and remain after the entities they name are deleted. attempts is a
                // NOT NULL integer with no default. lastError and syncedAt are nullable, so a row
                // can exist before any attempt has been made.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_queue` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entityType` TEXT NOT NULL, `entityUuid` TEXT NOT NULL, `operation` TEXT NOT NULL, `payload` TEXT NOT NULL, `status` TEXT NOT NULL, `attempts` INTEGER NOT NULL, `lastError` TEXT, `createdAt` TEXT NOT NULL, `syncedAt` TEXT)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_queue_status` ON `sync_queue` (`status`)")
                // Only one queue row may exist per entityUuid. Inserting a second row for the same
                // entity fails unless the statement replaces or ignores conflicts, and a replace
                // removes the earlier row together with its attempt count.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_queue_entityUuid` ON `sync_queue` (`entityUuid`)")
                // The library's bookkeeping table sits outside the 26 entity tables and is not
                // listed in dropAllTables, the tracker or clearAllTables.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE with a fixed id overwrites the one row each time this runs, so
                // the table never holds a second hash. The stored string must be identical to the
                // first hash given to the delegate above.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '77d8007804ed873ca4889a2ed3f84034')")
            }

            // Drops the 26 entity tables in the order they were created, and SQLite removes their
            // indices along with them. room_master_table is left in place. The library calls this
            // when it discards the existing tables instead of migrating them, and createAllTables
            // then builds them again.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `stores`")
                connection.execSQL("DROP TABLE IF EXISTS `roles`")
                connection.execSQL("DROP TABLE IF EXISTS `role_permissions`")
                connection.execSQL("DROP TABLE IF EXISTS `user_accounts`")
                connection.execSQL("DROP TABLE IF EXISTS `suppliers`")
                connection.execSQL("DROP TABLE IF EXISTS `customers`")
                connection.execSQL("DROP TABLE IF EXISTS `loyalty_transactions`")
                connection.execSQL("DROP TABLE IF EXISTS `vouchers`")
                connection.execSQL("DROP TABLE IF EXISTS `tax_settings`")
                connection.execSQL("DROP TABLE IF EXISTS `refunds`")
                connection.execSQL("DROP TABLE IF EXISTS `audit_logs`")
                connection.execSQL("DROP TABLE IF EXISTS `pos_settings`")
                connection.execSQL("DROP TABLE IF EXISTS `categories`")
                connection.execSQL("DROP TABLE IF EXISTS `products`")
                connection.execSQL("DROP TABLE IF EXISTS `raw_materials`")
                connection.execSQL("DROP TABLE IF EXISTS `raw_material_categories`")
                connection.execSQL("DROP TABLE IF EXISTS `product_recipes`")
                connection.execSQL("DROP TABLE IF EXISTS `cashier_shifts`")
                connection.execSQL("DROP TABLE IF EXISTS `cash_movements`")
                connection.execSQL("DROP TABLE IF EXISTS `orders`")
                connection.execSQL("DROP TABLE IF EXISTS `order_items`")
                connection.execSQL("DROP TABLE IF EXISTS `payments`")
                connection.execSQL("DROP TABLE IF EXISTS `stock_movements`")
                connection.execSQL("DROP TABLE IF EXISTS `purchases`")
                connection.execSQL("DROP TABLE IF EXISTS `purchase_items`")
                connection.execSQL("DROP TABLE IF EXISTS `sync_queue`")
            }

            // Nothing else runs after createAllTables for a new file, so no rows exist in any
            // table until other code inserts them.
            public override fun onCreate(connection: SQLiteConnection) {
            }

            // Runs on each open once the schema is in place. Both steps apply only to the
            // connection passed in.
            public override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Sets up change tracking on this connection, so observers of the tables listed in
                // createInvalidationTracker are told about writes.
                internalInitInvalidationTracker(connection)
            }

            // Runs before migrations. The library helper removes triggers that keep FTS tables in
            // sync. This schema declares no FTS tables, which the empty shadow-table map in
            // createInvalidationTracker also reflects.
            public override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            // Nothing runs after migrations; checking the result is left to onValidateSchema.
            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // For each table it builds an expected TableInfo from column, foreign key and index
            // descriptions, reads the actual one from the file with read(), and returns a failed
            // result for the first table that differs. Tables after that one are not checked. When
            // all 26 match, it returns success with no message. Each description must agree
            // exactly with its statement in createAllTables, or a file built by those statements
            // would not match.
            public override fun onValidateSchema(connection: SQLiteConnection):
                    RoomOpenDelegate.ValidationResult {
                // Each Column takes the name, SQL type, NOT NULL flag, position in the primary key
                // (0 when not part of it), default value as SQL text, and an origin marker. Here
                // id gets position 1 because it is the only key column, matching PRIMARY
                // KEY(`id`).
                val _columnsStores: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsStores.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStores.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // logo is nullable, so the NOT NULL flag is false. The flag must follow the CREATE
                // statement column by column.
                _columnsStores.put("logo", TableInfo.Column("logo", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStores.put("timezone", TableInfo.Column("timezone", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStores.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStores.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStores.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStores.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStores.put("ownerName", TableInfo.Column("ownerName", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // Empty sets record that stores has neither foreign keys nor indices in
                // createAllTables.
                val _foreignKeysStores: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesStores: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoStores: TableInfo = TableInfo("stores", _columnsStores, _foreignKeysStores,
                        _indicesStores)
                // Reads the stores table as it exists in the file, through this connection, so
                // that equals can compare it with the expected description built above.
                val _existingStores: TableInfo = read(connection, "stores")
                if (!_infoStores.equals(_existingStores)) {
                // trimMargin strips everything up to each '|' marker. The message therefore names
                // the table and its entity class and then prints the Expected and Found
                // descriptions one after the other, so the two can be compared line by line.
                return RoomOpenDelegate.ValidationResult(false, """
                    |stores(com.zalbetro.kopishoppos.data.StoreEntity).
                    | Expected:
                    |""".trimMargin() + _infoStores + """
                    |
                    | Found:
                    |""".trimMargin() + _existingStores)
                }
                val _columnsRoles: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // storeId gets key position 1 and code gets position 2, mirroring PRIMARY
                // KEY(`storeId`, `code`). Swapping the two numbers would describe a key in the
                // other column order, which would no longer match.
                _columnsRoles.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRoles.put("code", TableInfo.Column("code", "TEXT", true, 2, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRoles.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRoles.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRoles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesRoles: MutableSet<TableInfo.Index> = mutableSetOf()
                // Index takes the name, a unique flag, the columns and a sort order for each
                // column. This one is non-unique over storeId ascending, as in CREATE INDEX
                // index_roles_storeId.
                _indicesRoles.add(TableInfo.Index("index_roles_storeId", false, listOf("storeId"),
                        listOf("ASC")))
                val _infoRoles: TableInfo = TableInfo("roles", _columnsRoles, _foreignKeysRoles,
                        _indicesRoles)
                val _existingRoles: TableInfo = read(connection, "roles")
                if (!_infoRoles.equals(_existingRoles)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |roles(com.zalbetro.kopishoppos.data.RoleEntity).
                    | Expected:
                    |""".trimMargin() + _infoRoles + """
                    |
                    | Found:
                    |""".trimMargin() + _existingRoles)
                }
                val _columnsRolePermissions: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // The three key positions 1, 2 and 3 follow PRIMARY KEY(`storeId`, `roleCode`,
                // `permission`) in that exact order.
                _columnsRolePermissions.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRolePermissions.put("roleCode", TableInfo.Column("roleCode", "TEXT", true, 2,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRolePermissions.put("permission", TableInfo.Column("permission", "TEXT", true, 3,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRolePermissions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action,
                // the child columns and the parent columns in matching order. Here (storeId,
                // roleCode) maps onto roles(storeId, code) with CASCADE on delete, as in the
                // CREATE statement.
                _foreignKeysRolePermissions.add(TableInfo.ForeignKey("roles", "CASCADE", "NO ACTION",
                        listOf("storeId", "roleCode"), listOf("storeId", "code")))
                val _indicesRolePermissions: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesRolePermissions.add(TableInfo.Index("index_role_permissions_storeId", false,
                        listOf("storeId"), listOf("ASC")))
                _indicesRolePermissions.add(TableInfo.Index("index_role_permissions_roleCode", false,
                        listOf("roleCode"), listOf("ASC")))
                _indicesRolePermissions.add(TableInfo.Index("index_role_permissions_storeId_roleCode",
                        false, listOf("storeId", "roleCode"), listOf("ASC", "ASC")))
                val _infoRolePermissions: TableInfo = TableInfo("role_permissions",
                        _columnsRolePermissions, _foreignKeysRolePermissions, _indicesRolePermissions)
                val _existingRolePermissions: TableInfo = read(connection, "role_permissions")
                if (!_infoRolePermissions.equals(_existingRolePermissions)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |role_permissions(com.zalbetro.kopishoppos.data.RolePermissionEntity).
                    | Expected:
                    |""".trimMargin() + _infoRolePermissions + """
                    |
                    | Found:
                    |""".trimMargin() + _existingRolePermissions)
                }
                val _columnsUserAccounts: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // id is the only key column, so it gets position 1. The other columns get 0.
                _columnsUserAccounts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccounts.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccounts.put("username", TableInfo.Column("username", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccounts.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccounts.put("credentialHash", TableInfo.Column("credentialHash", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccounts.put("roleCode", TableInfo.Column("roleCode", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccounts.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccounts.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsUserAccounts.put("lastLoginAt", TableInfo.Column("lastLoginAt", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysUserAccounts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // The store link cascades while the role link below restricts. The action strings
                // must be spelled exactly as the CREATE statement gives them.
                _foreignKeysUserAccounts.add(TableInfo.ForeignKey("stores", "CASCADE", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                _foreignKeysUserAccounts.add(TableInfo.ForeignKey("roles", "RESTRICT", "NO ACTION",
                        listOf("storeId", "roleCode"), listOf("storeId", "code")))
                val _indicesUserAccounts: MutableSet<TableInfo.Index> = mutableSetOf()
                // The true flag marks this index as unique, matching CREATE UNIQUE INDEX. A plain
                // index with the same name and columns would fail the comparison.
                _indicesUserAccounts.add(TableInfo.Index("index_user_accounts_storeId_username", true,
                        listOf("storeId", "username"), listOf("ASC", "ASC")))
                _indicesUserAccounts.add(TableInfo.Index("index_user_accounts_storeId", false,
                        listOf("storeId"), listOf("ASC")))
                _indicesUserAccounts.add(TableInfo.Index("index_user_accounts_roleCode", false,
                        listOf("roleCode"), listOf("ASC")))
                _indicesUserAccounts.add(TableInfo.Index("index_user_accounts_storeId_roleCode", false,
                        listOf("storeId", "roleCode"), listOf("ASC", "ASC")))
                // The unique (storeId, id) index that the other tables' (storeId, userId) foreign
                // keys depend on. It must appear here as well as in createAllTables.
                _indicesUserAccounts.add(TableInfo.Index("index_user_accounts_storeId_id", true,
                        listOf("storeId", "id"), listOf("ASC", "ASC")))
                val _infoUserAccounts: TableInfo = TableInfo("user_accounts", _columnsUserAccounts,
                        _foreignKeysUserAccounts, _indicesUserAccounts)
                val _existingUserAccounts: TableInfo = read(connection, "user_accounts")
                if (!_infoUserAccounts.equals(_existingUserAccounts)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |user_accounts(com.zalbetro.kopishoppos.data.UserAccountEntity).
                    | Expected:
                    |""".trimMargin() + _infoUserAccounts + """
                    |
                    | Found:
                    |""".trimMargin() + _existingUserAccounts)
                }
                val _columnsSuppliers: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsSuppliers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // The fifth argument is the column default as SQL text, quoted as in the CREATE
                // statement. It must stay identical to the DEFAULT clause on suppliers.code.
                _columnsSuppliers.put("code", TableInfo.Column("code", "TEXT", true, 0, "''",
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("address", TableInfo.Column("address", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSuppliers.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSuppliers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // Suppliers cascade with their store, as declared in the CREATE statement.
                _foreignKeysSuppliers.add(TableInfo.ForeignKey("stores", "CASCADE", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                val _indicesSuppliers: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesSuppliers.add(TableInfo.Index("index_suppliers_storeId", false, listOf("storeId"),
                        listOf("ASC")))
                _indicesSuppliers.add(TableInfo.Index("index_suppliers_name", false, listOf("name"),
                        listOf("ASC")))
                // The unique per-store code index. Dropping its unique flag here without changing
                // createAllTables would break validation.
                _indicesSuppliers.add(TableInfo.Index("index_suppliers_storeId_code", true,
                        listOf("storeId", "code"), listOf("ASC", "ASC")))
                _indicesSuppliers.add(TableInfo.Index("index_suppliers_storeId_id", true,
                        listOf("storeId", "id"), listOf("ASC", "ASC")))
                val _infoSuppliers: TableInfo = TableInfo("suppliers", _columnsSuppliers,
                        _foreignKeysSuppliers, _indicesSuppliers)
                val _existingSuppliers: TableInfo = read(connection, "suppliers")
                if (!_infoSuppliers.equals(_existingSuppliers)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |suppliers(com.zalbetro.kopishoppos.data.SupplierEntity).
                    | Expected:
                    |""".trimMargin() + _infoSuppliers + """
                    |
                    | Found:
                    |""".trimMargin() + _existingSuppliers)
                }
                val _columnsCustomers: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsCustomers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCustomers.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCustomers.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCustomers.put("phone", TableInfo.Column("phone", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCustomers.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCustomers.put("points", TableInfo.Column("points", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCustomers.put("totalSpent", TableInfo.Column("totalSpent", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCustomers.put("visitCount", TableInfo.Column("visitCount", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCustomers.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCustomers.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCustomers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // Customers cascade with their store. loyalty_transactions and orders hold their
                // own references back to customers.
                _foreignKeysCustomers.add(TableInfo.ForeignKey("stores", "CASCADE", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                val _indicesCustomers: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesCustomers.add(TableInfo.Index("index_customers_storeId", false, listOf("storeId"),
                        listOf("ASC")))
                _indicesCustomers.add(TableInfo.Index("index_customers_phone", false, listOf("phone"),
                        listOf("ASC")))
                // Unique (storeId, id) parent key for the customer references in
                // loyalty_transactions and orders.
                _indicesCustomers.add(TableInfo.Index("index_customers_storeId_id", true,
                        listOf("storeId", "id"), listOf("ASC", "ASC")))
                val _infoCustomers: TableInfo = TableInfo("customers", _columnsCustomers,
                        _foreignKeysCustomers, _indicesCustomers)
                val _existingCustomers: TableInfo = read(connection, "customers")
                if (!_infoCustomers.equals(_existingCustomers)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |customers(com.zalbetro.kopishoppos.data.CustomerEntity).
                    | Expected:
                    |""".trimMargin() + _infoCustomers + """
                    |
                    | Found:
                    |""".trimMargin() + _existingCustomers)
                }
                val _columnsLoyaltyTransactions: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // The text uuid is the only key column, with position 1. Unlike most tables, this
                // one has no integer id.
                _columnsLoyaltyTransactions.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsLoyaltyTransactions.put("storeId", TableInfo.Column("storeId", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLoyaltyTransactions.put("customerId", TableInfo.Column("customerId", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // Nullable, so its NOT NULL flag is false. That matches the composite order
                // reference being optional.
                _columnsLoyaltyTransactions.put("orderUuid", TableInfo.Column("orderUuid", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLoyaltyTransactions.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsLoyaltyTransactions.put("points", TableInfo.Column("points", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsLoyaltyTransactions.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsLoyaltyTransactions.put("createdAt", TableInfo.Column("createdAt", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysLoyaltyTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // All three references of loyalty_transactions use RESTRICT on delete and NO
                // ACTION on update.
                _foreignKeysLoyaltyTransactions.add(TableInfo.ForeignKey("stores", "RESTRICT",
                        "NO ACTION", listOf("storeId"), listOf("id")))
                _foreignKeysLoyaltyTransactions.add(TableInfo.ForeignKey("customers", "RESTRICT",
                        "NO ACTION", listOf("storeId", "customerId"), listOf("storeId", "id")))
                // The order link uses the (storeId, orderUuid) pair against orders(storeId, uuid).
                _foreignKeysLoyaltyTransactions.add(TableInfo.ForeignKey("orders", "RESTRICT", "NO ACTION",
                        listOf("storeId", "orderUuid"), listOf("storeId", "uuid")))
                val _indicesLoyaltyTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesLoyaltyTransactions.add(TableInfo.Index("index_loyalty_transactions_storeId",
                        false, listOf("storeId"), listOf("ASC")))
                _indicesLoyaltyTransactions.add(TableInfo.Index("index_loyalty_transactions_customerId",
                        false, listOf("customerId"), listOf("ASC")))
                _indicesLoyaltyTransactions.add(TableInfo.Index("index_loyalty_transactions_orderUuid",
                        false, listOf("orderUuid"), listOf("ASC")))
                _indicesLoyaltyTransactions.add(TableInfo.Index("index_loyalty_transactions_storeId_customerId",
                        false, listOf("storeId", "customerId"), listOf("ASC", "ASC")))
                _indicesLoyaltyTransactions.add(TableInfo.Index("index_loyalty_transactions_storeId_orderUuid",
                        false, listOf("storeId", "orderUuid"), listOf("ASC", "ASC")))
                val _infoLoyaltyTransactions: TableInfo = TableInfo("loyalty_transactions",
                        _columnsLoyaltyTransactions, _foreignKeysLoyaltyTransactions,
                        _indicesLoyaltyTransactions)
                val _existingLoyaltyTransactions: TableInfo = read(connection, "loyalty_transactions")
                if (!_infoLoyaltyTransactions.equals(_existingLoyaltyTransactions)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |loyalty_transactions(com.zalbetro.kopishoppos.data.LoyaltyTransactionEntity).
                    | Expected:
                    |""".trimMargin() + _infoLoyaltyTransactions + """
                    |
                    | Found:
                    |""".trimMargin() + _existingLoyaltyTransactions)
                }
                val _columnsVouchers: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsVouchers.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("code", TableInfo.Column("code", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("discountType", TableInfo.Column("discountType", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("discountValue", TableInfo.Column("discountValue", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("minimumPurchase", TableInfo.Column("minimumPurchase", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // maximumDiscount and quota below are nullable integers, while usedCount after
                // them is NOT NULL.
                _columnsVouchers.put("maximumDiscount", TableInfo.Column("maximumDiscount", "INTEGER",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("quota", TableInfo.Column("quota", "INTEGER", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("usedCount", TableInfo.Column("usedCount", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("startsAt", TableInfo.Column("startsAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("endsAt", TableInfo.Column("endsAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsVouchers.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysVouchers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysVouchers.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                val _indicesVouchers: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesVouchers.add(TableInfo.Index("index_vouchers_storeId", false, listOf("storeId"),
                        listOf("ASC")))
                // Unique voucher code per store, matching index_vouchers_storeId_code.
                _indicesVouchers.add(TableInfo.Index("index_vouchers_storeId_code", true,
                        listOf("storeId", "code"), listOf("ASC", "ASC")))
                val _infoVouchers: TableInfo = TableInfo("vouchers", _columnsVouchers,
                        _foreignKeysVouchers, _indicesVouchers)
                val _existingVouchers: TableInfo = read(connection, "vouchers")
                if (!_infoVouchers.equals(_existingVouchers)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |vouchers(com.zalbetro.kopishoppos.data.VoucherEntity).
                    | Expected:
                    |""".trimMargin() + _infoVouchers + """
                    |
                    | Found:
                    |""".trimMargin() + _existingVouchers)
                }
                val _columnsTaxSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // storeId is the sole key column, which is what limits the table to one row per
                // store.
                _columnsTaxSettings.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // REAL type, as in the CREATE statement. Declaring INTEGER here would not match a
                // file created from that statement.
                _columnsTaxSettings.put("taxRate", TableInfo.Column("taxRate", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxSettings.put("serviceChargeRate", TableInfo.Column("serviceChargeRate",
                        "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsTaxSettings.put("taxIncluded", TableInfo.Column("taxIncluded", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysTaxSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // The store link uses RESTRICT, so a store that has tax settings cannot be
                // deleted.
                _foreignKeysTaxSettings.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                val _indicesTaxSettings: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoTaxSettings: TableInfo = TableInfo("tax_settings", _columnsTaxSettings,
                        _foreignKeysTaxSettings, _indicesTaxSettings)
                val _existingTaxSettings: TableInfo = read(connection, "tax_settings")
                if (!_infoTaxSettings.equals(_existingTaxSettings)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |tax_settings(com.zalbetro.kopishoppos.data.TaxSettingEntity).
                    | Expected:
                    |""".trimMargin() + _infoTaxSettings + """
                    |
                    | Found:
                    |""".trimMargin() + _existingTaxSettings)
                }
                val _columnsRefunds: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsRefunds.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRefunds.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRefunds.put("orderUuid", TableInfo.Column("orderUuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // userId is NOT NULL, so every refund must name a user of the same store.
                _columnsRefunds.put("userId", TableInfo.Column("userId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRefunds.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRefunds.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRefunds.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRefunds.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRefunds: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysRefunds.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                // The order and user links both use the (storeId, ...) pairs and RESTRICT.
                _foreignKeysRefunds.add(TableInfo.ForeignKey("orders", "RESTRICT", "NO ACTION",
                        listOf("storeId", "orderUuid"), listOf("storeId", "uuid")))
                _foreignKeysRefunds.add(TableInfo.ForeignKey("user_accounts", "RESTRICT", "NO ACTION",
                        listOf("storeId", "userId"), listOf("storeId", "id")))
                val _indicesRefunds: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesRefunds.add(TableInfo.Index("index_refunds_storeId", false, listOf("storeId"),
                        listOf("ASC")))
                _indicesRefunds.add(TableInfo.Index("index_refunds_orderUuid", false, listOf("orderUuid"),
                        listOf("ASC")))
                _indicesRefunds.add(TableInfo.Index("index_refunds_storeId_orderUuid", false,
                        listOf("storeId", "orderUuid"), listOf("ASC", "ASC")))
                _indicesRefunds.add(TableInfo.Index("index_refunds_storeId_userId", false,
                        listOf("storeId", "userId"), listOf("ASC", "ASC")))
                val _infoRefunds: TableInfo = TableInfo("refunds", _columnsRefunds, _foreignKeysRefunds,
                        _indicesRefunds)
                val _existingRefunds: TableInfo = read(connection, "refunds")
                if (!_infoRefunds.equals(_existingRefunds)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |refunds(com.zalbetro.kopishoppos.data.RefundEntity).
                    | Expected:
                    |""".trimMargin() + _infoRefunds + """
                    |
                    | Found:
                    |""".trimMargin() + _existingRefunds)
                }
                val _columnsAuditLogs: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsAuditLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAuditLogs.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // The nullable userId matches the optional user reference of audit entries.
                _columnsAuditLogs.put("userId", TableInfo.Column("userId", "INTEGER", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAuditLogs.put("action", TableInfo.Column("action", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAuditLogs.put("entityType", TableInfo.Column("entityType", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAuditLogs.put("entityId", TableInfo.Column("entityId", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAuditLogs.put("detail", TableInfo.Column("detail", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsAuditLogs.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysAuditLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysAuditLogs.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                // The user link uses RESTRICT even though userId may be NULL; a NULL simply skips
                // the check.
                _foreignKeysAuditLogs.add(TableInfo.ForeignKey("user_accounts", "RESTRICT", "NO ACTION",
                        listOf("storeId", "userId"), listOf("storeId", "id")))
                val _indicesAuditLogs: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesAuditLogs.add(TableInfo.Index("index_audit_logs_storeId", false, listOf("storeId"),
                        listOf("ASC")))
                _indicesAuditLogs.add(TableInfo.Index("index_audit_logs_userId", false, listOf("userId"),
                        listOf("ASC")))
                // The index on createdAt alone, as in createAllTables.
                _indicesAuditLogs.add(TableInfo.Index("index_audit_logs_createdAt", false,
                        listOf("createdAt"), listOf("ASC")))
                _indicesAuditLogs.add(TableInfo.Index("index_audit_logs_storeId_userId", false,
                        listOf("storeId", "userId"), listOf("ASC", "ASC")))
                val _infoAuditLogs: TableInfo = TableInfo("audit_logs", _columnsAuditLogs,
                        _foreignKeysAuditLogs, _indicesAuditLogs)
                val _existingAuditLogs: TableInfo = read(connection, "audit_logs")
                if (!_infoAuditLogs.equals(_existingAuditLogs)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |audit_logs(com.zalbetro.kopishoppos.data.AuditLogEntity).
                    | Expected:
                    |""".trimMargin() + _infoAuditLogs + """
                    |
                    | Found:
                    |""".trimMargin() + _existingAuditLogs)
                }
                val _columnsPosSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // storeId is the sole key column, so there is one settings row per store.
                _columnsPosSettings.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("address", TableInfo.Column("address", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("logoPath", TableInfo.Column("logoPath", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("qrisPath", TableInfo.Column("qrisPath", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("prefixInvoice", TableInfo.Column("prefixInvoice", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("currency", TableInfo.Column("currency", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("footerReceipt", TableInfo.Column("footerReceipt", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                // enabledPayments and defaultPayment are both NOT NULL TEXT, so they must always
                // hold a value.
                _columnsPosSettings.put("enabledPayments", TableInfo.Column("enabledPayments", "TEXT",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("defaultPayment", TableInfo.Column("defaultPayment", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("checkoutConfirmation",
                        TableInfo.Column("checkoutConfirmation", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("autoPrintReceipt", TableInfo.Column("autoPrintReceipt",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPosSettings.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPosSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysPosSettings.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                // pos_settings declares no indices, so this set stays empty.
                val _indicesPosSettings: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoPosSettings: TableInfo = TableInfo("pos_settings", _columnsPosSettings,
                        _foreignKeysPosSettings, _indicesPosSettings)
                val _existingPosSettings: TableInfo = read(connection, "pos_settings")
                if (!_infoPosSettings.equals(_existingPosSettings)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |pos_settings(com.zalbetro.kopishoppos.data.PosSettingsEntity).
                    | Expected:
                    |""".trimMargin() + _infoPosSettings + """
                    |
                    | Found:
                    |""".trimMargin() + _existingPosSettings)
                }
                val _columnsCategories: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsCategories.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCategories.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCategories.put("description", TableInfo.Column("description", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCategories.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCategories.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // Categories cascade with their store.
                _foreignKeysCategories.add(TableInfo.ForeignKey("stores", "CASCADE", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                val _indicesCategories: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesCategories.add(TableInfo.Index("index_categories_storeId", false,
                        listOf("storeId"), listOf("ASC")))
                _indicesCategories.add(TableInfo.Index("index_categories_name", false, listOf("name"),
                        listOf("ASC")))
                // The unique pair index that products rely on for their category reference.
                _indicesCategories.add(TableInfo.Index("index_categories_storeId_id", true,
                        listOf("storeId", "id"), listOf("ASC", "ASC")))
                val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories,
                        _foreignKeysCategories, _indicesCategories)
                val _existingCategories: TableInfo = read(connection, "categories")
                if (!_infoCategories.equals(_existingCategories)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |categories(com.zalbetro.kopishoppos.data.CategoryEntity).
                    | Expected:
                    |""".trimMargin() + _infoCategories + """
                    |
                    | Found:
                    |""".trimMargin() + _existingCategories)
                }
                val _columnsProducts: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsProducts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsProducts.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // categoryId is nullable, so its NOT NULL flag is false.
                _columnsProducts.put("categoryId", TableInfo.Column("categoryId", "INTEGER", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProducts.put("sku", TableInfo.Column("sku", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsProducts.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsProducts.put("costPrice", TableInfo.Column("costPrice", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsProducts.put("sellingPrice", TableInfo.Column("sellingPrice", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProducts.put("image", TableInfo.Column("image", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsProducts.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsProducts.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysProducts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysProducts.add(TableInfo.ForeignKey("stores", "CASCADE", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                // The category link uses SET NULL over the (storeId, categoryId) pair. The action
                // text must be spelled with the space, exactly as in the CREATE statement.
                _foreignKeysProducts.add(TableInfo.ForeignKey("categories", "SET NULL", "NO ACTION",
                        listOf("storeId", "categoryId"), listOf("storeId", "id")))
                val _indicesProducts: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesProducts.add(TableInfo.Index("index_products_storeId", false, listOf("storeId"),
                        listOf("ASC")))
                _indicesProducts.add(TableInfo.Index("index_products_categoryId", false,
                        listOf("categoryId"), listOf("ASC")))
                _indicesProducts.add(TableInfo.Index("index_products_storeId_id", true,
                        listOf("storeId", "id"), listOf("ASC", "ASC")))
                _indicesProducts.add(TableInfo.Index("index_products_storeId_categoryId", false,
                        listOf("storeId", "categoryId"), listOf("ASC", "ASC")))
                // The unique per-store sku index, matching index_products_storeId_sku.
                _indicesProducts.add(TableInfo.Index("index_products_storeId_sku", true, listOf("storeId",
                        "sku"), listOf("ASC", "ASC")))
                val _infoProducts: TableInfo = TableInfo("products", _columnsProducts,
                        _foreignKeysProducts, _indicesProducts)
                val _existingProducts: TableInfo = read(connection, "products")
                if (!_infoProducts.equals(_existingProducts)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |products(com.zalbetro.kopishoppos.data.ProductEntity).
                    | Expected:
                    |""".trimMargin() + _infoProducts + """
                    |
                    | Found:
                    |""".trimMargin() + _existingProducts)
                }
                val _columnsRawMaterials: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsRawMaterials.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("categoryId", TableInfo.Column("categoryId", "INTEGER", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("supplierId", TableInfo.Column("supplierId", "INTEGER", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("code", TableInfo.Column("code", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("unit", TableInfo.Column("unit", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // stock and minimumStock below are REAL, matching the CREATE statement.
                _columnsRawMaterials.put("stock", TableInfo.Column("stock", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("minimumStock", TableInfo.Column("minimumStock", "REAL", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("costPerUnit", TableInfo.Column("costPerUnit", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterials.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRawMaterials: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysRawMaterials.add(TableInfo.ForeignKey("stores", "CASCADE", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                // The category link references raw_material_categories, not categories. The
                // supplier link that follows has the same shape.
                _foreignKeysRawMaterials.add(TableInfo.ForeignKey("raw_material_categories", "SET NULL",
                        "NO ACTION", listOf("storeId", "categoryId"), listOf("storeId", "id")))
                _foreignKeysRawMaterials.add(TableInfo.ForeignKey("suppliers", "SET NULL", "NO ACTION",
                        listOf("storeId", "supplierId"), listOf("storeId", "id")))
                val _indicesRawMaterials: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesRawMaterials.add(TableInfo.Index("index_raw_materials_storeId", false,
                        listOf("storeId"), listOf("ASC")))
                // Non-unique index on code alone. The unique pair index that follows enforces
                // uniqueness per store.
                _indicesRawMaterials.add(TableInfo.Index("index_raw_materials_code", false, listOf("code"),
                        listOf("ASC")))
                _indicesRawMaterials.add(TableInfo.Index("index_raw_materials_storeId_code", true,
                        listOf("storeId", "code"), listOf("ASC", "ASC")))
                _indicesRawMaterials.add(TableInfo.Index("index_raw_materials_storeId_id", true,
                        listOf("storeId", "id"), listOf("ASC", "ASC")))
                _indicesRawMaterials.add(TableInfo.Index("index_raw_materials_categoryId", false,
                        listOf("categoryId"), listOf("ASC")))
                _indicesRawMaterials.add(TableInfo.Index("index_raw_materials_supplierId", false,
                        listOf("supplierId"), listOf("ASC")))
                _indicesRawMaterials.add(TableInfo.Index("index_raw_materials_storeId_categoryId", false,
                        listOf("storeId", "categoryId"), listOf("ASC", "ASC")))
                _indicesRawMaterials.add(TableInfo.Index("index_raw_materials_storeId_supplierId", false,
                        listOf("storeId", "supplierId"), listOf("ASC", "ASC")))
                val _infoRawMaterials: TableInfo = TableInfo("raw_materials", _columnsRawMaterials,
                        _foreignKeysRawMaterials, _indicesRawMaterials)
                val _existingRawMaterials: TableInfo = read(connection, "raw_materials")
                if (!_infoRawMaterials.equals(_existingRawMaterials)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |raw_materials(com.zalbetro.kopishoppos.data.RawMaterialEntity).
                    | Expected:
                    |""".trimMargin() + _infoRawMaterials + """
                    |
                    | Found:
                    |""".trimMargin() + _existingRawMaterials)
                }
                val _columnsRawMaterialCategories: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsRawMaterialCategories.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterialCategories.put("storeId", TableInfo.Column("storeId", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterialCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterialCategories.put("description", TableInfo.Column("description", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterialCategories.put("isActive", TableInfo.Column("isActive", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsRawMaterialCategories.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysRawMaterialCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysRawMaterialCategories.add(TableInfo.ForeignKey("stores", "CASCADE", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                val _indicesRawMaterialCategories: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesRawMaterialCategories.add(TableInfo.Index("index_raw_material_categories_storeId",
                        false, listOf("storeId"), listOf("ASC")))
                _indicesRawMaterialCategories.add(TableInfo.Index("index_raw_material_categories_name",
                        false, listOf("name"), listOf("ASC")))
                _indicesRawMaterialCategories.add(TableInfo.Index("index_raw_material_categories_storeId_id",
                        true, listOf("storeId", "id"), listOf("ASC", "ASC")))
                val _infoRawMaterialCategories: TableInfo = TableInfo("raw_material_categories",
                        _columnsRawMaterialCategories, _foreignKeysRawMaterialCategories,
                        _indicesRawMaterialCategories)
                val _existingRawMaterialCategories: TableInfo = read(connection, "raw_material_categories")
                if (!_infoRawMaterialCategories.equals(_existingRawMaterialCategories)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |raw_material_categories(com.zalbetro.kopishoppos.data.RawMaterialCategoryEntity).
                    | Expected:
                    |""".trimMargin() + _infoRawMaterialCategories + """
                    |
                    | Found:
                    |""".trimMargin() + _existingRawMaterialCategories)
                }
                val _columnsProductRecipes: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // productId takes key position 1 and rawMaterialId position 2, while storeId stays
                // at 0 because it is not part of the key.
                _columnsProductRecipes.put("productId", TableInfo.Column("productId", "INTEGER", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProductRecipes.put("rawMaterialId", TableInfo.Column("rawMaterialId", "INTEGER",
                        true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProductRecipes.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsProductRecipes.put("quantity", TableInfo.Column("quantity", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysProductRecipes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysProductRecipes.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                // The product and raw material links each carry storeId and use RESTRICT.
                _foreignKeysProductRecipes.add(TableInfo.ForeignKey("products", "RESTRICT", "NO ACTION",
                        listOf("storeId", "productId"), listOf("storeId", "id")))
                _foreignKeysProductRecipes.add(TableInfo.ForeignKey("raw_materials", "RESTRICT",
                        "NO ACTION", listOf("storeId", "rawMaterialId"), listOf("storeId", "id")))
                val _indicesProductRecipes: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesProductRecipes.add(TableInfo.Index("index_product_recipes_storeId", false,
                        listOf("storeId"), listOf("ASC")))
                _indicesProductRecipes.add(TableInfo.Index("index_product_recipes_storeId_productId",
                        false, listOf("storeId", "productId"), listOf("ASC", "ASC")))
                _indicesProductRecipes.add(TableInfo.Index("index_product_recipes_storeId_rawMaterialId",
                        false, listOf("storeId", "rawMaterialId"), listOf("ASC", "ASC")))
                val _infoProductRecipes: TableInfo = TableInfo("product_recipes", _columnsProductRecipes,
                        _foreignKeysProductRecipes, _indicesProductRecipes)
                val _existingProductRecipes: TableInfo = read(connection, "product_recipes")
                if (!_infoProductRecipes.equals(_existingProductRecipes)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |product_recipes(com.zalbetro.kopishoppos.data.ProductRecipeEntity).
                    | Expected:
                    |""".trimMargin() + _infoProductRecipes + """
                    |
                    | Found:
                    |""".trimMargin() + _existingProductRecipes)
                }
                val _columnsCashierShifts: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // localId is the key column with position 1, while uuid is an ordinary column kept
                // unique only by its index.
                _columnsCashierShifts.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("userId", TableInfo.Column("userId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("shiftNumber", TableInfo.Column("shiftNumber", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("openedAt", TableInfo.Column("openedAt", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("closedAt", TableInfo.Column("closedAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("openingCash", TableInfo.Column("openingCash", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("totalSales", TableInfo.Column("totalSales", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("cashSales", TableInfo.Column("cashSales", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("qrisSales", TableInfo.Column("qrisSales", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("debitSales", TableInfo.Column("debitSales", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("creditCardSales", TableInfo.Column("creditCardSales",
                        "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("ewalletSales", TableInfo.Column("ewalletSales", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("transferSales", TableInfo.Column("transferSales", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("totalTransactions",
                        TableInfo.Column("totalTransactions", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("expectedCash", TableInfo.Column("expectedCash", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // actualCash and cashDifference are nullable integers, matching the CREATE
                // statement.
                _columnsCashierShifts.put("actualCash", TableInfo.Column("actualCash", "INTEGER", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("cashDifference",
                        TableInfo.Column("cashDifference", "INTEGER", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("openingNote", TableInfo.Column("openingNote", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("closingNote", TableInfo.Column("closingNote", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashierShifts.put("syncedAt", TableInfo.Column("syncedAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCashierShifts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysCashierShifts.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                _foreignKeysCashierShifts.add(TableInfo.ForeignKey("user_accounts", "RESTRICT",
                        "NO ACTION", listOf("storeId", "userId"), listOf("storeId", "id")))
                val _indicesCashierShifts: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesCashierShifts.add(TableInfo.Index("index_cashier_shifts_storeId", false,
                        listOf("storeId"), listOf("ASC")))
                _indicesCashierShifts.add(TableInfo.Index("index_cashier_shifts_status", false,
                        listOf("status"), listOf("ASC")))
                _indicesCashierShifts.add(TableInfo.Index("index_cashier_shifts_uuid", true, listOf("uuid"),
                        listOf("ASC")))
                // The unique (storeId, uuid) pair that cash_movements and orders reference.
                _indicesCashierShifts.add(TableInfo.Index("index_cashier_shifts_storeId_uuid", true,
                        listOf("storeId", "uuid"), listOf("ASC", "ASC")))
                _indicesCashierShifts.add(TableInfo.Index("index_cashier_shifts_storeId_userId", false,
                        listOf("storeId", "userId"), listOf("ASC", "ASC")))
                // The unique per-store shift number index.
                _indicesCashierShifts.add(TableInfo.Index("index_cashier_shifts_storeId_shiftNumber", true,
                        listOf("storeId", "shiftNumber"), listOf("ASC", "ASC")))
                val _infoCashierShifts: TableInfo = TableInfo("cashier_shifts", _columnsCashierShifts,
                        _foreignKeysCashierShifts, _indicesCashierShifts)
                val _existingCashierShifts: TableInfo = read(connection, "cashier_shifts")
                if (!_infoCashierShifts.equals(_existingCashierShifts)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |cashier_shifts(com.zalbetro.kopishoppos.data.CashierShiftEntity).
                    | Expected:
                    |""".trimMargin() + _infoCashierShifts + """
                    |
                    | Found:
                    |""".trimMargin() + _existingCashierShifts)
                }
                val _columnsCashMovements: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsCashMovements.put("uuid", TableInfo.Column("uuid", "TEXT", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashMovements.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashMovements.put("shiftUuid", TableInfo.Column("shiftUuid", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashMovements.put("userId", TableInfo.Column("userId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashMovements.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashMovements.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // amountRupiah is NOT NULL INTEGER with no default.
                _columnsCashMovements.put("amountRupiah", TableInfo.Column("amountRupiah", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsCashMovements.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsCashMovements.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysCashMovements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysCashMovements.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                // The shift link matches (storeId, shiftUuid) to cashier_shifts(storeId, uuid).
                _foreignKeysCashMovements.add(TableInfo.ForeignKey("cashier_shifts", "RESTRICT",
                        "NO ACTION", listOf("storeId", "shiftUuid"), listOf("storeId", "uuid")))
                _foreignKeysCashMovements.add(TableInfo.ForeignKey("user_accounts", "RESTRICT",
                        "NO ACTION", listOf("storeId", "userId"), listOf("storeId", "id")))
                val _indicesCashMovements: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesCashMovements.add(TableInfo.Index("index_cash_movements_storeId", false,
                        listOf("storeId"), listOf("ASC")))
                _indicesCashMovements.add(TableInfo.Index("index_cash_movements_shiftUuid", false,
                        listOf("shiftUuid"), listOf("ASC")))
                _indicesCashMovements.add(TableInfo.Index("index_cash_movements_createdAt", false,
                        listOf("createdAt"), listOf("ASC")))
                _indicesCashMovements.add(TableInfo.Index("index_cash_movements_storeId_shiftUuid", false,
                        listOf("storeId", "shiftUuid"), listOf("ASC", "ASC")))
                _indicesCashMovements.add(TableInfo.Index("index_cash_movements_storeId_userId", false,
                        listOf("storeId", "userId"), listOf("ASC", "ASC")))
                val _infoCashMovements: TableInfo = TableInfo("cash_movements", _columnsCashMovements,
                        _foreignKeysCashMovements, _indicesCashMovements)
                val _existingCashMovements: TableInfo = read(connection, "cash_movements")
                if (!_infoCashMovements.equals(_existingCashMovements)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |cash_movements(com.zalbetro.kopishoppos.data.CashMovementEntity).
                    | Expected:
                    |""".trimMargin() + _infoCashMovements + """
                    |
                    | Found:
                    |""".trimMargin() + _existingCashMovements)
                }
                val _columnsOrders: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsOrders.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("userId", TableInfo.Column("userId", "INTEGER", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("customerId", TableInfo.Column("customerId", "INTEGER", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("cashierShiftUuid", TableInfo.Column("cashierShiftUuid", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("invoiceNumber", TableInfo.Column("invoiceNumber", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("subtotal", TableInfo.Column("subtotal", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("discount", TableInfo.Column("discount", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("tax", TableInfo.Column("tax", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("serviceCharge", TableInfo.Column("serviceCharge", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("grandTotal", TableInfo.Column("grandTotal", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // The only orders column with a default; this text must match the DEFAULT clause
                // on orders.businessDate exactly.
                _columnsOrders.put("businessDate", TableInfo.Column("businessDate", "TEXT", true, 0, "''",
                        TableInfo.CREATED_FROM_ENTITY))
                // Nullable, which is what lets many orders without a checkout request share the
                // unique index.
                _columnsOrders.put("checkoutRequestUuid", TableInfo.Column("checkoutRequestUuid", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrders.put("syncedAt", TableInfo.Column("syncedAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysOrders.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                // The user, customer and shift links all use SET NULL over their (storeId, ...)
                // pairs, as in the CREATE statement.
                _foreignKeysOrders.add(TableInfo.ForeignKey("user_accounts", "SET NULL", "NO ACTION",
                        listOf("storeId", "userId"), listOf("storeId", "id")))
                _foreignKeysOrders.add(TableInfo.ForeignKey("customers", "SET NULL", "NO ACTION",
                        listOf("storeId", "customerId"), listOf("storeId", "id")))
                _foreignKeysOrders.add(TableInfo.ForeignKey("cashier_shifts", "SET NULL", "NO ACTION",
                        listOf("storeId", "cashierShiftUuid"), listOf("storeId", "uuid")))
                val _indicesOrders: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesOrders.add(TableInfo.Index("index_orders_uuid", true, listOf("uuid"),
                        listOf("ASC")))
                _indicesOrders.add(TableInfo.Index("index_orders_storeId_uuid", true, listOf("storeId",
                        "uuid"), listOf("ASC", "ASC")))
                _indicesOrders.add(TableInfo.Index("index_orders_storeId", false, listOf("storeId"),
                        listOf("ASC")))
                _indicesOrders.add(TableInfo.Index("index_orders_storeId_userId", false,
                        listOf("storeId", "userId"), listOf("ASC", "ASC")))
                _indicesOrders.add(TableInfo.Index("index_orders_storeId_customerId", false,
                        listOf("storeId", "customerId"), listOf("ASC", "ASC")))
                _indicesOrders.add(TableInfo.Index("index_orders_storeId_cashierShiftUuid", false,
                        listOf("storeId", "cashierShiftUuid"), listOf("ASC", "ASC")))
                _indicesOrders.add(TableInfo.Index("index_orders_storeId_invoiceNumber", true,
                        listOf("storeId", "invoiceNumber"), listOf("ASC", "ASC")))
                // Declared unique here as in createAllTables. NULL values do not collide in it.
                _indicesOrders.add(TableInfo.Index("index_orders_checkoutRequestUuid", true,
                        listOf("checkoutRequestUuid"), listOf("ASC")))
                _indicesOrders.add(TableInfo.Index("index_orders_businessDate", false, listOf("businessDate"),
                        listOf("ASC")))
                val _infoOrders: TableInfo = TableInfo("orders", _columnsOrders, _foreignKeysOrders,
                        _indicesOrders)
                val _existingOrders: TableInfo = read(connection, "orders")
                if (!_infoOrders.equals(_existingOrders)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |orders(com.zalbetro.kopishoppos.data.OrderEntity).
                    | Expected:
                    |""".trimMargin() + _infoOrders + """
                    |
                    | Found:
                    |""".trimMargin() + _existingOrders)
                }
                val _columnsOrderItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsOrderItems.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("orderUuid", TableInfo.Column("orderUuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("productId", TableInfo.Column("productId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                // productName, price and costPrice are stored on each line as NOT NULL values.
                _columnsOrderItems.put("productName", TableInfo.Column("productName", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("price", TableInfo.Column("price", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("costPrice", TableInfo.Column("costPrice", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("discount", TableInfo.Column("discount", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("subtotal", TableInfo.Column("subtotal", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // hpp is a NOT NULL integer with no default, so every line must supply it.
                _columnsOrderItems.put("hpp", TableInfo.Column("hpp", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsOrderItems.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOrderItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysOrderItems.add(TableInfo.ForeignKey("orders", "RESTRICT", "NO ACTION",
                        listOf("storeId", "orderUuid"), listOf("storeId", "uuid")))
                // Both order item links use RESTRICT over (storeId, ...) pairs.
                _foreignKeysOrderItems.add(TableInfo.ForeignKey("products", "RESTRICT", "NO ACTION",
                        listOf("storeId", "productId"), listOf("storeId", "id")))
                val _indicesOrderItems: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesOrderItems.add(TableInfo.Index("index_order_items_orderUuid", false,
                        listOf("orderUuid"), listOf("ASC")))
                _indicesOrderItems.add(TableInfo.Index("index_order_items_productId", false,
                        listOf("productId"), listOf("ASC")))
                _indicesOrderItems.add(TableInfo.Index("index_order_items_storeId_orderUuid", false,
                        listOf("storeId", "orderUuid"), listOf("ASC", "ASC")))
                _indicesOrderItems.add(TableInfo.Index("index_order_items_storeId_productId", false,
                        listOf("storeId", "productId"), listOf("ASC", "ASC")))
                _indicesOrderItems.add(TableInfo.Index("index_order_items_uuid", true, listOf("uuid"),
                        listOf("ASC")))
                val _infoOrderItems: TableInfo = TableInfo("order_items", _columnsOrderItems,
                        _foreignKeysOrderItems, _indicesOrderItems)
                val _existingOrderItems: TableInfo = read(connection, "order_items")
                if (!_infoOrderItems.equals(_existingOrderItems)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |order_items(com.zalbetro.kopishoppos.data.OrderItemEntity).
                    | Expected:
                    |""".trimMargin() + _infoOrderItems + """
                    |
                    | Found:
                    |""".trimMargin() + _existingOrderItems)
                }
                val _columnsPayments: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsPayments.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("orderUuid", TableInfo.Column("orderUuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("method", TableInfo.Column("method", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("receivedAmount", TableInfo.Column("receivedAmount", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("changeAmount", TableInfo.Column("changeAmount", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("referenceNumber", TableInfo.Column("referenceNumber", "TEXT", false,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPayments.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPayments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // The only single-column foreign key of the schema: payments.orderUuid to
                // orders.uuid.
                _foreignKeysPayments.add(TableInfo.ForeignKey("orders", "RESTRICT", "NO ACTION",
                        listOf("orderUuid"), listOf("uuid")))
                val _indicesPayments: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesPayments.add(TableInfo.Index("index_payments_orderUuid", false,
                        listOf("orderUuid"), listOf("ASC")))
                // The uuid of a payment is unique across all stores.
                _indicesPayments.add(TableInfo.Index("index_payments_uuid", true, listOf("uuid"),
                        listOf("ASC")))
                val _infoPayments: TableInfo = TableInfo("payments", _columnsPayments,
                        _foreignKeysPayments, _indicesPayments)
                val _existingPayments: TableInfo = read(connection, "payments")
                if (!_infoPayments.equals(_existingPayments)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |payments(com.zalbetro.kopishoppos.data.PaymentEntity).
                    | Expected:
                    |""".trimMargin() + _infoPayments + """
                    |
                    | Found:
                    |""".trimMargin() + _existingPayments)
                }
                val _columnsStockMovements: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsStockMovements.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("rawMaterialId", TableInfo.Column("rawMaterialId", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("quantity", TableInfo.Column("quantity", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // stockBefore and stockAfter are REAL like quantity, matching the CREATE
                // statement.
                _columnsStockMovements.put("stockBefore", TableInfo.Column("stockBefore", "REAL", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("stockAfter", TableInfo.Column("stockAfter", "REAL", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("costPerUnit", TableInfo.Column("costPerUnit", "INTEGER", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("referenceType", TableInfo.Column("referenceType", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // referenceUuid is nullable and has no foreign key, only an index.
                _columnsStockMovements.put("referenceUuid", TableInfo.Column("referenceUuid", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("userId", TableInfo.Column("userId", "INTEGER", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsStockMovements.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysStockMovements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysStockMovements.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                _foreignKeysStockMovements.add(TableInfo.ForeignKey("raw_materials", "RESTRICT",
                        "NO ACTION", listOf("storeId", "rawMaterialId"), listOf("storeId", "id")))
                // The user link uses SET NULL, while the store and raw material links use
                // RESTRICT.
                _foreignKeysStockMovements.add(TableInfo.ForeignKey("user_accounts", "SET NULL",
                        "NO ACTION", listOf("storeId", "userId"), listOf("storeId", "id")))
                val _indicesStockMovements: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesStockMovements.add(TableInfo.Index("index_stock_movements_uuid", true,
                        listOf("uuid"), listOf("ASC")))
                _indicesStockMovements.add(TableInfo.Index("index_stock_movements_storeId", false,
                        listOf("storeId"), listOf("ASC")))
                _indicesStockMovements.add(TableInfo.Index("index_stock_movements_referenceUuid", false,
                        listOf("referenceUuid"), listOf("ASC")))
                _indicesStockMovements.add(TableInfo.Index("index_stock_movements_storeId_rawMaterialId",
                        false, listOf("storeId", "rawMaterialId"), listOf("ASC", "ASC")))
                _indicesStockMovements.add(TableInfo.Index("index_stock_movements_storeId_userId", false,
                        listOf("storeId", "userId"), listOf("ASC", "ASC")))
                val _infoStockMovements: TableInfo = TableInfo("stock_movements", _columnsStockMovements,
                        _foreignKeysStockMovements, _indicesStockMovements)
                val _existingStockMovements: TableInfo = read(connection, "stock_movements")
                if (!_infoStockMovements.equals(_existingStockMovements)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |stock_movements(com.zalbetro.kopishoppos.data.StockMovementEntity).
                    | Expected:
                    |""".trimMargin() + _infoStockMovements + """
                    |
                    | Found:
                    |""".trimMargin() + _existingStockMovements)
                }
                val _columnsPurchases: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsPurchases.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // purchaseNumber is NOT NULL TEXT and is unique per store through
                // index_purchases_storeId_purchaseNumber.
                _columnsPurchases.put("purchaseNumber", TableInfo.Column("purchaseNumber", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("supplierId", TableInfo.Column("supplierId", "INTEGER", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("purchaseDate", TableInfo.Column("purchaseDate", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("subtotal", TableInfo.Column("subtotal", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("discount", TableInfo.Column("discount", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("grandTotal", TableInfo.Column("grandTotal", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("userId", TableInfo.Column("userId", "INTEGER", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchases.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPurchases: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysPurchases.add(TableInfo.ForeignKey("stores", "RESTRICT", "NO ACTION",
                        listOf("storeId"), listOf("id")))
                // The supplier and user links use SET NULL, matching the CREATE statement.
                _foreignKeysPurchases.add(TableInfo.ForeignKey("suppliers", "SET NULL", "NO ACTION",
                        listOf("storeId", "supplierId"), listOf("storeId", "id")))
                _foreignKeysPurchases.add(TableInfo.ForeignKey("user_accounts", "SET NULL", "NO ACTION",
                        listOf("storeId", "userId"), listOf("storeId", "id")))
                val _indicesPurchases: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesPurchases.add(TableInfo.Index("index_purchases_uuid", true, listOf("uuid"),
                        listOf("ASC")))
                _indicesPurchases.add(TableInfo.Index("index_purchases_storeId_uuid", true,
                        listOf("storeId", "uuid"), listOf("ASC", "ASC")))
                _indicesPurchases.add(TableInfo.Index("index_purchases_storeId", false, listOf("storeId"),
                        listOf("ASC")))
                _indicesPurchases.add(TableInfo.Index("index_purchases_storeId_supplierId", false,
                        listOf("storeId", "supplierId"), listOf("ASC", "ASC")))
                _indicesPurchases.add(TableInfo.Index("index_purchases_storeId_userId", false,
                        listOf("storeId", "userId"), listOf("ASC", "ASC")))
                // The unique per-store purchase number index.
                _indicesPurchases.add(TableInfo.Index("index_purchases_storeId_purchaseNumber", true,
                        listOf("storeId", "purchaseNumber"), listOf("ASC", "ASC")))
                _indicesPurchases.add(TableInfo.Index("index_purchases_supplierId", false,
                        listOf("supplierId"), listOf("ASC")))
                _indicesPurchases.add(TableInfo.Index("index_purchases_purchaseDate", false,
                        listOf("purchaseDate"), listOf("ASC")))
                val _infoPurchases: TableInfo = TableInfo("purchases", _columnsPurchases,
                        _foreignKeysPurchases, _indicesPurchases)
                val _existingPurchases: TableInfo = read(connection, "purchases")
                if (!_infoPurchases.equals(_existingPurchases)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |purchases(com.zalbetro.kopishoppos.data.PurchaseEntity).
                    | Expected:
                    |""".trimMargin() + _infoPurchases + """
                    |
                    | Found:
                    |""".trimMargin() + _existingPurchases)
                }
                val _columnsPurchaseItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsPurchaseItems.put("localId", TableInfo.Column("localId", "INTEGER", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchaseItems.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchaseItems.put("purchaseUuid", TableInfo.Column("purchaseUuid", "TEXT", true,
                        0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchaseItems.put("storeId", TableInfo.Column("storeId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchaseItems.put("rawMaterialId", TableInfo.Column("rawMaterialId", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // quantity is REAL while unitCost and subtotal are INTEGER.
                _columnsPurchaseItems.put("quantity", TableInfo.Column("quantity", "REAL", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchaseItems.put("unitCost", TableInfo.Column("unitCost", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPurchaseItems.put("subtotal", TableInfo.Column("subtotal", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPurchaseItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // Both purchase item links use RESTRICT over (storeId, ...) pairs.
                _foreignKeysPurchaseItems.add(TableInfo.ForeignKey("purchases", "RESTRICT",
                        "NO ACTION", listOf("storeId", "purchaseUuid"), listOf("storeId", "uuid")))
                _foreignKeysPurchaseItems.add(TableInfo.ForeignKey("raw_materials", "RESTRICT",
                        "NO ACTION", listOf("storeId", "rawMaterialId"), listOf("storeId", "id")))
                val _indicesPurchaseItems: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesPurchaseItems.add(TableInfo.Index("index_purchase_items_purchaseUuid", false,
                        listOf("purchaseUuid"), listOf("ASC")))
                _indicesPurchaseItems.add(TableInfo.Index("index_purchase_items_storeId", false,
                        listOf("storeId"), listOf("ASC")))
                _indicesPurchaseItems.add(TableInfo.Index("index_purchase_items_rawMaterialId", false,
                        listOf("rawMaterialId"), listOf("ASC")))
                _indicesPurchaseItems.add(TableInfo.Index("index_purchase_items_storeId_purchaseUuid",
                        false, listOf("storeId", "purchaseUuid"), listOf("ASC", "ASC")))
                _indicesPurchaseItems.add(TableInfo.Index("index_purchase_items_storeId_rawMaterialId",
                        false, listOf("storeId", "rawMaterialId"), listOf("ASC", "ASC")))
                _indicesPurchaseItems.add(TableInfo.Index("index_purchase_items_uuid", true,
                        listOf("uuid"), listOf("ASC")))
                val _infoPurchaseItems: TableInfo = TableInfo("purchase_items", _columnsPurchaseItems,
                        _foreignKeysPurchaseItems, _indicesPurchaseItems)
                val _existingPurchaseItems: TableInfo = read(connection, "purchase_items")
                if (!_infoPurchaseItems.equals(_existingPurchaseItems)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |purchase_items(com.zalbetro.kopishoppos.data.PurchaseItemEntity).
                    | Expected:
                    |""".trimMargin() + _infoPurchaseItems + """
                    |
                    | Found:
                    |""".trimMargin() + _existingPurchaseItems)
                }
                val _columnsSyncQueue: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsSyncQueue.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncQueue.put("entityType", TableInfo.Column("entityType", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncQueue.put("entityUuid", TableInfo.Column("entityUuid", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncQueue.put("operation", TableInfo.Column("operation", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncQueue.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncQueue.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncQueue.put("attempts", TableInfo.Column("attempts", "INTEGER", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncQueue.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncQueue.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncQueue.put("syncedAt", TableInfo.Column("syncedAt", "TEXT", false, 0, null,
                        TableInfo.CREATED_FROM_ENTITY))
                // sync_queue has no foreign keys, so this set stays empty.
                val _foreignKeysSyncQueue: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesSyncQueue: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesSyncQueue.add(TableInfo.Index("index_sync_queue_status", false, listOf("status"),
                        listOf("ASC")))
                // Unique on entityUuid alone, as in createAllTables.
                _indicesSyncQueue.add(TableInfo.Index("index_sync_queue_entityUuid", true,
                        listOf("entityUuid"), listOf("ASC")))
                val _infoSyncQueue: TableInfo = TableInfo("sync_queue", _columnsSyncQueue,
                        _foreignKeysSyncQueue, _indicesSyncQueue)
                val _existingSyncQueue: TableInfo = read(connection, "sync_queue")
                if (!_infoSyncQueue.equals(_existingSyncQueue)) {
                return RoomOpenDelegate.ValidationResult(false, """
                    |sync_queue(com.zalbetro.kopishoppos.data.SyncQueueEntity).
                    | Expected:
                    |""".trimMargin() + _infoSyncQueue + """
                    |
                    | Found:
                    |""".trimMargin() + _existingSyncQueue)
                }
                // Reached only when all 26 tables matched. The null message marks success.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        // The library holds on to this delegate and calls its hooks while opening the file.
        return _openDelegate
    }

    /**
     * Builds the tracker that reports writes to the listed tables.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        // No FTS tables are declared, so no shadow table maps to a content table.
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        // No views are declared, so no view depends on these tables.
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // The list holds the same 26 names as createAllTables. A table left out here could not be
        // observed, so queries that watch it would not refresh after writes to it.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "stores", "roles",
                "role_permissions", "user_accounts", "suppliers", "customers",
                "loyalty_transactions", "vouchers", "tax_settings", "refunds", "audit_logs",
                "pos_settings", "categories", "products", "raw_materials",
                "raw_material_categories", "product_recipes", "cashier_shifts", "cash_movements",
                "orders", "order_items", "payments", "stock_movements", "purchases",
                "purchase_items", "sync_queue")
    }

    /**
     * Deletes every row of the 26 tables and keeps the tables themselves.
     */
    public override fun clearAllTables() {
        // The true argument tells the base class that the schema uses foreign keys, so it can
        // relax their checks while deleting. The list puts several children ahead of their
        // parents, for example loyalty_transactions before customers, order_items and payments
        // before orders, and purchase_items before purchases.
        super.performClear(true, "stores", "roles", "role_permissions", "user_accounts", "suppliers",
                "loyalty_transactions", "customers", "vouchers", "tax_settings", "refunds",
                "audit_logs", "pos_settings", "categories", "product_recipes", "products",
                "raw_materials", "raw_material_categories", "cash_movements", "cashier_shifts",
                "order_items", "payments", "orders", "stock_movements", "purchase_items",
                "purchases", "sync_queue")
    }

    /**
     * Maps each DAO class to the converter classes its implementation reports needing, so the
     * library can match converter instances to PosDao_Impl.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // PosDao is the only DAO, so the map holds one entry.
        _typeConvertersMap.put(PosDao::class, PosDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * Returns an empty set because no auto-migration needs a spec object.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * Returns no auto-migrations, so nothing in this class moves an older file to version 17. Any
     * such path has to come from migrations given to the builder or from rebuilding the tables.
     */
    public override
            fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
            List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList()
        return _autoMigrations
    }

    /**
     * Returns the DAO held by the lazy field and builds it on the first call. Every later call
     * returns that same object.
     */
    public override fun posDao(): PosDao = _posDao.value
}
