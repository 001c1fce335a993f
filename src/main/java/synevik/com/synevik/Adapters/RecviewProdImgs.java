/*
 * Shows a strip of product thumbnails, one row for each drawable resource id in the array. The row
 * at selected gets the colorTheme background and every other row gets bg_color. A tap on any row
 * is passed to the ItemClickListener with that row's adapter position. Nothing here changes
 * selected on a tap.
 */
package synevik.com.synevik.Adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import synevik.com.synevik.R;

public class RecviewProdImgs extends RecyclerView.Adapter<RecviewProdImgs.ViewHolder> {

    int[] data;
    private Context ctx;
    private int size;
    private int selected;
    private ItemClickListener mClickListener;

    public RecviewProdImgs(Context ctx, int[] data, int selected, ItemClickListener mClickListener) {
        this.data = data;
        this.ctx=ctx;
        this.selected=selected;
        this.mClickListener= mClickListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_img_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // data[position] must be a drawable resource id, which setImageResource loads directly.
        holder.prodImgRecItem.setImageResource(data[position]);
        if(selected==position){
            // getDrawable on a colour resource returns a drawable filled with that colour. Both
            // branches set one, so recycled rows are always repainted.
            holder.constProdImgItem.setBackground(ctx.getResources().getDrawable(R.color.colorTheme));
        }else{
            holder.constProdImgItem.setBackground(ctx.getResources().getDrawable(R.color.bg_color));
        }
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        public ConstraintLayout constProdImgItem;
        public ImageView prodImgRecItem;
        public ViewHolder(View view) {
            super(view);
            constProdImgItem = (ConstraintLayout)view.findViewById(R.id.constProdImgItem);
            prodImgRecItem = (ImageView) view.findViewById(R.id.prodImgRecItem);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed or awaits layout, and the listener receives that value as is.
            if (mClickListener != null) mClickListener.itemClicked(view, getAdapterPosition());
        }
    }
    public interface ItemClickListener {
        void itemClicked(View view, int position);
    }
}
