/*
 * Supplies sub-category cells to an AdapterView. Each getView call reuses or inflates
 * sub_category_item, fills the name and image from the SubCategoryModel at that position, and sets
 * the image to report taps through ItemClickedInterface with that position.
 */
package synevik.com.synevik.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import synevik.com.synevik.Globals.GlobalMethods;
import synevik.com.synevik.Models.SubCategoryModel;
import synevik.com.synevik.R;

public class SubCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater thisInflater;
    ItemClickedInterface itemClickedInterface;

    private List<SubCategoryModel> mData;

    // Constructor
    public SubCategoryAdapter(Context c, ArrayList<SubCategoryModel> mData, ItemClickedInterface itemClickedInterface) {
        mContext = c;
        thisInflater = LayoutInflater.from(c);
        this.mData = mData;
        this.itemClickedInterface=itemClickedInterface;
    }

    /**
     * Implemented by the host, which receives the tapped view and its list position.
     */
    public interface ItemClickedInterface {
        void subCategoryItemClicked(View view, int position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the SubCategoryModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final SubCategoryModel single_subcategory = mData.get(position);
        // A new holder is made on every call and never stored as a tag, so the findViewById
        // lookups run again even for recycled views.
        final ViewHolderItem holderItem = new ViewHolderItem();

        if (convertView == null) {
            convertView = thisInflater.inflate(R.layout.sub_category_item, parent, false);
        }

        holderItem.subCatGridItemName = convertView.findViewById(R.id.subCatGridItemName);
        GlobalMethods.setTextView(holderItem.subCatGridItemName, single_subcategory.name, "Default");

        holderItem.gridSubCatProdImg = convertView.findViewById(R.id.gridSubCatProdImg);
        GlobalMethods.setIconImg((Activity) mContext, holderItem.gridSubCatProdImg, single_subcategory.image);
        // The listener is replaced on each bind, so a recycled view always reports the position it
        // currently shows.
        convertView.findViewById(R.id.gridSubCatProdImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickedInterface.subCategoryItemClicked(v, position);
            }
        });
        return convertView;
    }

    /**
     * This listener reports position 0 for whatever view it receives.
     */
    View.OnClickListener clicklistener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            itemClickedInterface.subCategoryItemClicked(view,0);
        }
    };

    static class ViewHolderItem {
        TextView subCatGridItemName;
        ImageView gridSubCatProdImg;
    }
}
