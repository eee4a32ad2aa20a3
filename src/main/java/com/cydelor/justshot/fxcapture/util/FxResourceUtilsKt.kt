/*
 * Top-level helpers for building CDN and proxy URLs, checking files on disk, and keeping a JSON
 * snapshot of the resource ids each group had. collectResources sorts groups by priority and
 * compares each group with the saved snapshot to set isDotShow. It returns all resources flattened
 * in that order. The snapshot is rewritten through saveGroupTemplates only when no group has new
 * ids, so dots stay until GroupAdapter.saveGroupResIds records a clicked group.
 */
@file:JvmName("FxResourceUtilsKt")

package com.cydelor.justshot.fxcapture.util

import android.content.Context
import android.util.Log
import com.cydelor.justshot.bean.GroupTemplatesBeans
import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo
import com.cydelor.video.networkplayer.ProxyCacheManager
import com.cydelor.resource.PackageUrlResolver
import com.cydelor.util.AppSettings
import com.cydelor.util.GsonUtils
import java.io.File

fun String.addCdnSuffix(context: Context): String = PackageUrlResolver.addCDNSuffix(context, this)

fun getProxyVideoUrl(context: Context, url: String): String {
    val path = PackageUrlResolver.addCDNSuffix(context, url)
    Log.d("MvResourceExt", "video path: $path")
    return ProxyCacheManager.getInstance().getProxy(context).getProxyUrl(path)
}

fun isResourceDownloaded(path: String?): Boolean {
    // Unlike isResourceExist, an empty directory counts as downloaded here.
    if (path != null && File(path).exists()) {
        Log.d("isTemplateExist", "The resource has been downloaded.")
        return true
    }
    return false
}

/**
 * True when the path exists; a folder must also hold at least one entry.
 */
fun isResourceExist(path: String?): Boolean {
    if (path == null) return false
    val file = File(path)
    if (!file.exists()) return false
    // file.list() returns null on an I/O error, which counts as empty and gives false.
    return !file.isDirectory || !file.list().isNullOrEmpty()
}

fun isProxyCached(context: Context, url: String): Boolean {
    val newUrl = PackageUrlResolver.addCDNSuffix(context, url)
    return ProxyCacheManager.getInstance().getProxy(context).isCached(newUrl)
}

fun String.toHttps() = replace("http://", "https://", true)

fun containsAllResIds(resourceList: List<ResourceRepo.ResourceBean>, lastResIds: List<Int>): Boolean {
    val resIds = mutableListOf<Int>()
    resourceList.forEach { resourceBean ->
        resIds.add(resourceBean.resId)
    }
    // True when every current id was in the saved list; ids removed since then do not matter.
    // Example: saved [1,2,3] and current [2,3] give true; current [2,4] gives false.
    val containsAll = lastResIds.containsAll(resIds)
    return containsAll
}

fun saveGroupTemplates(
    infos: MutableList<ResourceRepo.GroupInfo>
) {
    val groups = mutableListOf<GroupTemplatesBeans.Group>()
    infos.forEach { groupInfo ->
        val resIds = mutableListOf<Int>()
        groupInfo.resourceList!!.forEach { resourceBean ->
            resIds.add(resourceBean.resId)
        }
        groups.add(
            GroupTemplatesBeans.Group(groupInfo.id, resIds)
        )
    }
    val groupBeans = GroupTemplatesBeans(groups)

    // Replaces the whole saved config with the given groups, dropping any group not in infos.
    AppSettings.setResourcesConfig(GsonUtils.toJson(groupBeans))
}

fun collectResources(
    infos: MutableList<ResourceRepo.GroupInfo>
): MutableList<ResourceRepo.ResourceBean> {
    if (infos.size > 1) {
        // Sorts the caller's list in place; the sort is stable, so groups with equal priority keep
        // their order.
        infos.sortByDescending { it.priority }
    }
    var saveConfig = true
    val flatResourcesList = mutableListOf<ResourceRepo.ResourceBean>()

    val currentJson = AppSettings.getResourcesConfig()
    val lastMap = mutableMapOf<Int, MutableList<Int>>()
    if (currentJson.isNotEmpty()) {
        val groupBeans = GsonUtils.fromJson(currentJson, GroupTemplatesBeans::class.java)

        groupBeans.groups.forEach { group ->
            lastMap[group.id] = group.resIds!!
        }
    }

    // Groups with resources not seen before show the dot
    infos.forEach { group ->
        val lastResIds = lastMap[group.id]
        // Groups missing from the saved config keep their current isDotShow and do not block
        // saving.
        lastResIds?.let {
            val containsAll = containsAllResIds(group.resourceList!!, it)
            group.isDotShow = !containsAll
            if (!containsAll) {
                saveConfig = false
            }
        }
        flatResourcesList.addAll(group.resourceList!!)
    }

    // The config is only saved when no group has new resources
    if (saveConfig) {
        saveGroupTemplates(infos)
    }

    return flatResourcesList
}
