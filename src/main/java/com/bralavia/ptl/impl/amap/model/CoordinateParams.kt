/*
 * Holds a start and an end point as nullable, mutable longitude and latitude values, longitude
 * first in each pair.
 */
package com.bralavia.ptl.impl.amap.model

data class CoordinateParams(var startLongitude: Double?, var startLatitude: Double?, var endLongitude: Double?, var endLatitude: Double?)
