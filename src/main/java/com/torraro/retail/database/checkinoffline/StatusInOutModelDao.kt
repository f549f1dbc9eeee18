/*
 * Keeps StatusInOutModel rows for offline use. insertAll overwrites rows by primary key but leaves
 * other rows in place, so a full refresh is deleteAll followed by insertAll.
 */
package com.torraro.retail.database.checkinoffline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torraro.retail.models.StatusInOutModel

@Dao
interface StatusInOutModelDao {
    @Query("SELECT * FROM StatusInOutModel")
    fun getAll(): List<StatusInOutModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stores: List<StatusInOutModel>)

    @Query("DELETE FROM StatusInOutModel")
    fun deleteAll()

}
