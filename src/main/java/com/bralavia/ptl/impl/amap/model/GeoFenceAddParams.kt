/*
 * Carries one nullable point, a Float radius and bussId; every field is mutable.
 */
package com.bralavia.ptl.impl.amap.model

data class GeoFenceAddParams(var longitude: Double?, var latitude: Double?, var radius: Float?, var bussId: String?)
