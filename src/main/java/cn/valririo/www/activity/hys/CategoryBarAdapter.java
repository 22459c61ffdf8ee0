/*
 * Feeds a horizontal RecyclerView of category options, one row per option, with one row
 * highlighted as selected. The adapter holds the selection state (selectedPos, pendingPos), the
 * two background colours and the listener. CategoryBarViewHolder reads these fields directly while
 * binding, and CategoryItemClickListener updates them on tap. A selection made through
 * selectCategory is recorded as pending and is reported to the listener only when that row is next
 * bound.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;

/**
 * 商品截面的横向分类栏适配器
 */
public class CategoryBarAdapter extends RecyclerView.Adapter {
    int selectedPos = 0;
    int selectedColor;
    int unselectedColor;

    List<SdkCategoryOption> sdkCategoryOptions;
    ItemIndexListener listener;

    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the pixel value of the height it is given.
     */
    int height = 48;// 分类视图的高度是48dp

    /**
     * Position chosen by selectCategory whose listener call has not been made yet; -1 means none.
     * The holder resets it when it binds that row.
     */
    int pendingPos = -1;

    public CategoryBarAdapter(Activity activity, List<SdkCategoryOption> sdkCategoryOptions, int height) {
        this.selectedColor = activity.getResources().getColor(R.color.hys_main_transparent_ctg_black);
        this.unselectedColor = activity.getResources().getColor( R.color.transparent );

        this.sdkCategoryOptions = sdkCategoryOptions;
        this.inflater = (LayoutInflater)activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Converts dp to pixels, rounding to the nearest value: 48 dp at density 1.5 gives 72 +
        // 0.5 = 72.5, which truncates to 72.
        this.height = (int) (height * AppInfo.getDensity(activity) + 0.5F);

        DebugLog.logDebug("sdkCategoryOptions.size = " + sdkCategoryOptions.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryBarViewHolder) holder, position);
    }

    public void bindCategory(CategoryBarViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setListener(ItemIndexListener listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range positions are ignored, and asking again for a position that is still pending
     * causes no further rebind.
     */
    public void selectCategory(int selectPosition) {
        if (selectPosition >= 0 && selectPosition < sdkCategoryOptions.size()) {
            if (pendingPos != selectPosition) {
                pendingPos = selectPosition;
                selectedPos = selectPosition;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves only the highlight: the listener is not called and no rebind is requested, so the
     * change shows only when the rows are next bound.
     */
    public void setSelectedPos(int position) {
        this.selectedPos = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public CategoryBarViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate( R.layout.item_hys_bar_ctg, parent, false);
        CategoryBarViewHolder holder = new CategoryBarViewHolder(this, view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return sdkCategoryOptions.size();
    }
}
