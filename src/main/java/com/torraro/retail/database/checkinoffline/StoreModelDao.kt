/*
 * Room DAO over the StoreModel table: full reads, replace-on-conflict bulk inserts, clearing, and
 * single-store lookups.
 */
package com.torraro.retail.database.checkinoffline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torraro.retail.models.StoreModel

@Dao
interface StoreModelDao {
    @Query("SELECT * FROM StoreModel")
    fun getAll(): List<StoreModel>

    /**
     * LIKE treats % and _ in the argument as wildcards and matches ASCII letters
     * case-insensitively. Room returns the first matching row, or null if none match.
     */
    @Query("SELECT * FROM StoreModel WHERE storeName LIKE :unicodeString ")
    fun getStoreModelByStoreName(unicodeString: String): StoreModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stores: List<StoreModel>)

    @Query("DELETE FROM StoreModel")
    fun deleteAll()

    /**
     * Returns null when no row has this location id, and the first row if several share it.
     */
    @Query("SELECT * FROM StoreModel WHERE storelocationid = :storeLocationId ")
    fun getCheckInItem(storeLocationId: String): StoreModel?
}
