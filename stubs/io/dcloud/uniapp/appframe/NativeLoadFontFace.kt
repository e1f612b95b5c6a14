// Stand-in for the native renderer's font loading options and failure.
package io.dcloud.uniapp.appframe

class NativeLoadFontFaceOptions(
    val family: String,
    val source: String,
    val success: (() -> Unit)?,
    val fail: ((NativeLoadFontFaceFail) -> Unit)?,
)

class NativeLoadFontFaceFail(val errMsg: String, val errCode: Number?)
