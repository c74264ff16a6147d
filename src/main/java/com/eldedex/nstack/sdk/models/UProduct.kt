package com.eldedex.nstack.sdk.models

/**
 * Every field has a default, so UProduct() with no arguments is valid.
 */
data class UProduct(
    val id: Int = 0, // commodityid
    val appId: Int = 0, // 所属应用id
    val currentPrice: Int = 0, // 当前价格
    val originalPrice: Int = 0, // 原价
    val active: Boolean = true, // 商品是否有效
    val sort: Int = 0, // 排序
    val type: Int = 0, // 商品类型
    val limitFlag: Boolean = false // 是否有限制
)
