/*
 * Stand-in for the view accessors that the Kotlin Android Extensions plugin generated for
 * activity_subscription; that compiler plugin no longer runs, so they are written out here.
 */
@file:JvmName("ActivitySubscriptionKt")

package kotlinx.android.synthetic.main.activity_subscription

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xy.audio.convert.R

/**
 * Each read calls findViewById anew, where the plugin's accessors cached the view per activity.
 */
val Activity.backImg: ImageView get() = findViewById(R.id.backImg)
val Activity.moneyRecycler: RecyclerView get() = findViewById(R.id.moneyRecycler)
val Activity.tqRecycler: RecyclerView get() = findViewById(R.id.tqRecycler)
val Activity.userCs: View get() = findViewById(R.id.userCs)
val Activity.wxLin: View get() = findViewById(R.id.wxLin)
val Activity.wxSelImg: ImageView get() = findViewById(R.id.wxSelImg)
val Activity.zfbLin: View get() = findViewById(R.id.zfbLin)
val Activity.zfbSelImg: ImageView get() = findViewById(R.id.zfbSelImg)
val Activity.okTv: TextView get() = findViewById(R.id.okTv)
val Activity.avatarImg: ImageView get() = findViewById(R.id.avatarImg)
val Activity.nameTv: TextView get() = findViewById(R.id.nameTv)
val Activity.loginDesTv: TextView get() = findViewById(R.id.loginDesTv)
