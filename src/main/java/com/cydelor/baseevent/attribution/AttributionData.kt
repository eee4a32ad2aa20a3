/*
 * A mutable holder for attribution fields, all nullable. AttributionStorage turns it into JSON
 * with Gson, and toString prints every field as name:value pairs separated by commas.
 */
package com.cydelor.baseevent.attribution

class AttributionData {

    var trackerToken: String? = null
    var trackerName: String? = null
    var network: String? = null
    var campaign: String? = null
    var adgroup: String? = null
    var creative: String? = null
    var clickLabel: String? = null
    var adid: String? = null

    override fun toString(): String {
        return "trackerToken:$trackerToken,trackerName:$trackerName,network:$network,campaign:$campaign,adgroup:$adgroup,creative:$creative,clickLabel:$clickLabel,adid:$adid"
    }
}
