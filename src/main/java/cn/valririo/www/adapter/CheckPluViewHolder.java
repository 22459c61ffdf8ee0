/*
 * Caches the image, name, stock and check-flag views of one stocktaking cell; they are filled once
 * at inflation and read on each rebind.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CheckPluViewHolder {
    final CheckPluGridAdapter adapter;
    /**
     * 图片
     */
    ImageView imageView;
    /**
     * 名字
     */
    TextView nameTv;
    /**
     * 库存
     */
    TextView stockTv;
    /**
     * 标记
     */
    ImageView flagIv;

    CheckPluViewHolder(CheckPluGridAdapter adapter) {
        this.adapter = adapter;
    }
}
