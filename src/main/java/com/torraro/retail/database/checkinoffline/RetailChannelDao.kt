package com.torraro.retail.database.checkinoffline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torraro.retail.models.RetailChannel

@Dao
interface RetailChannelDao {
    @Query("SELECT * FROM retailchannel")
    fun getAll(): List<RetailChannel>

    /**
     * Rows with a matching primary key are overwritten; call deleteAll first to drop channels
     * absent from a new list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stores: List<RetailChannel>)

    @Query("DELETE FROM RetailChannel")
    fun deleteAll()
}
