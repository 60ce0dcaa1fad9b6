/*
 * Holds a center point, a second location point and a Double radius, with latitude before
 * longitude in constructor order.
 */
package com.bralavia.ptl.impl.amap.model

data class InCircleParams(var centerLatitude: Double?, var centerLongitude: Double?, var locationLatitude: Double?, var locationLongitude: Double?, var radius: Double?)
