/*
 * Binds a list of CategoryModel items to category_item rows. It paints the row at index selected
 * white and the others with categoryItemBgColor, and forwards row taps to an ItemClickListener
 * together with the tapped position.
 */
package synevik.com.synevik.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.CategoryModel;
import synevik.com.synevik.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private ArrayList<CategoryModel> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    /**
     * Highlighted index, set in the constructor; a value outside 0 to size-1 highlights no row.
     */
    int selected;

    public CategoryAdapter(Context context, ArrayList<CategoryModel> data, ItemClickListener itemClickListener, int selected) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mClickListener = itemClickListener;
        this.context = context;
        this.selected = selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CategoryModel model = mData.get(position);
        if (selected == position) {
            holder.product_const.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.product_const.setBackgroundColor(context.getResources().getColor(R.color.categoryItemBgColor));
        }
        GlobalMethods.setTextView(holder.catNameTV, model.name, "Default");
        // Casts context to Activity, so the adapter must be built with an Activity context or
        // binding throws ClassCastException.
        GlobalMethods.setIconImg((Activity) context, holder.catImg, model.image);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView catNameTV;
        ConstraintLayout product_const;
        ImageView catImg;

        ViewHolder(View itemView) {
            super(itemView);
            product_const = itemView.findViewById(R.id.product_const);
            catImg = itemView.findViewById(R.id.catImg);
            catNameTV = itemView.findViewById(R.id.catNameTV);
            // The whole row is the click target, with the holder itself as the listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a data change is
                // pending; the listener receives that value unchanged.
                mClickListener.categoryClicked(view, getAdapterPosition());
            }
        }
    }

    /**
     * An unchecked lookup: an id outside the list throws IndexOutOfBoundsException.
     */
    CategoryModel getItem(int id) {
        return mData.get(id);
    }

    public interface ItemClickListener {
        void categoryClicked(View view, int position);
    }
}
