/*
 * Static helpers over WorkManager's SystemIdInfoDao that split a WorkGenerationalId into its work
 * spec id and generation for lookup and removal; getSystemIdInfo and clearSystemIdInfo just
 * delegate to findSystemIdInfo and removeSystemIdInfo.
 */
package app.listeners

import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.SystemIdInfoDao
import androidx.work.impl.model.WorkGenerationalId

object SystemIdInfoUtils {
    @JvmStatic
    fun findSystemIdInfo(
        dao: SystemIdInfoDao,
        id: WorkGenerationalId
    ): SystemIdInfo? {
        // A null result is passed through from the DAO unchanged.
        return dao.getSystemIdInfo(id.workSpecId, id.generation)
    }

    @JvmStatic
    fun removeSystemIdInfo(dao: SystemIdInfoDao, id: WorkGenerationalId) {
        dao.removeSystemIdInfo(id.workSpecId, id.generation)
    }

    @JvmStatic
    fun getSystemIdInfo(dao: SystemIdInfoDao, id: WorkGenerationalId): SystemIdInfo? {
        return findSystemIdInfo(dao, id)
    }

    @JvmStatic
    fun clearSystemIdInfo(dao: SystemIdInfoDao, id: WorkGenerationalId) {
        removeSystemIdInfo(dao, id)
    }
}
