package com.navercorp.nng.android.sdk.api.entity.banner

import com.google.gson.annotations.SerializedName

/**
 * The home banners of a lounge: groups of banners, and how the home lays them out.
 */
class BannerResponse(
    val bannerGroups: List<BannerGroup> = emptyList(),
    val templateType: TemplateType = TemplateType.SQUARE,
    val layoutType: LayoutType = LayoutType.LANDSCAPE
) {
    enum class TemplateType(val value: String) {
        @SerializedName("square") SQUARE("square"),
        @SerializedName("list") LIST("list")
    }

    enum class LayoutType(val value: String) {
        @SerializedName("landscape") LANDSCAPE("landscape"),
        @SerializedName("portrait") PORTRAIT("portrait")
    }
}

/**
 * bannerType: the home shows PAGER as a pager, HALF as one image beside the list, LIST and
 * LIST_SMALL as list rows; SINGLE is not shown.
 */
class BannerGroup(
    val bannerType: BannerType = BannerType.PAGER,
    val bannerItems: List<BannerItem> = emptyList()
) {
    enum class BannerType { PAGER, SINGLE, HALF, LIST, LIST_SMALL }
}
