package com.bralavia.location.data

import com.miretor.stl.util.StringUtils

class LocateInfo {
    var longitude = 0.0           //经度
    var latitude = 0.0            //纬度
    var province = ""             //省名称
    var provinceCode = ""         //省代码
    var city = ""                 //市名称
    var cityCode = ""             //市代码
    var district = ""             //区名称
    var districtCode = ""         //区代码
    var street = ""               //街道
    var streetCode = ""           //街道代码
    var address = ""              //详细地址
    var isValid = false

    fun resetGis(longitude: Double, latitude: Double, provinceName: String, cityName: String, districtName: String, street: String, districtCode: String, streetCode: String, address: String, isValid: Boolean){
        this.longitude = longitude
        this.latitude = latitude
        this.province = provinceName
        this.city = cityName
        this.district = districtName
        this.districtCode = districtCode
        // Province and city codes are derived from the district code, so any codes passed in for
        // them are not used.
        this.provinceCode = getProvinceCode(districtCode)
        this.cityCode = getCityCode(districtCode)
        this.street = street
        this.streetCode = streetCode
        this.address = address
        this.isValid = isValid
    }
    /**
     * Keeps the first four digits and appends "00". For example, "110105" becomes "110100". Codes
     * of five characters or fewer give "".
     */
    private fun getCityCode(districtCode: String): String {
        if (StringUtils.isNotNullString(districtCode) && districtCode.length > 5) {
            return StringUtils.substring(districtCode, 0, 4, "") + "00"
        }
        return ""
    }

    /**
     * Keeps the first two digits and appends "0000". For example, "110105" becomes "110000". A
     * five-character code still yields a province code but no city code.
     */
    private fun getProvinceCode(districtCode: String): String {
        if (StringUtils.isNotNullString(districtCode) && districtCode.length > 4) {
            return StringUtils.substring(districtCode, 0, 2, "") + "0000"
        }
        return ""
    }
}
