/*
 * Room DAO that reads, bulk-upserts and clears CheckInOptionModel rows. Its methods are blocking,
 * so Room rejects main-thread calls unless the builder allows them.
 */
package com.torraro.retail.database.checkinoffline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torraro.retail.models.CheckInOptionModel

@Dao
interface CheckInOptionDao {
    @Query("SELECT * FROM CheckInOptionModel")
    fun getAll(): List<CheckInOptionModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(options: List<CheckInOptionModel>)

    @Query("DELETE FROM CheckInOptionModel")
    fun deleteAll()
}
