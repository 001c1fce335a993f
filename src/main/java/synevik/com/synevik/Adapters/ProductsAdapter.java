package synevik.com.synevik.Adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import synevik.com.synevik.R;

/**
 * Adapter showing one category_item row per string in mData, with taps on a row forwarded to
 * ItemClickListener.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> implements View.OnClickListener {

    private List<String> mData;
    private LayoutInflater mInflater;
    private ProductsAdapter.ItemClickListener mClickListener;
    private Context context;


// data is passed into the constructor
    public ProductsAdapter(Context context, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context=context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent lets the row's layout params from xml apply; false leaves attaching the
        // row to RecyclerView.
        View view = mInflater.inflate(R.layout.category_item, parent, false);
        return new ProductsAdapter.ViewHolder(view);
    }

    // reads the item for this row; nothing is bound to the views yet
    @Override
    public void onBindViewHolder(ProductsAdapter.ViewHolder holder, final int position) {

        String item = mData.get(position);

        }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ConstraintLayout product_const;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            product_const=(ConstraintLayout)itemView.findViewById(R.id.product_const);


        }

        @Override
        public void onClick(View view) {
            // The listener gets the row's adapter position at tap time, which can differ from the
            // position it was bound with. Taps are dropped while no listener is set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ProductsAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Callback for row taps, registered through setClickListener.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View view) {
    }
}
