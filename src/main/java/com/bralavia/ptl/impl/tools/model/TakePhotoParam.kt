package com.bralavia.ptl.impl.tools.model

/**
 *
 * @param allowsEditing Boolean 是否允许拍照之后去缩放或者裁剪
 */
data class TakePhotoParam(var allowsEditing:Boolean= false)
