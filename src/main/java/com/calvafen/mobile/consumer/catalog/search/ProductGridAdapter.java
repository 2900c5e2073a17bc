package com.calvafen.mobile.consumer.catalog.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calvafen.mobile.consumer.mobileconfig.MobileConfig;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.product.Product2;
import com.calvafen.mobile.consumer.views.ProductSummaryGridView;

import java.util.List;

/**
 * Adapter of a product grid: one ProductSummaryGridView per product, laid out from the config's
 * search layout. Binding the last product asks for the next page until setAllItemsLoaded(true).
 * The list is the caller's; call notifyDataSetChanged after changing it.
 */
public class ProductGridAdapter extends BaseAdapter {

    /**
     * A product cell: what the adapter and the screens that host a grid do with it.
     */
    public interface GridItemListener {
        void setProduct(Product2 product);

        /**
         * expand grows the cell to show the image at full height; showAddToCart shows the add to
         * cart button where the app has one.
         */
        void bindProduct(Product2 product, boolean expand, boolean showAddToCart);

        void setTags(int index);

        /**
         * Returns true when the product became selected.
         */
        boolean toggleCollectionSelection();

        void deselectCollection();

        void selectCollection();
    }

    /**
     * Told when a product cell is tapped: the product, its position, its cell and the whole list.
     */
    public interface ProductClickListener {
        void onProductClicked(Product2 product, int position, GridItemListener cell, List<Product2> products);
    }

    private final List<Product2> products;
    private final Activity activity;
    private final ProductClickListener clickListener;
    private Runnable onLoadMoreListener;
    private boolean allItemsLoaded = false;
    private boolean gridMode = true;
    private boolean singleColumnGrid = false;

    public ProductGridAdapter(LayoutInflater inflater, List<Product2> products, Activity activity,
                              ProductClickListener clickListener) {
        this.products = products;
        this.activity = activity;
        this.clickListener = clickListener;
    }

    public void setOnLoadMoreListener(Runnable onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * While true, binding the last product no longer asks for more.
     */
    public void setAllItemsLoaded(boolean allItemsLoaded) {
        this.allItemsLoaded = allItemsLoaded;
    }

    /**
     * Grid mode shows compact cells.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
        notifyDataSetChanged();
    }

    /**
     * List mode, in the given number of columns: with singleColumnGrid the cells stay compact;
     * otherwise each row shows its product expanded.
     */
    public void setListLayout(boolean singleColumnGrid, int columns) {
        this.gridMode = false;
        this.singleColumnGrid = singleColumnGrid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product2 getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProductSummaryGridView cell;
        if (convertView instanceof ProductSummaryGridView) {
            cell = (ProductSummaryGridView) convertView;
        } else {
            MobileConfig config = MobileConfigManager.getInstance().getConfig();
            cell = new ProductSummaryGridView.Builder()
                    .setContext(activity)
                    .setMobileConfig(config)
                    .setLayoutModel(config.getSearchLayout())
                    .setHideWishlist(false)
                    .build();
        }

        final Product2 product = products.get(position);
        boolean expand = !gridMode && !singleColumnGrid;
        cell.bindProduct(product, expand, true);
        cell.setTags(position);
        cell.setOnClickListener(view -> clickListener.onProductClicked(product, position, cell, products));

        if (position == products.size() - 1 && !allItemsLoaded && onLoadMoreListener != null) {
            onLoadMoreListener.run();
        }
        return cell;
    }
}
