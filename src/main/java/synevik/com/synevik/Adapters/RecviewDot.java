/*
 * Draws a row of size page-indicator dots from the dot layout. The dot at position selected uses
 * selected_circle and every other dot uses unselected_circle. selected is set only in the
 * constructor, and getItemCount returns size without looking at any data list.
 */
package synevik.com.synevik.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import synevik.com.synevik.R;

public class RecviewDot extends RecyclerView.Adapter<RecviewDot.ViewHolder> {

    private int size;
    private Context ctx;
    private int selected;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_dot;
        public ViewHolder(View view) {
            super(view);
            ll_dot = (LinearLayout)view.findViewById(R.id.ll_dot);
        }
    }

    public RecviewDot(Context ctx, int size, int selected) {
        this.size = size;
        this.ctx=ctx;
        this.selected=selected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ViewGroup.LayoutParams ll_dot_layoutParams = holder.ll_dot.getLayoutParams();

        // Sizes are in raw pixels, since LayoutParams take pixels: the selected dot is 12 by 12
        // and the others 18 wide by 12 high. Both branches set size and drawable, so a recycled
        // holder never keeps the other state's look.
        if(selected==position){
            ll_dot_layoutParams.height=12;ll_dot_layoutParams.width=12;
            holder.ll_dot.setLayoutParams(ll_dot_layoutParams);
            holder.ll_dot.setBackgroundResource(R.drawable.selected_circle);
        }else{
            ll_dot_layoutParams.height=12;ll_dot_layoutParams.width=18;
            holder.ll_dot.setLayoutParams(ll_dot_layoutParams);
            holder.ll_dot.setBackgroundResource(R.drawable.unselected_circle);
        }

    }

    @Override
    public int getItemCount() {
        return size;
    }

}
