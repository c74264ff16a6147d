/*
 * A login response model, plus helpers that label a product's card type and turn an integer amount
 * into a two-decimal string.
 */
@file:JvmName("AppLoginKt")

package com.eldedex.nstack.sdk.models

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

data class AppLogin(
    val code: Int,
    val message: String,
    val data: UUser,
)

/**
 * Types 1 to 6 get fixed labels, and any other value gets the default label.
 */
fun UProduct.getVipDis():String{
    when(type){
        1->{return "日卡"
        }
        2->{return "周卡"
}
        3->{return "月卡"
        }
        4->{return "季卡"
        }
        5->{return "年卡"
        }
        6->{return "永久"
        }
        else->{return "普通"
        }
    }
}

/**
 * 分转元
 */
fun Int.moneyFormat():String{

    // The amount is truncated toward zero, so 12345 gives "123.45" and 5 gives "0.05".
    return DecimalFormat("######0.00").format(
        BigDecimal(
            this.toDouble()
        )
            .divide(BigDecimal(100.0))
            .setScale(2, RoundingMode.DOWN)
            .toDouble()
    )
}
