package cn.valririo.www.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the setting pages. onCreate runs prepareData; onCreateView builds the page with
 * createContentView, then runs initData (look up views) and bindViews (listeners); onDestroy runs
 * recycle. The host screen calls refreshData before it leaves a page and canLeave before it
 * switches away.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The activity this page is attached to.
     */
    public Activity hostActivity;

    protected abstract void prepareData();

    protected abstract View createContentView();

    protected abstract void initData();

    protected abstract void bindViews();

    protected abstract void recycle();

    public abstract void refreshData();

    public abstract boolean canLeave();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView();
        initData();
        bindViews();
        return view;
    }

    @Override
    public void onDestroy() {
        recycle();
        super.onDestroy();
    }

    public void showToast(String text) {
        showToastFor(text, Toast.LENGTH_SHORT);
    }

    public void showToastFor(final String text, final int duration) {
        if (hostActivity == null) {
            return;
        }
        final Context context = hostActivity.getApplicationContext();
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
