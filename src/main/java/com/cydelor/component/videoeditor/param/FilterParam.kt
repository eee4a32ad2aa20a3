/*
 * Models one timed filter effect and keeps a list of them consistent on a timeline.
 * addEffectByTimeline finds the entries overlapping the new effect and lets splitDataSource trim,
 * split, resize or replace each one in place through one shared list iterator. It then drops
 * repeated entries, sorts by startTime and calls mergeSameEffect to join neighbours that share a
 * path. Entries are mutated directly, so holders of those objects see the new times. The
 * Parcelable members write and read the nine constructor fields in one fixed order.
 */
package com.cydelor.component.videoeditor.param

import android.os.Parcel
import android.os.Parcelable
import com.cydelor.component.videoeditor.util.json.JsonUtil

/**
 * @Desc ${滤镜实体类}
 */
open class FilterParam(
    var path: String = "",
    var isEncrypt: Boolean = false,
    var startTime: Long = 0,
    var endTime: Long = Long.MAX_VALUE,
    var strength: Int = 100,
    // Effect object handler
    override var nativeId: Int = -1,

    // Sub type; 1081 and 1082 are partial resources, 1082 a segment one
    var subType: Int = 1073,
    // Filter name
    var name: String = "",
    // Filter ResList Id
    var resId: String = ""

) : IEditParam, Parcelable {

    fun copy(
        path: String = this.path,
        isEncrypt: Boolean = this.isEncrypt,
        startTime: Long = this.startTime,
        endTime: Long = this.endTime,
        strength: Int = this.strength,
        nativeId: Int = this.nativeId,
        name: String = this.name,
        resId: String = this.resId
    ): FilterParam {
        // subType has no parameter here, so every copy keeps this instance's subType.
        return FilterParam(path, isEncrypt, startTime, endTime, strength, nativeId, subType, name, resId)
    }

    fun isPartialRes() = subType == 1081 || subType == 1082

    fun isSegmentRes() = subType == 1082

    fun resetStrength() {
        strength = 100
    }

    /**
     * Turns this object into JSON with JsonUtil and parses it back as the runtime class; the
     * result is nullable, so callers must handle null.
     */
    fun clone(): FilterParam? {
        val data = JsonUtil.toJson(this)
        return JsonUtil.fromJson(data, javaClass)
    }

    /**
     * The write order must match the read order in createFromParcel field by field; isEncrypt
     * travels as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(path)
        out.writeInt(if (isEncrypt) 1 else 0)
        out.writeLong(startTime)
        out.writeLong(endTime)
        out.writeInt(strength)
        out.writeInt(nativeId)
        out.writeInt(subType)
        out.writeString(name)
        out.writeString(resId)
    }

    override fun describeContents(): Int = 0

    companion object {

        /**
         * Gap in time units left between different neighbouring effects, so that one's end and the
         * next one's start never share a value; it is also mergeSameEffect's default tolerance.
         */
        private const val DIFF_TIME = 1

        @JvmField
        val CREATOR: Parcelable.Creator<FilterParam> = object : Parcelable.Creator<FilterParam> {
            override fun createFromParcel(parcel: Parcel): FilterParam {
                return FilterParam(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FilterParam?> {
                return arrayOfNulls(size)
            }
        }

        private fun getIntersectsList(
            list: List<FilterParam>,
            startTime: Long,
            endTime: Long
        ): List<FilterParam> {
            val intersectEffectList = mutableListOf<FilterParam>()
            for (effect in list) {
                // Keeps an effect when the new range's start or end falls inside it, or when the
                // new range covers it, with all bounds inclusive: effect 100..200 is kept for new
                // 200..300 but dropped for 201..300.
                if (!((startTime <= effect.endTime && effect.startTime <= startTime) ||
                                (endTime <= effect.endTime && effect.startTime <= endTime) ||
                                (startTime <= effect.startTime && endTime >= effect.endTime))) {
                    continue
                }
                intersectEffectList.add(effect)
            }
            return intersectEffectList
        }

        // Entering the case where they intersect [one added, one existing]
        private fun splitDataSource(list: MutableList<FilterParam>, intersectList: List<FilterParam>,
            newEffect: FilterParam) {
            // reuse older filter
            val iterator = list.listIterator()
            // Inserts made through this iterator land after the element just visited and are not
            // returned by later next() calls.
            while (iterator.hasNext()) {
                val element = iterator.next()
                if (!intersectList.contains(element)) {
                    continue
                }
                val isFilterSame = newEffect.path == element.path
                // The case is picked by where the new effect ends relative to this element:
                // exactly at its start, inside it, or at or past its end.
                if (newEffect.endTime == element.startTime) {
                    // |newEffect==element ｜
                    splitLeftEffect(isFilterSame, element, newEffect, iterator)
                } else if (element.startTime <= newEffect.endTime &&
                    newEffect.endTime < element.endTime) {
                    // case1 newEffect inside element, |element|el...newEffect...emt|
                    // case2 newEffect bottomIntersect element, |el|.newEffect...elt|
                    splitInnerEffect(isFilterSame, element, newEffect, iterator)
                } else if (newEffect.endTime >= element.endTime) {
                    // intersect but not inside right
                    // |el...newEffect|newEffect...elt|
                    splitRightEffect(newEffect, element, isFilterSame, iterator)
                }
            }
        }

        // |el...newEffect|newEffect...elt|
        private fun splitRightEffect(newEffect: FilterParam, effect: FilterParam, isFilterSame: Boolean,
            iterator: MutableListIterator<FilterParam>) {
            // Here the new effect ends at or after the element ends. With different paths, element
            // 0..1000 and new 500..2000 leave element 0..499 followed by the new effect, while new
            // 0..2000 replaces the element through set.
            if (newEffect.startTime <= effect.startTime) {
                // it fully covers or intersects
                if (isFilterSame) {
                    // resize the old one
                    effect.startTime = newEffect.startTime
                    effect.endTime = newEffect.endTime
                } else {
                    iterator.set(newEffect)
                }
            } else if (newEffect.startTime > effect.startTime) {
                // intersect
                if (isFilterSame) {
                    // resize the old one
                    effect.endTime = newEffect.endTime
                } else {
                    effect.endTime = newEffect.startTime - DIFF_TIME
                    iterator.add(newEffect)
                }
            }
        }

        private fun splitLeftEffect(isFilterSame: Boolean, element: FilterParam, newEffect: FilterParam,
            iterator: MutableListIterator<FilterParam>) {
            // The new effect ends exactly where the element starts; with another path the element
            // starts one unit later, so the shared point belongs only to the new effect.
            if (isFilterSame) {
                element.startTime = newEffect.startTime
            } else {
                iterator.add(newEffect)
                element.startTime += DIFF_TIME
            }
        }

        private fun splitInnerEffect(isFilterSame: Boolean, element: FilterParam, newEffect: FilterParam,
            iterator: MutableListIterator<FilterParam>) {
            if (isFilterSame) {
                element.startTime = minOf(element.startTime, newEffect.startTime)
            } else {
                // With a different path, a new effect starting at or before the element only cuts
                // off the element's head; otherwise the element is split in three: element 0..1000
                // and new 300..600 give 0..299, 300..600 and a copy 601..1000.
                if (newEffect.startTime <= element.startTime) {
                    // |new...el...el...elt|
                    iterator.add(newEffect)
                    element.startTime = newEffect.endTime + DIFF_TIME
                } else {
                    // |el...el...newEffect...elt|
                    // or |el...el...newEffect..new...elt
                    iterator.add(newEffect)
                    val newEl = element.copy(startTime = newEffect.endTime + DIFF_TIME)
                    iterator.add(newEl)
                    element.endTime = newEffect.startTime - DIFF_TIME
                }
            }
        }

        // Adds a new effect, splitting the effects it overlaps on the timeline
        fun addEffectByTimeline(dataSource: MutableList<FilterParam>, newEffect: FilterParam) {
            // With an empty list or no overlap, the effect is appended with no sorting or merging.
            if (dataSource.isEmpty()) {
                dataSource.add(newEffect)
                return
            }
            val intersectList = getIntersectsList(dataSource, newEffect.startTime, newEffect.endTime)
            if (intersectList.isEmpty()) {
                dataSource.add(newEffect)
                return
            }
            splitDataSource(dataSource, intersectList, newEffect)
            // drop entries added more than once while splitting
            val list = dataSource.toSet().toList()
            dataSource.clear()
            dataSource.addAll(list)
            // Sorting matters because the iterator inserts do not keep timeline order and
            // mergeSameEffect compares only list neighbours.
            dataSource.sortBy { it.startTime }
            // merge same
            mergeSameEffect(dataSource)
        }

        /**
         * just merge same effects.
         */
        fun mergeSameEffect(dataSource: MutableList<FilterParam>, diffMills: Int = DIFF_TIME) {
            // Expects the list sorted by startTime. An entry merges into prev when the paths match
            // and current.startTime - prev.endTime is at most diffMills, overlaps included: prev
            // takes current's endTime and current is removed. For example, 0..499 and 500..900
            // have a gap of 1 and become 0..900.
            val iterator = dataSource.listIterator()
            var prev: FilterParam? = null
            while (iterator.hasNext()) {
                val next = iterator.next()
                val current = next
                if (prev == null || prev.path != current.path) {
                    prev = current
                    continue
                }
                if (current.startTime - prev.endTime <= diffMills) {
                    // merge same
                    prev.endTime = current.endTime
                    iterator.remove()
                } else {
                    prev = current
                }
            }
        }
    }
}
