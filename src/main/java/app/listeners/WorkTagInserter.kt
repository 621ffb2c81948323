/*
 * Writes one tag row per tag, linking each tag in the set to the given work id through the DAO.
 * insertTagsForWork only forwards to insertTags.
 */
package app.listeners

import androidx.work.impl.model.WorkTag
import androidx.work.impl.model.WorkTagDao

object WorkTagInserter {

    @JvmStatic
    fun insertTags(workTagDao: WorkTagDao, id: String, tags: Set<String>) {
        // An empty set writes nothing, and the set's iteration order decides the insert order.
        for (tag: String in tags) {
            workTagDao.insert(WorkTag(tag, id))
        }
    }

    @JvmStatic
    fun insertTagsForWork(workTagDao: WorkTagDao, id: String, tags: Set<String>) {
        insertTags(workTagDao, id, tags)
    }
}
