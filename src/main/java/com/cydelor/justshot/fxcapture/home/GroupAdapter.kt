/*
 * Shows one row per resource group in a RecyclerView, highlights the selected row and converts
 * between a group's row index and positions in the flat resource list. The offsets in both
 * directions treat that flat list as the groups' resourceLists joined in adapter order. A click on
 * an unselected row clears its dot and writes that group's current resource ids into the saved
 * resources config. It then passes the row index and the count of resources before that group to
 * the listener, and the selection moves last. selectResource goes the other way, from a flat
 * position back to the row that holds it.
 */
package com.cydelor.justshot.fxcapture.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cydelor.justshot.bean.GroupTemplatesBeans
import com.cydelor.justshot.binding.ItemHomeGroupBinding
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo
import com.cydelor.util.AppSettings
import com.cydelor.util.GsonUtils
import com.cydelor.util.LocaleUtils

class GroupAdapter : RecyclerView.Adapter<GroupAdapter.GroupViewHolder>() {
    /**
     * The setter is private and rebinds every row, so selection changes only through a click or
     * selectResource.
     */
    var selectedPosition = 0
        private set(value) {
            field = value
            notifyDataSetChanged()
        }

    var groups: MutableList<ResourceRepo.GroupInfo> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var eventListener: ((Int, Int) -> Unit)? = null

    fun setOnGroupClickListener(event: (Int, Int) -> Unit) {
        eventListener = event
    }

    override fun getItemCount() = groups.size

    /**
     * Updates only groups already present in the saved JSON; if the config is empty, nothing is
     * written and a missing group id is not added.
     */
    fun saveGroupResIds(
        groupId: Int, resIds: MutableList<Int>
    ) {
        val currentJson = AppSettings.getResourcesConfig()
        if (currentJson.isNotEmpty()) {
            val groupBeans = GsonUtils.fromJson(currentJson, GroupTemplatesBeans::class.java)

            groupBeans.groups.forEach { group ->
                if (group.id == groupId) {
                    group.resIds = resIds
                }
            }
            AppSettings.setResourcesConfig(GsonUtils.toJson(groupBeans))
        }
    }

    override fun onBindViewHolder(
        holder: GroupViewHolder, position: Int
    ) {
        holder.bindData(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): GroupViewHolder {
        val binding = ItemHomeGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    // Selects the group that holds the resource at the given position of the flat resource list
    fun selectResource(
        position: Int
    ) {
        // Example: with group sizes [3, 2, 4], position 4 fails 0..2 and matches 3..4, so row 1 is
        // selected; a position past the total leaves the selection unchanged. A null resourceList
        // throws here.
        var start = 0
        for (i in groups.indices) {
            val count = groups[i].resourceList!!.size
            if (position >= start && position < start + count) {
                selectedPosition = i
                return
            }
            start += count
        }
    }

    inner class GroupViewHolder(
        private val binding: ItemHomeGroupBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindData(position: Int) {
            val group = groups[position]
            binding.viewHotDot.isVisible = group.isDotShow
            binding.groupName.text = LocaleUtils.getLocalizedString(group.showName)
            binding.root.isSelected = position == selectedPosition
        }

        init {
            binding.root.setOnClickListener {
                // Clicking the already selected row skips the listener, but it still reassigns
                // selectedPosition below, which rebinds all rows.
                if (layoutPosition != selectedPosition) {
                    // Number of resources in the groups before the clicked one
                    var selectedCount = 0
                    // Example: with sizes [3, 2, 4], clicking row 2 gives 5, the flat index of
                    // that group's first resource. A null list counts as 0 here, but for the
                    // clicked group the !! below would throw.
                    for (i in 0 until layoutPosition) {
                        selectedCount += groups[i].resourceList?.size ?: 0
                    }
                    val group = groups[layoutPosition]
                    group.isDotShow = false
                    notifyItemChanged(layoutPosition)

                    val resIds = mutableListOf<Int>()
                    group.resourceList!!.forEach { resourceBean ->
                        resIds.add(resourceBean.resId)
                    }
                    // Recording the ids seen now stops collectResources from showing the dot again
                    // for these resources.
                    saveGroupResIds(group.id, resIds)

                    eventListener?.invoke(layoutPosition, selectedCount)
                }
                // Assigned after the listener runs, so the listener still sees the previous
                // selection.
                selectedPosition = layoutPosition
            }
        }
    }
}
