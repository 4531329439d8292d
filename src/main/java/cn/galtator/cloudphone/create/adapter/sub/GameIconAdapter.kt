package cn.galtator.cloudphone.create.adapter.sub

import android.widget.ImageView
import cn.galtator.cloudphone.R
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The icons of the games a VIP good suits, by URL. */
class GameIconAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_cvm_game_icon) {
    override fun convert(holder: BaseViewHolder, item: String?) {
        Glide.with(holder.itemView).load(item).into(holder.getView<ImageView>(R.id.iv_game_icon))
    }
}
