package model

import a.b.a.a.b.feed.BannerAdapter
import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem

/** A banner as a row of the banner list, with the template it is drawn in. */
internal class BannerListItem(
    val templateType: BannerAdapter.TemplateType,
    val item: BannerItem
)
