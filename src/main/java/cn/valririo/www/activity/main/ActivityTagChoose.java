/*
 * Lets the user pick tags for the product passed in the "product" intent extra. initContent reads
 * the product and loads its tags and tag packages, initData finds the views, and bindViews wires
 * the buttons, sets the title and builds the grids, so each step relies on the one before it. With
 * no packages, every tag shows in one grid. With packages, a package grid decides which tags
 * appear. Taps on tags go to a separate toggle listener.
 */
package cn.valririo.www.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.R;
import cn.valririo.www.adapter.ProductAttributeAdapter;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.List;

public class ActivityTagChoose extends BaseActivity {
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    /**
     * 总的标签集合
     */
    List<SdkProductAttribute> allTags;
    /**
     * 当前显示的标签集合
     */
    List<SdkProductAttribute> currentTags;
    /**
     * 当前已选中的标签集合
     */
    List<SdkProductAttribute> selectedTags;
    /**
     * 菜品
     */
    Product product;

    /**
     * 标签分类控件
     */
    private GridView tagDivisionGrid;
    /**
     * 标签分类下划线
     */
    private View tagDivider;
    /**
     * 标签适配器
     */
    ProductAttributeAdapter tagAdapter;
    /**
     * 标签分类适配器
     */
    PackageListAdapter packageAdapter;
    /**
     * 标签选择控件
     */
    GridView tagsGrid;

    /**
     * Replaced in applyProduct by the product's own package list, which may be null; setupGrids
     * checks for that.
     */
    List<SyncProductAttributePackage> attributePackages = new ArrayList<>(5);

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plu_tag_choosel);
        // The extra must hold a Product; if it is missing, product is null and the next line
        // throws.
        product = (Product) getIntent().getSerializableExtra("product");

        //初始化标签数据
        applyProduct(product.getSdkProduct());
    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.title_tv);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        tagDivisionGrid = (GridView) findViewById(R.id.tag_gv);
        tagDivider = findViewById(R.id.tag_divider_v);
        tagsGrid = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void bindViews() {
        // The left button gets the confirm listener and the right button the cancel listener; both
        // receive this activity.
        leftButton.setOnClickListener(new TagChooseConfirmClickListener(this));
        rightButton.setOnClickListener(new TagChooseCancelClickListener(this));
        titleView.setText(product.getSdkProduct().getName() + "-" + getString(R.string.tag_choose));
        setupGrids();
    }


    /**
     * 初始化标签数据
     */
    private void applyProduct(SdkProduct sdkProduct) {
        this.allTags = sdkProduct.getAttributes(); //标签
        attributePackages = sdkProduct.getAttributePackages();//属性分类or标签分类
        // Starts empty on every launch, and the same list object is handed to the tag adapter in
        // setupGrids.
        this.selectedTags = new ArrayList<SdkProductAttribute>();


    }

    /**
     * 标签选择展现
     */
    private void setupGrids() {
        // The tag listener is set in both branches, even when the tag grid ends up hidden.
        tagsGrid.setOnItemClickListener(new TagToggleListener(this));
        if (attributePackages == null || attributePackages.size() == 0) {
            tagDivider.setVisibility(View.GONE);
            tagDivisionGrid.setVisibility(View.GONE);
            if (allTags != null && allTags.size() > 0) {
                // Points at the allTags list itself rather than a copy, so both fields refer to
                // one list.
                currentTags = allTags;
                tagAdapter = new ProductAttributeAdapter(this, currentTags, selectedTags);
                tagsGrid.setAdapter(tagAdapter);
                tagsGrid.setVisibility(View.VISIBLE);
            } else {
                tagsGrid.setVisibility(View.GONE);
            }
        } else {
            packageAdapter = new PackageListAdapter(selfActivity, attributePackages);
            tagDivisionGrid.setAdapter(packageAdapter);
            tagDivider.setVisibility(View.VISIBLE);
            tagDivisionGrid.setVisibility(View.VISIBLE);
            tagsGrid.setVisibility(View.VISIBLE);
            tagDivisionGrid.setOnItemClickListener(new PackageFilterListener(this));
            // Simulates a tap on the first package after its listener has been set, so the tag
            // grid is filled for package 0 without user input; running it before the
            // setOnItemClickListener call would skip that.
            tagDivisionGrid.performItemClick(null, 0, 0);
        }
    }

    @Override
    protected void recycle() {

    }
}
