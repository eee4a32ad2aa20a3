/*
 * Holds, for the whole process, the flat resource list and group infos, and answers lookups by
 * position into that list. Every lookup falls back to an empty string or FREE when the list is
 * empty or the index is out of range. getResType maps chargeLevel to RESTYPE, returning FREE for
 * paid users before looking at the list at all. pickRandomResource chooses a charged resource and
 * records its index in randomIndex.
 */
package com.cydelor.justshot.fxcapture.util

import com.cydelor.fx.bean.ExtraObject
import com.cydelor.justshot.SnapConfig
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo

object FxResManager {
    var extraObject: ExtraObject = ExtraObject()
    var lastIndex = 0
        get() {
            return field
        }
        set(value) {
            field = value
        }
    var randomIndex = 0
        get() {
            return field
        }
        set(value) {
            field = value
        }
    var loaded = false
    var resources: MutableList<ResourceRepo.ResourceBean> = mutableListOf()
    var groupInfos: List<ResourceRepo.GroupInfo> = arrayListOf()

    fun getResIdAt(
        position: Int
    ): String {
        if (resources.isEmpty()) {
            return ""
        }
        if (position in resources.indices) {
            return "${resources[position].resId}"
        }
        return ""
    }

    enum class RESTYPE {
        FREE, AD, PRO
    }

    fun getResType(
        position: Int
    ): RESTYPE {
        if (SnapConfig.getInstance().isPaidUser) {
            return RESTYPE.FREE
        }
        if (resources.isEmpty()) {
            return RESTYPE.FREE
        }
        if (position in resources.indices) {
            // Example: chargeLevel 3 gives AD, 4 gives PRO, and 1, 2 or any other value gives
            // FREE.
            return when (resources[position].chargeLevel) {
                1 -> RESTYPE.FREE
                3 -> RESTYPE.AD
                4 -> RESTYPE.PRO
                else -> RESTYPE.FREE
            }
        }
        return RESTYPE.FREE
    }

    fun getFileNameAt(
        index: Int
    ): String {
        if (resources.isEmpty()) {
            return ""
        }
        if (index in resources.indices) {
            return resources[index].extraObject.fileName
        }
        return ""
    }

    fun getGroupName(
        bean: ResourceRepo.ResourceBean?
    ): String {
        // Every group is scanned, so if the bean appears in several groups the last one wins;
        // contains compares with equals.
        var groupName = ""
        groupInfos.forEach { group ->
            val resIds = group.resourceList
            if (resIds != null && resIds.contains(bean)) {
                groupName = group.groupName ?: ""
            }
        }
        return groupName
    }

    // Picks a random charged resource after the first 23 entries, or the first resource if there is none
    fun pickRandomResource(): ResourceRepo.ResourceBean? {
        // Example: with 30 resources only indices 23..29 are considered; with 23 or fewer the
        // whole list is. The filter keeps entries whose chargeLevel is above 1.
        val freeResources = resources.subList(if (resources.size > 23) 23 else 0, resources.size).filter { it.chargeLevel > 1 }
        return if (freeResources.isNotEmpty()) {
            val randomResource =  freeResources.random()
            // indexOf returns the first equal element, so duplicate entries map to the earliest
            // index.
            randomIndex = resources.indexOf(randomResource)
            randomResource
        } else {
            // randomIndex is reset to 0 even when the list is empty and null is returned.
            randomIndex = 0
            if (resources.isNotEmpty()) resources[0] else null
        }
    }
}
