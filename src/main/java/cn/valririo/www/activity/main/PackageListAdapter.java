/*
 * List adapter that shows each attribute package's name as one centred row and highlights a single
 * selected row. The colours are resolved once in the constructor. Changing the selection through
 * `setSelectedPosition` redraws the list only when the value actually changes.
 */
package cn.valririo.www.activity.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;

import java.util.List;

public class PackageListAdapter
  extends BaseAdapter
{
  private BaseActivity context;
  private List<SyncProductAttributePackage> packages;
  /**
   * -1 means no row is selected, and no row index ever equals it.
   */
  private int selectedPosition = -1;
  private final int selectedColor;
  private final int whiteColor;
  private final int blackColor;
  
  public PackageListAdapter(BaseActivity activity, List<SyncProductAttributePackage> list)
  {
    Context appContext = ManagerApp.getAppContext();
    // Resolved through the application context at construction, so `getView` does no resource
    // lookups.
    selectedColor = appContext.getResources().getColor(R.color.love_bule);
    whiteColor = appContext.getResources().getColor(R.color.white);
    blackColor = appContext.getResources().getColor(R.color.black);
    context = activity;
    packages = list;
  }
  
  public void setSelectedPosition(int position)
  {
    // Setting the same position again skips `notifyDataSetChanged`, which avoids a needless
    // redraw.
    if (selectedPosition != position)
    {
      selectedPosition = position;
      notifyDataSetChanged();
    }
  }
  
  public int getCount()
  {
    return packages.size();
  }
  
  public Object getItem(int position)
  {
    return packages.get(position);
  }
  
  public long getItemId(int position)
  {
    // The row id is just the position, so ids are not stable if the list changes.
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A new `TextView` is built on every call and `convertView` is never reused.
    TextView textView = new TextView(context);
    textView.setTextSize(20.0F);
    // 17 is the constant value of `Gravity.CENTER`, horizontal 1 combined with vertical 16.
    textView.setGravity(17);
    textView.setText(packages.get(position).getPackageName());
    // Height is 45 scaled by `screenScale` and rounded to the nearest integer. For example, a
    // scale of 1.5 gives 67.5 + 0.5, which is 68.
    textView.setHeight((int)(45.0F * GlobalState.screenScale + 0.5D));
    if (selectedPosition == position)
    {
      textView.setBackgroundColor(selectedColor);
      textView.setTextColor(whiteColor);
    }
    else
    {
      textView.setBackgroundColor(whiteColor);
      textView.setTextColor(blackColor);
    }
    return textView;
  }
  
  public int getSelectedPosition()
  {
    return selectedPosition;
  }
}
