/*
 * Bundles a nullable title, an address and one point, with latitude listed before longitude.
 */
package com.bralavia.ptl.impl.amap.model

data class MapParam(var title: String?, var address: String?, var latitude: Double?, var longitude: Double?)
