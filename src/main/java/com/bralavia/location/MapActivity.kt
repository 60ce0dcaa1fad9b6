/*
 * Shows a single place from Intent extras on an AMap map, reverse-geocodes its coordinates into an
 * address, and offers to hand navigation off to external map apps. onCreate reads the extras,
 * starts the map, then init() places a marker and fires an asynchronous reverse-geocode query
 * while a loading dialog is shown. onRegeocodeSearched closes that dialog and, on success, moves
 * the camera and marker to the point, fills the bottom panel and wires the navigation button. The
 * button opens a bottom sheet whose entries pass the address and coordinates to MapJumpUtil. Each
 * lifecycle callback is forwarded to the MapView.
 */
package com.bralavia.location

import android.app.Dialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.miretor.stl.util.LogUtils
import com.miretor.stl.util.ScreenUtils
import com.miretor.stl.util.StringUtils
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.util.json.JsonUtil
import com.bralavia.common.view.EllipsizingTextView
import com.bralavia.common.view.LoadingImpl
import com.bralavia.common.view.ToastHelper
import com.bralavia.location.util.MapJumpUtil
import com.bralavia.ptl.R

class MapActivity : FragmentActivity(), GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener {
    private lateinit var mapView: MapView
    private var aMap: AMap? = null
    private var markerOption: MarkerOptions? = null
    private var regeoMarker: Marker? = null
    private var title: String? = null //地点名称（前）
    private var latitude = 0.0 //纬度(前)
    private var longitude = 0.0 //经度(前)
    private var destination: String? = null //地点名称（后）
    private lateinit var mTvTitle: TextView
    private lateinit var mTvAddress: EllipsizingTextView
    private lateinit var mViewGoNavigation: View
    private lateinit var mBottomLayout: View
    /**
     * Assigned in init() just before the query is sent, and read again in onRegeocodeSearched to
     * place the camera and marker.
     */
    private lateinit var latLonPoint: LatLonPoint
    private lateinit var loadingImpl: LoadingImpl
    /**
     * Replaced by a new Dialog every time showBottomDialog runs, so the click handlers dismiss
     * whichever sheet is currently shown.
     */
    private lateinit var dialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        initView()
        initParams()
        if (StringUtils.isNullString(title)) {
            title = "位置信息"
        }
        setTitle(title)
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState)
        init()
        initLocationBlueDot()
    }

    private fun initParams() {
        title = intent.getStringExtra("title")
        destination = intent.getStringExtra("destination")
        // Missing extras keep the 0.0 defaults, so the query and marker fall back to latitude 0,
        // longitude 0.
        longitude = intent.getDoubleExtra("longitude", longitude)
        latitude = intent.getDoubleExtra("latitude", latitude)
    }

    private fun initView() {
        mapView = findViewById(R.id.map)!!
        mTvTitle = findViewById(R.id.tv_title)!!
        mTvAddress = findViewById(R.id.tv_address)!!
        mViewGoNavigation = findViewById(R.id.go_map)!!
        mBottomLayout = findViewById(R.id.bottom_layout)!!
        loadingImpl = LoadingImpl(this@MapActivity)
    }

    /**
     * 初始化AMap对象
     */
    private fun init() {
        MapsInitializer.updatePrivacyShow(this, true, true)
        MapsInitializer.updatePrivacyAgree(this, true)
        if (aMap == null) {
            aMap = mapView.map
            //创建marker
            markerOption = MarkerOptions()
            markerOption?.anchor(0.5f, 0.5f)
                ?.icon(BitmapDescriptorFactory.defaultMarker(0f))
            // This second icon() call replaces the default marker icon set just above, so the
            // marker shows the app drawable; the 0.5/0.5 anchor centres it on the point.
            markerOption?.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                resources, R.drawable.ic_location_marker)))
            // The marker is added at the default MarkerOptions position and only moved to the real
            // point once the geocode result arrives.
            regeoMarker = aMap?.addMarker(markerOption)
            aMap?.setOnMarkerClickListener(this)
            aMap?.uiSettings?.isZoomControlsEnabled = false
            //设置logo的位置
            aMap?.uiSettings?.setLogoPosition(2)
        }
        //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
        val geoCodeSearch = GeocodeSearch(this)
        geoCodeSearch.setOnGeocodeSearchListener(this)
        // The loading dialog stays open until onRegeocodeSearched dismisses it, which happens for
        // every result code.
        loadingImpl.showDefaultDialog()
        latLonPoint = LatLonPoint(latitude, longitude)
        // The query searches within 200 metres of the point, using AMap coordinates.
        geoCodeSearch.getFromLocationAsyn(RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP))
    }

    /**
     * 初始化定位蓝点
     */
    private fun initLocationBlueDot() {
        val myLocationStyle = MyLocationStyle()
        //设置定位蓝点的Style
        myLocationStyle.showMyLocation(true)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,
            R.drawable.ic_map_location)))
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(2000)
        // 定位模式
        myLocationStyle.myLocationType(5)
        // "#00000000" has zero alpha, so the accuracy circle's outline and fill are invisible and
        // only the location icon is drawn.
        myLocationStyle.strokeColor(UICompatUtils.getColor("#00000000"))
        myLocationStyle.radiusFillColor(UICompatUtils.getColor("#00000000"))
        //设置定位蓝点的Style
        aMap?.myLocationStyle = myLocationStyle
        //设置默认定位按钮是否显示，非必需设置。
        aMap?.uiSettings?.isMyLocationButtonEnabled = true
        //设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap?.isMyLocationEnabled = true
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        marker.showInfoWindow()
        // Returning false leaves the click unconsumed, so the map's own marker handling still runs
        // after the info window opens.
        return false
    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult, rCode: Int) {}
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        loadingImpl.dismissDialog()
        // 1000 is the AMap search success code; for any other code the raw number is shown in a
        // toast and the bottom panel stays hidden.
        if (rCode == 1000) {
            if (result != null && result.regeocodeAddress != null
                && result.regeocodeAddress.formatAddress != null) {
                val addressName = result.regeocodeAddress.formatAddress
                // A destination extra takes priority; if it is null or empty, street and house
                // number are joined with no separator, so street "Lake Rd" and number "12" give
                // "Lake Rd12".
                destination = if (StringUtils.isNullString(destination)) result.regeocodeAddress.streetNumber.street + result.regeocodeAddress.streetNumber.number else destination
                // The camera moves to zoom level 15 on the original coordinates, not on a point
                // taken from the geocode result.
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(
                    latLonPoint), 15f))
                regeoMarker?.position = convertToLatLng(latLonPoint)
                regeoMarker?.title = destination
                regeoMarker?.snippet = addressName
                regeoMarker?.showInfoWindow()
                LogUtils.json(JsonUtil.toJson(result.regeocodeAddress))
                mTvTitle.text = destination
                mTvAddress.text = addressName
                mTvAddress.setMaxLines(2)
                // The formatted address is captured here, so each navigation entry uses the
                // address from this result.
                mViewGoNavigation.setOnClickListener { view: View? -> showBottomDialog(addressName) }
                // The bottom panel becomes visible only on a successful lookup with a formatted
                // address.
                mBottomLayout.visibility = View.VISIBLE
            } else {
                ToastHelper.toast("地图上未找到该位置")
            }
        } else {
            ToastHelper.toast(rCode.toString())
        }
    }

    /**
     * 方法必须重写
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * 方法必须重写
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * 方法必须重写
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    private fun convertToLatLng(latLonPoint: LatLonPoint): LatLng {
        return LatLng(latLonPoint.latitude, latLonPoint.longitude)
    }

    private fun showBottomDialog(addressName: String) {
        dialog = Dialog(this@MapActivity, R.style.ActionSheetDialogStyle)
        val inflater = LayoutInflater.from(this@MapActivity)
        val contentView = inflater.inflate(R.layout.dialog_bottom, null)
        val gaodeMap = contentView.findViewById<View>(R.id.gaode)!!
        gaodeMap.setOnClickListener { v: View? ->
            MapJumpUtil.goGDPathPlanning(this@MapActivity, addressName, latitude, longitude)
            dialog.dismiss()
        }
        val baiduMap = contentView.findViewById<View>(R.id.baidu)!!
        baiduMap.setOnClickListener { v: View? ->
            MapJumpUtil.goBDPathPlanning(this@MapActivity, addressName, latitude, longitude)
            dialog.dismiss()
        }
        val tencentMap = contentView.findViewById<View>(R.id.tencent)!!
        tencentMap.setOnClickListener { v: View? ->
            MapJumpUtil.goTXPathPlanning(this@MapActivity, addressName, latitude, longitude)
            dialog.dismiss()
        }
        val cancel = contentView.findViewById<View>(R.id.cancel)!!
        cancel.setOnClickListener { v: View? -> dialog.dismiss() }
        dialog.setContentView(contentView)
        val dialogWindow = dialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        // The !! throws if the dialog has no window; the sheet is stretched to the full screen
        // width and pinned to the bottom.
        val params = dialogWindow!!.attributes
        params.width = ScreenUtils.getScreenWidth(this@MapActivity)
        dialogWindow.attributes = params
        dialog.show()
    }
}
