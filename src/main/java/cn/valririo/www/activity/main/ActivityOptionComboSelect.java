/*
 * Builds the combo selection screen from the promotion combos in the static
 * CheckoutCart.promotionCombos list. initContent files every combo under its option package, and
 * combos without a usable package are collected under the emptyPackage sentinel. bindViews then
 * shows the sentinel's list in the regular grid and passes the real packages to an expandable list
 * with every group opened. With a null or empty combo list, the screen sends combo_error and exits
 * without grouping anything.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.view.StaticGridView;
import cn.valririo.www.vo.SdkPromotionCombo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合套餐选择的界面
 */
public class ActivityOptionComboSelect extends BaseActivity {

    int mainTextColor;
    int whiteColor;

    private String groupName;

    private List<SdkPromotionCombo> comboList;

    /**
     * This is the sentinel key for regular combos, compared by reference later on. A combo whose
     * package is null, whose quantity is null, or whose quantity is 0 is filed under it.
     */
    SyncPromotionOptionPackage emptyPackage = new SyncPromotionOptionPackage();
    /**
     * packageComboMap holds every group, including the regular one under emptyPackage.
     * groupedComboMap holds the same lists without the sentinel entry. Keys are matched by
     * SyncPromotionOptionPackage's equals and hashCode.
     */
    Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> packageComboMap = new HashMap<>(3);
    Map<SyncPromotionOptionPackage, List<SdkPromotionCombo>> groupedComboMap = new HashMap<>(3);

    private TextView titleTv;

    private Button okBtn;
    private Button cancelBtn;

    private TextView regularTv;
    private StaticGridView regularGv;

    private ExpandableListView optionProductElv;

    ComboExpandableAdapter comboAdapter;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_option_combo_select);

        mainTextColor = getResources().getColor(R.color.hys_main_text_black_2);
        whiteColor = getResources().getColor(R.color.white);

        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");

        CheckoutCart shoppingCart = AppState.posSession.sellingData;
        comboList = CheckoutCart.promotionCombos;

        if (comboList == null || comboList.size() == 0) {
            sendSimpleCommand(R.string.combo_error);
            exitActivity(0);
        } else {
            for (SdkPromotionCombo comboItem : comboList) {
                SyncPromotionOptionPackage currentPackage = comboItem.getSyncPromotionOptionPackage();
                DebugLog.logDebug("currentPackage = " + currentPackage);
                if (currentPackage == null || currentPackage.getOptionQuantity() == null || currentPackage.getOptionQuantity() == 0) {
                    // 没有组合信息，或者组合数 = 0 的组合
                    currentPackage = emptyPackage;
                }
                // Get-or-create step: combos that share a package key end up in one list. Example:
                // A with no package, and B and C with package P of quantity 2, give {emptyPackage:
                // [A], P: [B, C]}. groupedComboMap then becomes {P: [B, C]}.
                List<SdkPromotionCombo> currentGroup = packageComboMap.get(currentPackage);
                if (currentGroup == null) {
                    currentGroup = new ArrayList<>();
                }
                currentGroup.add(comboItem);
                packageComboMap.put(currentPackage, currentGroup);
            }

            for (SyncPromotionOptionPackage opack : packageComboMap.keySet()) {
                // The reference inequality skips only the sentinel object itself.
                if (opack != emptyPackage) {
                    groupedComboMap.put(opack, packageComboMap.get(opack));
                }
            }
        }
    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        okBtn = (Button) findViewById(R.id.ok_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        regularTv = (TextView) findViewById(R.id.regular_tv);
        regularGv = (StaticGridView) findViewById(R.id.regular_gv);
        optionProductElv = (ExpandableListView) findViewById(R.id.option_product_elv);
    }

    @Override
    protected void bindViews() {
        if (groupName != null) {
            titleTv.setText(groupName);
        }

        okBtn.setOnClickListener(new ComboConfirmClickListener(this));

        cancelBtn.setOnClickListener(new ComboCancelClickListener(this));

        // 常规
        List<SdkPromotionCombo> regularComboList = packageComboMap.get(emptyPackage);
        // With no regular combos, both the label and the grid are hidden, so only option packages
        // remain visible.
        if (regularComboList == null || regularComboList.size() == 0) {
            regularTv.setVisibility(View.GONE);
            regularGv.setVisibility(View.GONE);
        } else {
            ComboSelectedAdapter regularComboAdapter = new ComboSelectedAdapter(this, packageComboMap.get(emptyPackage));
            regularGv.setAdapter(regularComboAdapter);

            regularTv.setVisibility(View.VISIBLE);
            regularGv.setVisibility(View.VISIBLE);
        }

        // Passing null removes the default expand and collapse arrow from group rows.
        optionProductElv.setGroupIndicator(null);
        comboAdapter = new ComboExpandableAdapter(this);
        optionProductElv.setAdapter(comboAdapter);
        // count is read before any group is expanded, so it counts only the collapsed group rows.
        // expandGroup takes group positions, so children opened earlier do not shift the later
        // indices.
        int count = optionProductElv.getCount();
        for (int i = 0; i < count; i++) {
            optionProductElv.expandGroup(i);
        }
        optionProductElv.setOnGroupClickListener(new ComboGroupClickListener(this));

    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    protected void recycle() {

    }
}
